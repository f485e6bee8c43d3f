/*
 * Controls whether titles of locked notes are shown. The switch reflects NotePreferences but is
 * forced off, with the row dimmed, while no session is valid. Every tap first opens
 * LockVerifyActivity with request code 1008. Only a RESULT_OK for that code flips the switch and
 * stores the new value, so the setting changes only after verification.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AccountState;
import app.core.NotePreferences;
import app.util.EventBus;

import events.SettingsChangedEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 显示锁定便签标题
 */
public class LockNoteTitlePref extends PrefItemBase implements View.OnClickListener {

    private final View container;
    private final SwitchCompat titleSwitch;

    public LockNoteTitlePref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_show_lock_note_title);
        container.setOnClickListener(this);
        titleSwitch = container.findViewById(R.id.pref_show_lock_title_switch);
        titleSwitch.setChecked(NotePreferences.getInstance().isLockNoteTitleShown());
        refresh();
    }

    private void refresh() {
        // Forcing the switch off here is visual only; the stored preference is untouched and shows
        // again once a session is valid.
        if (!AccountState.isSessionValid()) {
            titleSwitch.setChecked(false);
            setEnabledWithAlpha(container, false);
        } else {
            NotePreferences.getInstance().setLockNoteTitleShown(NotePreferences.getInstance().isLockNoteTitleShown());
            titleSwitch.setChecked(NotePreferences.getInstance().isLockNoteTitleShown());
            setEnabledWithAlpha(container, true);
        }
        // EventBus listeners are notified on every refresh, including the one run from the
        // constructor.
        EventBus.getInstance().notifyUpdate();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof SettingsChangedEvent) refresh();
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                // The new value is the opposite of what the switch shows; for example, a switch
                // showing on stores false.
                boolean newVal = !this.titleSwitch.isChecked();
                this.titleSwitch.setChecked(newVal);
                NotePreferences.getInstance().setLockNoteTitleShown(newVal);
                EventBus.getInstance().notifyUpdate();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // 点击时弹验证，通过后在 handleResult 中取反开关状态
        LockVerifyActivity.start(activity, 1008);
    }
}
