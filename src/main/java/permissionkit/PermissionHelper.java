/*
 * Checks runtime permissions, requests them and sorts the results. requestPermissions reads a
 * PermissionRequest. If any permission calls for a rationale and a dialog factory is set, it first
 * shows a dialog. That dialog's first listener goes on to the system request, and its second
 * reports onRationaleDenied when the activity implements Callbacks. onRequestPermissionsResult
 * splits the returned permissions into granted and denied lists and hands each non-empty list to
 * every receiver implementing Callbacks.
 */
package permissionkit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (explaining first when the system says the user
 * should be told why) and splits the answer into granted and denied lists for the callbacks.
 */
public class PermissionHelper {

    public interface Callbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onRationaleDenied(int requestCode);
    }

    /**
     * Returns false at the first permission not granted; with no permissions given it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        boolean rationale = false;
        for (String permission : request.permissions) {
            // ORed over all permissions, so a single one needing a rationale is enough to show the
            // dialog.
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (rationale && request.dialogFactory != null) {
            request.dialogFactory.createDialog(activity, true, (dialog, which) -> {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            }, (dialog, which) -> {
                dialog.dismiss();
                if (activity instanceof Callbacks) {
                    ((Callbacks) activity).onRationaleDenied(request.requestCode);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching entry in a shorter grantResults array counts as
            // denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof Callbacks) {
                Callbacks callbacks = (Callbacks) receiver;
                // Empty lists are not reported, so when all were granted or all denied a receiver
                // gets only one of the two calls.
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
