/*
 * Holds one fixed int constant, assigned once in a static initializer.
 */
package app.resid;

public final class IntegerIds {
    public static final int value;

    static {
        value = 2131952292;
    }
}
