/*
 * Saves a manual reorder from NoteFolderFragment's adapter on an IO thread. It chooses the sort
 * key from the current label and sets it to 5 if it holds another value. It then writes the notes'
 * sort values for that label, refreshes the list and calendar widgets and asks for a delayed cloud
 * sync. Unlike LabelSortPersistTask, it sets no flag on the fragment.
 */
package app.notes.fragment;

import dao.NoteDao;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.WidgetIntents;

import cloud.dalvetec.CloudSyncManager;

class SortPersistTask implements Runnable {
    final SortUpdateTask updateTask;


    SortPersistTask(SortUpdateTask updateTask) {
        this.updateTask = updateTask;
    }


    @Override
    public void run() {
        String key;
        // The label is read when the task runs, so switching labels during the delay changes both
        // the key and the label written to.
        if (updateTask.adapter.getFragment().currentLabel.getType() == -1) {
            key = "key_sort_by_all";
        } else {
            key = "key_sort_by_folder";
        }
        // a manual reorder switches the list to the custom sort mode
        if (NotePreferences.getInstance().getIntPref(key) != 5) {
            NotePreferences.getInstance().setIntPref(key, 5);
        }

        NoteDao.getInstance().updateSort(updateTask.sortedNotes, updateTask.adapter.getFragment().currentLabel);
        WidgetIntents.updateAllListWidgets(updateTask.adapter.activity);
        CalendarWidgetHelper2.sendCalendarWidgetUpdate(updateTask.adapter.activity);
        CalendarWidgetHelper.updateWidgets(updateTask.adapter.activity);
        CloudSyncManager.startSyncDelayed();
    }
}
