/*
 * Runs on the UI thread after a text export succeeds and shows the exported-file dialog, using the
 * task's activity and note path.
 */
package com.prisario.richeditorlibrary.editor;

import note.notepad.todo.notebook.R;

class ExportDialogRunnable implements Runnable {
    /**
     * @param task {@link TextExportTask}
     */
    ExportDialogRunnable(TextExportTask task)
    {
        this.task = task;
    }
    final TextExportTask task;

    @Override
    public void run() {
        NoteExporter.showExportedDialog(task.activity, R.string.export_text, task.notePath);
    }
}
