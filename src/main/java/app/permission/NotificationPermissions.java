/*
 * Manages the notification permission. From API 33 it requests POST_NOTIFICATIONS with request
 * code 22303. Below API 33, and on a result where the system gives no rationale, it shows a guide
 * dialog whose allow button opens system settings. Opening settings stores code 15 in a static
 * field, and a later handleNotificationPermissionResult call with that code polls the enabled
 * state and reports it to a callback.
 */
package app.permission;

import app.common.MainThreadHandler;
import app.util2.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import popup.DialogHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import permissionkit.PermissionHelper;

import note.notepad.todo.notebook.R;

import vendor.permission.PermissionAdapter;
import vendor.permission.PermissionCallback;
import vendor.permission.PermissionResult;

public class NotificationPermissions {
    /**
     * -1 means no return from settings is awaited. The guide dialog sets it to 15, and it is reset
     * on the first matching result.
     */
    private static int notificationRequestCode = -1;
    private static final String[] notificationPermissions = {
            Manifest.permission.POST_NOTIFICATIONS
    };

    public static void handleNotificationPermissionResult(final Activity activity, int requestCode, final PermissionCallback callback) {
        if (notificationRequestCode !=-1 && notificationRequestCode == requestCode) {
            // The code is cleared before polling, so a repeated call with 15 does nothing. Checks
            // run at about 1 ms, 501 ms and 1001 ms: retries goes 3 to 2 to 1 after failures, and
            // at 0 the callback gets false.
            final AtomicInteger retries = new AtomicInteger(3);
            notificationRequestCode = -1;
            Runnable obtainRunnable = new Runnable() {
                @Override
                public void run() {
                    if (NotificationPermissions.hasNotificationPermission(activity)) {
                        callback.onResult(true);
                    } else if(retries.decrementAndGet() > 0) {
                        MainThreadHandler.getInstance().postDelayed(this, 500L);
                    }else {
                        callback.onResult(false);
                    }
                }
            };
            MainThreadHandler.getInstance().postDelayed(obtainRunnable, 1);
        }
    }

    public static boolean hasNotificationPermission(Context context) {
        // Checks whether notifications are enabled for the app, so a toggle changed in settings is
        // seen on any API level, not only the runtime permission.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean onNotificationRequestResult(Activity activity, int requestCode, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= 33 &&
                requestCode == 22303) {
            // On API 33 and later, code 22303 is always claimed as handled. The settings guide
            // appears whenever shouldShowRequestPermissionRationale returns false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, notificationPermissions[0])) {
                showNotificationPermissionGuide(activity);
            }
            return true;
        }
        return false;
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionHelper.hasPermissions(activity, notificationPermissions)) {
                ActivityCompat.requestPermissions(activity, notificationPermissions, 22303);
            }
        } else {
            showNotificationPermissionGuide(activity);
        }
    }

    public static void showNotificationPermissionGuide(Activity activity) {
        new PermissionGuideDialogs(3)
                .createDialog(activity, false, (dialog, which) -> {
                    dialog.dismiss();
                    if (PermissionAdapter.getInstance().openSettings(activity, PermissionResult.of(32))) {
                        // checked later by handleNotificationPermissionResult
                        notificationRequestCode = 15;
                        DialogHelper.dismissAll();
                    } else {
                        ToastUtils.show(activity, R.string.open_permission_failed);
                    }
                }, (dialog, which) -> dialog.dismiss())
                .show();
    }

}
