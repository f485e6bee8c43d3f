/*
 * Builds label objects with their default field values and locks or unlocks a label together with
 * its notes. lockLabel does its database writes and refreshes on the ThreadPool executor rather
 * than the calling thread.
 */
package app.core;

import app.util2.ToastUtils;

import android.app.Activity;
import android.content.Context;

import refresh.ListRefresher;

import app.util.EventBus;

import app.thread.ThreadPool;

import java.util.List;

import app.dao.LabelDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.model2.NoteListChangedEvent;

public class LabelHelper {

    public static Label createAllNotesLabel(Context context) {
        Label allNotesLabel = new Label(2);
        allNotesLabel.setTitle(context.getString(R.string.all_notes));
        allNotesLabel.setLockDate(0);
        allNotesLabel.setCoverId(-1);
        allNotesLabel.setCoverPath(null);
        // The sort order is read from NotePreferences on each call instead of being stored with
        // the label.
        allNotesLabel.setSort(NotePreferences.getInstance().getAllLabelSort());
        return allNotesLabel;
    }

    public static Label createLabel(String title) {
        Label label = new Label();
        label.setType(Label.TYPE_LABELS);
        label.setTitle(title);
        label.setCreatedDate(System.currentTimeMillis());
        // The modified date copies the created date, so a new label starts out unmodified. Lock
        // and trash dates start at 0, the cover id at -1 with no path, and the sort at 0.
        label.setModifiedDate(label.getCreatedDate());
        label.setLockDate(0);
        label.setTrashDate(0);
        label.setWidgetIds(null);
        label.setCoverId(-1);
        label.setCoverPath(null);
        label.setSort(0);
        return label;
    }

    public static void lockLabel(Activity activity, Label label, boolean lock) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor, so the caller's label object is changed off the
                // calling thread. The lock date is the moment of locking, or 0 when unlocking.
                label.setLockDate(lock ? System.currentTimeMillis() : 0);
                LabelDao.getInstance().updateLockDate(label.getId(), label.getLockDate());
                // The notes are fetched after the label's lock date is saved. Each one is then
                // given the same lock state before the widgets, event listeners, the list and the
                // toast are updated.
                List<Note> notes = NoteDao.getInstance().getNotesByLabel(label);
                NoteDao.getInstance().setLocked(notes, lock);
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                EventBus.getInstance().postEvent(new NoteListChangedEvent());
                ListRefresher.refreshList();
                ToastUtils.show(activity, lock ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }
}
