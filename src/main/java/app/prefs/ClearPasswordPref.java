/*
 * Settings row that wipes the password after the user verifies it. A tap does nothing unless a
 * password exists. Otherwise LockVerifyActivity starts with request code 1006, and a RESULT_OK for
 * that code runs clearPassword. The row is dimmed and disabled while no password exists, and this
 * is re-evaluated on every PasswordStateEvent, including the one this class posts after clearing.
 */
package app.prefs;

import app.util2.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.WidgetIntents;
import app.core.WidgetUpdater;
import app.core.SettingsReset;
import dao.NoteDao;
import app.lock.AppLockManager;
import app.model2.PasswordClearedEvent;
import app.model2.PasswordStateEvent;
import app.util.EventBus;

import fingerprint.auth.FingerprintHelper;

import app.thread.ThreadPool;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class ClearPasswordPref extends BasePref implements View.OnClickListener {

    private final View clearPasswordView;

    public ClearPasswordPref(BaseActivity activity, View root) {
        super(activity, root);
        clearPasswordView = root.findViewById(R.id.pref_clear_password);
        clearPasswordView.setOnClickListener(this);
        refreshVisibility();
    }

    private void refreshVisibility() {
        setEnabledWithAlpha(clearPasswordView, SettingsReset.hasPassword());
    }

    private void clearPassword() {
        // The whole clearing sequence runs as one task on ThreadPool's executor rather than on the
        // thread that received the activity result.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Password data, fingerprint unlock and the app lock are all switched off before
                // settings are reset, so no feature is left enabled that needs the removed
                // password.
                NoteDao.getInstance().clearPasswordData();
                FingerprintHelper.setEnabled(false);
                AppLockManager.getInstance().setLockEnabled(false);

                SettingsReset.resetSettings();
                WidgetUpdater.refreshSearchWidgets(activity);

                WidgetIntents.updateAllListWidgets(activity);
                // PasswordStateEvent is the event that this class's and AppLockPref's onEvent
                // react to. The more specific events are posted before the general EventBus
                // refresh.
                EventBus.getInstance().postEvent(new PasswordStateEvent());
                EventBus.getInstance().postEvent(new PasswordClearedEvent());
                EventBus.getInstance().refresh();

                ToastUtils.show(activity, R.string.succeed);
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof PasswordStateEvent) {
            refreshVisibility();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                clearPassword();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (SettingsReset.hasPassword()) {
            LockVerifyActivity.start(activity, 1006);
        }
    }
}
