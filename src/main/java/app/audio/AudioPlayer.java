/*
 * Plays one audio file at a time through a single MediaPlayer and reports state to listeners
 * through the base class's main-thread handler. Loading runs on the IO executor: it resets the
 * player, sets the source, prepares synchronously and caches the duration. It then either starts
 * playback or posts a not-playing message. Every control method checks isReady, which needs a
 * successful prepare, and holds lock around player calls, so calls made before loading finishes
 * are ignored. Playing changes are posted as message 1 with a Boolean, seeks as message 2,
 * completion as 3 and errors as 4.
 */
package app.audio;

import android.media.MediaPlayer;
import android.os.Message;

import app.util2.Logger2;
import app.thread2.MainHandler;
import app.thread2.ThreadPools;

public class AudioPlayer extends PlaybackController<AudioPlayer.PlayerListener> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Guards player and the flags; load holds it for the whole prepare, so control calls from
     * other threads wait until loading ends.
     */
    protected final Object lock = new Object();
    protected MediaPlayer player;

    protected boolean initialized = true;
    protected boolean prepared = false;
    protected boolean stopped = true;

    /**
     * Cached from the player after prepare and cleared to 0 on reset; getDuration returns this
     * value instead of asking the player.
     */
    protected int duration;

    /**
     * Registers this object for completion and error callbacks, which become messages 3 and 4.
     */
    public AudioPlayer() {
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
    }

    /**
     * Stops and resets the player only when it was prepared, so a fresh or already reset player is
     * left alone. Pending progress messages are dropped so no stale position reaches listeners.
     * notify decides whether listeners hear a not-playing state; load turns it off because it
     * posts its own state afterwards.
     */
    private void resetPlayer(boolean notify) {
        synchronized (lock) {
            try {
                if (isReady()) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    duration = 0;
                    stopped = true;
                    prepared = false;

                    handler.removeMessages(2);
                    if (notify) {
                        handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                    }
                }
            } catch (Exception ignored) {
                Logger2.log("internalReset: " + ignored);
            }
        }
    }

    public interface PlayerListener extends PlaybackListener {
        void onSourceSet(String path);
    }

    @Override
    public int getCurrentPosition() {
        synchronized (lock) {
            try {
                // Player exceptions, such as a call in the wrong state, are logged and reported as
                // position 0.
                return isReady() ? player.getCurrentPosition() : 0;
            } catch (Exception ignored) {
                Logger2.log("getCurrentPosition: " + ignored);
                return 0;
            }
        }
    }

    @Override
    public int getDuration() {
        return isReady() ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            try {
                return isReady() && player.isPlaying();
            } catch (Exception ignored) {
                Logger2.log("isPlaying: " + ignored);
                return false;
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            try {
                // isPlaying takes the same lock again, which works because Java monitors are
                // reentrant.
                if (isReady() && isPlaying()) {
                    player.pause();

                    handler.removeMessages(2);
                    handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                }
            } catch (Exception ignored) {
                Logger2.log("pause: " + ignored);
            }
        }
    }

    @Override
    public void start() {
        synchronized (lock) {
            try {
                if (isReady() && !isPlaying()) {
                    stopped = false;
                    // Example: with duration 10000 ms, position 9960 is within the last 50 ms, so
                    // playback restarts from 0; position 9940 resumes where it was.
                    int position = player.getCurrentPosition();
                    // Start over when the position is within 50 ms of the end
                    if (duration > 0 && position >= duration - 50) {
                        position = 0;
                    }
                    player.seekTo(position);
                    player.start();

                    handler.removeMessages(2);
                    // Message 1 with TRUE makes the base class start its periodic progress
                    // messages.
                    handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                }
            } catch (Exception ignored) {
                Logger2.log("start: " + ignored);
            }
        }
    }

    /**
     * Milliseconds between progress messages while playing; load copies it into updateInterval,
     * and the base class treats anything under 100 as 1000.
     */
    protected int getUpdateInterval() {
        return 300;
    }

    public boolean isReady() {
        synchronized (lock) {
            return initialized && prepared;
        }
    }

    /**
     * Listeners are only called on the main thread; from any other thread the same call is
     * reposted to the main handler.
     */
    public void notifySourceSet(String path) {
        if (ThreadPools.isMainThread()) {
            for (PlayerListener listener : listeners) {
                listener.onSourceSet(path);
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifySourceSet(path);
                }
            });
        }
    }

    public void reset() {
        resetPlayer(true);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopped = true;
        // Dropping queued progress makes the message 3 report, where position equals duration, the
        // last progress listeners see.
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Error -38 is consumed without telling listeners; every other error becomes message 4
        // carrying what and extra. Returning true keeps MediaPlayer from also calling
        // onCompletion.
        if (what == -38) return true;
        handler.removeMessages(2);
        handler.sendMessage(Message.obtain(handler, 4, what, extra));
        return true;
    }

    public void seekTo(int position) {
        synchronized (lock) {
            try {
                if (isReady()) {
                    stopped = false;
                    player.seekTo(position);
                    handler.removeMessages(2);
                    // Posts an immediate progress message with the target position, so listeners
                    // see the seek at once; handling it then schedules the following updates.
                    handler.obtainMessage(2, duration, position).sendToTarget();
                }
            } catch (Exception ignored) {
                Logger2.log("seekTo: " + ignored);
            }
        }
    }

    /**
     * Runs on the IO executor because prepare blocks. The lock is held across reset, prepare and
     * the callbacks, so start runs while still locked, which the reentrant lock allows. onLoaded
     * runs on the IO thread and only after a successful prepare.
     */
    public void load(final String path, final boolean start, final Runnable onLoaded) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    resetPlayer(false);
                    try {
                        player.setDataSource(path);
                        player.prepare();
                        duration = player.getDuration();
                        updateInterval = getUpdateInterval();

                        prepared = true;
                        stopped = false;
                        notifySourceSet(path);
                        if (start) {
                            start();
                        } else {
                            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    } catch (Exception ignored) {
                        // If the failure came before prepared was set, reset does nothing, leaving
                        // the direct player.reset below to clear the source.
                        reset();
                        // Return the player to the idle state so the next source can be set
                        player.reset();
                        // Reported to listeners as a load failure
                        onError(null, 0x70000001, 0);
                    }
                }
            }
        });
    }

    /**
     * Unlike reset, this pauses rather than stopping the player, so the source stays prepared and
     * a later start resumes from the same position.
     */
    public void stop() {
        synchronized (lock) {
            try {
                if (isReady()) {
                    if (player.isPlaying()) {
                        player.pause();
                    }

                    handler.removeMessages(2);
                    handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                    stopped = true;
                }
            } catch (Exception ignored) {
                Logger2.log("stop: " + ignored);
            }
        }
    }
}
