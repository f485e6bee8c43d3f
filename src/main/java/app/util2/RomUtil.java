/*
 * Device checks. isManufacturer lower-cases Build.MANUFACTURER and tests whether it contains a
 * given name, and each named check passes a fixed lower-case name. isArcDevice asks the package
 * manager for a system feature once and caches the answer in a static field.
 */
package app.util2;

import android.content.Context;
import android.os.Build;

import com.lb.library.AppContextHolder;

import java.util.Locale;

/**
 * Rom phone utilities.
 *
 */
public class RomUtil {
    /**
     * 0 means not yet known, 1 means the feature is present, and -1 means it is absent.
     */
    private static int arcDeviceState = 0;

    public static boolean isArcDevice() {
        if (arcDeviceState == 0) {
            Context context =  AppContextHolder.getInstance().getContext();
            // Without a context the state stays 0, so the method returns false and tries again on
            // the next call.
            if (context != null) {
                arcDeviceState = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
            }
        }
        return arcDeviceState == 1;
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isSamsung() {
        return isManufacturer("samsung");
    }

    public static boolean isFlyme() {
        return isManufacturer("flyme");
    }

    public static boolean isQiku() {
        return isManufacturer("qiku");
    }

    public static boolean isManufacturer(String name) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            // Locale.ROOT keeps the lower-casing independent of the device language; the match is
            // a substring test, so name must be lower case and also matches longer strings that
            // contain it.
            return manufacturer.toLowerCase(Locale.ROOT).contains(name);
        }
        return false;
    }
}
