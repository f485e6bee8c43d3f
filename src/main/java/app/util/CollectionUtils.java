package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

	/**
	 * Always returns a new HashMap, which is empty when the filler is null or the list has no
	 * elements. The filler chooses keys, so it decides what happens with duplicates.
	 */
	public static <E, K, V> Map<K, V> toMap(List<E> list, MapFiller<E, K, V> filler) {
		Map<K, V> map = new HashMap<>();
		if (filler != null && base.CollectionUtils.size(list) > 0) {
			for (E e : list) {
				filler.fill(map, e);
			}
		}
		return map;
	}

	/**
	 * Same contract as toMap, but the filler adds into a new HashSet.
	 */
	public static <E, K> Set<K> toSet(List<E> list, SetFiller<E, K> filler) {
		Set<K> set = new HashSet<>();
		if (filler != null && base.CollectionUtils.size(list) > 0) {
			for (E e : list) {
				filler.fill(set, e);
			}
		}
		return set;
	}

	/**
	 * A non-null list is returned as the same instance, not copied.
	 */
	public static <T> List<T> nonNullList(List<T> list) {
		return list == null ? new ArrayList<>() : list;
	}

	public interface SetFiller<E, K> {
		void fill(Set<K> set, E e);
	}

	public interface MapFiller<E, K, V> {
		void fill(Map<K, V> map, E e);
	}
}
