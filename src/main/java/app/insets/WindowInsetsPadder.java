/*
 * Listens for window insets and turns the system window top and bottom insets into the view's
 * padding. Two flags choose which sides are padded, and BarPainter also reads them to decide which
 * bars to paint. A third flag chooses whether the insets are returned consumed or passed on as a
 * copy.
 */
package app.insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsPadder implements OnApplyWindowInsetsListener {
    private boolean topPadded;
    private boolean bottomPadded;
    private boolean consumeInsets;

    public WindowInsetsPadder(boolean topPadded, boolean bottomPadded, boolean consumeInsets) {
        this.topPadded = topPadded;
        this.bottomPadded = bottomPadded;
        this.consumeInsets = consumeInsets;
    }

    public boolean isBottomPadded() {
        return bottomPadded;
    }

    public boolean isTopPadded() {
        return topPadded;
    }

    /**
     * Setters only change flags; the padding changes on the next insets dispatch to
     * onApplyWindowInsets.
     */
    public void setBottomPadded(boolean isGap) {
        this.bottomPadded = isGap;
    }

    public void setTopPadded(boolean isGap) {
        this.topPadded = isGap;
    }

    public void setConsumeInsets(boolean consumeInsets) {
        this.consumeInsets = consumeInsets;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        final int top = insets.getSystemWindowInsetTop();
        final int bottom = insets.getSystemWindowInsetBottom();
        final int paddingTop = topPadded ? top : 0;
        final int paddingBottom = bottomPadded ? bottom : 0;
        // Left and right padding are kept; a disabled side is set to 0, replacing any padding it
        // had.
        v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), paddingBottom);
        return consumeInsets ? WindowInsetsCompat.CONSUMED : new WindowInsetsCompat(insets);
    }
}
