/*
 * Runs from the main handler once the drag delay has passed and passes the adapter and its
 * snapshot of renumbered notes to SortPersistTask on the IO executor.
 */
package app.notes.fragment;

import app.thread2.ThreadPools;

import java.util.ArrayList;

class SortUpdateTask implements Runnable {
    final NoteFolderFragment.FolderNoteAdapter adapter;
    final ArrayList sortedNotes;


    SortUpdateTask(NoteFolderFragment.FolderNoteAdapter adapter, ArrayList sortedNotes) {
        this.adapter = adapter;
        this.sortedNotes = sortedNotes;
    }


    @Override
    public void run() {
        ThreadPools.getIoExecutor().execute(new SortPersistTask(this));
    }
}
