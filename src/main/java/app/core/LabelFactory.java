/*
 * Creates in-memory Label objects for the built-in views (all notes, pin, reminders, favorite,
 * archive), a blank label and user-created labels, and also provides title matching and a
 * background lock toggle. The built-in factories give each label its type id, a localized title,
 * no lock date, cover id -1 and no cover path; getSystemLabel maps a type id to the matching
 * factory. setLockedAsync is the one method that writes data: it persists the lock state for a
 * label and its notes, then refreshes note, list and calendar widgets and starts a delayed cloud
 * sync.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.thread2.ThreadPools;

import java.util.List;

import app.dao.LabelDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import app.util.EventBus;
import app.util2.ToastUtils;
import cloud.dalvetec.CloudSyncManager;
import events.DataResetEvent;

import note.notepad.todo.notebook.R;

public class LabelFactory {
    public static Label createAllNotesLabel(Context context) {
        Label label = new Label(Label.TYPE_ALL);
        label.setTitle(context.getString(R.string.all_notes));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        // Only the all-notes label carries a sort value, read from the stored preference. The
        // other built-in labels keep whatever Label's constructor sets.
        label.setSort(NotePreferences.getInstance().getAllLabelSort());
        return label;
    }

    public static Label createBlankLabel(Context context) {
        Label label = new Label(0);
        label.setTitle("");
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        return label;
    }

    public static Label createPinLabel(Context context) {
        Label label = new Label(Label.TYPE_PIN);
        label.setTitle(context.getString(R.string.pin));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        return label;
    }

    public static Label createRemindersLabel(Context context) {
        Label label = new Label(Label.TYPE_REMINDER);
        label.setTitle(context.getString(R.string.reminders));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        return label;
    }

    public static Label createFavoriteLabel(Context context) {
        Label label = new Label(Label.TYPE_FAVORITE);
        label.setTitle(context.getString(R.string.favorite));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        return label;
    }

    public static Label createArchiveLabel(Context context) {
        Label label = new Label(Label.TYPE_ARCHIVE);
        label.setTitle(context.getString(R.string.archive));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        return label;
    }

    public static Label getSystemLabel(Context context, long id) {
        if (id == Label.TYPE_ALL) return createAllNotesLabel(context);
        else if (id == Label.TYPE_PIN) return createPinLabel(context);
        else if (id == Label.TYPE_REMINDER) return createRemindersLabel(context);
        else if (id == Label.TYPE_FAVORITE) return createFavoriteLabel(context);
        else if (id == Label.TYPE_ARCHIVE) return createArchiveLabel(context);
        // Any id other than the five built-in types yields null, so callers must handle null.
        return null;
    }

    public static Label createCustomLabel(String title) {
        Label label = new Label();
        label.setTitle(title);
        label.setCreatedDate(System.currentTimeMillis());
        label.setModifiedDate(label.getCreatedDate());
        label.setLockDate(0);
        label.setTrashDate(0);
        label.setWidgetIds(null);
        label.setCoverId(-1);
        label.setCoverPath(null);
        label.setSort(0);
        return label;
    }


    /**
     * Only the title is lowercased, so searchStr must already be lowercase to match. For example,
     * the title "Work" matches "wor" but not "Wor", and an empty or null title never matches.
     */
    public static boolean matchesTitle(Label label, String searchStr) {
        final String labelTitle = label.getTitle();
        if (!TextUtils.isEmpty(labelTitle)) {
            final String lowerLabelTitle = labelTitle.toLowerCase();
            return lowerLabelTitle.contains(searchStr);
        }

        return false;
    }

    public static void setLockedAsync(Activity activity, Label label, boolean locked) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The label object passed in is changed on the IO thread: a lock stores the
                // current time and an unlock stores 0. The notes found for the label are then
                // locked or unlocked together with it.
                label.setLockDate(locked ? System.currentTimeMillis() : 0);
                LabelDao.getInstance().updateLockDate(label.getId(), label.getLockDate());
                List<Note> notes = NoteDao.getInstance().getNotesByLabel(label);
                NoteDao.getInstance().setLocked(notes, locked);
                // The widget refreshes, the DataResetEvent and the delayed sync are issued only
                // after both database writes above have been made.
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                EventBus.getInstance().post(new DataResetEvent());
                CloudSyncManager.startSyncDelayed();
                ToastUtils.showToast(activity, locked ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }
}
