/*
 * Shows a modal progress dialog for a backup or restore that the caller drives from outside. The
 * constructor fixes the mode and the starting percent. createContentView picks the title from the
 * cancelling and backup flags, applies that percent, and later updateProgress calls move the bar
 * and the text. Pressing cancel switches the title to the cancelling text, hides that button and
 * tells the CancelListener; ok, shown only for backups, just closes the dialog, and touches
 * outside never do.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.common.MainThreadHandler;

import dialog3.BaseThemedDialog;

/**
 * 备份进度的弹窗
 */
public class BackupProgressDialog extends BaseThemedDialog implements View.OnClickListener {

    private CancelListener cancelListener;
    private boolean isBackup;
    private int initialProgress;
    /**
     * When true at construction, the dialog opens already in the cancelling state, with the
     * cancelling title and no cancel button.
     */
    private boolean isCancelling;

    private TextView titleView;

    private ProgressBar progressBar;
    private TextView progressText;

    public BackupProgressDialog(BaseActivity activity, CancelListener cancelListener, boolean isBackup,
        boolean isCancelling,int progress) {
        super(activity);
        this.cancelListener = cancelListener;
        this.isBackup = isBackup;
        this.isCancelling = isCancelling;
        this.initialProgress = progress;
    }

    /**
     * Expects a percent in 0 to 100, the bar's max; 42 shows the text "42%" and fills the bar to
     * 42. Until createContentView runs both views are null and the call changes nothing, so a
     * value needed from the start must go through the constructor.
     */
    public void updateProgress(int progress) {
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void dismiss() {
        // Only a dialog that is on screen is dismissed, so repeated or late calls do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                dismiss();
                break;
            case R.id.dialog_button_cancel:
                // Hiding the clicked button keeps the listener from being called twice from this
                // dialog; with no listener only the title and button change.
                titleView.post(() -> titleView.setText(R.string.canceling));
                view.setVisibility(View.GONE);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_backup_progress, null);

        titleView = view.findViewById(R.id.title);
        titleView.setText(isCancelling ? R.string.canceling : (isBackup ? R.string.backuping : R.string.restoreing));

        progressBar = view.findViewById(R.id.backup_progress_bar);
        progressText = view.findViewById(R.id.tv_backup_progress);
        progressBar.setMax(100);

        updateProgress(initialProgress);

        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        TextView ok = view.findViewById(R.id.dialog_button_ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        cancel.setVisibility(isCancelling ? View.GONE : View.VISIBLE);
        ok.setVisibility(isBackup ? View.VISIBLE : View.GONE);
        return view;
    }

    public interface CancelListener {
        void onCancel();
    }


    /**
     * If showing, dismisses and then runs action after a delay of 400 on the main-thread handler;
     * otherwise action runs at once on the calling thread. A null action is allowed on both paths.
     */
    public void dismissThen(Runnable action) {
        if (isShowing()) {
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (action != null) {
                        action.run();
                    }
                }
            }, 400);
        } else {
            if (action != null) {
                action.run();
            }
        }
    }
}
