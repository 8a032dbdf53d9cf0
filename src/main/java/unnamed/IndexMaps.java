/*
 * Records each answer's zero-based position by id, then reorders another list of answers to match
 * those recorded positions.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for providing zero-based index maps
 */
public class IndexMaps {
    public static HashMap<Long, Integer> buildIndexMap(List<ProblemQuestionAnswer> items) {
        HashMap<Long, Integer> indexMap = new HashMap<>(items.size());
        int i = 0;
        for (ProblemQuestionAnswer a : items) {
            // If two answers share an id, the later position is kept.
            indexMap.put(a.getId(), i++);
        }
        return indexMap;
    }

    public static void sortByIndex(List<ProblemQuestionAnswer> values, final Map<Long, Integer> indexMap) {
        Collections.sort(values, new Comparator<ProblemQuestionAnswer>() {
            @Override
            public int compare(ProblemQuestionAnswer a1, ProblemQuestionAnswer a2) {
                return compareAnswers(a1, a2);
            }

            public int compareAnswers(ProblemQuestionAnswer a1, ProblemQuestionAnswer a2) {
                Integer i1 = indexMap.get(a1.getId());
                Integer i2 = indexMap.get(a2.getId());
                // An answer whose id is missing from the map compares as equal to every other
                // answer. Otherwise the result is the difference of the positions: for example,
                // positions 2 and 0 give 2, so the second argument sorts first.
                return i1 != null && i2 != null ? i1 - i2 : 0;
            }
        });
    }
}
