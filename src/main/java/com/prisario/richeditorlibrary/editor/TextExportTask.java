/*
 * Worker-thread job for text export. It stores the editor's serialized content in the note, writes
 * the text file through `NoteExporter.writeNoteText`, and on success posts `ExportDialogRunnable`
 * to the UI thread. On failure it shows a failure toast.
 */
package com.prisario.richeditorlibrary.editor;

import app.util2.ToastUtils;

import android.app.Activity;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

class TextExportTask implements Runnable {
    TextExportTask(Note note, RichTextEditor richTextEditor, Activity activity, String notePath) {
        this.note = note;
        this.richTextEditor = richTextEditor;
        this.activity = activity;
        this.notePath = notePath;
    }
    final Note note;
    final RichTextEditor richTextEditor;
    final Activity activity;
    final String notePath;

    @Override
    public void run() {
        // Serialization comes first, so the note passed to `writeNoteText` carries the editor's
        // current content.
        note.setData(richTextEditor.serialize());
        if (NoteExporter.writeNoteText(activity, notePath, note)) {
            activity.runOnUiThread(new ExportDialogRunnable(this));
        } else {
            ToastUtils.show(activity, R.string.failed_sdcard_export);
        }
    }
}
