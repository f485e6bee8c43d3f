/*
 * Switch row for update reminders, backed by UpdateManager rather than NotePreferences and
 * initialised from isReminderEnabled.
 */
package app.prefs;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import update.UpdateManager;

public class UpdateReminderPref extends BasePref implements View.OnClickListener {

    private final SwitchCompat switchCompat;

    public UpdateReminderPref(BaseActivity activity, View root) {
        super(activity, root);
        View itemView = root.findViewById(R.id.pref_update_reminder);
        itemView.setOnClickListener(this);
        switchCompat = itemView.findViewById(R.id.pref_update_reminder_switch);
        switchCompat.setChecked(UpdateManager.getInstance().isReminderEnabled());
    }

    @Override
    public void onClick(View v) {
        // The new state is computed once and used for both the switch and the stored flag; a
        // checked switch, for example, yields false for both.
        boolean newValue = !switchCompat.isChecked();
        switchCompat.setChecked(newValue);
        UpdateManager.getInstance().setReminderEnabled(newValue);
    }
}
