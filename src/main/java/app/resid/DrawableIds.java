/*
 * Holds three fixed int constants, including defaultTitleIcon, each assigned once in a static
 * initializer.
 */
package app.resid;

public final class DrawableIds {
    public static final int defaultTitleIcon;

    public static final int secondId;

    public static final int thirdId;

    static {
        defaultTitleIcon = 2131230918;
        secondId = 2131230997;
        thirdId = 2131231450;
    }
}
