/*
 * Paints solid rectangles over the top and bottom padding that a WindowInsetsPadder set on a view.
 * The values an InsetSizes returns serve as the paint colours, and the padded heights are recorded
 * in static fields shared by every caller. drawBars needs the canvas the view is drawing on.
 */
package app.insets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BarPainter {
    /**
     * Updated only when a bar is actually drawn, so it keeps the previous height when drawing is
     * skipped.
     */
    public static int lastTopBarHeight;
    public static int lastBottomBarHeight;

    public static void drawBars(
            InsetSizes insets,
            WindowInsetsPadder insetsPadder,
            View view,
            Canvas canvas,
            Paint paint
    ) {
        final int topBarColor = insets.getTopInset();
        if (insetsPadder.isTopPadded() && view.getPaddingTop() > 0 && topBarColor != 0) {
            paint.setColor(topBarColor);
            canvas.drawRect(0.0f, 0.0f, (float) view.getWidth(), (float) view.getPaddingTop(), paint);
            lastTopBarHeight = view.getPaddingTop();
        }

        final int bottomBarColor = insets.getBottomInset();
        if (insetsPadder.isBottomPadded() && view.getPaddingBottom() > 0 && bottomBarColor != 0) {
            paint.setColor(bottomBarColor);
            final int margin = getBottomMargin(view);
            // The bar starts margin pixels below the padding edge; for height 1000, bottom padding
            // 48 and margin 16 it covers y 968 to 1000.
            final float top = (float) (view.getHeight() - view.getPaddingBottom() + margin);
            canvas.drawRect(0.0f, top, (float) view.getWidth(), (float) view.getHeight(), paint);
            lastBottomBarHeight = view.getPaddingBottom();
        }
    }

    /**
     * Only these three LayoutParams types are inspected; any other type, or no params at all,
     * gives 0.
     */
    private static int getBottomMargin(View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) params).bottomMargin;
        } else if (params instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) params).bottomMargin;
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) params).bottomMargin;
        }
        return 0;
    }
}
