/*
 * Gets the notification permission. On API 33 and up this goes through the runtime permission
 * dialog with request code 22303; below that, a guide dialog opens the settings screen. The grant
 * and deny callbacks act only on that code on API 33 and up, and they return whether they handled
 * the result. After a grant, the note notification is refreshed when it is enabled, and the user
 * may be asked for a battery optimization exemption. The static isFromSettings flag is written by
 * each request and read in the grant callback.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.prisario.richeditorlibrary.service.NoteService;

import popup.DialogActions;
import permissionkit.PermissionHelper;

import java.util.List;

import vendor.permission.PermissionAdapter;
import vendor.permission.PermissionResult;

import net.calrorex.notes.activity.SettingsActivity;

import note.notepad.todo.notebook.R;

import app.util2.ToastUtils;

import app.core.NotePreferences;
import app.core.AppFlags;

public class NotificationPermission {

    private static final String[] notificationPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Written by requestNotificationPermission and read in onPermissionGranted; because it is
     * static, the most recent request decides it.
     */
    private static boolean isFromSettings = false;

    /**
     * 是否具有通知栏权限
     */
    public static boolean hasNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 获取通知栏权限的回调
     */
    public static boolean onPermissionDenied(Activity activity, int requestCode, List<String> permissions) {
        if (Build.VERSION.SDK_INT < 33 || requestCode != 22303) {
            return false;
        }
        // When the system reports that no rationale should be shown after a denial, further
        // runtime requests may not show a dialog, so the user is sent to the settings guide
        // instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, notificationPermissions[0])) {
            showNotificationPermissionGuide(activity);
        }
        return true;
    }

    /**
     * 获取通知栏权限的回调
     */
    public static boolean onPermissionGranted(Activity activity, int requestCode, List<String> permissions) {
        if (Build.VERSION.SDK_INT < 33 || requestCode != 22303) {
            return false;
        }
        if (hasNotificationPermission(activity)) {
            // The notification is refreshed only when the flag and the notification preference are
            // both on.
            if (AppFlags.getInstance().getFlag() && NotePreferences.getInstance().isNotificationOpen()) {
                NoteService.sendAction(activity, "action_update_notification");
            }
            // The battery prompt is skipped inside SettingsActivity, when the app is already
            // exempt, or when the request came from settings; the reminder preference is set to
            // true each time the prompt is shown.
            if (!(activity instanceof SettingsActivity) && !BatteryOptimizationHelper.isIgnoringBatteryOptimization(activity) && !isFromSettings) {
                BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity);
                NotePreferences.getInstance().setBatteryOptimizationReminder(true);
            }
        }
        return true;
    }

    /**
     * 请求获取通知栏权限
     */
    public static void requestNotificationPermission(Activity activity, boolean isFromSettings) {
        NotificationPermission.isFromSettings = isFromSettings;
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionHelper.hasPermissions(activity, notificationPermissions)) {
                // The result comes back with code 22303 through onPermissionGranted or
                // onPermissionDenied; if the permission is already held, nothing is requested and
                // neither callback runs.
                ActivityCompat.requestPermissions(activity, notificationPermissions, 22303);
            }
        } else {
            // Below API 33 there is no runtime notification permission, so the settings guide is
            // the only way to get it.
            showNotificationPermissionGuide(activity);
        }
    }

    /**
     * 提示跳转到通知权限设置页面
     */
    public static void showNotificationPermissionGuide(Activity activity) {
        new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_NOTIFICATION).createDialog(activity, false, (dialog, which) -> {
            dialog.dismiss();
            // If settings open, every open dialog is dismissed, and from SettingsActivity the
            // notification preference is switched on before the user has acted in settings; if
            // they fail to open, a toast reports it.
            if (PermissionAdapter.getInstance().openSettings(activity, PermissionResult.of(32))) {
                DialogActions.dismissAll();
                if (activity instanceof SettingsActivity) {
                    NotePreferences.getInstance().setNotificationOpen(true);
                }
            } else {
                ToastUtils.show(activity, R.string.open_permission_failed);
            }
        }, (dialog, which) -> dialog.dismiss()).show();
    }
}
