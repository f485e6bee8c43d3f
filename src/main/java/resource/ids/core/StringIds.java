package resource.ids.core;

/**
 * Holds two compile-time int constants, which the compiler inlines wherever they are read.
 */
public final class StringIds {
    public static final int resIdFirst = 2131886194;
    public static final int resIdSecond = 2131886928;
}
