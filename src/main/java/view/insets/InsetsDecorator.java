/*
 * Paints status bar and navigation bar backgrounds into the padding that system insets added to a
 * container. For each edge, draw() paints only when the host reports padding for that bar, the
 * container's padding on that edge is positive and the color isn't transparent. It then fills that
 * padding strip and records the strip's height in shared static fields. The bottom strip is
 * shifted down by the container's bottom margin, which is read from the known layout param types.
 */
package view.insets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

public class InsetsDecorator {

    /**
     * These fields are static and shared by all containers. They are updated only when a strip is
     * actually painted, so otherwise they keep the previous value.
     */
    public static int lastTopInset, lastBottomInset;//record last paddingTop paddingBottom value

    // Fills the top and bottom padding areas of the container with the inset colors.
    public static void draw(InsetColors insetColors, TranslucentBarHost translucentBarHost, View container, Canvas canvas, Paint paint) {
        @ColorInt int topColor = insetColors.getTopColor();
        if (translucentBarHost.isStatusBarPadding() && container.getPaddingTop() > 0 && topColor != Color.TRANSPARENT) {
            paint.setColor(topColor);
            canvas.drawRect(0, 0, container.getWidth(), container.getPaddingTop(), paint);
            lastTopInset = container.getPaddingTop();
        }
        @ColorInt int bottomColor = insetColors.getBottomColor();
        if (translucentBarHost.isNavigationBarPadding() && container.getPaddingBottom() > 0 && bottomColor != Color.TRANSPARENT) {
            paint.setColor(bottomColor);
            int bottomMargin = getBottomMargin(container);
            // Example: with height 2000, paddingBottom 100 and bottomMargin 0, the strip covers
            // 1900 to 2000. With bottomMargin 30 it starts at 1930, leaving a 70 pixel strip.
            canvas.drawRect(0, container.getHeight() - container.getPaddingBottom() + bottomMargin, container.getWidth(), container.getHeight(), paint);
            lastBottomInset = container.getPaddingBottom();
        }
    }

    /**
     * Only FrameLayout, LinearLayout and ConstraintLayout params are recognised; any other type,
     * or null params, gives 0.
     */
    private static int getBottomMargin(View container) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        }
        return 0;
    }
}
