/*
 * Four int constants named by order; as compile-time constants they are inlined into callers, so
 * changing one requires recompiling those callers.
 */
package app.util2;

/**
 * String resource ids.
 */
public final class StringResIds {
    public static final int firstStringId = 2131951859;
    public static final int secondStringId = 2131951871;
    public static final int thirdStringId = 2131951872;
    public static final int fourthStringId = 2131951874;
}
