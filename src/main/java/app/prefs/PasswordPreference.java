/*
 * Sets or changes the lock password. Without a password, a click starts verification with request
 * code 1001, and an OK result posts a PasswordChangedEvent. The fingerprint, lock-title and
 * question rows, and this row's own title, check for that event in their onEvent. With a password,
 * the click uses request code 1002, and an OK result opens the lock settings.
 */
package app.prefs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.SettingsReset;
import app.model2.PasswordChangedEvent;
import app.util.EventBus;

import net.calrorex.notes.activity.LockSettingActivity;
import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class PasswordPreference extends BasePref implements View.OnClickListener {
    private final TextView title;

    public PasswordPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View passwordView = rootView.findViewById(R.id.pref_set_password);
        passwordView.setOnClickListener(this);
        title = passwordView.findViewById(com.google.firebase.abt.R.id.title);
        refreshTitle();
    }

    @Override
    public void onEvent(Object any) {
        super.onEvent(any);
        if (any instanceof PasswordChangedEvent) {
            refreshTitle();
        }
    }

    public void refreshTitle() {
        title.setText(SettingsReset.hasPassword() ? R.string.reset_password : R.string.settings_set_psw);
    }

    /**
     * Returns true for either handled request code, even when the result is not OK, so other rows
     * do not also act on it; a missing data intent counts as no reset request.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getInstance().postEvent(new PasswordChangedEvent());
            }
            return true;
        } else if (requestCode == 1002) {
            // After verification open the lock settings unless a reset was requested
            if (resultCode == Activity.RESULT_OK && (data == null || !data.getBooleanExtra("reset", false))) {
                LockSettingActivity.start(activity, true, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!SettingsReset.hasPassword()) {
            LockVerifyActivity.start(activity, 1001);
        } else {
            LockVerifyActivity.start(activity, 1002);
        }
    }
}
