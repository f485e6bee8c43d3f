package resource.ids.core;

/**
 * Holds three compile-time int constants, which the compiler inlines wherever they are read.
 */
public final class DrawableIds {
    public static final int resIdFirst = 2131230913;
    public static final int resIdSecond = 2131230994;
    public static final int resIdThird = 2131231414;
}
