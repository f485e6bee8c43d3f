/*
 * Settings row that toggles the app lock with a switch. Enabling takes effect at once on tap,
 * while disabling first starts LockVerifyActivity with request code 1007 and only happens when
 * onActivityResult later sees that code with RESULT_OK. When no password exists the row is shown
 * unchecked, dimmed and disabled, and refreshLockState re-reads this on each PasswordStateEvent.
 */
package app.prefs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.SettingsReset;
import app.lock.AppLockManager;
import app.model2.PasswordStateEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class AppLockPref extends BasePref implements View.OnClickListener {

    private final SwitchCompat switchCompat;
    private final View containerView;

    public AppLockPref(BaseActivity activity, View root) {
        super(activity, root);

        View itemView = root.findViewById(R.id.pref_app_lock);
        containerView = itemView;
        itemView.setOnClickListener(this);
        switchCompat = itemView.findViewById(R.id.pref_app_lock_switch);
        refreshLockState();
    }

    /**
     * Without a password the switch is forced off whatever AppLockManager stores; with one, the
     * switch mirrors isLockEnabled.
     */
    private void refreshLockState() {
        if (!SettingsReset.hasPassword()) {
            switchCompat.setChecked(false);
            BasePref.setEnabledWithAlpha(containerView, false);
        } else {
            switchCompat.setChecked(AppLockManager.getInstance().isLockEnabled());
            BasePref.setEnabledWithAlpha(containerView, true);
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof PasswordStateEvent) {
            refreshLockState();
        }
    }

    /**
     * Claims request 1007 by returning true even when verification did not return RESULT_OK; only
     * RESULT_OK turns the lock off.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {
                switchCompat.setChecked(false);
                AppLockManager.getInstance().setLockEnabled(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!switchCompat.isChecked()) {
            switchCompat.setChecked(true);
            AppLockManager.getInstance().setLockEnabled(true);
        } else {
            // Turning the lock off requires verification first
            LockVerifyActivity.start(activity, 1007);
        }
    }
}
