/*
 * True when the device API level is sdkInt or higher: on an API 30 device, isAtLeast(29) and
 * isAtLeast(30) are true and isAtLeast(31) is false.
 */
package app.common;

import android.os.Build;

public class SdkUtils {
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
