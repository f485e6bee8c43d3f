/*
 * Supplies, per Context, the PendingIntents handed to NotificationBuilder.build: five that start a
 * kind of note and one that closes the notification.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;

/**
 * The PendingIntents behind the persistent notification's buttons.
 */
public interface NotificationActions {
    PendingIntent getNormalNoteIntent(Context context);

    PendingIntent getListNoteIntent(Context context);

    PendingIntent getAttachmentNoteIntent(Context context);

    PendingIntent getDoodleNoteIntent(Context context);

    PendingIntent getRecordNoteIntent(Context context);

    PendingIntent getCloseIntent(Context context);
}
