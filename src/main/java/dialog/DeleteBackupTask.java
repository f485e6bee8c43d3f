/*
 * Deletes one Drive backup on the I/O executor after DeleteBackupListener has shown the loading
 * view. On success the activity refreshes its list; on failure the loading view is hidden here.
 * Either way, a toast reports the result.
 */
package dialog;

import app.util2.ToastUtils;

import cloud.dalvetec.DriveHelper;

import note.notepad.todo.notebook.R;

class DeleteBackupTask implements Runnable {

    final DeleteBackupListener listener;

    DeleteBackupTask(DeleteBackupListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if (DriveHelper.deleteFile(listener.drive,
                listener.file)) {

            listener.activity.refreshList();

            ToastUtils.showToast(listener.activity,
                    R.string.delete_success);

        } else {

            listener.activity.showLoading(false);

            ToastUtils.showToast(listener.activity,
                    R.string.delete_failed);
        }
    }
}
