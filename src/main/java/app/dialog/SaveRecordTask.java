package app.dialog;

import app.draft.DraftStore;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

/**
 * Runs on the main thread. The cast holds because RecordDialog posts it only for a
 * NoteEditActivity. text is the recording path and index the duration from
 * AudioRecorder.getAudioDuration.
 */
class SaveRecordTask implements Runnable {
    final RecordDialog recordDialog;
    final BaseActivity activity;
    final String text;
    final int index;

    SaveRecordTask(RecordDialog recordDialog, BaseActivity activity, String text, int index) {
        this.recordDialog = recordDialog;
        this.activity = activity;
        this.text = text;
        this.index = index;
    }

    @Override
    public void run() {
        ((NoteEditActivity) activity).insertTextAtCursor(text, index);
        // The recording is in the note now: its draft is no longer needed.
        DraftStore.discardNoteWithPath(text);
    }
}
