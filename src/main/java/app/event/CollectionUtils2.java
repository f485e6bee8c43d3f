/*
 * Builds a HashMap or HashSet from a list by passing each element, in list order, to a
 * caller-supplied filler that decides what to add. A null or empty list, or a null filler, gives a
 * new empty collection; in the map a later put with the same key replaces the earlier value.
 */
package app.event;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils2 {
    public interface MapFiller<E, K, V> {
        void fill(Map<K, V> map, E e);
    }

    public interface SetFiller<E, K> {
        void fill(Set<K> set, E e);
    }

    public static <E, K, V> Map<K, V> toMap(List<E> list, MapFiller<E, K, V> mapFiller) {
        HashMap<K, V> map = new HashMap<>();
        if (mapFiller != null) {
            if (CollectionUtil.size(list) > 0) {
                for (E e : list) {
                    mapFiller.fill(map, e);
                }
            }
        }
        return map;
    }

    public static <E, K> Set<K> toSet(List<E> list, SetFiller<E, K> setFiller) {
        HashSet<K> set = new HashSet<>();
        if (setFiller != null) {
            if (CollectionUtil.size(list) > 0) {
                for (E e : list) {
                    setFiller.fill(set, e);
                }
            }
        }
        return set;
    }

    /**
     * Returns the same list when it is not null, otherwise a new empty ArrayList.
     */
    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

}
