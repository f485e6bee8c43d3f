package vendor.permission;

import android.content.Intent;

/**
 * The state of one permission as an adapter reads it. Status 0 is granted, 1 refused and 2
 * unknown; the type names the permission (2 overlay, 4 background start, 16 shortcut, 32 the
 * app's notification settings); the intent, when there is one, opens the page that grants it.
 */
public class PermissionResult {
    private final int status;
    private final Intent intent;
    private final int type;
    private final int stateCode;

    private PermissionResult(int status, Intent intent, int type, int stateCode) {
        this.status = status;
        this.intent = intent;
        this.type = type;
        this.stateCode = stateCode;
    }

    public static PermissionResult create(int status, Intent intent, int type, int stateCode) {
        return new PermissionResult(status, intent, type, stateCode);
    }

    public static PermissionResult createState(int status, Intent intent, int type) {
        return new PermissionResult(status, intent, type, type);
    }

    /**
     * A state that can't be read: only the settings page of the type is known.
     */
    public static PermissionResult of(int type) {
        return new PermissionResult(2, null, type, type);
    }

    public int getStatus() {
        return status;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getType() {
        return type;
    }

    public int getStateCode() {
        return stateCode;
    }
}
