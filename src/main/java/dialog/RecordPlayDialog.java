/*
 * Plays back one recorded audio entity passed in as an argument, using the shared EditorTextHolder
 * singleton as the player. Taps on the play button and drags on the wave view both drive that
 * holder. The holder reports back through the player listener callbacks, which update the elapsed
 * time, the wave progress and the play/pause button. Progress is a 0–100 percentage of the
 * entity's media duration; it is saved when the dialog is recreated and reapplied on creation.
 * Destroying the view pauses and resets the shared player and unregisters this listener.
 */
package dialog;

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

import popup.DialogActions;
import popup.DialogHelper;
import app.audio.AudioPlayer;
import app.dialog.ThemedFragment;
import app.event.AppUtils;
import app.event.ClickThrottle;
import app.event.DialogUtils;
import app.event.ShareUtils;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.prisario.richeditorlibrary.editor.EditorTextHolder;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.RecordWavePlayView;

import net.calrorex.notes.activity.NoteEditActivity;

import note.notepad.todo.notebook.R;

public class RecordPlayDialog extends ThemedFragment implements View.OnClickListener, AudioPlayer.PlayerListener,
        RecordWavePlayView.OnProgressChangeListener {
    private TextView durationText;
    private TextView endTimeText;
    private RecordWavePlayView waveView;
    private AppCompatImageView playButton;
    private TextView playText;
    protected DataEntity entity;
    private boolean autoPlaying = false;

    /**
     * Stores the entity under "entity"; onCreateContentView reads it back under the same key and
     * dismisses the dialog when it is absent.
     */
    public static RecordPlayDialog newInstance(DataEntity entity) {
        RecordPlayDialog fragment = new RecordPlayDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; delete, play and share are the only views that get this
        // listener.
        switch (v.getId()) {
            case R.id.delete:
                confirmDelete();
                break;
            case R.id.mic_play:
                togglePlay();
                break;
            case R.id.share:
                shareMedia();
                break;
        }
    }

    private void shareMedia() {
        // Nothing is shared without an entity, or when ClickThrottle.allowClick returns false.
        if (entity == null || !ClickThrottle.allowClick()) return;
        ShareUtils.shareFile(activity, entity.getMediaPath());
    }

    /**
     * Re-registers this dialog as listener on each tap. If the holder already holds this entity's
     * path, the tap toggles pause and resume; otherwise it only hands the path to the holder and
     * does not call start here.
     */
    private void togglePlay() {
        EditorTextHolder holder = EditorTextHolder.getInstance();
        holder.addListener(this);
        // A tap clears autoPlaying, so a later wave drag seeks this playback without pausing it;
        // onProgressChanged pauses only when both fromUser and autoPlaying are set.
        autoPlaying = false;
        if (holder.matchesCurrent(entity.getMediaPath())) {
            if (holder.isPlaying()) {
                holder.pause();
            } else {
                // Seeking before start makes resumed playback follow any wave drag made while
                // paused, or restart from zero once the end was reached.
                seekToProgress(holder);
                holder.start();
            }
        } else {
            holder.setCurrentPath(entity.getMediaPath());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pausing, resetting and removing the listener stops callbacks from touching this dialog's
        // views after they are gone.
        EditorTextHolder holder = EditorTextHolder.getInstance();
        holder.pause();
        holder.reset();
        holder.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EditorTextHolder holder = EditorTextHolder.getInstance();
        // Saves only while the holder holds this entity's file and has moved past zero: progress =
        // position * 100 / duration, so 45000 of 90000 gives 50.
        if (entity != null && holder.matchesCurrent(entity.getMediaPath())) {
            int position = holder.getCurrentPosition();
            if (position > 0) {
                int progress = (int) (position * 100.0 / entity.getMediaDuration());
                outState.putInt("RecordPlayProgress", progress);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            entity = (DataEntity) getArguments().getParcelable("entity");
        }
        // Without an entity there is nothing to play, so the dialog closes and returns no view.
        if (entity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_record_play, container, false);
        durationText = view.findViewById(R.id.duration);
        endTimeText = view.findViewById(R.id.record_end_time);
        durationText.setText("00:00");
        if (entity != null)
            endTimeText.setText(AppUtils.formatDuration(entity.getMediaDuration() / 1000));
        waveView = view.findViewById(R.id.record_wave_play);
        waveView.setOnProgressChangeListener(this);
        playButton = view.findViewById(R.id.mic_play);
        playText = view.findViewById(R.id.mic_play_text);
        playButton.setImageResource(R.drawable.ic_record_play_show);
        playText.setText(R.string.play);
        view.findViewById(R.id.delete).setOnClickListener(this);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        // A saved percent of 0 is treated the same as no saved state.
        if (savedInstanceState != null) {
            int progressPercent = savedInstanceState.getInt("RecordPlayProgress", 0);
            Log.d("DialogRecordPlay", "progressPercent:" + progressPercent);
            if (progressPercent != 0) {
                if (entity != null && entity.getMediaPath() != null) {
                    // With fromUser true, this either seeks the holder, if it already holds the
                    // path, or loads the path and sets autoPlaying.
                    onProgressChanged(progressPercent, true);
                    waveView.setPlayProgress(progressPercent);
                    // Elapsed seconds = duration * percent / 100000, e.g. 90000 at 50 percent
                    // gives 45.
                    durationText.setText(AppUtils.formatDuration(entity.getMediaDuration() * progressPercent / 100000));
                    // The call repeats 300 ms later; if the first call loaded the path, the holder
                    // may now hold it, so this call seeks instead of loading again.
                    waveView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onProgressChanged(progressPercent, true);
                        }
                    }, 300);
                }
            }
        }
        return view;
    }


    @Override
    protected Drawable getBackgroundDrawable() {
        // The dark theme picks shape_dialog_record_bg; any other theme picks the _b variant.
        boolean isDark = ThemeManager.getInstance().getTheme().isDark();
        return ResourcesCompat.getDrawable(activity.getResources(), isDark ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b, null);
    }

    // Seeks to the wave view's progress, or back to the start once playback has reached the end.
    private void seekToProgress(EditorTextHolder holder) {
        if (entity == null) return;
        long duration = entity.getMediaDuration();
        if (duration <= 0) return;
        int progress = waveView != null ? waveView.getPlayProgress() : 0;
        int seekPosition;
        // Treats playback as finished when the wave sits at 100 or the position is within 50 of
        // the duration, e.g. 89960 of 90000; the wave and the time label are then reset along with
        // the seek.
        if (progress >= 100 || holder.getCurrentPosition() >= duration - 50) {
            seekPosition = 0;
            if (waveView != null) waveView.setPlayProgress(0);
            if (durationText != null) durationText.setText("00:00");
        } else {
            // Maps the percent to a position, e.g. 30 percent of 90000 seeks to 27000.
            seekPosition = (int) (duration * progress / 100f);
        }
        holder.seekTo(seekPosition);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each recognised tag is styled by the dark flag and returns true; unknown tags fall
        // through to the superclass.
        if ("RecordWaveView".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundedBackground(DensityUtils.dpToPx(activity, 12.0f), theme.isDark() ? 0x0D029DFF : 0x0DFFFFFF));
            return true;
        } else if ("btn".equals(tag)) {
            view.setBackground(DrawableUtils.getBackgroundDrawable(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF, theme.getAccentColor()));
            return true;
        } else if ("btnText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0x66000000 : 0x66FFFFFF);
            }
            return true;
        } else if ("recordBtnText".equals(tag)) {
            if (view instanceof TextView)
                ((TextView) view).setTextColor(ColorUtils.mixColor(theme.isDark() ? 0x66000000 : 0x66FFFFFF, 0xFFFF0000));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Finishing and errors both just return the button and label to the play state.
     */
    @Override
    public void onFinished() {
        onPlayingChanged(false);
    }

    @Override
    public void onError(int errCode) {
        onPlayingChanged(false);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.ic_record_pause_show : R.drawable.ic_record_play_show);
        playText.setText(isPlaying ? R.string.pause : R.string.play);
        playText.setSelected(isPlaying);
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        if (entity == null) return;
        // Clamps 100 down to 99, so a drag to the very end seeks just before it, e.g. 89100 of
        // 90000, rather than exactly to the duration.
        if (progress >= 100) progress = 99;
        EditorTextHolder holder = EditorTextHolder.getInstance();
        long duration = entity.getMediaDuration();
        if (duration > 0) {
            int seekPosition = (int) (duration * progress / 100f);
            // When the holder holds another file, only a user drag loads this one and marks it
            // autoPlaying; progress changes that do not come from the user are then ignored.
            if (holder.matchesCurrent(entity.getMediaPath())) {
                holder.seekTo(seekPosition);
                if (fromUser && autoPlaying) {
                    holder.pause();
                }
            } else if (fromUser) {
                holder.addListener(this);
                holder.setCurrentPath(entity.getMediaPath());
                autoPlaying = true;
            }
        }
    }

    @Override
    public void onSourceSet(String source) {}

    @Override
    public void onProgress(int duration, int offset) {
        // The entity's duration is preferred; the duration the player reports is used only when
        // the entity has none.
        long totalDuration = entity != null && entity.getMediaDuration() > 0 ?
                entity.getMediaDuration() : duration;
        durationText.setText(AppUtils.formatDuration(offset / 1000));
        if (waveView != null && totalDuration > 0)
            waveView.setPlayProgress((int) (offset*100L/totalDuration) > 100 ? 100 : (int) (offset*100L/totalDuration));
    }

    /**
     * After confirmation, the holder is reset only if it is playing this file. The entity is
     * removed only when the host is a NoteEditActivity, but the dialog is dismissed either way.
     */
    public void confirmDelete() {
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.gravity = 0;
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.tip_delete_recording);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(activity, builder);
                EditorTextHolder holder = EditorTextHolder.getInstance();
                if (entity != null) {
                    if (holder.isPlaying() && holder.matchesCurrent(entity.getMediaPath()))
                        holder.reset();
                    if (activity instanceof NoteEditActivity && entity != null) {
                        ((NoteEditActivity) activity).removeEntity(entity);
                    }
                }
                dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }
}
