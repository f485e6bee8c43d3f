/*
 * Runs a single backup to Google Drive on a background thread while a progress dialog shows. One
 * shared instance is kept so that a later start reattaches to a run in progress. upload first
 * creates an empty file in the app data folder, then writes the backup to a local file, then
 * uploads that file's content into the Drive file. Outcomes arrive through a MainThreadCallback
 * into onSuccess or onError, which delete the local copy, and on cancellation or error the remote
 * file too. running, cancelled, progress and dialog are inherited from BackupProgressHandler.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import popup.DialogHelper;
import app.backupcore.CancelException;
import app.event.DialogUtils;
import app.util.EventBus;
import app.event.StoragePaths;
import app.events.BackupEvent;
import app.thread2.ThreadPools;
import app.util2.FileUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

import cloud.dalvetec.DriveHelper;
import cloud.dalvetec.ProgressFileContent;

import com.lb.library.AppContextHolder;

import dialog.BackupProgressDialog;

import java.io.IOException;
import java.util.Collections;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class DriveBackupTask extends BackupProgressHandler {
    private volatile static DriveBackupTask instance;
    /**
     * The Drive file of the current run, set when it is created and cleared by cleanup.
     */
    private File driveFile;
    /**
     * The local backup file of the current run, assigned by upload.
     */
    private String localPath = "";

    private DriveBackupTask() {
    }

    public static DriveBackupTask getInstance() {
        if (instance == null) {
            synchronized (DriveBackupTask.class) {
                if (instance == null) {
                    instance = new DriveBackupTask();
                }
            }
        }
        return instance;
    }

    private void cleanup(Context context, boolean cleanupRemote) {
        if (FileUtils.exists(localPath)) {
            FileUtils.deleteFile(new java.io.File(localPath));
        }
        // The file is copied and the field cleared before the async delete, so the delete targets
        // this run's file even if a new run sets driveFile in the meantime.
        File file = driveFile;
        driveFile = null;
        if (cleanupRemote && file != null) {
            ThreadPools.getIoExecutor().execute(() -> {
                Drive drive = DriveHelper.getDrive(context);
                DriveHelper.deleteFile(drive, file);
            });
        }
    }

    private void upload(Context context, Drive drive) {
        BackupManager.MainThreadCallback mainThreadCallback = new BackupManager.MainThreadCallback(this);
        try {
            // 1. 创建文件
            String fileName = BackupManager.getBackupFileName();
            File metadata = new File()
                    .setName(fileName);
            metadata.setParents(Collections.singletonList("appDataFolder"));
            driveFile = drive.files().create(metadata)
                    .setFields("id, name")
                    .execute();

            if (driveFile == null) {
                throw new IOException();
            }

            // 2. 创建本地的备份文件
            localPath = StoragePaths.getInternalBackupDir() + fileName;
            BackupTask<?, ?> worker = BackupManager.createTask(mainThreadCallback);
            worker.backupToFile(localPath);
            // If the cancel flag was set without a CancelException, the upload is skipped and
            // onSuccess reports cancelled, which deletes the reserved remote file.
            if (!cancelled) {
                // 3. 上传文件
                ProgressFileContent mediaContent = new ProgressFileContent("application/octet-stream", new java.io.File(localPath), mainThreadCallback, 80);
                // Drive v3 does not let update change parents directly, so the parent set for
                // create is cleared before the metadata is reused.
                metadata.setParents(null);
                driveFile = drive.files().update(driveFile.getId(), metadata, mediaContent)
                        .setFields("id")
                        .execute();
            }
            mainThreadCallback.onProgress(100);
            mainThreadCallback.onSuccess(context, cancelled);
        } catch (GoogleJsonResponseException e) {
            // 详细错误信息
            int code = e.getStatusCode();
            String message = e.getDetails() != null ? e.getDetails().getMessage() : null;
            Logger2.error("myout", "backup GoogleJsonResponseException: code=" + code + ", message=" + message);

            // A quota rejection is replaced by a localized message. onError toasts the exception
            // message, so the user sees that text instead of the raw response.
            if (message != null && message.contains("storage quota")) {
                mainThreadCallback.onError(context, new Exception(context.getString(R.string.sync_storage_quota_exceeded_tab)));
            } else {
                mainThreadCallback.onError(context, e);
            }
        } catch (Exception e) {
            Logger2.error("myout", "backup error:" + e.toString());
            // Cancellation raised inside the copy counts as a cancelled success, not as an error.
            if (e instanceof CancelException) {
                mainThreadCallback.onSuccess(context, true);
            } else {
                mainThreadCallback.onError(context, e);
            }
        }
    }


    private void showSuccessDialog(Activity activity) {
        DialogHelper.DialogBuilder dialogBuilder = DialogUtils.createSecondaryConfig(activity);
        dialogBuilder.message = activity.getString(R.string.back_up_succeed);
        dialogBuilder.positiveText = activity.getString(R.string.confirm);
        DialogHelper.show(activity, dialogBuilder);
    }

    @Override
    public void onSuccess(Context context, boolean wasCancelled) {
        super.onSuccess(context, wasCancelled);
        if (!wasCancelled) {
            // A finished backup keeps the Drive file and only removes the local temporary copy.
            cleanup(context, false);
            dialog.dismissThen(() -> {
                // The dialog goes to whichever activity is on top once the progress dialog has
                // closed, and only if that activity is still alive.
                Activity activity = AppContextHolder.getInstance().getTopActivity();
                if (activity != null && !activity.isDestroyed()) {
                    showSuccessDialog(activity);
                }
                EventBus.getDefault().post(new BackupEvent());
            });
        } else {
            dialog.dismiss();
            // A cancelled run deletes both the local file and the reserved Drive file.
            cleanup(context, true);
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        super.onError(context, e);
        cleanup(context, true);
        String message = e.getMessage();
        // Falls back to the generic server error text when the exception has no message.
        if (message != null && !message.isEmpty()) {
            ToastUtils.showToast(context, message);
        } else {
            ToastUtils.showToast(context, R.string.sync_server_error_tab);
        }
    }

    public void start(BaseActivity activity, Drive drive) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only an idle instance starts a new thread. While a run is in progress, a fresh dialog is
        // attached showing the current cancelled state and progress.
        if (!running) {
            running = true;
            cancelled = false;
            progress = 0;
            driveFile = null;

            dialog = new BackupProgressDialog(activity, this, true, false, 0);
            dialog.show();

            Context applicationContext = activity.getApplicationContext();
            new Thread(() -> {
                upload(applicationContext, drive);
            }).start();
        } else {
            dialog = new BackupProgressDialog(activity, this, true, cancelled, progress);
            dialog.show();
        }
    }
}
