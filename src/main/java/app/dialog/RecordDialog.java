/*
 * Drives audio recording for a note through the AudioRecorder singleton. The dialog registers
 * itself as the recorder's listener when its view is created and unregisters in onDestroyView. The
 * mic button cycles between start, pause and resume, and Finish stops the recorder and closes the
 * dialog. Cancel and the back key go through closeDialog, which asks for confirmation before
 * throwing away a recording in progress. Recorder callbacks update the timer, wave view and button
 * state, save a draft on each state change, and hand a finished file to SaveRecordTask on the main
 * thread. Wave data survives view recreation through PendingIntentFlags under "WaveDataList".
 */
package app.dialog;

import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.MainThreadHandler;
import app.common.PendingIntentFlags;
import app.util2.ToastUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.view.RecordWaveView;

import dialog3.ThemedFragment;

import app.skin.SkinManager;
import app.skin.Style;
import app.theme.Theme;
import app.event.DialogUtils;
import app.audio.AudioRecorder;
import app.draft.DraftStore;
import app.util2.ObjectStore;

import com.prisario.richeditorlibrary.editor.CursorInfo;
import popup.DialogHelper;
import app.thread.ThreadPool;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class RecordDialog extends ThemedFragment implements View.OnClickListener, AudioRecorder.RecordListener, DialogInterface.OnKeyListener {

	private RecordWaveView waveView;
	private TextView durationText;
	private AppCompatImageView micButton;
	private TextView micText;
	/**
	 * Starts at -1 so the first amplitude callback always differs and writes the timer; every
	 * later second is 0 or more.
	 */
	private int lastSecond = -1;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not cancelable, and outside taps are ignored too. The only ways out are the buttons and
		// the key listener set in onStart, all of which handle the recorder first.
		setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_record, container, false);
		durationText = view.findViewById(R.id.duration);
		durationText.setText("00:00");
		waveView = view.findViewById(R.id.record_wave);
		micButton = view.findViewById(R.id.mic);
		micText = view.findViewById(R.id.mic_text);
		micButton.setImageResource(R.drawable.ic_record_mic);
		micText.setText(R.string.record);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		micButton.setOnClickListener(this);
		view.findViewById(R.id.finish).setOnClickListener(this);
		// Wave data is only restored when the fragment is being recreated. The value was stored by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			LinkedList waveDataList = (LinkedList) PendingIntentFlags.get("WaveDataList", true);
			if (waveDataList != null) {
				waveView.setWaveDataList(waveDataList);
			}
		}
		// From here on, the recorder's callbacks reach this dialog until onDestroyView clears the
		// listener.
		AudioRecorder.getInstance().setRecordListener(this);
		return view;
	}

	@Override
	protected boolean isOutsideCancelable() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			closeDialog(false);
		} else if (id == R.id.finish) {
			stopRecording();
		} else if (id == R.id.mic) {
			toggleRecording();
		}
	}

	/**
	 * finish is only called when a recorder exists. The dialog is dismissed either way, and the
	 * file arrives later through onRecordFinished.
	 */
	private void stopRecording() {
		if (AudioRecorder.getInstance().hasRecorder()) {
			AudioRecorder.getInstance().finish();
		}
		dismiss();
	}

	/**
	 * Three states: with no recorder, start one and toast if start returns false; with a paused
	 * recorder, resume; otherwise pause.
	 */
	private void toggleRecording() {
		if (!AudioRecorder.getInstance().hasRecorder()) {
			if (!AudioRecorder.getInstance().start()) {
				ToastUtils.show(activity, R.string.open_recorder_failed);
			}
		} else if (!AudioRecorder.getInstance().isRecording()) {
			AudioRecorder.getInstance().resume();
		} else {
			AudioRecorder.getInstance().pause();
		}
	}

	@Override
	public void onRecordingChanged(boolean recording) {
		// Each start, pause and resume keeps the note and the cursor of the recording as a draft,
		// so a recording cut off by a kill can be put back into its note.
		CursorInfo cursor = (CursorInfo) ObjectStore.read("CursorInfoRecord", false);
		// A draft is saved only when the activity is a NoteEditActivity with a note and a stored
		// CursorInfo exists. The last argument is 1 while recording and 0 when paused.
		if (activity instanceof NoteEditActivity && cursor != null && ((NoteEditActivity) activity).getNote() != null) {
			DraftStore.saveNote(((NoteEditActivity) activity).getNote().getId(), cursor.getPosition(),
					cursor.getWhere(), AudioRecorder.getInstance().getOutputPath(), recording ? 1 : 0);
		}
		// While recording, the button shows the pause icon, and the label reads recording and is
		// selected; when paused, the mic icon and pause text are shown.
		micButton.setImageResource(recording ? R.drawable.ic_record_pause : R.drawable.ic_record_mic);
		micText.setText(recording ? R.string.recording : R.string.pause);
		micText.setSelected(recording);
	}

	@Override
	public void onAmplitude(int time, float volume) {
		// time is in milliseconds, so 7199500 ms gives second 7199.
		int second = time / 1000;
		// count down the last seconds before recording stops at 7200 seconds
		if (second >= 7190) {
			int countDown = 7200 - second;
			if (countDown < 0) {
				countDown = 0;
			}
			if (activity instanceof NoteEditActivity) {
				((NoteEditActivity) activity).showCountdown(countDown);
			}
		}
		// Finishes and dismisses once two hours (7200 s) are reached.
		if (second >= 7200) {
			stopRecording();
		}
		// The text is redrawn only when the whole second changes, while the wave below takes every
		// sample.
		if (lastSecond != second) {
			lastSecond = second;
			if (durationText != null) {
				durationText.setText(formatDuration(second));
			}
		}
		if (waveView != null) {
			waveView.setWaveData(volume);
		}
	}

	@Override
	public void onRecordFinished(String path, int duration) {
		// Copies the activity into a local so the worker and the posted task use the activity
		// present at finish time.
		BaseActivity currentActivity = activity;
		if (currentActivity instanceof NoteEditActivity) {
			ThreadPool.getExecutor().execute(() -> {
				int fileDuration = AudioRecorder.getAudioDuration(path, duration);
				MainThreadHandler.getInstance().post(new SaveRecordTask(RecordDialog.this, currentActivity, path, fileDuration));
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Clears the listener before the view goes, so later recorder callbacks do not touch
		// released views.
		AudioRecorder.getInstance().setRecordListener(null);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (waveView != null) {
			// Stores the current wave samples so onCreateContentView can put them back after
			// recreation.
			PendingIntentFlags.put("WaveDataList", waveView.getDataList());
		}
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		// Picks the first background when style.isPressed() is true, the alternate one otherwise.
		boolean dark = SkinManager.getInstance().getStyle().isPressed();
		return ResourcesCompat.getDrawable(activity.getResources(),
				dark ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b,
				null);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// The key listener is attached in onStart, once getDialog can return the dialog.
			dialog.setOnKeyListener(this);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back or Escape is handled only on key release and consumed, so it never cancels the
		// dialog directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP) {
			closeDialog(false);
			return true;
		}
		return false;
	}

	public void closeDialog(boolean destroy) {
		// With destroy true, any recorder is paused if needed and cancelled without asking.
		// dismissAllowingStateLoss lets this run even after state has been saved.
		if (destroy) {
			if (AudioRecorder.getInstance().hasRecorder()) {
				if (AudioRecorder.getInstance().isRecording()) {
					AudioRecorder.getInstance().pause();
				}
				AudioRecorder.getInstance().cancel();
			}
			dismissAllowingStateLoss();
		} else if (AudioRecorder.getInstance().hasRecorder()) {
			// Remembers whether recording was live, so dismissing the confirmation without
			// confirming resumes only a recording that was running.
			boolean wasPlaying = AudioRecorder.getInstance().isRecording();
			if (wasPlaying) {
				AudioRecorder.getInstance().pause();
			}
			// A mutable flag the two listeners share, since the lambdas can capture only
			// effectively final locals.
			AtomicBoolean confirm = new AtomicBoolean(false);
			DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
			builder.message = activity.getString(R.string.tip_cancel_recording);
			builder.positiveText = activity.getString(R.string.confirm);
			builder.negativeText = activity.getString(R.string.cancel);
			builder.positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirm.set(true);
					AudioRecorder.getInstance().cancel();
					DialogHelper.dismiss(activity, builder);
				}
			};
			// Runs for every way the confirmation closes. Only a confirmed cancel, which already
			// cancelled the recorder, also closes the recording dialog.
			builder.dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!confirm.get()) {
						if (wasPlaying) {
							AudioRecorder.getInstance().resume();
						}
					} else {
						RecordDialog.this.dismiss();
					}
				}
			};
			DialogHelper.show(activity, builder);
		} else {
			// With nothing recorded yet, there is nothing to lose, so the dialog just closes.
			dismiss();
		}
	}

	@Override
	public boolean apply(Style style, Object tag, View view) {
		if ("RecordWaveView".equals(tag)) {
			view.setBackground(DrawableUtils.createRoundRect(DensityUtils.dpToPixel(activity, 12), style.isPressed() ? 0x0d029dff : 0x0dffffff));
			return true;
		}
		if ("btn".equals(tag)) {
			view.setBackground(DrawableUtils.createSelector(style.isPressed() ? 0x0d000000 : 0x0dffffff, style.getPressedTint()));
			return true;
		}
		if ("micBtn".equals(tag)) {
			view.setBackground(DrawableUtils.createSelector(style.getDefaultColor(), 0x26000000));
			return true;
		}
		if ("btnText".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(style.isPressed() ? 0x66000000 : 0x66ffffff);
			}
			return true;
		}
		if ("recordBtnText".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(ColorUtils2.createSelectedColors(style.isPressed() ? 0x66000000 : 0x66ffffff, 0xffff0000));
			}
			return true;
		}
		return super.apply(style, tag, view);
	}

	/**
	 * Converts whole seconds to mm:ss, or hh:mm:ss from one hour up. For example, 125 gives
	 * "02:05" and 3725 gives "01:02:05"; 0 or less gives "00:00".
	 */
	private static String formatDuration(long s) {
		if (s <= 0) {
			return "00:00";
		}
		long h = s / 3600L;
		long m = s % 3600L / 60L;
		long se = s % 60L;
		StringBuilder builder = new StringBuilder();
		if (h > 0) {
			if (h < 10) {
				builder.append('0');
			}
			builder.append(h).append(":");
		}
		if (m < 10) {
			builder.append('0');
		}
		builder.append(m).append(":");
		if (se < 10) {
			builder.append('0');
		}
		builder.append(se);
		return builder.toString();
	}
}
