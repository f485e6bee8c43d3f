/*
 * Adds or clears system UI visibility flags on an activity's decor view or on any view while
 * keeping the other flags, and sets the navigation bar color.
 */
package app.event;

import android.app.Activity;
import android.view.View;

public class SystemUiUtils {

    public static void addDecorFlags(Activity activity, int flags) {
        addViewFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void addViewFlags(View view, int flags) {
        // OR keeps the bits already set, e.g. current 0x4 with flags 0x2 gives 0x6.
        view.setSystemUiVisibility(flags | view.getSystemUiVisibility());
    }

    public static void removeDecorFlags(Activity activity, int flags) {
        removeViewFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void removeViewFlags(View view, int flags) {
        // ANDing with the inverse clears only the given bits, e.g. current 0x6 with flags 0x2
        // leaves 0x4.
        view.setSystemUiVisibility(~flags & view.getSystemUiVisibility());
    }

    public static void setFullscreen(Activity activity, boolean enabled) {
        if (enabled) {
            addDecorFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            removeDecorFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setImmersiveSticky(Activity activity, boolean enabled) {
        if (enabled) {
            addDecorFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            removeDecorFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void setLayoutHideNavigation(Activity activity, boolean enabled) {
        if (enabled) {
            addDecorFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            removeDecorFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // Window.setNavigationBarColor exists from API 21.
        activity.getWindow().setNavigationBarColor(color);
    }
}
