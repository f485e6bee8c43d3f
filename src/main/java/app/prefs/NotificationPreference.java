/*
 * Drives the persistent notification switch, keeping it in step with the notification permission
 * and the flag stored in NotePreferences. Turning the switch on or off sends an update or exit
 * action to NoteService and saves the new state. Without permission, a click asks for it. A grant
 * that arrives later, through onRequestPermissionsResult or through the callback registered in
 * release, sets the switch to match.
 */
package app.prefs;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.model2.NotificationClosedEvent;
import app.permission.NotificationPermissions;
import app.core.NotePreferences;

import com.prisario.richeditorlibrary.service.NoteService;

import java.util.List;

import vendor.permission.PermissionCallback;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class NotificationPreference extends BasePref implements View.OnClickListener {
    private final SwitchCompat switchView;

    public NotificationPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View notificationView = rootView.findViewById(R.id.pref_notification);
        notificationView.setOnClickListener(this);
        switchView = notificationView.findViewById(R.id.pref_notification_switch);

        // Without permission the switch keeps its layout default instead of the stored flag.
        if (NotificationPermissions.hasNotificationPermission(activity)) {
            switchView.setChecked(NotePreferences.getInstance().isNotificationOpen());
        }
    }

    /**
     * savePreference decides whether the stored flag follows the change; every call in this class
     * passes true.
     */
    private void updateNotification(boolean enabled, boolean savePreference) {
        if (enabled) {
            NoteService.sendAction(activity, "action_update_notification");
        } else {
            NoteService.sendAction(activity, "action_exit");
        }
        if (savePreference) {
            NotePreferences.getInstance().setNotificationOpen(enabled);
        }
    }

    @Override
    public void onEvent(Object any) {
        super.onEvent(any);
        // Only unchecks the switch here; no service action is sent and the stored flag is left as
        // it is.
        if (any instanceof NotificationClosedEvent) {
            switchView.setChecked(false);
        }
    }

    @Override
    public void release() {
        super.release();
        // A permission revoked while the screen was open turns the feature off and stores that,
        // before the result handler is registered.
        if (!NotificationPermissions.hasNotificationPermission(activity)) {
            switchView.setChecked(false);
            updateNotification(false, true);
        }

        NotificationPermissions.handleNotificationPermissionResult(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                switchView.setChecked(granted);
                updateNotification(granted, true);
            }
        });
    }

    public boolean onRequestPermissionsResult(int requestCode, List<String> permissions) {
        if (requestCode == 22303) {
            if (NotificationPermissions.hasNotificationPermission(activity)) {
                switchView.setChecked(true);
                updateNotification(true, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!NotificationPermissions.hasNotificationPermission(activity)) {
            NotificationPermissions.requestNotificationPermission(activity);
        } else {
            switchView.setChecked(!switchView.isChecked());
            updateNotification(switchView.isChecked(), true);
        }
    }
}
