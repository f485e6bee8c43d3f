package net.calrorex.notes.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.insets.InsetSizes;
import app.insets.NavigationBarStyler;

/**
 * Root of the note editor, drawn behind translucent system bars. It keeps the heights of the
 * status bar and of the navigation bar that the window reports, and pads its bottom by the latter.
 */
public class EditTranslucentBarLinearLayout extends LinearLayout implements InsetSizes, NavigationBarStyler {
    private int topInset;
    private int bottomInset;

    public EditTranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        topInset = insets.getSystemWindowInsetTop();
        bottomInset = insets.getStableInsetBottom();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomInset);
        return insets;
    }

    @Override
    public int getTopInset() {
        return topInset;
    }

    @Override
    public int getBottomInset() {
        return bottomInset;
    }

    @Override
    public void setNavigationBarColor(int color) {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setNavigationBarColor(color);
        }
    }
}
