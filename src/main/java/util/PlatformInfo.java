package util;

import android.os.Build;

public class PlatformInfo {

    /**
     * From Android 10 an app in the background may start activities only with the overlay
     * permission.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The overlay permission can be read from Android 6 on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
