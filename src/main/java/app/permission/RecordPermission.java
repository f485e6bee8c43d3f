/*
 * Runs an action that needs the microphone. When RECORD_AUDIO is missing, it requests the
 * permission with code 22302 and stores the action until the result arrives. The runtime result
 * callback, or the callback for returning from settings, runs the stored action once the
 * permission is held; a denial shows the ask-again guide dialog. Only one action can wait at a
 * time, and it is held in a static field.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lb.library.permission.PermissionRequestDialog;

import java.util.List;

import permissionkit.PermissionRequest;
import permissionkit.PermissionHelper;

public class RecordPermission {

    /**
     * Cleared after it runs; a new request overwrites an earlier action that has not run yet.
     */
    private static Runnable pendingAction;

    private static final String[] recordAudioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 22302) {
            // On return from the settings screen, the action runs only if the permission was
            // actually granted there, and it is dropped either way.
            if (PermissionHelper.hasPermissions(context, recordAudioPermissions) && pendingAction != null) {
                pendingAction.run();
            }
            pendingAction = null;
            return true;
        }
        return false;
    }

    public static boolean onRecordPermissionDenied(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == 22302) {
            new PermissionRequestDialog.Builder(activity)
                    .setDialogFactory(new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_RECORD))
                    .setRequestCode(22302)
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    public static boolean onRecordPermissionResult(Activity activity, int requestCode, List<String> perms) {
        if (requestCode == 22302) {
            if (PermissionHelper.hasPermissions(activity, recordAudioPermissions)) {
                // After a denial the action stays pending, so a later onActivityResult can still
                // run it once settings grant the permission.
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            } else {
                onRecordPermissionDenied(activity, requestCode, perms);
            }
            return true;
        }
        return false;
    }

    public static void requestRecordPermission(Activity activity, Runnable action) {
        if (!PermissionHelper.hasPermissions(activity, recordAudioPermissions)) {
            pendingAction = action;
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(activity, 22302, recordAudioPermissions)
                    .setDialogFactory(new PermissionGuideDialogFactory(PermissionGuideDialogFactory.GUIDE_RECORD))
                    .build());
        } else {
            // The permission is already held, so the action runs at once and nothing is stored.
            action.run();
        }
    }
}
