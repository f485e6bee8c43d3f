/*
 * Turns system window insets into view padding. On each insets dispatch it sets the top and bottom
 * padding to the inset values when the matching flag is on, or to 0 when it is off, and keeps the
 * left and right padding. It then either consumes the insets or returns a copy so they keep
 * propagating. The setters change the flags, but the new values only take effect at the next
 * dispatch.
 */
package view.insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    private boolean topEnabled;
    private boolean bottomEnabled;
    private boolean consumeInsets;

    public InsetsPaddingListener(boolean topEnabled, boolean bottomEnabled, boolean consumeInsets) {
        this.topEnabled = topEnabled;
        this.bottomEnabled = bottomEnabled;
        this.consumeInsets = consumeInsets;
    }

    public boolean isBottomEnabled() {
        return bottomEnabled;
    }

    public boolean isTopEnabled() {
        return topEnabled;
    }

    public void setBottomEnabled(boolean bottomEnabled) {
        this.bottomEnabled = bottomEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    public void setConsumeInsets(boolean consumeInsets) {
        this.consumeInsets = consumeInsets;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();
        // A disabled edge is set to 0, which overwrites any padding the view already had on that
        // side.
        view.setPadding(view.getPaddingLeft(), topEnabled ? top : 0, view.getPaddingRight(), bottomEnabled ? bottom : 0);
        // Returning CONSUMED ends propagation, so child views receive no insets from this
        // dispatch; otherwise a copy of the insets is returned so dispatch continues.
        return consumeInsets ? WindowInsetsCompat.CONSUMED : new WindowInsetsCompat(insets);
    }
}
