/*
 * String utilities for Android text: blank checks, joining, null defaults, a byte-unit table, and
 * a reflective clear of the platform TextLine cache. applySpans finds marker substrings in the
 * text, sorts them by position and replaces them front to back, recording where each replacement
 * starts. It then builds one SpannableString and attaches each marker's styles over its
 * replacement's range.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.util.Pair;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import timber.log.Timber;

public class TextSpanUtils {

    /**
     * One placeholder: the text to find, what replaces it, and the styles to apply. start is
     * written by applySpans and holds the position from the marker's most recent use.
     */
    public static class SpanMarker {

        public SpanMarker(String marker, String replacement, CharacterStyle... style) {
            this.marker = marker;
            this.replacement = replacement;
            this.styles = style;
        }

        private String marker;
        private String replacement;
        private CharacterStyle[] styles;
        private int start;

        public String getMarker() {
            return marker;
        }

        public String getReplacement() {
            return replacement;
        }

        public CharacterStyle[] getStyles() {
            return styles;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * Reflective handle to TextLine's private static sCached array, or null when it could not be
     * obtained, e.g. under plain JVM unit tests.
     */
    private static final Field textLineCachedField;

    public static void clearTextLineCache() {
        if (textLineCachedField != null) {
            Object sCached = null;
            try {
                // Any failure reading the field leaves sCached null, making the call a no-op.
                sCached = textLineCachedField.get(null);
            } catch (Exception ignored) { /*ignored*/ }
            if (sCached != null) {
                // Slots are nulled through java.lang.reflect.Array because the array's element
                // type is not known here.
                for (int i = 0, len = Array.getLength(sCached); i < len; i++) {
                    Array.set(sCached, i, null);
                }
            }
        }
    }

    static {
        Field textLineCached = null;
        try {
            Class.forName("android.text.TextLine");
            textLineCached = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            textLineCached.setAccessible(true);
        } catch (ClassNotFoundException cnfe) {
            Timber.i("android.text.TextLine class not found.  This is fine for unit tests");
        } catch (Exception e) {
            e.printStackTrace();
        }
        textLineCachedField = textLineCached;
    }

    public static boolean isBlank(final String s) {
        // Whitespace-only strings count as blank, e.g. "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(final String s) {
        return !isBlank(s);
    }

    public static String join(List<?> list, String delimiter) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Object s : list) {
            if (!isFirst) {
                sb.append(delimiter);
            } else {
                isFirst = false;
            }
            // Null elements are written as the text null. Joining [a, b] with ", " gives "a, b",
            // and an empty list gives an empty string.
            sb.append(s);
        }
        return sb.toString();
    }

    public static SpannableString applySpans(String master, SpanMarker... markers) {
        List<Pair<Integer, SpanMarker>> foundMarkers = new ArrayList<Pair<Integer, SpanMarker>>();

        for (SpanMarker marker : markers) {
            int index = master.indexOf(marker.getMarker());
            if (index == -1) {
                Timber.w("Marker %s not found in master string %s", marker.getMarker(), master);
            } else {
                foundMarkers.add(new Pair<Integer, SpanMarker>(index, marker));
            }
        }


        SpannableString wrappedString;
        String replacedString = master;
        if (foundMarkers.isEmpty()) {
            Timber.i("No replacement strings found in master");
            wrappedString = new SpannableString(master);
        } else {

            // Ascending order matters because replacing a marker only shifts text after it, so
            // earlier starts stay valid. Example: "Hi {n}, see {d}" with {n}→Ann in bold and
            // {d}→docs gives "Hi Ann, see docs". {n} starts at 3 and {d} at 12, and bold covers
            // 3..6.
            Collections.sort(foundMarkers, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareIndexes((Pair<Integer, SpanMarker>) o1, (Pair<Integer, SpanMarker>) o2);
                }

                public int compareIndexes(Pair<Integer, SpanMarker> p1, Pair<Integer, SpanMarker> p2) {
                    return p1.first - p2.first;
                }
            });

            for (Pair<Integer, SpanMarker> pair : foundMarkers) {
                SpanMarker m = pair.second;
                m.setStart(replacedString.indexOf(m.getMarker()));
                // replace swaps every occurrence of the marker, but only the first occurrence gets
                // a recorded start and a span. A null replacement deletes the marker.
                replacedString = replacedString.replace(m.getMarker(), m.getReplacement() == null ? "" : m.getReplacement());
            }

            wrappedString = new SpannableString(replacedString);
            for (Pair<Integer, SpanMarker> pair : foundMarkers) {
                SpanMarker m = pair.second;
                if (m.getStyles() != null) {
                    for (CharacterStyle style : m.getStyles()) {
                        // A null replacement gets no span, since there is no text to cover.
                        // INCLUSIVE_INCLUSIVE lets text inserted later at either edge join the
                        // span.
                        if (m.getReplacement() != null) {
                            wrappedString.setSpan(style, m.getStart(), m.getStart() + m.getReplacement().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        return wrappedString;
    }

    public static String joinNonBlank(String firstName, String lastName) {
        firstName = nullToEmpty(firstName);
        lastName = nullToEmpty(lastName);

        String fullName;
        // Null parts count as empty, so ("Ann", null) gives Ann and ("Ann", "Lee") gives Ann Lee.
        // With both blank the result is the last name, which may be whitespace.
        if (isBlank(firstName)) {
            fullName = lastName;
        } else if (isBlank(lastName)) {
            fullName = firstName;
        } else {
            fullName = String.format("%s %s", firstName, lastName);
        }

        return fullName;
    }

    public static String nullToEmpty(String str) {
        return nullToDefault(str, "");
    }

    public static String nullToDefault(String str, String defaultStr) {
        return str != null ? str : defaultStr;
    }

    static class ByteUnit {
        public double factor;
        public String label;
        public String format;

        public ByteUnit(double factor, String label) {
            this.factor = factor;
            this.label = label;
            // Only the zero-factor Bytes unit uses a whole-number pattern; the scaled units use
            // two decimals.
            this.format = factor == 0d ? "0" : "0.00";
        }
    }

    /**
     * Ordered from the largest factor down to the 0-factor Bytes entry.
     */
    private static List<ByteUnit> units = new ArrayList<ByteUnit>();

    static {
        units.add(new ByteUnit(1024d * 1024 * 1024, "GB"));
        units.add(new ByteUnit(1024d * 1024, "MB"));
        units.add(new ByteUnit(1024d, "KB"));
        units.add(new ByteUnit(0d, "Bytes"));
    }

}
