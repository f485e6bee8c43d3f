package resource.ids.theme;

/**
 * Holds three compile-time int constants, copied into the code that reads them.
 */
public final class AttrIds {
    public static final int resIdFirst = 2130968646;
    public static final int resIdSecond = 2130969207;
    public static final int resIdThird = 2130969457;
}
