/*
 * Carries out a confirmed trash request on the I/O executor. With a trash time of zero the notes
 * are deleted outright; otherwise they are flagged as trashed. Either way, note, list and calendar
 * widgets are refreshed, data-changed listeners are notified and a delayed sync is scheduled. The
 * toast text follows the same zero test.
 */
package dialog;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.WidgetIntents;
import app.core.WidgetUpdater;

import app.util.EventBus;

import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;

import dao.NoteDao;

import note.notepad.todo.notebook.R;

class TrashNotesTask implements Runnable {

    final TrashNotesListener listener;

    TrashNotesTask(TrashNotesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.trashTime == 0) {
            NoteDao.getInstance().deleteNotes(listener.notes);
        } else {
            NoteDao.getInstance().setTrashed(listener.notes, true);
        }

        WidgetUpdater.refreshWidgetsOfNotesAndClear(listener.activity, listener.notes, true);
        WidgetIntents.updateAllListWidgets(listener.activity);
        CalendarWidgetHelper2.sendCalendarWidgetUpdate(listener.activity);
        CalendarWidgetHelper.updateWidgets(listener.activity);

        EventBus.getDefault().notifyDataChanged();
        CloudSyncManager.startSyncDelayed();

        ToastUtils.showToast(listener.activity,
                listener.trashTime == 0 ? R.string.delete_success : R.string.dialog_trash_success);
    }
}
