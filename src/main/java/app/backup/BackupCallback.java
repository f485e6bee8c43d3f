/*
 * Callback contract for a backup or restore run: polls for cancellation, and reports completion,
 * failure and 0–100 progress.
 */
package app.backup;

import android.content.Context;

public interface BackupCallback {
    boolean isCancelled();

    void onSuccess(Context context, boolean wasCancelled);

    void onError(Context context, Exception e);

    /**
     * percent 为 0~100 之间的进度
     */
    void onProgress(int percent);
}
