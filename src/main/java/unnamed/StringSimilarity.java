/*
 * Computes Jaro-Winkler similarity between two strings. matches returns the match count, half the
 * transpositions, the common-prefix length and the longer length. similarity turns these into a
 * Jaro score and adds the prefix bonus only when that score reaches the 0.7 threshold.
 */
package unnamed;

import java.util.Arrays;

public class StringSimilarity {
    private double threshold = 0.7;

    public double getThreshold() {
        return threshold;
    }

    public double similarity(String str1, String str2) {
        int[] mtp = matches(str1, str2);
        // Number of matches
        float m = mtp[0];
        // No matches, including either string being empty, returns 0 before any division.
        if (m == 0) {
            return 0f;
        }
        // Half the number of transpositions
        float t = mtp[1];
        // Number of characters of common prefix
        int l = mtp[2];
        // Length of longer string
        int max = mtp[3];
        // Jaro distance
        float j = ((m / str1.length() + m / str2.length() + (m - t) / m)) / 3;

        // Calculate jaro winkler distance.
        if (j < getThreshold()) {
            return j;
        } else {
            // Capping p at 1/max keeps l·p at most 1, so the result never exceeds 1. For MARTHA vs
            // MARHTA: m=6, t=1, l=3, j=(1+1+5/6)/3≈0.944, p=0.1, result≈0.961.
            float p = Math.min(0.1f, 1f / max);
            return j + l * p * (1 - j);
        }
    }

    private int[] matches(String str1, String str2) {
        String max, min;
        if (str1.length() > str2.length()) {
            max = str1;
            min = str2;
        } else {
            max = str2;
            min = str1;
        }
        // Characters match only within this distance of the same index, e.g. 2 for a 6-character
        // longer string. Each longer-string position can be claimed once, by the first
        // shorter-string character that finds it.
        int range = Math.max(max.length() / 2 - 1, 0);
        int[] matchIndexes = new int[min.length()];
        Arrays.fill(matchIndexes, -1);
        boolean[] matchFlags = new boolean[max.length()];
        int matches = 0;
        for (int mi = 0; mi < min.length(); mi++) {
            char c1 = min.charAt(mi);
            for (int xi = Math.max(mi - range, 0), xn = Math.min(mi + range + 1, max.length()); xi < xn; xi++) {
                if (!matchFlags[xi] && c1 == max.charAt(xi)) {
                    matchIndexes[mi] = xi;
                    matchFlags[xi] = true;
                    matches++;
                    break;
                }
            }
        }
        char[] ms1 = new char[matches];
        char[] ms2 = new char[matches];
        for (int i = 0, si = 0; i < min.length(); i++) {
            if (matchIndexes[i] != -1) {
                ms1[si] = min.charAt(i);
                si++;
            }
        }
        for (int i = 0, si = 0; i < max.length(); i++) {
            if (matchFlags[i]) {
                ms2[si] = max.charAt(i);
                si++;
            }
        }
        int transpositions = 0;
        // ms1 and ms2 list the matched characters in shorter-string and longer-string order. Each
        // position where they differ counts half a transposition.
        for (int mi = 0; mi < ms1.length; mi++) {
            if (ms1[mi] != ms2[mi]) {
                transpositions++;
            }
        }
        int prefix = 0;
        for (int mi = 0; mi < min.length(); mi++) {
            if (str1.charAt(mi) == str2.charAt(mi)) {
                prefix++;
            } else {
                break;
            }
        }
        return new int[]{matches, transpositions / 2, prefix, max.length()};
    }
}
