/*
 * Lets the user set or change an account email behind the lock. The row is disabled while the
 * session is invalid. A click opens LockVerifyActivity with request 1010. A successful
 * verification then opens SetEmailActivity in change mode if an email account exists, or in set
 * mode otherwise. updateState runs in the constructor and on each SettingsChangedEvent.
 */
package app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.SetEmailActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.core.AccountState;
import events.SettingsChangedEvent;

public class SetEmailItem extends PrefItemBase {

    private final View setEmailView;

    private final TextView titleView;

    public SetEmailItem(BaseActivity activity, View view) {
        super(activity, view);
        this.setEmailView = view.findViewById(R.id.pref_set_email);
        this.titleView = (TextView) this.setEmailView.findViewById(com.haibin.calendarview.R.id.title);
        this.setEmailView.setOnClickListener(v -> {
            // This guard mirrors the disabled state, so the lock screen never opens without a
            // valid session.
            if (!AccountState.isSessionValid()) {
                return;
            }
            // The lock must be verified before the email can be set or changed
            LockVerifyActivity.startWithForgetOption(this.activity, 1010, false);
        });
        updateState();
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof SettingsChangedEvent) {
            updateState();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled verification returns false and opens nothing.
        if (requestCode != 1010 || resultCode != -1) {
            return false;
        }
        if (AccountState.hasEmailAccount()) {
            SetEmailActivity.startChange(this.activity);
        } else {
            SetEmailActivity.start(this.activity);
        }
        return true;
    }

    public void updateState() {
        // Without a valid session the title always reads set_email, even if an email account
        // exists.
        if (!AccountState.isSessionValid()) {
            setEnabledWithAlpha(this.setEmailView, false);
            this.titleView.setText(R.string.set_email);
            return;
        }
        setEnabledWithAlpha(this.setEmailView, true);
        if (AccountState.hasEmailAccount()) {
            this.titleView.setText(R.string.change_email);
        } else {
            this.titleView.setText(R.string.set_email);
        }
    }
}
