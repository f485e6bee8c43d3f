package permissionkit;

import android.app.Activity;

import ka.DialogFactory;

/**
 * One runtime permission request: the activity that asks, its request code, the permissions and
 * the dialog shown when the user has to be told why.
 */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final DialogFactory dialogFactory;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialogFactory = builder.dialogFactory;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private DialogFactory dialogFactory;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogFactory(DialogFactory dialogFactory) {
            this.dialogFactory = dialogFactory;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
