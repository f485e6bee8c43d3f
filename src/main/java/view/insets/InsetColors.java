/*
 * Supplies the colors that InsetsDecorator paints into the top and bottom inset padding strips.
 */
package view.insets;

import androidx.annotation.ColorInt;

public interface InsetColors {
    @ColorInt
    int getTopColor();

    @ColorInt
    int getBottomColor();
}
