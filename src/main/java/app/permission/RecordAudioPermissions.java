/*
 * Runs an action that needs RECORD_AUDIO, asking for the permission first when it is missing. The
 * action waits in one static slot while the request with code 22302 is open. It runs once the
 * request result, or a return through onActivityResult, finds the permission granted. A denied
 * request result opens the record-audio guide through the permission library's request dialog.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lb.library.permission.PermissionRequestDialog;

import java.util.List;

import permissionkit.PermissionHelper;
import permissionkit.PermissionRequest;

public class RecordAudioPermissions {
    private static final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Holds a single action. A second request before the first completes replaces the earlier
     * action.
     */
    private static Runnable pendingAudioAction = null;

    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 22302) {
            if(PermissionHelper.hasPermissions(context, audioPermissions) && pendingAudioAction != null){
                pendingAudioAction.run();
            }
            // Cleared whether or not the action ran, so a return without the permission discards
            // it.
            pendingAudioAction = null;
            return true;
        } else {
            return false;
        }
    }

    public static boolean showAudioRationaleDialog(Activity activity, int requestCode, List<String> permissions) {
        if (requestCode == 22302) {
            new PermissionRequestDialog.Builder(activity)
                    .setDialogFactory(new PermissionGuideDialogs(PermissionGuideDialogFactory.GUIDE_RECORD))
                    .setRequestCode(requestCode)
                    .build()
                    .show();
            return true;
        } else {
            return false;
        }
    }

    public static boolean onAudioRequestResult(Activity activity, int requestCode, List<String> permissions) {
        if (requestCode == 22302) {
            if(PermissionHelper.hasPermissions(activity, audioPermissions)) {
                if(pendingAudioAction != null){
                    pendingAudioAction.run();
                    pendingAudioAction = null;
                }
            }else {
                // On denial the action is kept, unlike in onActivityResult, so it can still run if
                // a later onActivityResult with 22302 finds the permission granted.
                showAudioRationaleDialog(activity, requestCode, permissions);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void requestAudioPermission(Activity activity, Runnable action) {
        if (!PermissionHelper.hasPermissions(activity, audioPermissions)) {
            pendingAudioAction = action;
            PermissionHelper.requestPermissions(
                    new PermissionRequest.Builder(activity, 22302, audioPermissions)
                            .setDialogFactory(new PermissionGuideDialogs(PermissionGuideDialogFactory.GUIDE_RECORD))
                            .build());
        }else {
            // Already granted: the action runs at once on the calling thread and nothing is
            // stored.
            action.run();
        }
    }

}
