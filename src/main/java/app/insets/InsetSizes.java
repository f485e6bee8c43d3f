/*
 * Supplies the top and bottom values that BarPainter uses as bar paint colours.
 */
package app.insets;

public interface InsetSizes {
    int getTopInset();

    int getBottomInset();
}
