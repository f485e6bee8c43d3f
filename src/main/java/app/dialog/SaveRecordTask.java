package app.dialog;

import app.draft.DraftStore;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

/**
 * Runs on the main thread. The cast holds because RecordDialog posts it only for a
 * NoteEditActivity. duration comes from AudioRecorder.getAudioDuration.
 */
class SaveRecordTask implements Runnable {
    final RecordDialog recordDialog;
    final BaseActivity activity;
    final String path;
    final int duration;

    SaveRecordTask(RecordDialog recordDialog, BaseActivity activity, String path, int duration) {
        this.recordDialog = recordDialog;
        this.activity = activity;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public void run() {
        ((NoteEditActivity) activity).addAudio(path, duration);
        // The recording is in the note now: its draft is no longer needed.
        DraftStore.discardNoteWithPath(path);
    }
}
