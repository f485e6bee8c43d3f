/*
 * Sets and clears system UI visibility flags on an activity's decor view or on any view, leaving
 * other flags as they are. It also sets the navigation bar color. Each toggle helper maps a
 * boolean to adding or removing one flag.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public class SystemUiUtils {
    public static void addSystemUiFlags(Activity activity, int flag) {
        addViewUiFlags(activity.getWindow().getDecorView(), flag);
    }

    public static void addViewUiFlags(View view, int flag) {
        // OR adds bits: existing 0x4 with flag 0x2 gives 0x6.
        view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
    }

    public static void removeSystemUiFlags(Activity activity, int flag) {
        removeViewUiFlags(activity.getWindow().getDecorView(), flag);
    }

    public static void removeViewUiFlags(View view, int flag) {
        // The inverted mask clears only the given bits: 0x6 with flag 0x2 gives 0x4.
        view.setSystemUiVisibility((~flag) & view.getSystemUiVisibility());
    }

    public static void setLowProfile(Activity activity, boolean hide) {
        // Adds or removes SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar.
        if (hide) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void setLayoutStable(Activity activity, boolean stable) {
        // Adds or removes SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, which lets content be laid out
        // behind the navigation bar.
        if (stable) {
            addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public static void setNavigationBarColor2(Activity activity, int color) {
        // Window.setNavigationBarColor exists from API 21 on.
        activity.getWindow().setNavigationBarColor(color);
    }
}
