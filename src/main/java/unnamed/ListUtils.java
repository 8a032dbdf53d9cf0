/*
 * Generic list helpers driven by small callback interfaces: bounded lookup, index-aware filtering,
 * mapping, and grouping by a Long key. Each returns a new collection and none modifies the input
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {

    public static <T> T getOrNull(List<T> list, int index) {
        // Any index outside 0..size-1 gives null, as does a null element at a valid index, so
        // callers cannot tell the two apart.
        if (index < 0 | index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public interface IndexedPredicate<T> {
        boolean test(T t, int i);
    }

    public static <T> List<T> filter(List<T> list, IndexedPredicate<T> predicate) {
        List<T> outList = new ArrayList<T>();
        T value;
        for (int i = 0; i < list.size(); i++) {
            value = list.get(i);
            // The predicate also sees each element's position. For example, (v, i) -> i % 2 == 0
            // keeps elements 0, 2 and 4 in their original order.
            if (predicate.test(value, i))
                outList.add(value);
        }
        return outList;
    }

    public interface Mapper<T, R> {
        R map(T t);
    }

    public static <T, R> List<R> map(List<T> list, Mapper<T, R> mapperFunc) {
        List<R> outList = new ArrayList<R>(list.size());
        for (T value : list) {
            outList.add(mapperFunc.map(value));
        }
        return outList;
    }

    public interface GroupKeySelector<T> {
        Long select(T value);
    }

    public static <T> Map<Long, List<T>> groupBy(List<T> list, GroupKeySelector<T> keySelector) {
        HashMap<Long, List<T>> map = new HashMap<Long, List<T>>();
        Long key;
        List<T> group;
        // A null list yields an empty map. A null key from the selector is allowed, and elements
        // keep their input order within each group.
        if (list != null) {
            for (T value : list) {
                key = keySelector.select(value);
                group = map.get(key);
                if (group == null) {
                    group = new ArrayList<T>();
                }
                group.add(value);
                map.put(key, group);
            }
        }
        return map;
    }
}
