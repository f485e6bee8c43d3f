/*
 * A single fixed integer identifier exposed as a public constant.
 */
package app.ids;

public final class ItemIds {
    public static final int itemId = 2131099883;
}
