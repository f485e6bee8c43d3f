/*
 * Handles the snooze action from a reminder notification: it collapses the notification shade,
 * cancels that note's notification, moves the note's alert ten minutes ahead through
 * ReminderScheduler, stops the ringtone and shows a confirmation toast.
 */
package com.prisario.richeditorlibrary.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reminder.ReminderScheduler;

import note.notepad.todo.notebook.R;

import app.event.RingtonePlayer;

import app.util2.ToastUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @SuppressLint("WrongConstant")
    public void collapseStatusBar(Context context) {
        // collapsePanels is reached by reflection on the "statusbar" service; any failure, such as
        // a missing service or method, is caught and printed, so onReceive still goes on to
        // cancel, reschedule and toast.
        try {
            // 获取状态栏服务对象
            Object statusBarService = context.getSystemService("statusbar");

            // 通过反射调用 collapsePanels 方法
            statusBarService.getClass().getMethod("collapsePanels").invoke(statusBarService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            // A null intent gives a null action and returns here, as does any action other than
            // the ten-minute snooze.
            if (!"action.reminder.in.ten.minutes".equals(action)) {
                return;
            }
            // 1. 收起系统通知栏
            collapseStatusBar(context);
            // A missing extra yields 0.
            long noteId = intent.getLongExtra("noteId", 0L);
            // 2. 移除当前通知
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the note id cast to int, the same id ReminderAlarmReceiver passes to
            // notify, so this removes that note's reminder notification.
            manager.cancel((int) noteId);
            // 3. 更新提醒时间为10分钟后
            long newAlertTime = System.currentTimeMillis() + 10 * 60 * 1000;
            ReminderScheduler.updateAlertDate(context, noteId, newAlertTime);
            // 4. 停止铃声播放
            RingtonePlayer.getInstance().stop();
            // 5. 显示Toast提示
            ToastUtils.show(context, context.getResources().getString(R.string.reminder_success));
    }
}
