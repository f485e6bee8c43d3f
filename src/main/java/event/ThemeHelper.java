package event;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import app.theme.ThemeManager;
import app.ui.insets.NavigationBarColorSetter;

/**
 * Keeps the navigation bar of the skinned screens in step with the theme. A root view that paints
 * the bar itself gets the colour; otherwise the window's bar is coloured. In multi-window mode the
 * content no longer reaches the bar, so the window's bar takes the colour there too.
 */
public class ThemeHelper {

    public static void onContentViewSet(Activity activity, View rootView, boolean nightMode) {
        applyNavigationBar(activity, rootView, nightMode, activity.isInMultiWindowMode());
    }

    public static void onWindowFocusChanged(Activity activity, View rootView, boolean nightMode, boolean hasFocus) {
        if (hasFocus) {
            applyNavigationBar(activity, rootView, nightMode, activity.isInMultiWindowMode());
        }
    }

    public static void onSlideModeChanged(Activity activity, View rootView, boolean nightMode, boolean slideMode) {
        applyNavigationBar(activity, rootView, nightMode, slideMode);
    }

    private static void applyNavigationBar(Activity activity, View rootView, boolean nightMode, boolean slideMode) {
        boolean dark = nightMode && ThemeManager.getInstance().getCurrentTheme().isDark();
        int color = dark ? 0xff202225 : Color.WHITE;
        if (rootView instanceof NavigationBarColorSetter && !slideMode) {
            ((NavigationBarColorSetter) rootView).setNavigationBarColor(color);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().setNavigationBarColor(color);
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        flags = dark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
