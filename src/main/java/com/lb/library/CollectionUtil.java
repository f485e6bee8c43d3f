package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    public interface Filter<T> {
        boolean accept(T t);
    }

    public interface Matcher<T> {
        boolean matches(T t);
    }

    public interface RemoveMatcher<T> {
        boolean matches(T t);
    }

    public interface Predicate<T> {
        boolean test(T t);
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

    public static boolean equal(List<?> a, List<?> b) {
        return isEqual(a, b);
    }

    /**
     * True when the list is null or the index lies outside it.
     */
    public static boolean isOutOfBounds(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    public static <T> List<T> singletonList(T item) {
        return asList(item);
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

    public static <T> T find(Collection<T> collection, Matcher<T> matcher) {
        if (collection != null) {
            for (T t : collection) {
                if (matcher.matches(t)) return t;
            }
        }
        return null;
    }

    public static <T> void removeMatching(Collection<T> collection, RemoveMatcher<T> matcher) {
        if (collection == null) return;
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (matcher.matches(it.next())) it.remove();
        }
    }

    /**
     * Removes the elements that the filter accepts from source and appends them to target, in
     * order.
     */
    public static <T> void moveMatching(List<T> source, List<T> target, Filter<T> filter) {
        if (source == null) return;
        Iterator<T> it = source.iterator();
        while (it.hasNext()) {
            T t = it.next();
            if (filter.accept(t)) {
                it.remove();
                target.add(t);
            }
        }
    }
}
