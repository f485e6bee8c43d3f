package resource.ids.theme;

/**
 * Holds two compile-time int constants, which the compiler inlines wherever they are read.
 */
public final class DimenIds {
    public static final int resIdFirst = 2131165304;
    public static final int resIdSecond = 2131165305;
}
