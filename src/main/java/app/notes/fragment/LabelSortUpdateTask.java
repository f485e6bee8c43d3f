/*
 * Runs on the main handler once the drag delay has passed and only forwards the adapter and its
 * snapshot of renumbered notes to LabelSortPersistTask on the IO executor.
 */
package app.notes.fragment;

import app.thread2.ThreadPools;

import java.util.ArrayList;

class LabelSortUpdateTask implements Runnable {
    final LabelNoteFragment.LabelNoteAdapter adapter;
    final ArrayList sortedNotes;


    LabelSortUpdateTask(LabelNoteFragment.LabelNoteAdapter adapter, ArrayList sortedNotes) {
        this.adapter = adapter;
        this.sortedNotes = sortedNotes;
    }


    @Override
    public void run() {
        ThreadPools.getIoExecutor().execute(new LabelSortPersistTask(this));
    }
}
