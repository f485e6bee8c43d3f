/*
 * Holds two fixed int constants, titleLayout and secondId, set statically.
 */
package app.resid;

public final class LayoutIds {
    public static final int titleLayout;

    public static final int secondId;

    static {
        titleLayout = 2131558725;
        secondId = 2131558763;
    }
}
