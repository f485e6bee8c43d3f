/*
 * Offers collection helpers under several names. Most pass straight to app.util.CollectionUtils,
 * adapting the local one-method interfaces with method references, while find is computed here.
 */
package com.lb.library;

import app.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class CollectionUtil {

    /**
     * Filter, Matcher, RemoveMatcher and Predicate each declare one boolean test and differ only
     * in name, so a lambda fits any of them.
     */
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
        return CollectionUtils.size(collection);
    }

    /**
     * getSize, sizeOf and isEmpty all go through size, so they share its handling of a null
     * collection.
     */
    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static boolean isEqual(List<?> a, List<?> b) {
        return CollectionUtils.isEqual(a, b);
    }

    /**
     * equal, isOutOfRange and isInvalidIndex are plain aliases of isEqual and isOutOfBounds.
     */
    public static boolean equal(List<?> a, List<?> b) {
        return isEqual(a, b);
    }

    public static boolean isOutOfBounds(List<?> list, int index) {
        return CollectionUtils.isOutOfRange(list, index);
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return CollectionUtils.asList(items);
    }

    public static <T> List<T> singletonList(T item) {
        return asList(item);
    }

    public static <T> int indexOf(List<T> list, Matcher<T> matcher) {
        return CollectionUtils.indexOf(list, matcher::matches);
    }

    /**
     * Walks the collection in iteration order and returns the first match. A null collection or no
     * match gives null, so a null result can also mean that the matching element itself was null.
     */
    public static <T> T find(Collection<T> collection, Matcher<T> matcher) {
        if (collection != null) {
            for (T t : collection) {
                if (matcher.matches(t)) return t;
            }
        }
        return null;
    }

    public static <T> void removeMatching(Collection<T> collection, RemoveMatcher<T> matcher) {
        CollectionUtils.removeIf(collection, matcher::matches);
    }

    public static <T> void moveMatching(List<T> source, List<T> target, Filter<T> filter) {
        CollectionUtils.moveMatching(source, target, filter::accept);
    }
}
