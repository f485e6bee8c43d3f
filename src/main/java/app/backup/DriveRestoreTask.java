/*
 * Restores app data from a backup stream on a background thread behind a progress dialog. The
 * stream comes either from a content Uri or from a chosen Drive file. One shared instance lets a
 * later start reattach to a running restore. Both sources hand the stream to the same BackupTask
 * and report through a MainThreadCallback into onSuccess or onError, which dismiss the dialog and
 * notify the user.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import app.backupcore.CancelException;
import app.backupcore.UnsupportedVersionException;
import app.util.EventBus;
import events.DataResetEvent;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;

import dialog.BackupProgressDialog;

import java.io.InputStream;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class DriveRestoreTask extends BackupProgressHandler {

    private volatile static DriveRestoreTask instance;

    public static DriveRestoreTask getInstance() {
        if (instance == null) {
            synchronized (DriveRestoreTask.class) {
                if (instance == null) {
                    instance = new DriveRestoreTask();
                }
            }
        }
        return instance;
    }

    private DriveRestoreTask() {
    }

    private void restoreFromUri(Context context, Uri uri) {
        BackupManager.MainThreadCallback mainThreadCallback = new BackupManager.MainThreadCallback(this);
        InputStream inputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            inputStream = contentResolver.openInputStream(uri);
            BackupTask<?, ?> worker = BackupManager.createTask(mainThreadCallback);
            worker.restoreFromStream(inputStream);
            // Progress is forced to 100 before success, whatever value was last reported.
            mainThreadCallback.onProgress(100);
            mainThreadCallback.onSuccess(context, false);
        } catch (Exception e) {
            Logger2.error("myout", "restore error:" + e);
            // A CancelException from the worker becomes a cancelled success, so no failure toast
            // appears.
            if (e instanceof CancelException) {
                mainThreadCallback.onSuccess(context, true);
            } else {
                mainThreadCallback.onError(context, e);
            }
        } finally {
            // Closing runs whether the restore succeeds, fails or is cancelled.
            IoUtils.closeQuietly(inputStream);
        }
    }

    private void restoreFromDrive(Context context, Drive drive, File file) {
        BackupManager.MainThreadCallback mainThreadCallback = new BackupManager.MainThreadCallback(this);
        InputStream inputStream = null;
        try {
            // Streams the Drive file's content, fetched by its id, straight into the restore.
            inputStream = drive.files().get(file.getId()).executeMediaAsInputStream();
            BackupTask<?, ?> worker = BackupManager.createTask(mainThreadCallback);
            worker.restoreFromStream(inputStream);
            mainThreadCallback.onProgress(100);
            mainThreadCallback.onSuccess(context, false);
        } catch (Exception e) {
            Logger2.error("myout", "restore error:" + e);
            if (e instanceof CancelException) {
                mainThreadCallback.onSuccess(context, true);
            } else {
                mainThreadCallback.onError(context, e);
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void onSuccess(final Context context, boolean wasCancelled) {
        super.onSuccess(context, wasCancelled);
        if (!wasCancelled) {
            // Runs only after the dialog has been dismissed, so the toast and both events follow
            // its closing.
            dialog.dismissThen(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, R.string.restore_succeed);
                    EventBus.getDefault().post(new DataResetEvent());
                    EventBus.getDefault().refresh();

                }
            });
        } else {
            // A cancelled restore closes the dialog without any message.
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        super.onError(context, e);
        // A backup from an unsupported version gets an upgrade hint instead of the generic failure
        // toast.
        if (e instanceof UnsupportedVersionException) {
            ToastUtils.showToast(context, R.string.version_upgrade_tips);
        } else {
            ToastUtils.showToast(context, R.string.restore_failed);
        }

    }

    /**
     * isFromUri picks the source, and the other source's arguments are passed as null. Only an
     * idle instance starts a thread. While a restore runs, a new dialog is attached showing its
     * cancelled state and progress.
     */
    private void startTask(BaseActivity activity, boolean isFromUri, Uri uri, Drive drive, File selectedFile) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!running) {
            running = true;
            cancelled = false;
            progress = 0;

            dialog = new BackupProgressDialog(activity, this, false, false, 0);
            dialog.show();

            // The application context goes to the worker thread, which may outlive the activity.
            Context applicationContext = activity.getApplicationContext();
            new Thread(() -> {
                if (isFromUri) {
                    restoreFromUri(applicationContext, uri);
                } else {
                    restoreFromDrive(applicationContext, drive, selectedFile);
                }
            }).start();
        } else {
            dialog = new BackupProgressDialog(activity, this, false, cancelled, progress);
            dialog.show();
        }
    }

    public void startFromDrive(BaseActivity activity, Drive drive, File selectedFile) {
        // Drive restores need a connection and are refused up front with a toast; Uri restores
        // skip this check.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.toast_no_internet_to_check_tab, 500);
            return;
        }
        startTask(activity, false, null, drive, selectedFile);
    }

    public void startFromUri(BaseActivity activity, Uri uri) {
        startTask(activity, true, uri, null, null);
    }
}
