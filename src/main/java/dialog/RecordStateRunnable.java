/*
 * Carries a finished recording's path and measured duration to the main thread for the note
 * editor. RecordDialog creates it only after checking for NoteEditActivity, which the cast in run
 * relies on.
 */
package dialog;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

class RecordStateRunnable implements Runnable {
    final RecordDialog dialog;
    final BaseActivity activity;
    final String path;
    final int duration;

    RecordStateRunnable(RecordDialog dialog, BaseActivity activity, String path, int duration) {
        this.dialog = dialog;
        this.activity = activity;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public void run() {
        ((NoteEditActivity) activity).onRecordFinished(path, duration);
    }
}
