package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import popup.DialogActions;
import popup.DialogHelper;

import app.thread2.ThreadPools;

import net.calrorex.notes.entity.Label;

/**
 * Delete label listener (uses builder reference)
 *
 * Note:
 * Variables are package-private (no access modifier)
 * so that the background task can read them.
 */
class DeleteLabelListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final DialogHelper.DialogBuilder builder;
    /**
     * The same Label object is carried in the LabelDeletedEvent.
     */
    final Label label;

    DeleteLabelListener(Activity activity,
                        DialogHelper.DialogBuilder builder,
                        Label label) {
        this.activity = activity;
        this.builder = builder;
        this.label = label;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogActions.dismiss(activity, builder);
        // The dialog closes first; the deletion, widget updates and events run on the IO executor.
        ThreadPools.getIoExecutor().execute(new DeleteLabelTask(this));
    }
}
