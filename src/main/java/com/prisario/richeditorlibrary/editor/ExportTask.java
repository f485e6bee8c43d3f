/*
 * Runs on a worker thread to copy the editor's current content into the note and write the note's
 * text summary to the given path. On success it posts ExportDone to the UI thread; on failure it
 * shows a toast directly from the worker thread.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.util2.ToastUtils;

class ExportTask implements Runnable {

    final Note note;
    final RichTextEditor editor;
    final Activity activity;
    final String path;

    ExportTask(Note note, RichTextEditor editor,
               Activity activity, String path) {
        super();
        this.note = note;
        this.editor = editor;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        note.setData(editor.getNoteData());
        if (NotePictureExporter.saveNoteImage(activity, path, note)) {
            activity.runOnUiThread(new ExportDone(this));
        } else {
            ToastUtils.show(activity, R.string.failed_sdcard_export);
        }
    }

}
