package app.util2;

import android.os.Build;

/**
 * Build version utilities.
 *
 */
public class BuildVersion {
    /**
     * True when the running release is sdk or newer; the helpers below are shortcuts for fixed
     * release codes.
     */
    public static boolean isSdkAtLeast(int sdk) {
        // check if current SDK version is greater than or equals the specified
        // sdk version
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isOreoOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isMarshmallowOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isQOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isROrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.R);
    }
}
