/*
 * Two fixed integer identifiers exposed as public constants.
 */
package app.ids;

public final class IconIds {
    public static final int firstIconId = 2131230995;
    public static final int secondIconId = 2131230996;
}
