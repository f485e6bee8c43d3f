package app.common;

import android.os.Build;

public class VersionUtils {

    /**
     * The system dark theme setting exists from Android 10 (API 29) on.
     */
    public static boolean supportsNightMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
