/*
 * Shows the progress of a backup or restore in a dialog that a touch outside does not close. The
 * constructor only stores the mode flags, the listener and a starting percentage.
 * createContentView later builds the views from those values. setProgress updates the text and the
 * bar, and it changes nothing until the views exist. The cancel button shows the canceling title,
 * hides itself and calls the listener. The dialog stays open until dismiss or dismissThen closes
 * it.
 */
package dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.ThemedDialog;
import net.calrorex.notes.activity.base.BaseActivity;
import note.notepad.todo.notebook.R;
import app.thread2.MainHandler;

public class BackupProgressDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * backup picks the title and whether the OK button is shown; canceling reopens the dialog
     * already in its canceling state.
     */
    private boolean backup, canceling;
    private TextView progressText, titleView;
    private ProgressBar progressBar;
    /**
     * Starting percentage, applied once when the content view is built; later updates go through
     * setProgress.
     */
    private int progress;
    private CancelListener cancelListener;

    public interface CancelListener {
        void onCancel();
    }

    public BackupProgressDialog(BaseActivity activity, CancelListener cancelListener, boolean backup, boolean canceling, int progress) {
        super(activity);
        this.cancelListener = cancelListener;
        this.backup = backup;
        this.canceling = canceling;
        this.progress = progress;
    }

    @Override
    public void dismiss() {
        // Dismissing only while showing means a second call, or a call after the window is gone,
        // does nothing.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                dismiss();
                break;
            case R.id.dialog_button_cancel:
                // Posting the title change queues it on the view's message queue rather than
                // setting it at once.
                titleView.post(() -> titleView.setText(R.string.canceling));
                // The cancel button hides itself after one press, so the listener is called once
                // per showing.
                v.setVisibility(View.GONE);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_backup_progress, null);
        titleView = contentView.findViewById(com.haibin.calendarview.R.id.title);
        // canceling takes precedence; otherwise backup shows the backing-up text and false shows
        // the restoring text.
        titleView.setText(canceling ? R.string.canceling : backup ? R.string.backuping : R.string.restoreing);
        progressBar = contentView.findViewById(R.id.backup_progress_bar);
        progressText = contentView.findViewById(R.id.tv_backup_progress);
        // With a maximum of 100 the value maps straight to a percentage, so setProgress(42) shows
        // "42%" and fills the bar to 42 of 100.
        progressBar.setMax(100);
        setProgress(progress);
        TextView cancelView = contentView.findViewById(R.id.dialog_button_cancel);
        TextView okView = contentView.findViewById(R.id.dialog_button_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        cancelView.setVisibility(canceling ? View.GONE : View.VISIBLE);
        // OK is offered only during a backup; a restore shows no OK button.
        okView.setVisibility(backup ? View.VISIBLE : View.GONE);

        return contentView;
    }

    public void dismissThen(Runnable action) {
        if (isShowing()) {
            // While showing, the dismiss and the action run together on the main handler 400 ms
            // later; when not showing, the action runs at once on the caller's thread.
            MainHandler.getInstance().postDelayed(new Runnable() {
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

    public void setProgress(int progress) {
        // Both views are null until createContentView has run, so an early call just skips them.
        if (progressText != null) {
            progressText.setText(progress + "%");
        }

        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
