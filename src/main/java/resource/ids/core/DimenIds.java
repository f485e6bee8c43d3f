package resource.ids.core;

/**
 * Holds two compile-time int constants, which the compiler inlines wherever they are read.
 */
public final class DimenIds {
    public static final int resIdFirst = 2131165340;
    public static final int resIdSecond = 2131166737;
}
