/*
 * Converts between Calendar values, Unix seconds and text: GMT timestamps, JSON date strings in
 * both directions, clock and duration strings, and day and time-of-day arithmetic. All formatting
 * goes through formatCalendar and all parsing through parseDate, each with Locale.US and an
 * explicit zone.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import timber.log.Timber;

/**
 * date utilities
 */
public class DateUtils {
    private static int SECOND = 1;
    private static int MINUTE = SECOND * 60;
    private static int HOUR   = MINUTE * 60;
    private static int DAY    = HOUR * 24;
    private static int MONTH  = DAY * 30;

    public static String formatCurrentTime() {
        Calendar cal = Calendar.getInstance();
        return formatCalendar(cal, "yyyy-MM-dd HH:mm:ss.SSS", "GMT");
    }

    /**
     * Null gives the empty string after logging. A new SimpleDateFormat per call means no
     * formatter is shared between threads, as that class is not thread-safe; Locale.US keeps
     * digits and field names fixed.
     */
    private static String formatCalendar(Calendar cal, String format, String timeZone) {
        String result;
        if (cal == null) {
            Timber.d("Null date passed to calToStr");
            result = "";
        } else {
            DateFormat formatter = new SimpleDateFormat(format, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
            result = formatter.format(cal.getTime());
        }
        return result;
    }

    public static String formatCalendarMinutes(Calendar cal) {
        return formatCalendar(cal, "yyyy-MM-dd HH:mm", "GMT");
    }

    /**
     * creates calendar from unix seconds
     *
     * @param millis unix seconds
     * @return calendar in the given time zone (default zone if blank) or null
     */
    public static Calendar calendarFromMillisInZone(long millis, String timeZoneId) {
        // Zero or negative input returns null; positive values are multiplied by 1000, so 90
        // becomes 90000 ms.
        Calendar result = null;
        if (millis > 0) {
            // A blank zone id falls back to the device default; an unknown id makes
            // TimeZone.getTimeZone return GMT.
            if (! TextSpanUtils.isBlank(timeZoneId)) {
                result = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            } else {
                result = Calendar.getInstance();
            }
            result.setTimeInMillis(1000 * millis);
        }
        return result;
    }

    public static Calendar calendarFromMillis(long millis) {
        return calendarFromMillisInZone(millis, null);
    }

    public static long toUnixSeconds(Calendar cal) {
        long result = 0;
        if (cal != null) {
            // Integer division truncates, so 1999 ms gives 1 second; null gives 0.
            result = cal.getTimeInMillis() / 1000;
        }
        return result;
    }

    /**
     * formats milliseconds as [HH:]mm:ss
     */
    public static String formatDuration(long totalSeconds) {
        // Traced: 3723000 gives 3 seconds, 62 % 60 = 2 minutes and 1 hour, so 01:02:03; with zero
        // hours that field is left out, so 65000 gives 01:05, and hours wrap at 24.
        int seconds = (int) (totalSeconds / 1000) % 60;
        int minutes = (int) (totalSeconds / (60 * 1000) % 60);
        int hours   = (int) (totalSeconds / (60 * 60 * 1000) % 24);
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours).append(':');
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes).append(':');
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * formats seconds as HH:mm:ss
     */
    public static String formatClock(long totalSeconds) {
        // Hours are always shown and wrap at 24: 3661 gives 01:01:01 and 86400 gives 00:00:00.
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours   = (int) (totalSeconds / (60 * 60) % 24);
        StringBuilder sb = new StringBuilder();
        if (hours < 10) {
            sb.append('0');
        }
        sb.append(hours).append(':');
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes).append(':');
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Returns a calendar in the given zone set to the parsed instant, or null on ParseException;
     * every pattern used here carries Z, so the offset in the text fixes the instant.
     */
    private static Calendar parseDate(String input, String format, String timeZoneId) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar result;
        try {
            result = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            result.setTime(formatter.parse(input));
        } catch (ParseException e) {
            result = null;
        }
        return result;
    }

    /**
     * creates date from json string
     *
     * @param string json date string
     * @return calendar object or null
     */
    public static Calendar calendarFromJsonString(String string) {
        // Rewrites the offset into the form the Z pattern reads, then tries the pattern without
        // and then with milliseconds, logging and returning null if both fail.
        Calendar result = null;
        if (! TextSpanUtils.isBlank(string)) {
            String input;
            if (string.endsWith("Z")) {
                // A trailing Z becomes GMT+00:00, general zone text that the Z pattern also
                // accepts.
                input = string.substring(0, string.length() - 1) + "GMT+00:00";
            } else if (string.charAt(string.length() - 3) == ':') {
                int ix = string.lastIndexOf(':');
                input = string.substring(0, ix) + string.substring(string.length() - 2);
            } else {
                input = string;
            }
            result = parseDate(input, "yyyy-MM-dd'T'HH:mm:ssZ", "GMT");
            if (result == null) {
                result = parseDate(input, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "GMT");
            }
            if (result == null) {
                Timber.d("DateUtil.calendarFromJsonString failed to parse: %s", string);
            }
        }
        return result;
    }

    /**
     * converts calendar to js date string
     *
     * @param cal calendar to convert
     * @return string
     * @deprecated use {@link #calendarToJsonString(Calendar, boolean)}
     */
    @Deprecated
    public static String calendarToJsonString(Calendar cal) {
        // Gives the same output as calendarToJsonString(cal, false).
        String result = null;
        if (cal == null) {
            Timber.d("Null calender sent to calendarToJsonString");
        } else {
            result = formatCalendar(cal, "yyyy-MM-dd'T'HH:mm:ssZ", "GMT");
            if (result.endsWith("+0000")) {
                result = result.substring(0, result.length() - 5) + "Z";
            }
        }
        return result;
    }

    /**
     * converts calendar to js date string
     *
     * @param cal calendar to convert
     * @param includeMillis boolean to include millis in date string
     * @return string
     */
    public static String calendarToJsonString(Calendar cal, boolean includeMillis) {
        // Formatting in GMT makes the Z pattern emit +0000, which is swapped for Z, so the result
        // ends in T10:00:00Z, or T10:00:00.250Z with includeMillis.
        String result = null;
        if (cal == null) {
            Timber.d("Null calender sent to calendarToJsonString");
        } else {
            String format;
            if (includeMillis) {
                format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            } else {
                format = "yyyy-MM-dd'T'HH:mm:ssZ";
            }
            result = formatCalendar(cal, format, "GMT");
            if (result.endsWith("+0000")) {
                result = result.substring(0, result.length() - 5) + "Z";
            }
        }
        return result;
    }

    /**
     * @return now in UTC
     */
    public static Calendar nowUtc() {
        // Only the zone used for field reads differs from Calendar.getInstance(); the instant is
        // the same, so secondsSince does not depend on it.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Whole seconds, positive when end is later; a null argument counts as 0 through
     * toUnixSeconds.
     */
    public static long secondsBetween(Calendar start, Calendar end) {
        return toUnixSeconds(end) - toUnixSeconds(start);
    }

    public static long secondsSince(Calendar cal) {
        return secondsBetween(cal, nowUtc());
    }

    /**
     * date arithmetic
     */
    public static Calendar addDays(Calendar input, int days) {
        // Clones so the caller's calendar is untouched; adding to DATE rolls over month and year,
        // so the 31st plus one day lands on the next month's 1st.
        Calendar result = (Calendar) input.clone();
        result.add(Calendar.DATE, days);
        return result;
    }

    /**
     * @return the given calendar date at the given hours and minutes
     */
    public static Calendar withTime(Calendar date, int hours, int minutes) {
        // A new GregorianCalendar starts at the current instant and set does not touch
        // milliseconds, so without the MILLISECOND reset the current milliseconds would stay in
        // the result.
        Calendar result = new GregorianCalendar(date.getTimeZone());
        result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), hours, minutes, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /**
     * return the given hours-min on the same day, or on the next day if that is before the given date
     */
    public static Calendar nextTimeOfDay(Calendar cal, int hours, int minutes) {
        // With cal at 18:00 and 9:00 requested, 09:00 that day is earlier, so the next day's 09:00
        // is returned; an exactly equal time stays on the same day since the test is strict.
        Calendar result = withTime(cal, hours, minutes);
        long now = cal.getTimeInMillis();
        long then = result.getTimeInMillis();
        if (now > then) {
            result = addDays(result, 1);
        }
        return result;
    }
}
