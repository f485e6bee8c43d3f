/*
 * Wraps one Android MediaPlayer for video playback, creating it lazily in prepare and reusing it
 * for later sources until release drops it. Preparation is asynchronous: prepare hands the path to
 * prepareAsync. Later, onPrepared attaches the stored surface, caches the duration, reports the
 * video size to listeners, and then either starts playback or reports a paused state. State
 * changes reach observers as handler messages rather than direct calls. The atStart flag, shared
 * by start, seek, completion and reset, decides whether the next start rewinds to zero.
 */
package video.player;

import app.util2.Logger2;

import android.media.MediaPlayer;
import android.os.Message;
import android.view.SurfaceHolder;

import app.util.SurfaceUtils;

import media.BasePlayer;

// Handler messages: 1 play state, 2 progress, 3 completion, 4 error
public class VideoPlayer extends BasePlayer<VideoPlayer.PlayerCallback> implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{
    private MediaPlayer mediaPlayer;
    private boolean autoPlay;
    private SurfaceHolder surfaceHolder;
    /**
     * True after a reset or a completion; start then seeks to 0 before playing, and isReady
     * reports this flag.
     */
    private boolean atStart = true;
    /**
     * Cached from the MediaPlayer in onPrepared and cleared by reset, so getDuration gives 0 until
     * a source has been prepared.
     */
    private int duration;

    /**
     * Stops and resets the player. With releaseFormSystem it also releases and nulls the player,
     * so the next prepare builds a new one; with false the instance is kept for reuse.
     * showPlayButton additionally posts a paused play-state message. When no player exists,
     * nothing happens.
     */
    private void reset(boolean releaseFormSystem, boolean showPlayButton)
    {
        try
        {
            if (hasPlayer())
            {
                mediaPlayer.setDisplay(null);
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                if (releaseFormSystem)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                duration = 0;
                atStart = true;

                // Drops any queued progress message, so stale progress is not delivered after the
                // reset.
                handler.removeMessages(2);
                if (showPlayButton)
                    handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        } catch (Exception e)
        {
            Logger2.log("internalReset: " + e);
        }
    }

    @Override
    public int getCurrentPosition()
    {
        try
        {
            if (hasPlayer())
            {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e)
        {
            Logger2.log("getCurrentPosition: " + e);
        }
        return 0;
    }

    @Override
    public int getDuration()
    {
        return hasPlayer() ? duration : 0;
    }

    @Override
    public boolean isPlaying()
    {
        try
        {
            return hasPlayer() && mediaPlayer.isPlaying();
        } catch (Exception e)
        {
            Logger2.log("isPlaying: " + e);
        }
        return false;
    }

    @Override
    public void pause()
    {
        try
        {
            if (hasPlayer() && isPlaying())
            {
                mediaPlayer.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        } catch (Exception e)
        {
            Logger2.log("pause: " + e);
        }
    }

    @Override
    public void start()
    {
        try
        {
            if (hasPlayer() && !isPlaying())
            {
                // After a completion or a reset, the player rewinds before playing; for example,
                // once a video has ended, the next start plays it from 0 rather than from its end.
                if (atStart)
                {
                    atStart = false;
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.start();
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        } catch (Exception e)
        {
            Logger2.log("start: " + e);
        }
    }

    protected int getProgressInterval()
    {
        return 1000;
    }

    public boolean isReady()
    {
        // True when there is no player or playback sits at the start; VideoPlaylistManager only
        // calls stop when this is false.
        return !hasPlayer() || atStart;
    }

    public boolean hasPlayer()
    {
        return mediaPlayer != null;
    }

    public void release()
    {
        reset(true, true);
    }

    public void stop()
    {
        reset(false, true);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        // Marks the start, so the next start call rewinds to 0; pending progress messages are
        // dropped before the completion message is posted.
        atStart = true;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Error -38 is swallowed without notifying listeners
        if (what == -38)
            return true;
        // Other errors cancel progress updates and post message 4 with what and extra as its two
        // int arguments. Returning true tells MediaPlayer the error was handled, so onCompletion
        // is not called for it.
        handler.removeMessages(2);
        handler.sendMessage(Message.obtain(handler, 4, what, extra));
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // The holder may have been set before preparation finished; setDisplay stores it so it can
        // be attached here.
        if (surfaceHolder != null)
        {
            this.mediaPlayer.setDisplay(surfaceHolder);
        }
        duration = this.mediaPlayer.getDuration();
        // progressInterval is inherited; a subclass that overrides getProgressInterval changes it.
        progressInterval = getProgressInterval();
        atStart = false;
        for (PlayerCallback callback : listeners)
        {
            callback.onVideoSizeChanged(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        // autoPlay was stored by prepare; without it, only a paused play-state message goes out.
        if (autoPlay)
        {
            start();
        } else
        {
            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        }
    }

    public void seek(int position)
    {
        try
        {
            if (hasPlayer())
            {
                // Seeking leaves the start state, so a later start does not rewind to 0. A
                // progress message carrying the duration and the target position is posted at
                // once, so observers update without waiting for playback.
                atStart = false;
                mediaPlayer.seekTo(position);
                handler.removeMessages(2);
                handler.obtainMessage(2, duration, position).sendToTarget();
            }
        } catch (IllegalStateException e)
        {
            Logger2.log("seekTo: " + e);
        }
    }

    /**
     * autoPlay selects whether playback starts when preparation completes. Listeners are attached
     * only when a new MediaPlayer is created.
     */
    public void prepare(String path, boolean autoPlay)
    {
        // Resets without releasing and without posting a play state, keeping the MediaPlayer for
        // reuse.
        reset(false, false);
        try
        {
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            // Clears the old picture from the surface before the new data source is loaded.
            mediaPlayer.setDisplay(null);
            SurfaceUtils.clearHolder(surfaceHolder);
            mediaPlayer.setDataSource(path);
            // Returns immediately; onPrepared runs once the source is ready.
            mediaPlayer.prepareAsync();
            this.autoPlay = autoPlay;
        } catch (Exception e)
        {
            // Any failure, such as a path that setDataSource cannot open, resets the player and
            // reports through onError, which posts the error message.
            reset(false, false);
            // Custom code for a data source that could not be opened
            onError(null, 1879048193, 0);
        }
    }

    public synchronized void setDisplay(SurfaceHolder surfaceHolder)
    {
        // Stored even when there is no player, so onPrepared can attach it later.
        this.surfaceHolder = surfaceHolder;
        if (hasPlayer())
        {
            try
            {
                mediaPlayer.setDisplay(surfaceHolder);
            } catch (Exception e)
            {
                Logger2.log("setDisplay: " + e);
            }
        }
    }

    /**
     * Adds size reporting to the base listener; onPrepared calls it once for each prepared source.
     */
    public interface PlayerCallback extends BasePlayer.Listener
    {
        void onVideoSizeChanged(int width, int height);
    }
}
