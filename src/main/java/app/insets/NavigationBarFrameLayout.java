/*
 * Implements NavigationBarStyler by walking the view's context chain to its Activity and setting
 * that window's navigation bar colour.
 */
package app.insets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of a screen that sets the colour of the system navigation bar below it.
 */
public class NavigationBarFrameLayout extends FrameLayout implements NavigationBarStyler {

    public NavigationBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNavigationBarColor(int color) {
        Context context = getContext();
        // A view may get a wrapper context, such as a themed one; unwrapping stops at the first
        // Activity, and if none is found the call does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setNavigationBarColor(color);
        }
    }
}
