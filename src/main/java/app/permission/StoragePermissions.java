/*
 * Runs an action that needs storage access, asking for permission first when it is missing. The
 * permission set is fixed once at class load: both external storage permissions below API 33, and
 * READ_MEDIA_AUDIO from API 33. The action waits in one static slot until the 22301 request
 * result, or a return through onActivityResult, finds every permission in the set held.
 */
package app.permission;

import app.util.CollectionUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lb.library.permission.PermissionRequestDialog;

import java.util.List;

import permissionkit.PermissionHelper;
import permissionkit.PermissionRequest;

public class StoragePermissions {
    private static String[] storagePermissions;

    static {
        if (Build.VERSION.SDK_INT < 33) {
            storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            storagePermissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        }
    }

    /**
     * Holds a single action. A newer request overwrites an older pending one.
     */
    private static Runnable pendingStorageAction = null;

    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 22301) {
            if(PermissionHelper.hasPermissions(context, storagePermissions) && pendingStorageAction != null){
                pendingStorageAction.run();
            }
            // Cleared either way, so a stored action runs at most once from here.
            pendingStorageAction = null;
            return true;
        } else {
            return false;
        }
    }

    public static boolean showStorageRationaleDialog(Activity activity, int requestCode, List<String> permissions) {
        if (requestCode == 22301) {
            new PermissionRequestDialog.Builder(activity)
                    .setDialogFactory(new PermissionGuideDialogs(0))
                    .setRequestCode(requestCode)
                    .build()
                    .show();
            return true;
        } else {
            return false;
        }
    }

    public static boolean onStorageRequestResult(Activity activity, int requestCode, List<String> permissions) {
        if (requestCode == 22301) {
            if(PermissionHelper.hasPermissions(activity, storagePermissions)) {
                if(pendingStorageAction != null){
                    pendingStorageAction.run();
                    pendingStorageAction = null;
                }
            }else if(CollectionUtils.size(permissions) == storagePermissions.length){
               showStorageRationaleDialog(activity, requestCode, permissions);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void requestStoragePermission(Activity activity, Runnable action) {
        // From API 33 the action runs at once without any check. The READ_MEDIA_AUDIO set is
        // therefore read only by the two result handlers.
        if(Build.VERSION.SDK_INT >= 33) {
            action.run();
            return;
        }

        if (!PermissionHelper.hasPermissions(activity, storagePermissions)) {
            pendingStorageAction = action;
            PermissionHelper.requestPermissions(
                    new PermissionRequest.Builder(activity, 22301, storagePermissions)
                            .setDialogFactory(new PermissionGuideDialogs(0))
                            .build());
        }else {
            action.run();
        }
    }
}
