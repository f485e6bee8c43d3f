/*
 * Runs an action that needs storage access, using the same pending-action flow as RecordPermission
 * but with request code 22301 and the storage guide. The permission set depends on the API level.
 * On API 33 and up, requestStoragePermission runs the action without asking, so the media
 * permission there is read only by the result callbacks.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lb.library.CollectionUtil;
import com.lb.library.permission.PermissionRequestDialog;

import java.util.List;

import permissionkit.PermissionRequest;
import permissionkit.PermissionHelper;

public class StoragePermission {

    private static Runnable pendingAction;

    private static String[] storagePermissions;

    static {
        // Below API 33, write and read external storage are requested together; from API 33 on,
        // only READ_MEDIA_AUDIO is used.
        if (Build.VERSION.SDK_INT < 33) {
            storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            storagePermissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
    }

    public static void requestStoragePermission(Activity activity, Runnable action) {
        // On API 33 and up, the action runs immediately and nothing is stored or requested.
        if (Build.VERSION.SDK_INT >= 33) {
            action.run();
            return;
        }
        if (!PermissionHelper.hasPermissions(activity, storagePermissions)) {
            pendingAction = action;
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(activity, 22301, storagePermissions)
                    .setDialogFactory(new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_STORAGE))
                    .build());
        } else {
            action.run();
        }
    }

    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 22301) {
            // On return from settings, the action runs only if every listed permission is now
            // held, and it is cleared either way.
            if (PermissionHelper.hasPermissions(context, storagePermissions) && pendingAction != null) {
                pendingAction.run();
            }
            pendingAction = null;
            return true;
        }
        return false;
    }

    public static boolean onStoragePermissionDenied(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == 22301) {
            new PermissionRequestDialog.Builder(activity)
                    .setDialogFactory(new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_STORAGE))
                    .setRequestCode(22301)
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    public static boolean onStoragePermissionResult(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == 22301) {
            if (PermissionHelper.hasPermissions(activity, storagePermissions)) {
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            } else if (CollectionUtil.size(perms) == storagePermissions.length) {
                onStoragePermissionDenied(activity, requestCode, perms);
            }
            return true;
        }
        return false;
    }
}
