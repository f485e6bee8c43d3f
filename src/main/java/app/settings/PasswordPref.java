/*
 * Drives the set/reset password row. Its title reads reset while a session is valid and set
 * otherwise. A tap opens LockVerifyActivity with code 1001 when no session is valid and with 1002
 * when one is. In handleResult, code 1001 broadcasts SettingsChangedEvent so linked items refresh,
 * and code 1002 opens LockSettingActivity on success.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import events.SettingsChangedEvent;

import app.core.AccountState;
import app.util.EventBus;

import net.calrorex.notes.activity.LockSettingActivity;
import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 密码设置条目
 * 管理"设置/重置密码"的点击流程
 */
public class PasswordPref extends PrefItemBase implements View.OnClickListener {

    private final TextView titleView;

    public PasswordPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_set_password);
        container.setOnClickListener(this);
        titleView = container.findViewById(com.haibin.calendarview.R.id.title);
        refresh();
    }

    /**
     * 接收 SettingsChangedEvent 时刷新
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    /**
     * 根据当前密码状态更新按钮文字
     */
    public void refresh() {
        titleView.setText(AccountState.isSessionValid() ? R.string.reset_password : R.string.settings_set_psw);
    }

    /**
     * 处理密码 Activity 的回调结果
     *
     * @return true 已消费该请求码
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // 设置/重置密码成功，通知联动刷新
                EventBus.getInstance().post(new SettingsChangedEvent());
            } else {
                // 取消或失败：若密码已设置，则刷新
                if (AccountState.isSessionValid()) {
                    // After a cancelled or failed 1001 flow, the label and the linked items
                    // refresh only if a session is valid anyway; otherwise nothing changes.
                    refresh();
                    EventBus.getInstance().post(new SettingsChangedEvent());
                }
            }
            return true;
        }
        if (requestCode == 1002) {
            // 验证通过，跳转到设置密码页面
            if (resultCode == Activity.RESULT_OK && (data == null || !data.getBooleanExtra("reset", false))) {
                LockSettingActivity.start(activity, true, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // 已设密码：先验证旧密码，通过后在回调中跳转到设置页
        if (!AccountState.isSessionValid()) {
            LockVerifyActivity.start(activity, 1001);
        } else {
            LockVerifyActivity.start(activity, 1002);
        }
    }
}
