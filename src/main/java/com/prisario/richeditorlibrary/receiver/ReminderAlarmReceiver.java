/*
 * Turns a fired reminder alarm into a notification for one note. onReceive checks the action and
 * note id, loads the note from NoteDao, skips missing or trashed notes, and posts the
 * notification. It then asks ReminderScheduler for the next alert time: a different time is stored
 * through updateAlertDate, and an unchanged one is announced with a ReminderTriggeredEvent. The
 * notification opens the note editor and offers two actions: snooze, handled by
 * NotificationReceiver, and edit reminder. On Android O and later the sound comes from a
 * notification channel chosen per ringtone; below O it is set on the builder, and RingtonePlayer
 * also plays the ringtone.
 */
package com.prisario.richeditorlibrary.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationCompat;

import com.prisario.richeditorlibrary.editor.span.FontColorSpan;

import app.message.ReminderTriggeredEvent;

import reminder.ReminderScheduler;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.compat.NotificationChannels;

import app.util.EventBus;
import app.event.RingtonePlayer;
import app.event.IntentFlagHelper;

import app.core.NotePreferences;
import app.core.NotePreviewText;

import dao.NoteDao;

/**
 * Broadcast receiver that fires when a reminder alarm goes off.
 *
 * When the alarm fires:
 * - Show notification
 * - Reschedule the reminder if its next alert time differs, otherwise post an event
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {

    /**
     * A ringtone counts as custom only when it is non-null, not Uri.EMPTY and not
     * RingtonePlayer.defaultRingtoneUri; anything else uses the default channel and the system
     * notification sound.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showReminderNotification(Context context, Note note) {
        // get reminder ringtone
        Uri ringtoneUri = NotePreferences.getInstance().getReminderRingtone();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 根据铃声URI是否有效，设置到不同的通道ID
        boolean isCustomRingtone = ringtoneUri != null &&
                !ringtoneUri.equals(Uri.EMPTY) &&
                !ringtoneUri.equals(RingtonePlayer.defaultRingtoneUri);
        // Below O this id is still passed to the builder, but no channel is created or looked up.
        String channelId = "reminder_channel_default";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The custom channel id appends the hash of the URI string, so each distinct ringtone
            // gets its own channel; two URIs whose strings hash alike would share one.
            if (isCustomRingtone) {
                // 自定义铃声：使用唯一通道ID（基于铃声URI）
                channelId = "reminder_channel_custom_" + ringtoneUri.toString().hashCode();
                String channelName = context.getString(R.string.notification_channel_name_reminder);
                Uri soundUri = ringtoneUri;
                // 查找或创建通道
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                // A new channel gets default importance, public lockscreen visibility, no badge,
                // the chosen sound and the vibration pattern 0 ms wait, 200 ms on, 100 ms off, 200
                // ms on.
                if (channel == null) {
                    // 通道不存在：创建新的通道
                    channel = NotificationChannels.create(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    channel.setShowBadge(false);
                    channel.setSound(soundUri, null);
                    channel.setVibrationPattern(new long[]{0, 200, 100, 200});
                    channel.enableVibration(true);
                    manager.createNotificationChannel(channel);
                } else {
                    // 通道存在：但铃声URI不同，更新为新铃声
                    Uri channelCurrentSound = channel.getSound();
                    // An existing channel is written back only when its sound differs from the
                    // wanted URI; createNotificationChannel is called again with the changed
                    // object.
                    if (!soundUri.equals(channelCurrentSound)) {
                        channel.setSound(soundUri, null);
                        channel.setVibrationPattern(new long[]{0, 200, 100, 200});
                        channel.enableVibration(true);
                        manager.createNotificationChannel(channel); // 更新通道
                    }
                }
            } else {
                // 默认铃声：用系统默认通道
                Uri soundUri;
                // 优先获取系统通知默认铃声，兜底用 DEFAULT_NOTIFICATION_URI
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Falls back to the settings constant when RingtoneManager has no default
                // notification URI.
                if (soundUri == null) {
                    soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                }
                String channelName = context.getString(R.string.notification_channel_name_reminder_default);
                // 查找或创建默认通道
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                if (channel == null) {
                    channel = NotificationChannels.create(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    channel.setShowBadge(false);
                    channel.setSound(soundUri, null); // 设置系统默认铃声
                    channel.setVibrationPattern(new long[]{0, 200, 100, 200});
                    channel.enableVibration(true);
                    manager.createNotificationChannel(channel);
                } else {
                    // 默认通道已存在：确保铃声是系统默认
                    Uri channelCurrentSound = channel.getSound();
                    // Same check for the default channel, comparing against the system
                    // notification sound picked above.
                    if (!soundUri.equals(channelCurrentSound)) {
                        channel.setSound(soundUri, null);
                        channel.setVibrationPattern(new long[]{0, 200, 100, 200});
                        channel.enableVibration(true);
                        manager.createNotificationChannel(channel);
                    }
                }
            }
        }
        // ========== 构建通知 ==========
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Priority, sound and vibrate set on the builder apply to pre-O devices; on O and later
        // the channel's settings govern.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.mipmap.notify_icon);
        builder.setShowWhen(true);
        builder.setOngoing(false);
        builder.setTicker(context.getString(R.string.notification_new_news));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        long lockDate = note.getLockDate();
        // A lockDate of 0 means the note is not locked, so its text is shown; a locked note gets
        // only a generic title and no content text, since the notification is public on the
        // lockscreen.
        if (lockDate == 0) {
            NotePreviewText notePreviewText = new NotePreviewText(context, note);
            builder.setContentTitle(notePreviewText.buildFullText());
            builder.setContentText(notePreviewText.getSummaryText());
        } else {
            builder.setContentTitle(context.getString(R.string.locked_note_reminder_message));
        }
        // 低版本兼容（8.0以下）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 设置铃声（根据类型）
            if (isCustomRingtone) {
                // A custom ringtone below O is set directly with the same 0/200/100/200 vibration
                // pattern used for channels.
                builder.setSound(ringtoneUri);
                long[] pattern = new long[]{0, 200, 100, 200};
                builder.setVibrate(pattern);
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            }
            // Below O the ringtone is also started through RingtonePlayer, reading the preference
            // again; NotificationReceiver stops this player on snooze.
            RingtonePlayer player = RingtonePlayer.getInstance();
            player.play(context, NotePreferences.getInstance().getReminderRingtone());
        }
        Intent notificationIntent = NoteEditActivity.editNoteIntent(context, note.getId());
        IntentFlagHelper.applyFlags(notificationIntent, true, true);
        notificationIntent.putExtra("unlockIfNeed", true);
        // The three PendingIntents use elapsedRealtime plus 1, 2 and 3 as request codes, so they
        // differ from each other and from earlier notifications; for example 500000 gives 500001,
        // 500002 and 500003. With FLAG_UPDATE_CURRENT, equal codes and matching intents would
        // share one PendingIntent.
        PendingIntent pendingIntent = IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        //设置单击按钮跳转相关
        Intent remindMeLaterIntent = new Intent(context, NotificationReceiver.class);
        remindMeLaterIntent.setAction("action.reminder.in.ten.minutes");
        // Stored as a long; NotificationReceiver reads it back with getLongExtra under the same
        // key.
        remindMeLaterIntent.putExtra("noteId", note.getId());
        PendingIntent remindIntent = IntentFlagHelper.getBroadcast(context, (int) SystemClock.elapsedRealtime() + 2, remindMeLaterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent editReminderIntent = NoteEditActivity.editNoteIntent(context, note.getId());
        IntentFlagHelper.applyFlags(editReminderIntent, true, true);
        editReminderIntent.putExtra("unlockIfNeed", true);
        // openOnAddReminder is the only extra that distinguishes the edit action from tapping the
        // notification body.
        editReminderIntent.putExtra("openOnAddReminder", true);
        PendingIntent editIntent = IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 3, editReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The label joins two strings around a literal 10, which matches the ten-minute delay
        // applied in NotificationReceiver.
        String laterMinute = context.getString(R.string.remind_later) + " 10 " + context.getString(R.string.minute);
        String edit = context.getString(R.string.edit_reminder);
        SpannableStringBuilder laterSSB = new SpannableStringBuilder(laterMinute);
        SpannableStringBuilder editSSB = new SpannableStringBuilder(edit);
        int color = context.getResources().getColor(R.color.color_theme);
        // The span covers the whole label so the whole action text takes the theme color.
        laterSSB.setSpan(new FontColorSpan(color), 0, laterSSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editSSB.setSpan(new FontColorSpan(color), 0, editSSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An icon id of 0 adds the action with no icon.
        builder.addAction(0,laterSSB,remindIntent);
        builder.addAction(0,editSSB,editIntent);
        Notification notification = builder.build();
        // The note id cast to int is the notification id, so a later alarm for the same note
        // replaces this notification and the snooze action cancels it by the same id.
        manager.notify((int) note.getId(), notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"action.reminder.alarm".equals(intent.getAction())) {
            return;
        }
        // An id of 0 means the extra is absent, and the alarm is ignored.
        long noteId = intent.getLongExtra("extra_note_id", 0);
        if (noteId == 0) {
            return;
        }
        NoteDao dbManager = NoteDao.getInstance();
        Note note = dbManager.getNote(noteId);
        // A trashDate above zero marks a note in the trash; such notes get no notification.
        if (note == null || note.getTrashDate() > 0L) {
            // Note was deleted or trashed.
            return;
        }
        // Show the notification
        showReminderNotification(context, note);
        // Compute the next alert time
        long nextAlert = ReminderScheduler.nextAlertTime(note);
        // When ReminderScheduler returns a time different from the stored alertDate, that time is
        // saved and scheduled; when it returns the same time nothing is rescheduled, and the event
        // carries that time to listeners.
        if (nextAlert != note.getAlertDate()) {
            // Alert time changed: schedule it
            ReminderScheduler.updateAlertDate(context, note.getId(), nextAlert);
        } else {
            // Alert time unchanged: post an event
            EventBus.getInstance().post(new ReminderTriggeredEvent(noteId, nextAlert));
            // The event is posted and the bus flushed right away within this broadcast.
            EventBus.getInstance().flush();
        }
    }
}
