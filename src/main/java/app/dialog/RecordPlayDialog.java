/*
 * Plays back one recorded audio entry, a DataEntity passed in through the fragment arguments. All
 * playback goes through the SearchManager singleton. The dialog adds itself as a listener when
 * play is pressed or the wave is dragged, and onDestroyView pauses, resets and removes it.
 * Listener callbacks update the play button, elapsed time and wave progress. The progress
 * percentage is saved with the instance state and seeked to again on recreation. Delete asks for
 * confirmation, stops this entry if it is playing and removes it from the NoteEditActivity; Share
 * hands the file path to MediaShareUtils.
 */
package app.dialog;

import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.editor.SearchManager;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.RecordWavePlayView;

import dialog3.ThemedFragment;

import app.skin.SkinManager;
import app.skin.Style;
import app.theme.Theme;
import app.util.ClickThrottle;
import app.event.DialogUtils;
import app.util.MediaShareUtils;
import app.audio.AudioPlayer;
import popup.DialogHelper;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class RecordPlayDialog extends ThemedFragment implements View.OnClickListener, AudioPlayer.PlayerListener, RecordWavePlayView.OnProgressChangeListener {

	private TextView durationText;
	private TextView endTimeText;
	private RecordWavePlayView waveView;
	private AppCompatImageView playButton;
	private TextView playText;
	protected DataEntity entity;
    /**
     * Set to true when a drag starts a source that is not yet current, and cleared by
     * togglePlayback. While it is true, a later drag on the same source pauses after seeking.
     */
    private boolean playing = false;

	/**
	 * The entry travels in the arguments bundle so it can be read again when the fragment is
	 * recreated.
	 */
	public static RecordPlayDialog newInstance(DataEntity entity) {
		RecordPlayDialog dialog = new RecordPlayDialog();
		Bundle args = new Bundle();
		args.putParcelable("entity", entity);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			entity = getArguments().getParcelable("entity");
		}
		// Without an entry there is nothing to play, so the dialog closes and creates no view.
		if (entity == null) {
			dismiss();
			return null;
		}
		View view = inflater.inflate(R.layout.dialog_record_play, container, false);
		durationText = view.findViewById(R.id.duration);
		endTimeText = view.findViewById(R.id.record_end_time);
		durationText.setText("00:00");
		if (entity != null) {
			// getMediaDuration is in milliseconds, so 125000 shows "02:05".
			endTimeText.setText(formatDuration(entity.getMediaDuration() / 1000L));
		}
		waveView = view.findViewById(R.id.record_wave_play);
		waveView.setWaveData(activity);
		waveView.setOnProgressChangeListener(this);
		playButton = view.findViewById(R.id.mic_play);
		playText = view.findViewById(R.id.mic_play_text);
		playButton.setImageResource(R.drawable.ic_record_play_show);
		playText.setText(R.string.play);
		view.findViewById(R.id.delete).setOnClickListener(this);
		playButton.setOnClickListener(this);
		view.findViewById(R.id.share).setOnClickListener(this);
		// The saved value is a whole percentage, 0 to 100. 0 means nothing was saved or playback
		// had not moved, so nothing is restored.
		if (savedInstanceState != null) {
			int progress = savedInstanceState.getInt("RecordPlayProgress", 0);
			Log.d("DialogRecordPlay", "progressPercent:" + progress);
			if (progress != 0 && entity != null && entity.getMediaPath() != null) {
				onProgressChanged(progress, true);
				waveView.setPlayProgress(progress);
				// Turns milliseconds × percent into seconds by dividing by 100 × 1000. For
				// example, 120000 ms at 25% gives 30 s, shown as "00:30".
				long duration = entity.getMediaDuration() * progress / 100000L;
				durationText.setText(formatDuration(duration));
				waveView.postDelayed(new Runnable() {
					@Override
					public void run() {
						onProgressChanged(progress, true);
					}
				}, 300L);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mic_play) {
			togglePlayback();
		} else if (id == R.id.delete) {
			deleteRecording();
		} else if (id == R.id.share) {
			shareRecording();
		}
	}

	@Override
	public void onDestroyView() {
		// Pausing and resetting the shared manager stops this playback when the view goes away.
		// Removing the listener stops callbacks reaching released views.
		super.onDestroyView();
		SearchManager manager = SearchManager.getInstance();
		manager.pause();
		manager.reset();
		manager.removeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SearchManager manager = SearchManager.getInstance();
		// Saves only when the manager is on this entry's file and has moved past 0. For example,
		// 30000 of 120000 ms is stored as 25.
		if (entity != null && manager.matchesCurrent(entity.getMediaPath())) {
			int time = manager.getCurrentPosition();
			if (time > 0) {
				outState.putInt("RecordPlayProgress", (int) (time * 100.0 / entity.getMediaDuration()));
			}
		}
	}

	private void togglePlayback() {
		SearchManager manager = SearchManager.getInstance();
		manager.addListener(this);
        playing = false;
		// Toggles the current source if it is this file. Otherwise this file becomes the source.
		if (manager.matchesCurrent(entity.getMediaPath())) {
			manager.togglePlayback();
		} else {
			manager.setCurrentPath(entity.getMediaPath());
		}
	}

	@Override
	public void onSourceSet(String path) {

	}

	@Override
	public void onFinished() {
		onPlayingChanged(false);
	}

	@Override
	public void onError(int errorNumber) {
		onPlayingChanged(false);
	}

	/**
	 * Shared by onFinished and onError, which both reset the button to its play state.
	 */
	@Override
	public void onPlayingChanged(boolean isPlaying) {
		playButton.setImageResource(isPlaying ? R.drawable.ic_record_pause_show : R.drawable.ic_record_play_show);
		playText.setText(isPlaying ? R.string.pause : R.string.play);
		playText.setSelected(isPlaying);
	}

	@Override
	public void onProgressChanged(int percent, boolean fromUser) {
		if (fromUser && entity != null) {
			SearchManager manager = SearchManager.getInstance();
			// Converts the percent to milliseconds, e.g. 25% of 120000 gives 30000.
			int value = (int) (entity.getMediaDuration() * percent / 100f);
			if (manager.matchesCurrent(entity.getMediaPath())) {
				manager.seekTo(value);
				if (playing) {
					manager.pause();
				}
			} else {
				manager.addListener(this);
				manager.setCurrentPath(entity.getMediaPath());
                playing = true;
			}
		}
	}

	@Override
	public void onProgress(int duration, int position) {
		// position is in milliseconds and is shown as whole seconds.
		durationText.setText(formatDuration(position / 1000L));
		// position and duration are milliseconds, e.g. 30000 of 120000 → 25. The duration check
		// avoids division by zero.
		if (waveView != null && duration > 0) {
			waveView.setPlayProgress((int) (position * 100L / duration));
		}
	}

	public void deleteRecording() {
		DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
		// Gravity 0 is passed as is; the confirmation shows a title and a message.
		builder.gravity = 0;
		builder.title = activity.getString(R.string.delete);
		builder.message = activity.getString(R.string.tip_delete_recording);
		builder.positiveText = activity.getString(R.string.delete);
		builder.negativeText = activity.getString(R.string.cancel);
		builder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation closes first. This dialog closes last, whether or not an entry
				// was removed.
				DialogHelper.dismiss(activity, builder);
				SearchManager manager = SearchManager.getInstance();
				if (entity != null) {
					// Only resets the manager when it is playing this very file, so other audio is
					// left alone.
					if (manager.isPlaying() && manager.matchesCurrent(entity.getMediaPath())) {
						manager.reset();
					}
					if (activity instanceof NoteEditActivity && entity != null) {
						((NoteEditActivity) activity).removeEntity(entity);
					}
				}
				dismiss();
			}
		};
		DialogHelper.show(activity, builder);
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		boolean dark = SkinManager.getInstance().getStyle().isPressed();
		return ResourcesCompat.getDrawable(activity.getResources(),
				dark ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b,
				null);
	}

	private void shareRecording() {
		if (entity != null) {
			// Sharing is skipped when ClickThrottle.allowClick returns false.
			if (ClickThrottle.allowClick()) {
				MediaShareUtils.shareAudio(activity, entity.getMediaPath());
			}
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
	 * Converts whole seconds to mm:ss, with hours in front from one hour up. For example, 59 gives
	 * "00:59" and 3600 gives "01:00:00"; 0 or less gives "00:00".
	 */
	private static String formatDuration(long seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		long h = seconds / 3600L;
		long m = seconds % 3600L / 60L;
		long s = seconds % 60L;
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
		if (s < 10) {
			builder.append('0');
		}
		builder.append(s);
		return builder.toString();
	}
}
