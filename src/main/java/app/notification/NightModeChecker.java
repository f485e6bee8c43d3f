package app.notification;

import android.app.UiModeManager;
import android.content.Context;

/**
 * Night mode as the system UI mode reports it, for Android versions whose configuration lacks it.
 */
public class NightModeChecker {

    public static boolean check(Context context) {
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }
}
