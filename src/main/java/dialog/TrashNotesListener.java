package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import popup.DialogActions;
import popup.DialogHelper;

import app.thread2.ThreadPools;

import java.util.ArrayList;

/**
 * Trash (or permanently delete) notes listener (uses builder reference)
 *
 * Note:
 * Variables are package-private (no access modifier)
 * so that the background task can read them.
 */
class TrashNotesListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final DialogHelper.DialogBuilder builder;
    /**
     * This is the trash time captured when the dialog was built, not when the click happens.
     */
    final int trashTime;
    /**
     * This holds the copy made in confirmTrashNotes, not the caller's list.
     */
    final ArrayList notes;

    TrashNotesListener(Activity activity,
                       DialogHelper.DialogBuilder builder,
                       int trashTime, ArrayList notes) {
        this.activity = activity;
        this.builder = builder;
        this.trashTime = trashTime;
        this.notes = notes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogActions.dismiss(activity, builder);
        // The dialog closes first; the database and widget work then runs on the IO executor.
        ThreadPools.getIoExecutor().execute(new TrashNotesTask(this));
    }
}
