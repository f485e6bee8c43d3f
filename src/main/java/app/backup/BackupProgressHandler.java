/*
 * Base for a UI-side backup callback that drives a BackupProgressDialog. The dialog's cancel
 * action sets a flag that the task polls through isCancelled, and each onProgress report is
 * animated over 300 ms from the last shown value to the new one. The dialog field is never
 * assigned here, and on success the dialog is left open.
 */
package app.backup;

import android.animation.ValueAnimator;
import android.content.Context;

import dialog.BackupProgressDialog;

public abstract class BackupProgressHandler implements ValueAnimator.AnimatorUpdateListener, BackupProgressDialog.CancelListener, BackupCallback {
    /**
     * 当前进度
     */
    protected int progress = 0;
    protected BackupProgressDialog dialog;
    /**
     * 标记是否取消
     */
    protected boolean cancelled;
    private final ValueAnimator animator = new ValueAnimator();
    protected boolean running = false;

    public BackupProgressHandler() {
        animator.addUpdateListener(this);
        animator.setDuration(300L);
    }

    @Override
    public void onCancel() {
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onSuccess(Context context, boolean wasCancelled) {
        this.running = false;
        // 不在此处关对话框
    }

    @Override
    public void onError(Context context, Exception e) {
        this.running = false;
        dialog.dismiss();
    }

    @Override
    public void onProgress(int percent) {
        animateProgress(percent);
    }

    protected void updateProgress(int percent) {
        progress = percent;
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(percent);
        }
    }

    /**
     * Clamps so the bar never moves backwards or past 100: with progress 40, a report of 120
     * animates 40→100 and a report of 30 animates 40→40. A running animation is cancelled first,
     * and progress keeps the last animated value, so the next animation starts where the bar
     * stopped.
     */
    public void animateProgress(int percent) {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            int startPercent = Math.max(0, Math.min(100, progress));
            int targetPercent = Math.min(100, percent);
            targetPercent = Math.max(startPercent, targetPercent);
            animator.setIntValues(startPercent, targetPercent);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updateProgress((Integer) animation.getAnimatedValue());
    }

}
