/*
 * Builds the pinned quick-create notification. It ensures a silent channel on API 26 and later,
 * fills custom RemoteViews layouts, tints their icons for the theme and wires each button to a
 * PendingIntent from the given NotificationActions. It relies on the context, notificationManager
 * and darkTheme fields inherited from NotificationBuilder.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import note.notepad.todo.notebook.R;

import app.compat.NotificationChannels;
import app.notification.NotificationActions;
import app.notification.NotificationBuilder;

public class ShortcutNotificationBuilder extends NotificationBuilder {
    public ShortcutNotificationBuilder(Context context, boolean isDarkTheme) {
        super(context, isDarkTheme);
    }
    @Override
    public Notification build(NotificationActions pendingIntents) {
        // The package name is the initial channel id; on API 26 and later setChannelId replaces
        // it, and older versions ignore it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when missing, so later builds reuse it with whatever
            // settings it already has.
            if (notificationManager.getNotificationChannel("note_channel_notification_no_vibration") == null) {
                NotificationChannel channel = NotificationChannels.create("note_channel_notification_no_vibration",
                        context.getString(R.string.notification_channel_name_note_shortcuts),
                        NotificationManager.IMPORTANCE_DEFAULT);

                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                channel.setShowBadge(false);

                channel.enableVibration(false);
                channel.setSound(null, null);

                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId("note_channel_notification_no_vibration");
        } else {
            // Notification.PRIORITY_DEFAULT is 0, so this turns on no default sound, vibration or
            // lights.
            builder.setDefaults(Notification.PRIORITY_DEFAULT);
        }

        // From API 31 the small layout is the collapsed view and the full layout is the expanded
        // one; earlier versions show only the full layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomContentView(createRemoteViews(pendingIntents, R.layout.notification_layout_small));
            builder.setCustomBigContentView(createRemoteViews(pendingIntents, R.layout.notification_layout));
        } else {
            builder.setCustomContentView(createRemoteViews(pendingIntents, R.layout.notification_layout));
        }

        builder.setSmallIcon(2131231111);
        builder.setOngoing(true);
        // Priority 2 is the maximum on versions without channels; on API 26 and later the channel
        // importance applies instead.
        builder.setPriority(2);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        // PRIORITY_DEFAULT is 0 here too, so the badge count is 0.
        builder.setNumber(Notification.PRIORITY_DEFAULT);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    /**
     * Called once per layout, so on API 31 and later every PendingIntent getter runs twice per
     * build, each time with a fresh uptime-based request code.
     */
    private RemoteViews createRemoteViews(NotificationActions pendingIntents, int layoutResId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutResId);

        // On a dark theme the note icons and close button turn white, otherwise near-black; only
        // the full layout's title text is recolored.
        if (darkTheme) {
            remoteViews.setInt(R.id.create_normal_note, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.create_list_note, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.create_attachment_note, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.create_doodle_note, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.create_record_note, "setColorFilter", Color.WHITE);
            remoteViews.setInt(R.id.notify_close, "setColorFilter", Color.WHITE);

            if (layoutResId == R.layout.notification_layout) {
                remoteViews.setTextColor(com.haibin.calendarview.R.id.title, Color.WHITE);
            }
        } else {
            // Black at alpha 0xDE, about 87 percent opaque.
            int darkColor = 0xde000000;
            remoteViews.setInt(R.id.create_normal_note, "setColorFilter", darkColor);
            remoteViews.setInt(R.id.create_list_note, "setColorFilter", darkColor);
            remoteViews.setInt(R.id.create_attachment_note, "setColorFilter", darkColor);
            remoteViews.setInt(R.id.create_doodle_note, "setColorFilter", darkColor);
            remoteViews.setInt(R.id.create_record_note, "setColorFilter", darkColor);
            remoteViews.setInt(R.id.notify_close, "setColorFilter", darkColor);

            if (layoutResId == R.layout.notification_layout) {
                remoteViews.setTextColor(com.haibin.calendarview.R.id.title, darkColor);
            }
        }
        remoteViews.setOnClickPendingIntent(R.id.create_normal_note, pendingIntents.getNormalNoteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.create_list_note, pendingIntents.getListNoteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.create_attachment_note, pendingIntents.getAttachmentNoteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.create_doodle_note, pendingIntents.getDoodleNoteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.create_record_note, pendingIntents.getRecordNoteIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_close, pendingIntents.getCloseIntent(context));

        return remoteViews;
    }
}
