/*
 * Saves a manual reorder from LabelNoteFragment's adapter on an IO thread. It picks the sort key
 * from the current label, sets that key to 5 when it holds another value, and marks the fragment's
 * sortChanged. It then writes the notes' sort values through NoteDao, refreshes the list and
 * calendar widgets and asks for a delayed cloud sync.
 */
package app.notes.fragment;

import dao.NoteDao;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.WidgetIntents;

import cloud.dalvetec.CloudSyncManager;

class LabelSortPersistTask implements Runnable {
    final LabelSortUpdateTask updateTask;


    LabelSortPersistTask(LabelSortUpdateTask updateTask) {
        this.updateTask = updateTask;
    }


    @Override
    public void run() {
        String key;
        // currentLabel is read when the task runs, not when the drag happened, so a label change
        // in between decides both the key and the label that is written.
        if (updateTask.adapter.getFragment().currentLabel.getType() == -1) {
            key = "key_sort_by_all";
        } else {
            key = "key_sort_by_folder";
        }
        // a manual reorder switches the list to the custom sort mode
        if (NotePreferences.getInstance().getIntPref(key) != 5) {
            NotePreferences.getInstance().setIntPref(key, 5);
        }

        updateTask.adapter.getFragment().sortChanged = true;
        NoteDao.getInstance().updateSort(updateTask.sortedNotes, updateTask.adapter.getFragment().currentLabel);
        WidgetIntents.updateAllListWidgets(updateTask.adapter.activity);
        CalendarWidgetHelper2.sendCalendarWidgetUpdate(updateTask.adapter.activity);
        CalendarWidgetHelper.updateWidgets(updateTask.adapter.activity);
        CloudSyncManager.startSyncDelayed();
    }
}
