/*
 * Runs the voice-recording dialog on top of the shared AudioRecorder singleton. The mic button
 * starts, pauses or resumes recording. Finish, collapse and cancel each close the dialog and call
 * the optional RecordDialogListener, and cancel asks for confirmation unless forced. While
 * registered as the recorder's listener, the dialog updates its timer and wave view from amplitude
 * callbacks. When a recording finishes, it measures the audio duration on the IO pool and posts
 * the result to a NoteEditActivity through RecordStateRunnable. Wave bars are carried across
 * recreation through ObjectStore, and an ongoing recording is redrawn from the recorder's state
 * when the view is created.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.view.RecordWaveView;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.audio.AudioRecorder;
import app.dialog.ThemedFragment;
import app.event.AppUtils;
import app.event.DialogUtils;
import app.thread2.ThreadPools;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.thread2.MainHandler;
import app.util2.ObjectStore;
import app.util2.ToastUtils;

import popup.DialogActions;
import popup.DialogHelper;

import app.theme.Theme;
import app.theme.ThemeManager;

public class RecordDialog extends ThemedFragment implements View.OnClickListener, AudioRecorder.RecordListener, DialogInterface.OnKeyListener {

    public interface RecordDialogListener {
        void onRecordFinished();

        void onRecordCollapsed();
    }

    /**
     * Optional. It is told about finish and cancel through onRecordFinished, and about collapse
     * through onRecordCollapsed.
     */
    private RecordDialogListener listener;
    private TextView durationText;
    private RecordWaveView waveView;
    private AppCompatImageView micIcon;
    private TextView micText;
    private View collapseButton;
    /**
     * Last whole second written to durationText. The -1 start value makes the first amplitude
     * callback always write the timer.
     */
    private int recordedSeconds = -1;
    /**
     * True only when this dialog set itself as the recorder listener, so onDestroyView clears only
     * its own registration.
     */
    private boolean registeredAsRecordListener;

    /**
     * Cancels a pending write in the editor; does nothing in other activities.
     */
    private void stopEditorRecording() {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).cancelPendingWrite();
        }
    }

    /**
     * Syncs icon, label and timer with the recorder when the view comes up. It returns early
     * before the views exist or when no recorder is active, which leaves "00:00" and the record
     * label in place. With restoreWaveData, the wave view gets one random bar between 0.05 and
     * 0.15 for each 100 ms recorded. For example, 2500 ms gives 25 bars and a timer showing 2
     * seconds.
     */
    private void refreshRecordingUi(boolean restoreWaveData) {
        if (micText == null || durationText == null) {
            return;
        }
        AudioRecorder recorder = AudioRecorder.getInstance();
        if (!recorder.hasRecorder()) {
            return;
        }
        boolean isRecording = recorder.isRecording();
        micIcon.setImageResource(isRecording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        micText.setText(isRecording ? R.string.recording : R.string.pause);
        micText.setSelected(!isRecording);
        int elapsedMillis = recorder.getElapsedMillis();
        durationText.setText(AppUtils.formatDuration(elapsedMillis / 1000));
        if (restoreWaveData && waveView != null && elapsedMillis > 0) {
            int barCount = elapsedMillis / 100;
            LinkedList<Float> amplitudes = new LinkedList<>();
            for (int i = 0; i < barCount; i++) {
                amplitudes.add((float) (0.05 + Math.random() * 0.1));
            }
            waveView.setWaveDataList(amplitudes);
        }
    }

    /**
     * Finishes the recorder only if one exists, then closes the dialog and notifies the listener.
     */
    private void finishRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        if (recorder.hasRecorder()) {
            recorder.finish();
        }
        dismiss();
        if (listener != null) {
            listener.onRecordFinished();
        }
    }

    /**
     * Closes the dialog without touching the recorder, so recording stays running or paused as it
     * was. Dismissing with state loss allowed lets this also work after the state has been saved.
     */
    private void collapseRecording() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onRecordCollapsed();
        }
    }

    /**
     * The first tap, with no recorder yet, starts one. If start fails, a toast is shown and
     * nothing else changes; on success inside the editor, saveCursorInfo is called. Later taps
     * switch between pause and resume.
     */
    private void toggleRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        if (!recorder.hasRecorder()) {
            if (!recorder.start()) {
                ToastUtils.show(activity, R.string.open_recorder_failed);
                return;
            }
            if (activity instanceof NoteEditActivity) {
                ((NoteEditActivity) activity).saveCursorInfo();
            }
            return;
        }
        if (!recorder.isRecording()) {
            recorder.resume();
        } else {
            recorder.pause();
        }
    }

    public void setListener(RecordDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public boolean applyTheme(Theme currentTheme, Object token, View view) {
        // Each tagged view gets a fixed color for the light or dark theme. Unknown tokens fall
        // through to the base class.
        int lightColor = 0x0DFFFFFF;
        if ("RecordWaveView".equals(token)) {
            int dp12 = DensityUtils.dpToPixels(activity, 12);
            view.setBackground(DrawableUtils.createRoundedDrawable(dp12, currentTheme.isDarkTheme() ? 0x0D029DFF : lightColor));
            return true;
        }
        if ("btn".equals(token)) {
            view.setBackground(DrawableUtils.createRippleDrawable(currentTheme.isDarkTheme() ? 0x0D000000 : lightColor, currentTheme.getRippleColor()));
            return true;
        }
        if ("btnCollapse".equals(token)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageTintList(ColorStateList.valueOf(currentTheme.isDarkTheme() ? 0xFF85929C : 0xFF8A8A8B));
            }
            return true;
        }
        if ("micBtn".equals(token)) {
            view.setBackground(DrawableUtils.createRippleDrawable(currentTheme.getPrimaryColor(), 0x26000000));
            return true;
        }
        if ("btnText".equals(token)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(currentTheme.isDarkTheme() ? 0x66000000 : 0x66FFFFFF);
            }
            return true;
        }
        if ("recordBtnText".equals(token)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.blendColors(currentTheme.isDarkTheme() ? 0x66000000 : 0x66FFFFFF, Color.RED));
            }
            return true;
        }
        return super.applyTheme(currentTheme, token, view);
    }

    @Override
    public void onRecordFinished(String audioPath, int durationLength) {
        if (!isAdded() || isDetached()) {
            return;
        }
        BaseActivity editActivity = activity;
        if (editActivity instanceof NoteEditActivity) {
            ThreadPools.getIoExecutor().execute(() -> {
                int actualDuration = AudioRecorder.getAudioDuration(audioPath, durationLength);
                MainHandler.getInstance().post(new RecordStateRunnable(RecordDialog.this, editActivity, audioPath, actualDuration));
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the four views that onCreateContentView wires to this listener. The cancel
        // button always goes through the confirmation path when a recorder exists.
        int viewId = view.getId();
        if (viewId == R.id.btn_collapse) {
            collapseRecording();
        } else if (viewId == R.id.cancel) {
            cancelRecording(false);
        } else if (viewId == R.id.finish) {
            finishRecording();
        } else if (viewId == R.id.mic) {
            toggleRecording();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the recorder listener only when this dialog registered it, so an unregistered
        // dialog never removes a listener it did not set.
        if (registeredAsRecordListener) {
            AudioRecorder.getInstance().setRecordListener(null);
            registeredAsRecordListener = false;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back and Escape are handled on key-up only and open the same cancel flow as the cancel
        // button. Key-down and other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                && event.getAction() == KeyEvent.ACTION_UP) {
            cancelRecording(false);
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current wave bars so onCreateContentView can put them back after recreation.
        if (waveView != null) {
            ObjectStore.put("WaveDataList", waveView.getDataList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog() can return null, hence the check before attaching the key listener.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh view rebuilds bars from the elapsed time. A restored view keeps the bars read
        // back from ObjectStore.
        refreshRecordingUi(savedInstanceState == null);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Touch-outside and default back cancellation are off; back and Escape reach onKey
        // instead.
        setCancelable(false);
        View contentView = layoutInflater.inflate(R.layout.dialog_record, viewGroup, false);
        durationText = contentView.findViewById(R.id.duration);
        durationText.setText("00:00");
        waveView = contentView.findViewById(R.id.record_wave);
        micIcon = contentView.findViewById(R.id.mic);
        micText = contentView.findViewById(R.id.mic_text);
        micIcon.setImageResource(R.drawable.ic_record_mic);
        micText.setText(R.string.record);
        collapseButton = contentView.findViewById(R.id.btn_collapse);
        collapseButton.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        micIcon.setOnClickListener(this);
        contentView.findViewById(R.id.finish).setOnClickListener(this);
        if (savedInstanceState != null) {
            // The unchecked cast relies on onSaveInstanceState having stored a LinkedList<Float>
            // under this key.
            LinkedList<Float> lastWaveList = (LinkedList<Float>) ObjectStore.get("WaveDataList", true);
            if (lastWaveList != null) {
                waveView.setWaveDataList(lastWaveList);
            }
        }
        // Inside the editor, the dialog registers for recorder callbacks only when
        // isRecordingActive() is false. In any other activity it always registers.
        if (!(activity instanceof NoteEditActivity) || !((NoteEditActivity) activity).isRecordingActive()) {
            AudioRecorder.getInstance().setRecordListener(this);
            registeredAsRecordListener = true;
        }
        return contentView;
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        // Uses the same icon and text rules as refreshRecordingUi: pause icon and recording text
        // while recording, mic icon and selected pause text otherwise.
        micIcon.setImageResource(isRecording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
        micText.setText(isRecording ? R.string.recording : R.string.pause);
        micText.setSelected(!isRecording);
    }

    @Override
    public void onAmplitude(int elapsedMillis, float amplitude) {
        // The timer text changes only when the whole second changes: 999 ms shows 0 and 1000 ms
        // switches it to 1. Every callback adds one wave bar.
        int currentSeconds = elapsedMillis / 1000;
        if (recordedSeconds != currentSeconds) {
            recordedSeconds = currentSeconds;
            if (durationText != null) {
                durationText.setText(AppUtils.formatDuration(currentSeconds));
            }
        }
        if (waveView != null) {
            waveView.setWaveData(amplitude);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Picks the dark or light background from the theme current when the drawable is
        // requested.
        return ResourcesCompat.getDrawable(activity.getResources(), ThemeManager.getInstance().getTheme().isDarkTheme() ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b, null);
    }

    /**
     * With force, the recorder is paused if needed and cancelled without asking. Any pending
     * editor write is also cancelled, and the dialog closes with state loss allowed. Without force
     * and with no recorder, the dialog just closes and notifies. Otherwise recording is paused and
     * a confirmation prompt decides.
     */
    public void cancelRecording(boolean force) {
        if (force) {
            AudioRecorder recorder = AudioRecorder.getInstance();
            if (recorder.hasRecorder()) {
                if (recorder.isRecording()) {
                    recorder.pause();
                }
                recorder.cancel();
            }
            stopEditorRecording();
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onRecordFinished();
            }
            return;
        }
        AudioRecorder recorder = AudioRecorder.getInstance();
        if (!recorder.hasRecorder()) {
            dismiss();
            if (listener != null) {
                listener.onRecordFinished();
            }
            return;
        }
        boolean wasRecording = recorder.isRecording();
        if (wasRecording) {
            recorder.pause();
        }
        // A mutable flag shared by the two anonymous listeners, since captured locals must be
        // effectively final. It tells the dismiss listener whether the user confirmed.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.resId = 0;
        builder.message = activity.getString(R.string.tip_cancel_recording);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before DialogActions.dismiss so the dismiss listener, if closing the prompt
                // triggers it, sees the confirmation.
                cancelled.set(true);
                AudioRecorder.getInstance().cancel();
                stopEditorRecording();
                DialogActions.dismiss(activity, builder);
                if (listener != null) {
                    listener.onRecordFinished();
                }
            }
        };
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the prompt closes without confirmation, recording resumes only if it was
                // running when the prompt opened, so an earlier pause stays in place. After
                // confirmation, this dialog is closed here.
                if (!cancelled.get()) {
                    if (wasRecording) {
                        AudioRecorder.getInstance().resume();
                    }
                    return;
                }
                dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

}
