/*
 * Holds two fixed int constants, defaultTitle and secondId, set statically.
 */
package app.resid;

public final class StyleIds {
    public static final int defaultTitle;

    public static final int secondId;

    static {
        defaultTitle = 2131886201;
        secondId = 2131887054;
    }
}
