/*
 * Background task that reads a note by id for the editor. When the note exists, it also takes the
 * first label linked to the note as the note's label and lock flag, and it loads the note's
 * typeface. It then reports to onNoteLoaded on the UI thread, where a null note is handled.
 */
package net.calrorex.notes.activity;

import android.content.Intent;

import app.util.FontManager;

import java.util.List;

import app.dao.LabelDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

final class LoadNoteTask implements Runnable {
    final NoteEditActivity activity;
    final long noteId;
    final Intent intent;

    LoadNoteTask(NoteEditActivity activity, long noteId, Intent intent) {
        this.activity = activity;
        this.noteId = noteId;
        this.intent = intent;
    }

    @Override
    public void run() {
        Note note = NoteDao.getInstance().getNote(noteId);
        if (note != null) {
            List<Label> pathOfNotes = LabelDao.getInstance().getLabelsByNote(note.getId());
            // A note linked to several labels takes only the first one returned; with no labels,
            // the label id and lock flag keep whatever the stored note had.
            if (!pathOfNotes.isEmpty()) {
                Label parentLabel = pathOfNotes.get(0);
                note.setLabelId(parentLabel.getId());
                note.setLabelLocked(parentLabel.getLockDate() > 0);
            }
            note.setTypeface(FontManager
                    .getInstance()
                    .loadTypeface(this.activity, note.getFontName()));
        }
        // The result is posted even when the note is null, so onNoteLoaded can fall back to a new
        // default note.
        activity.runOnUiThread(() -> activity.onNoteLoaded(intent, note, noteId));
    }
}
