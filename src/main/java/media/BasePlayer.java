package media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A media player that reports to its listeners on the main thread. Subclasses send messages:
 * 1 play state (obj Boolean), 2 progress (arg1 duration, arg2 position; an empty message reads
 * them from the player, and repeats every progressInterval ms while playing), 3 completion,
 * 4 error (arg1 what).
 */
public abstract class BasePlayer<L extends BasePlayer.Listener> {
    protected final List<L> listeners = new ArrayList<>();
    protected int progressInterval = 1000;
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean playing = Boolean.TRUE.equals(msg.obj);
                    for (L l : listeners) l.onPlayStateChanged(playing);
                    removeMessages(2);
                    if (playing) sendEmptyMessage(2);
                    break;
                case 2:
                    boolean tick = msg.arg1 == 0 && msg.arg2 == 0;
                    int duration = tick ? getDuration() : msg.arg1;
                    int position = tick ? getCurrentPosition() : msg.arg2;
                    for (L l : listeners) l.onProgress(duration, position);
                    if (tick && isPlaying()) sendEmptyMessageDelayed(2, progressInterval);
                    break;
                case 3:
                    for (L l : listeners) l.onCompletion();
                    break;
                case 4:
                    for (L l : listeners) l.onError(msg.arg1);
                    break;
            }
        }
    };

    public void addListener(L listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void start();

    public interface Listener {
        void onPlayStateChanged(boolean isPlaying);

        void onProgress(int duration, int position);

        void onCompletion();

        void onError(int what);
    }
}
