/*
 * Null-tolerant list and collection helpers. A null collection counts as size 0, a null list maps
 * and searches as empty, and every index of a null list is out of range. Many methods are aliases
 * that delegate to size, isOutOfRange, asList, indexOf or moveMatching, so changing one of those
 * changes all its aliases. Callers pass behaviour through the small Filter, Matcher, SetFiller and
 * MapFiller interfaces.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class CollectionUtils {

	/**
	 * Creates a new HashMap and lets filler put zero or more entries for each element, in list
	 * order, so a later put for the same key replaces the earlier one. A null filler, or a null or
	 * empty list, gives an empty map.
	 */
	public static <E, K, V> Map<K, V> toMap(List<E> list, MapFiller<E, K, V> filler) {
		Map<K, V> map = new HashMap<>();
		if (filler != null && size(list) > 0) {
			for (E e : list) {
				filler.fill(map, e);
			}
		}
		return map;
	}

	public static <E, K> Set<K> toSet(List<E> list, SetFiller<E, K> filler) {
		Set<K> set = new HashSet<>();
		if (filler != null && size(list) > 0) {
			for (E e : list) {
				filler.fill(set, e);
			}
		}
		return set;
	}

	/**
	 * Returns the same list when it is non-null, so changes to the result affect the caller's
	 * list.
	 */
	public static <T> List<T> nonNullList(List<T> list) {
		return list == null ? new ArrayList<>() : list;
	}

	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static int getSize(Collection<?> collection) {
		return size(collection);
	}

	public static int sizeOf(Collection<?> collection) {
		return size(collection);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return size(collection) == 0;
	}

	/**
	 * True when both are null, or both hold equal elements in the same order.
	 */
	public static boolean isEqual(List<?> a, List<?> b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * True when the list is null or the index lies outside it.
	 */
	public static boolean isOutOfRange(List<?> list, int index) {
		return list == null || index < 0 || index >= list.size();
	}

	public static boolean isOutOfBounds(List<?> list, int index) {
		return isOutOfRange(list, index);
	}

	public static boolean isIndexInvalid(List<?> list, int index) {
		return isOutOfRange(list, index);
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		List<T> list = new ArrayList<>(items.length);
		Collections.addAll(list, items);
		return list;
	}

	public static <T> List<T> listOf(T item) {
		return asList(item);
	}

	public static <T> List<T> singletonList(T item) {
		return asList(item);
	}

	/**
	 * Keeps order and size, adding each mapper result as returned, nulls included. A null list
	 * gives an empty result.
	 */
	public static <T, R> List<R> map(List<T> list, Function<T, R> mapper) {
		List<R> result = new ArrayList<>();
		if (list != null) {
			for (T t : list) {
				result.add(mapper.apply(t));
			}
		}
		return result;
	}

	/**
	 * The index of the first element that the matcher accepts, or -1.
	 */
	public static <T> int indexOf(List<T> list, Matcher<T> matcher) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (matcher.matches(list.get(i))) return i;
			}
		}
		return -1;
	}

	public static <T> int findIndex(List<T> list, Filter<T> filter) {
		return indexOf(list, filter::matches);
	}

	/**
	 * Removes the elements that the filter accepts from source and appends them to target, in
	 * order.
	 */
	public static <T> void moveMatching(List<T> source, List<T> target, Filter<T> filter) {
		// Removal goes through the iterator, so source must support Iterator.remove. target must
		// be non-null once any element matches.
		if (source == null) return;
		Iterator<T> it = source.iterator();
		while (it.hasNext()) {
			T t = it.next();
			if (filter.matches(t)) {
				it.remove();
				target.add(t);
			}
		}
	}

	public static <T> void moveIf(List<T> source, List<T> target, Filter<T> filter) {
		moveMatching(source, target, filter);
	}

	public static <T> void collectMatching(List<T> source, List<T> target, Filter<T> filter) {
		moveMatching(source, target, filter);
	}

	public static <T> void removeIf(Collection<T> collection, Filter<T> filter) {
		if (collection == null) return;
		collection.removeIf(filter::matches);
	}

	/**
	 * A null collection gives the text "null".
	 */
	public static String format(Collection<?> collection) {
		return String.valueOf(collection);
	}

	public interface Filter<T> {
		boolean matches(T t);
	}

	public interface Matcher<T> {
		boolean matches(T t);
	}

	public interface SetFiller<E, K> {
		void fill(Set<K> set, E e);
	}

	public interface MapFiller<E, K, V> {
		void fill(Map<K, V> map, E e);
	}
}
