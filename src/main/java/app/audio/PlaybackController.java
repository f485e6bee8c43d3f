/*
 * Base for players that turns playback events into messages handled on the main looper and passes
 * them to registered listeners. Subclasses post message 1 for a playing change, 2 for progress
 * with duration and position, 3 for completion and 4 for an error with its code. While playing,
 * each progress message schedules the next, so progress keeps arriving at updateInterval until
 * playback stops or the queued messages are removed.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public abstract class PlaybackController<Callback extends PlaybackController.PlaybackListener> implements Handler.Callback {

    protected int updateInterval = 1000;
    protected Handler handler;
    protected final List<Callback> listeners = new LinkedList<>();

    private boolean enabled = true;
    private boolean paused = false;

    public interface PlaybackListener {

        void onPlayingChanged(boolean isPlaying);

        void onProgress(int duration, int position);

        void onFinished();

        void onError(int what);
    }

    public PlaybackController() {
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract void pause();

    public abstract void start();

    private void scheduleUpdate() {
        // Nothing is scheduled once playback has stopped, which ends the chain. Intervals below
        // 100 ms fall back to 1000: AudioPlayer's 300 is used as is, while 50 would become 1000.
        if (enabled && isPlaying()) {
            int updateInterval = this.updateInterval < 100 ? 1000 : this.updateInterval;
            handler.sendMessageDelayed(handler.obtainMessage(2, getDuration(), getCurrentPosition()), updateInterval);
        }
    }

    public void addListener(Callback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void removeListener(Callback listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                boolean playing = (Boolean) msg.obj;
                for (Callback listener : listeners) {
                    listener.onPlayingChanged(playing);
                }
                if (playing) {
                    // Removing queued progress first keeps a single progress chain when playback
                    // starts again.
                    handler.removeMessages(2);
                    scheduleUpdate();
                }
                return true;
            case 2:
                if (enabled) {
                    for (Callback listener : listeners) {
                        listener.onProgress(msg.arg1, msg.arg2);
                    }
                }
                scheduleUpdate();
                return true;
            case 3:
                // Reports position equal to duration so a progress bar ends full.
                int duration = getDuration();
                for (Callback listener : listeners) {
                    listener.onProgress(duration, duration);
                    if (!paused)
                        listener.onPlayingChanged(false);
                    listener.onFinished();
                }
                return true;
            case 4:
                for (Callback listener : listeners) {
                    listener.onPlayingChanged(false);
                    listener.onError(msg.arg1);
                }
                return true;
        }
        return false;
    }
}
