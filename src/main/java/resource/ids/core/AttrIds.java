package resource.ids.core;

/**
 * Holds one compile-time int constant, which the compiler inlines wherever it is read.
 */
public final class AttrIds {
    public static final int resId = 2130968706;
}
