/*
 * Supplies the PendingIntents behind the shortcut notification's buttons: five open
 * NoteEditActivity to create a note of a given type under the all-notes label, and one sends the
 * close action to NoteService. Each one gets its own data URI and its own offset on the
 * uptime-clock request code. Intent equality ignores extras, so without these, FLAG_UPDATE_CURRENT
 * could let one button's extras overwrite another's.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.prisario.richeditorlibrary.service.NoteService;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;

import app.event.IntentFlagHelper;
import app.notification.NotificationActions;

public class NotePendingIntents implements NotificationActions {
    @Override
    public PendingIntent getNormalNoteIntent(Context context) {
        // Note type 1, which the doodle intent below also uses.
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 1);
        IntentFlagHelper.applyFlags(intent, true, true);
        // A per-type data URI keeps each PendingIntent distinct.
        intent.setData(Uri.parse("notification://create/normal"));
        // Offset 1 on the request code; the other getters use 2, 3, 4 and 6, and the close intent
        // uses 5.
        return IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getListNoteIntent(Context context) {
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 2);
        IntentFlagHelper.applyFlags(intent, true, true);
        intent.setData(Uri.parse("notification://create/list"));
        return IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getAttachmentNoteIntent(Context context) {
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 3);
        IntentFlagHelper.applyFlags(intent, true, true);
        intent.setData(Uri.parse("notification://create/attachment"));
        return IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getDoodleNoteIntent(Context context) {
        // Same type 1 as the normal note; the openDoodleOnCreate extra is not part of intent
        // equality, so only the doodle URI keeps this PendingIntent apart from the normal one.
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 1);
        intent.putExtra("openDoodleOnCreate", true);

        IntentFlagHelper.applyFlags(intent, true, true);
        intent.setData(Uri.parse("notification://create/doodle"));
        return IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getRecordNoteIntent(Context context) {
        // Type 4 with offset 6, since offset 5 belongs to the close intent.
        Intent intent = NoteEditActivity.createNoteIntent(context, Label.ALL_NOTE, 4);
        IntentFlagHelper.applyFlags(intent, true, true);
        intent.setData(Uri.parse("notification://create/record"));
        return IntentFlagHelper.getActivity(context, (int) SystemClock.elapsedRealtime() + 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public PendingIntent getCloseIntent(Context context) {
        // Explicit service intent limited to this package; it has no data URI and passes 0 as
        // flags, unlike the activity intents.
        Intent intent = new Intent(context, NoteService.class);
        intent.setAction("action_close");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return IntentFlagHelper.getService(context, (int) SystemClock.elapsedRealtime() + 5, intent, 0);
    }
}
