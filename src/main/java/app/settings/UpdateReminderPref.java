/*
 * Mirrors UpdateManager's reminder flag in a switch. The switch is set from the flag at
 * construction, and each tap computes the opposite state once and applies it to both the switch
 * and UpdateManager.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import update.UpdateManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 更新提醒
 */
public class UpdateReminderPref extends PrefItemBase implements View.OnClickListener {

    private final SwitchCompat reminderSwitch;

    public UpdateReminderPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_update_reminder);
        container.setOnClickListener(this);
        reminderSwitch = container.findViewById(R.id.pref_update_reminder_switch);
        reminderSwitch.setChecked(UpdateManager.getInstance().isReminderEnabled());
    }

    @Override
    public void onClick(View v) {
        // Computing the new state before setChecked keeps the shown state and the stored flag
        // identical.
        boolean newState = !reminderSwitch.isChecked();
        reminderSwitch.setChecked(newState);
        UpdateManager.getInstance().setReminderEnabled(newState);
    }
}
