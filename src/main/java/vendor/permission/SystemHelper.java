/*
 * Two static helpers. One reads android.os.SystemProperties through reflection and turns any
 * failure into null. The other starts an activity from any kind of context and returns whether the
 * start went through.
 */
package vendor.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

import app.util2.Logger2;

public class SystemHelper {

    /**
     * Reads a system property, or null when it is not set or can't be read.
     */
    public static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            // SystemProperties.get returns an empty string for an unset key, so an empty value is
            // folded into null as well.
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean startIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the flag is added
            // to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.error("SystemHelper", e);
            return false;
        }
    }
}
