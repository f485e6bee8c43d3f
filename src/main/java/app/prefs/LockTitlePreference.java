/*
 * Controls whether the titles of locked notes are shown, a switch that only works once a password
 * exists. Every change goes through password verification: a click starts LockVerifyActivity with
 * request code 1008. Only an OK result flips the switch, stores the new value and asks the
 * EventBus to refresh.
 */
package app.prefs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;
import app.core.SettingsReset;
import app.model2.PasswordChangedEvent;
import app.util.EventBus;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class LockTitlePreference extends BasePref implements View.OnClickListener {
    private final View container;
    private final SwitchCompat switchView;

    public LockTitlePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_show_lock_note_title);
        container.setOnClickListener(this);
        switchView = container.findViewById(R.id.pref_show_lock_title_switch);

        // Overridden at once by refresh when no password is set, which forces the switch off.
        switchView.setChecked(NotePreferences.getInstance().isLockNoteTitleShown());
        refresh();
    }

    private void refresh() {
        if (!SettingsReset.hasPassword()) {
            switchView.setChecked(false);
            setEnabledWithAlpha(container, false);
        } else {
            switchView.setChecked(NotePreferences.getInstance().isLockNoteTitleShown());
            setEnabledWithAlpha(container, true);
        }
        // Called on every refresh, including the one from the constructor, not only after the
        // value changes.
        EventBus.getInstance().refresh();
    }

    @Override
    public void onEvent(Object any) {
        if (any instanceof PasswordChangedEvent) {
            refresh();
        }
    }

    /**
     * Returns true for request code 1008 whatever the result, so a cancelled verification is
     * consumed without changing anything.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            // The switch only toggles once the password has been verified
            if (resultCode == Activity.RESULT_OK) {
                boolean isChecked = switchView.isChecked();
                switchView.setChecked(!isChecked);
                NotePreferences.getInstance().setShowLockNoteTitle(!isChecked);
                EventBus.getInstance().refresh();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        LockVerifyActivity.start(activity, 1008);
    }
}
