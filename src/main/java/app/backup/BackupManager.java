/*
 * Static entry points for a backup. They build the timestamped .nbkf file name and its full path
 * under the backup directory, and they create the NotesBackupTask that writes it.
 * MainThreadCallback wraps another BackupCallback so that completion, error and progress reports
 * run on the main looper, while cancellation is still polled on the caller's thread.
 */
package app.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.event.AppUtils;
import app.event.StoragePaths;

public class BackupManager {
    // 生成备份文件名
    public static String getBackupFileName() {
        return "Notes_" + AppUtils.currentTimestampName() + ".nbkf";
    }

    // 获取备份任务实例
    public static BackupTask<?, ?> createTask(BackupCallback callback) {
        return new NotesBackupTask(callback);
    }

    // 获取备份文件完整路径
    public static String getBackupFilePath() {
        // The directory string and the file name are joined directly, with no separator added.
        return StoragePaths.getBackupDir() + getBackupFileName();
    }

    /**
     * isCancelled answers synchronously on the calling thread. The other three methods only post
     * to the main handler, so the wrapped callback runs later, after the reporting method has
     * already returned.
     */
    public static final class MainThreadCallback implements BackupCallback {
        private BackupCallback callback;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadCallback(BackupCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean isCancelled() {
            BackupCallback temp = this.callback;
            return temp != null && temp.isCancelled();
        }

        @Override
        public void onSuccess(Context context, boolean wasCancelled) {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onSuccess(context, wasCancelled);
                }
            });
        }

        @Override
        public void onError(Context context, Exception e) {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onError(context, e);
                }
            });
        }

        @Override
        public void onProgress(int percent) {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            });
        }
    }
}
