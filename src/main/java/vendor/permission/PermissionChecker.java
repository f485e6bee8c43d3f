/*
 * Both public checks pass a fixed op number to one private reader, which calls
 * AppOpsManager.checkOpNoThrow through reflection for the calling uid and this package and turns
 * the returned mode into a boolean.
 */
package vendor.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Reads the vendor app-op switches that have no public API. An op that can't be read counts as
 * allowed.
 */
public class PermissionChecker {
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final int OP_INSTALL_SHORTCUT = 10017;

    public static boolean isBackgroundAllowed(Context context) {
        return isOpAllowed(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static boolean isShortcutGranted(Context context) {
        return isOpAllowed(context, OP_INSTALL_SHORTCUT);
    }

    private static boolean isOpAllowed(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // This integer-op overload is hidden from the public SDK, so it is looked up by
            // reflection; if it is absent, the exception lands in the catch.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED or a null result give true; any other mode, such as MODE_IGNORED
            // or MODE_ERRORED, gives false.
            return mode == null || (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
