package resource.ids.core;

/**
 * Holds two compile-time int constants, copied into the code that reads them.
 */
public final class LayoutIds {
    public static final int resIdFirst = 2131558697;
    public static final int resIdSecond = 2131558732;
}
