/*
 * Binds the app-lock row to a switch that mirrors AppLockManager's lock flag. While AccountState
 * reports no valid session, the switch is forced off and the row is greyed out. Turning the lock
 * on takes effect at once. Turning it off first opens LockVerifyActivity with request code 1007,
 * and the flag is cleared only when a RESULT_OK for that code is passed to handleResult. A
 * SettingsChangedEvent re-reads both states through refresh.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.applock.AppLockManager;
import app.core.AccountState;

import events.SettingsChangedEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 应用锁设置条目
 * 管理"启动应用密码"开关的点击流程
 */
public class AppLockPref extends PrefItemBase implements View.OnClickListener {

    private final View container;
    private final SwitchCompat lockSwitch;

    public AppLockPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_app_lock);
        container.setOnClickListener(this);
        lockSwitch = container.findViewById(R.id.pref_app_lock_switch);
        refresh();
    }

    /**
     * 根据密码设置状态和当前值刷新开关显示
     */
    private void refresh() {
        // Without a valid session the switch shows off whatever the stored lock flag is, and the
        // row is dimmed to alpha 0.3 and disabled.
        if (!AccountState.isSessionValid()) {
            lockSwitch.setChecked(false);
            setEnabledWithAlpha(container, false);
        } else {
            lockSwitch.setChecked(AppLockManager.getInstance().isLockEnabled());
            setEnabledWithAlpha(container, true);
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {
                lockSwitch.setChecked(false);
                AppLockManager.getInstance().setLockEnabled(false);
            }
            // Code 1007 is reported as consumed whether or not verification passed; on cancel the
            // switch and the flag stay on.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // An unchecked switch is turned on with no verification step.
        if (!lockSwitch.isChecked()) {
            lockSwitch.setChecked(true);
            AppLockManager.getInstance().setLockEnabled(true);
            return;
        }
        // 开关原本为开，点击意图关：弹验证，通过后在 handleResult 中关闭
        LockVerifyActivity.start(activity, 1007);
    }
}
