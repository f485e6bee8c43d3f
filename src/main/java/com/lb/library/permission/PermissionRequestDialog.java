/*
 * Built through its Builder with an activity, a dialog factory and a request code. show asks the
 * factory for a dialog with an allow action and a cancel action. Allow dismisses the dialog and
 * starts this package's system settings screen for a result; cancel only dismisses the dialog.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import ka.DialogFactory;

/**
 * Shown after a permission was refused for good: its allow button opens the app's system settings
 * for a result under the request code, so the caller can check the permission again on return.
 */
public class PermissionRequestDialog {
    private final Activity activity;
    private final DialogFactory dialogFactory;
    private final int requestCode;

    private PermissionRequestDialog(Builder builder) {
        this.activity = builder.activity;
        this.dialogFactory = builder.dialogFactory;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        // show needs the builder to have been given a dialog factory.
        dialogFactory.createDialog(activity, false, (dialog, which) -> {
            dialog.dismiss();
            // The package URI opens the settings screen on this app's details page rather than on
            // the list of apps.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException ignored) {
            }
        }, (dialog, which) -> dialog.dismiss()).show();
    }

    public static class Builder {
        private final Activity activity;
        private DialogFactory dialogFactory;
        /**
         * Stays 0 unless setRequestCode is called. The caller matches this code in
         * onActivityResult.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogFactory(DialogFactory dialogFactory) {
            this.dialogFactory = dialogFactory;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRequestDialog build() {
            return new PermissionRequestDialog(this);
        }
    }
}
