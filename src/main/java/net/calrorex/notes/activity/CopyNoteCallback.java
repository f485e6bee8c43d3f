/*
 * Save-complete callback for the copy-note menu action. A save result of 0 or 3 shows the
 * empty-list toast and copies nothing. Any other result copies the activity's note through
 * NoteActionUtils, and the note passed to the completion lambda is applied with copy() to both the
 * edited note and the original note.
 */
package net.calrorex.notes.activity;

import app.util2.ToastUtils;

import com.prisario.richeditorlibrary.editor.NoteAutoSaver;

import note.notepad.todo.notebook.R;

import app.core.NoteActionUtils;

final class CopyNoteCallback implements NoteAutoSaver.SaveCompleteCallback {
    final NoteEditActivity activity;

    CopyNoteCallback(NoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveFinished(int result) {
        if (result == 0 || result == 3) {
            ToastUtils.showToast(activity, R.string.note_all_list_empty);
        } else {
            NoteActionUtils.copyNoteAndNotify(activity, activity.note, false, note -> {
                activity.note.copy(note);
                activity.originalNote.copy(note);
            });
        }
    }
}
