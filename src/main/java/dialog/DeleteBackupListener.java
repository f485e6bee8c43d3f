package dialog;

import android.content.DialogInterface;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import popup.DialogActions;
import popup.DialogHelper;

import app.thread2.ThreadPools;

import app.util2.NetworkUtil;
import app.util2.ToastUtils;

import net.calrorex.notes.activity.BackupLocalActivity;

import note.notepad.todo.notebook.R;

/**
 * Confirms deleting one Drive backup. The fields are package-private so DeleteBackupTask can read
 * them.
 */
class DeleteBackupListener implements DialogInterface.OnClickListener {

    final BackupLocalActivity activity;
    final DialogHelper.DialogBuilder builder;
    final Drive drive;
    final File file;

    DeleteBackupListener(
            BackupLocalActivity activity,
            DialogHelper.DialogBuilder builder,
            Drive drive,
            File file) {

        this.activity = activity;
        this.builder = builder;
        this.drive = drive;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        DialogActions.dismiss(activity, builder);

        // When offline it returns before showing the loading view, so the list is left untouched.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity,
                    R.string.toast_no_internet_to_check_tab,
                    500);
            return;
        }

        // The loading view is shown before the task is queued; DeleteBackupTask hides it on failure.
        activity.showLoading(true);

        ThreadPools.getIoExecutor().execute(
                new DeleteBackupTask(this)
        );
    }
}
