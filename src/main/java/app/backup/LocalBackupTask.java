/*
 * Writes a backup to a file on the device on a background thread while a progress dialog shows.
 * One shared instance is used so that a later start reattaches to a run in progress. backupLocal
 * gets the target path from BackupManager, runs the BackupTask, and reports through a
 * MainThreadCallback into onSuccess or onError. A finished file is kept and described in an info
 * dialog, while a cancelled or failed run deletes it.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import popup.DialogHelper;
import app.backupcore.CancelException;
import app.event.AppUtils;
import app.event.DialogUtils;
import app.util.EventBus;
import app.event.FileSizeFormatter;
import app.events.BackupEvent;
import app.theme.ThemeManager;
import app.util2.FileUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

import dialog.BackupProgressDialog;

import java.io.File;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class LocalBackupTask extends BackupProgressHandler {

    private volatile static LocalBackupTask instance;

    private LocalBackupTask() {
    }

    public static LocalBackupTask getInstance() {
        if (instance == null) {
            synchronized (LocalBackupTask.class) {
                if (instance == null) {
                    instance = new LocalBackupTask();
                }
            }
        }
        return instance;
    }

    /**
     * Path of the latest backup file, set by backupLocal and read by cleanup and onSuccess.
     */
    private String localPath = "";

    private void cleanup() {
        if (FileUtils.exists(localPath)) {
            FileUtils.deleteFile(new java.io.File(localPath));
        }
    }

    private void backupLocal(Context context) {
        BackupManager.MainThreadCallback mainThreadCallback = new BackupManager.MainThreadCallback(this);
        try {
            // 1. 创建本地的备份文件
            localPath = BackupManager.getBackupFilePath();
            BackupTask<?, ?> worker = BackupManager.createTask(mainThreadCallback);
            worker.backupToFile(localPath);
            mainThreadCallback.onProgress(100);
            // Passes the cancel flag, so a run cancelled without a CancelException is still
            // reported as cancelled.
            mainThreadCallback.onSuccess(context, cancelled);
        } catch (Exception e) {
            Logger2.error("myout", "backup error:" + e.toString());
            if (e instanceof CancelException) {
                // A CancelException counts as a cancelled success, not as a failure.
                mainThreadCallback.onSuccess(context, true);
            } else {
                mainThreadCallback.onError(context, e);
            }
        }
    }

    private void showBackupInfo(Activity activity, String path) {
        DialogHelper.DialogBuilder dialogBuilder = DialogUtils.createSecondaryConfig(activity);
        dialogBuilder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_backup_info, null);
        dialogBuilder.message = activity.getString(R.string.back_up_succeed);
        dialogBuilder.positiveText = activity.getString(R.string.confirm);

        TextView tvName = dialogBuilder.customView.findViewById(R.id.tv_file_name);
        TextView tvSize = dialogBuilder.customView.findViewById(R.id.tv_file_size);
        TextView tvDate = dialogBuilder.customView.findViewById(R.id.tv_file_date);
        TextView tvLocation = dialogBuilder.customView.findViewById(R.id.tv_file_location);
        TextView tvName1 = dialogBuilder.customView.findViewById(R.id.tv_name);
        TextView tvSize1 = dialogBuilder.customView.findViewById(R.id.tv_size);
        TextView tvDate1 = dialogBuilder.customView.findViewById(R.id.tv_date);
        TextView tvLocation1 = dialogBuilder.customView.findViewById(R.id.tv_location);

        // Label and value views all get one text color, chosen by the current theme's dark flag.
        boolean isDarkTheme = ThemeManager.getInstance().getTheme().isDarkTheme();
        int textColor = isDarkTheme ? 0xfffafafa : 0xff101010;
        tvName.setTextColor(textColor);
        tvSize.setTextColor(textColor);
        tvDate.setTextColor(textColor);
        tvLocation.setTextColor(textColor);
        tvName1.setTextColor(textColor);
        tvSize1.setTextColor(textColor);
        tvDate1.setTextColor(textColor);
        tvLocation1.setTextColor(textColor);

        // Name, size, modified date and absolute path are read from the file on disk when the
        // dialog is built.
        File backupFile = new File(path);
        tvName.setText(backupFile.getName());
        tvSize.setText(FileSizeFormatter.formatFileSize(activity, backupFile.length()));
        tvDate.setText(AppUtils.formatShortYear(backupFile.lastModified()));
        tvLocation.setText(backupFile.getAbsolutePath());
        DialogHelper.show(activity, dialogBuilder);
    }

    @Override
    public void onSuccess(Context context, boolean wasCancelled) {
        super.onSuccess(context, wasCancelled);
        // Captured before dismissing, so the dialog shows this run's file even if localPath
        // changes before the callback runs.
        String path = localPath;
        if (!wasCancelled) {
            // The info dialog goes to whichever activity is on top after the progress dialog
            // closes, and only if that activity is still alive.
            dialog.dismissThen(() -> {
                Activity activity = com.lb.library.AppContextHolder.getInstance().getTopActivity();
                if (activity != null && !activity.isDestroyed()) {
                    showBackupInfo(activity, path);
                }
                EventBus.getDefault().post(new BackupEvent());
            });
        } else {
            dialog.dismiss();
            // A cancelled backup leaves no file behind.
            cleanup();
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        super.onError(context, e);
        // Removes any partial file before telling the user the backup failed.
        cleanup();
        ToastUtils.showToast(context, R.string.backup_failed);

    }


    public void start(BaseActivity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only an idle instance starts a new thread. While a run is in progress, a fresh dialog is
        // attached showing the current cancelled state and progress.
        if (!running) {
            running = true;
            cancelled = false;
            progress = 0;

            dialog = new BackupProgressDialog(activity, this, true, false, 0);
            dialog.show();

            Context applicationContext = activity.getApplicationContext();
            new Thread(() -> {
                backupLocal(applicationContext);
            }).start();
        } else {
            dialog = new BackupProgressDialog(activity, this, true, cancelled, progress);
            dialog.show();
        }
    }
}
