/*
 * Controls the persistent-notification switch. The switch is on only when notification permission
 * is granted and the preference is open, and onReset refreshes it. A click without permission
 * requests it, and a grant arriving with request code 22303 turns the switch on. Each toggle sends
 * NoteService either action_update_notification or action_exit and stores the choice.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.richeditorlibrary.service.NoteService;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.AppFlags;
import app.core.NotePreferences;
import app.event.ClickThrottle;
import app.permission.NotificationPermission;

public class NotificationItem extends PrefItemBase implements View.OnClickListener {

    private final SwitchCompat notificationSwitch;

    public NotificationItem(BaseActivity activity, View view) {
        super(activity, view);
        View notification = view.findViewById(R.id.pref_notification);
        notification.setOnClickListener(this);
        // The switch is not set here; its first state comes from onReset through refreshState.
        this.notificationSwitch = (SwitchCompat) notification.findViewById(R.id.pref_notification_switch);
    }

    private void refreshState() {
        boolean open = NotificationPermission.hasNotificationPermission(this.activity) && NotePreferences.getInstance().isNotificationOpen();
        this.notificationSwitch.setChecked(open);
        // When the AppFlags flag is set and the switch is on, the notification is refreshed by
        // resending the update action.
        if (AppFlags.getInstance().getFlag() && open) {
            NoteService.sendAction(this.activity, "action_update_notification");
        }
    }

    private void setNotification(boolean checked, boolean sendCommand) {
        if (checked) {
            NoteService.sendAction(this.activity, "action_update_notification");
        } else {
            NoteService.sendAction(this.activity, "action_exit");
        }
        // With sendCommand false only the service action is sent; every call here passes true, so
        // the choice is always saved.
        if (sendCommand) {
            NotePreferences.getInstance().setNotificationOpen(checked);
        }
    }

    @Override
    public void onEvent(Object obj) {
        // onEvent only delegates; this item reacts to no events of its own.
        super.onEvent(obj);
    }

    @Override
    public void onReset() {
        super.onReset();
        refreshState();
    }

    // 22303 is the request code of the notification permission request
    public boolean onPermissionResult(int requestCode, List<String> list) {
        if (requestCode == 22303) {
            // If permission is still denied, the switch and preference stay unchanged, yet the
            // result is reported as handled.
            if (NotificationPermission.hasNotificationPermission(this.activity)) {
                this.notificationSwitch.setChecked(true);
                setNotification(true, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.allowClick()) {
            return;
        }
        if (!NotificationPermission.hasNotificationPermission(this.activity)) {
            // The switch is left as it is; it is turned on later in onPermissionResult if the
            // permission is granted.
            NotificationPermission.requestNotificationPermission(this.activity, false);
            return;
        }
        this.notificationSwitch.setChecked(!this.notificationSwitch.isChecked());
        setNotification(this.notificationSwitch.isChecked(), true);
    }
}
