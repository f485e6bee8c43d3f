/*
 * Runs the clear-all-passwords row, which is enabled only while AccountState has a valid session.
 * A tap opens LockVerifyActivity with request code 1006, and a RESULT_OK for that code triggers
 * clearAllData. The wipe runs on the IO executor: it removes note locks, turns off fingerprint
 * login and the app lock, and clears the account. It then refreshes the search, list and calendar
 * widgets and posts events so other items re-read their state.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import events.DataResetEvent;
import events.SettingsChangedEvent;

import app.applock.AppLockManager;
import app.core.AccountState;
import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.WidgetIntents;
import app.core.WidgetUpdater;
import app.util.EventBus;
import app.fingerprint.FingerprintAuthHelper;
import app.thread2.ThreadPools;
import app.util2.ToastUtils;

import dao.NoteDao;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 清空密码条目
 * 管理"清空所有密码"的确认、执行和刷新逻辑
 */
public class ClearPasswordPref extends PrefItemBase implements View.OnClickListener {

    private final View container;

    public ClearPasswordPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        container = rootView.findViewById(R.id.pref_clear_password);
        container.setOnClickListener(this);
        refresh();
    }

    /**
     * 根据密码设置状态刷新启用/禁用（透明度联动）
     */
    private void refresh() {
        setEnabledWithAlpha(container, AccountState.isSessionValid());
    }

    /**
     * 执行清空密码数据的实际操作（在 IO 线程中执行）
     * 完成后刷新小组件，并通过 EventBus 通知所有监听者刷新
     */
    private void clearAllData() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // All flags and the account are reset before SettingsChangedEvent is posted, so
                // items that react to that event read the state after the reset rather than before
                // it.
                NoteDao.getInstance().clearAllLocks();
                FingerprintAuthHelper.setFingerprintLoginEnabled(false);
                AppLockManager.getInstance().setLockEnabled(false);
                AccountState.clearAccount();
                // 更新小组件显示
                WidgetUpdater.refreshSearchWidgets(activity);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                // 通过 EventBus 通知所有 UI 组件刷新
                EventBus.getInstance().post(new SettingsChangedEvent());
                EventBus.getInstance().post(new DataResetEvent());
                EventBus.getInstance().notifyUpdate();
                ToastUtils.show(activity, R.string.succeed);
            }
        });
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
     * 处理清空密码确认的 Activity 回调结果
     *
     * @return true 已消费该请求码
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                clearAllData();
            }
            // Code 1006 counts as handled even on cancel, and in that case nothing is cleared.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap with no valid session starts nothing, which backs up the disabled state set in
        // refresh.
        if (AccountState.isSessionValid()) {
            LockVerifyActivity.start(activity, 1006);
        }
    }
}
