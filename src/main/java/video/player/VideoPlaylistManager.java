/*
 * Keeps a process-wide playlist of videos and drives a single VideoPlayer through it, with index
 * naming the current entry. Player callbacks arrive through PlayerCallback and are passed on to
 * the registered VideoPlaybackListener objects. Once a source is prepared, the current Video has
 * its duration and size filled in. Navigation wraps at both ends, and every move prepares the new
 * entry with autoplay. pausePlayer, saveProgress and resume together let a screen pause, keep its
 * position and continue later.
 */
package video.player;

import app.common.AppContext;
import app.util.CollectionUtils;
import app.util2.ToastUtils;

import android.app.Application;
import android.view.SurfaceHolder;

import com.prisario.richeditorlibrary.entity.Video;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class VideoPlaylistManager implements VideoPlayer.PlayerCallback
{
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile VideoPlaylistManager instance;
    private List<Video> playlist;
    private boolean looping;
    private VideoPlayer player;
    private int index;
    private Application app;
    private List<VideoPlaybackListener> listeners;
    private Video emptyVideo;
    /**
     * Set by pausePlayer and cleared by resume; isPaused reports it.
     */
    private boolean pausedForResume;
    /**
     * Written by saveProgress and consumed once by resume.
     */
    private int savedPosition;

    public VideoPlaylistManager()
    {
        app = AppContext.getInstance().getApplication();
        listeners = new ArrayList<>();
        playlist = new ArrayList<>();
        player = new VideoPlayer();
        // Registers as the player's callback, so sizes, progress, completion and errors reach this
        // manager.
        player.addListener(this);
    }

    public static VideoPlaylistManager getInstance()
    {
        if (instance == null)
        {
            synchronized (VideoPlaylistManager.class)
            {
                if (instance == null)
                {
                    instance = new VideoPlaylistManager();
                }
            }
        }
        return instance;
    }

    private void notifyVideoChanged(Video video, boolean videoSizeChanged)
    {
        for (VideoPlaybackListener listener : listeners)
        {
            listener.onVideoChanged(video, videoSizeChanged);
        }
    }

    /**
     * Announces the new video with videoSizeChanged false before preparing it; onVideoSizeChanged
     * announces it again with true once it is prepared. When the index is out of range, playback
     * is stopped unless the player is already idle at its start.
     */
    private void prepareCurrent()
    {
        if (!CollectionUtils.isOutOfRange(playlist, index))
        {
            Video video = playlist.get(index);
            notifyVideoChanged(video, false);
            player.prepare(video.getPath(), true);
        } else if (!player.isReady())
        {
            player.stop();
        }
    }

    private void move(boolean forward)
    {
        if (!playlist.isEmpty())
        {
            // Wrap around at both ends of the playlist
            int pos = forward ? index + 1 : index - 1;
            if (pos < 0)
            {
                pos = playlist.size() - 1;
            }
            // For a playlist of 3, moving forward from index 2 gives 3, which becomes 0; moving
            // backward from 0 gives -1, which becomes 2.
            index = pos >= playlist.size() ? 0 : pos;
            prepareCurrent();
        }
    }

    public final void addListener(VideoPlaybackListener videoPlaybackListener)
    {
        // Duplicates are ignored, so a listener registered twice is notified only once.
        if (!listeners.contains(videoPlaybackListener))
        {
            listeners.add(videoPlaybackListener);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying)
    {
        for (VideoPlaybackListener videoPlaybackListener : listeners)
        {
            videoPlaybackListener.onPlayStateChanged(isPlaying);
        }
    }

    public Video getCurrentVideo()
    {
        if (!CollectionUtils.isOutOfRange(playlist, index))
        {
            return playlist.get(index);
        }
        // The placeholder is built once and returned for every out-of-range index, so callers
        // always get a non-null Video.
        if (emptyVideo == null)
        {
            emptyVideo = new Video();
            emptyVideo.setPath("");
            emptyVideo.setTitle("unknown");
        }
        return emptyVideo;
    }

    public int getPosition()
    {
        return player.getCurrentPosition();
    }

    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    public boolean isLooping()
    {
        return looping;
    }

    public void next()
    {
        move(true);
    }

    @Override
    public void onProgress(int duration, int currentPosition)
    {
        for (VideoPlaybackListener listener : listeners)
        {
            // Only the position is passed on; the duration argument is dropped.
            listener.onProgress(currentPosition);
        }
    }

    public void pause()
    {
        player.pause();
    }

    public void setPlaylist(List<Video> list, int startIndex)
    {
        // The entries are copied, so later changes to the caller's list do not affect the
        // playlist.
        playlist.clear();
        if (list != null)
        {
            playlist.addAll(list);
        }
        // Clamps the start index into range. For example, 3 videos with startIndex 7 give 2. An
        // empty list gives max(0, -1) = 0, which prepareCurrent treats as out of range.
        index = Math.max(0, Math.min(startIndex, playlist.size() - 1));
        prepareCurrent();
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
        Video currentVideo = getCurrentVideo();
        // The duration is the player's cached value, which onPrepared sets just before this
        // callback runs.
        if (currentVideo.isValid())
        {
            currentVideo.setDuration(player.getDuration());
            currentVideo.setWidth(width);
            currentVideo.setHeight(height);
        }
        notifyVideoChanged(currentVideo, true);
    }

    @Override
    public void onCompletion()
    {
        // Rewinds to the start without playing again; the seek also posts a progress message for
        // position 0.
        player.seek(0);
    }

    public void release()
    {
        // Releases the MediaPlayer; a later prepare creates a new one.
        player.release();
    }

    @Override
    public void onError(int what)
    {
        // Custom code reported when the data source could not be opened
        if (what == 1879048193)
        {
            ToastUtils.showMessage(app, R.string.video_video_error);
        } else
        {
            ToastUtils.showMessage(app, R.string.error);
        }
    }

    public void previous()
    {
        move(false);
    }

    public void reset()
    {
        // Releases the player and forgets the playlist; index returns to 0.
        player.release();
        playlist.clear();
        index = 0;
    }

    public final void removeListener(VideoPlaybackListener listener)
    {
        listeners.remove(listener);
    }

    public void seekTo(int position)
    {
        player.seek(position);
    }

    public void setDisplay(SurfaceHolder surfaceHolder)
    {
        player.setDisplay(surfaceHolder);
    }

    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    public void togglePlayPause()
    {
        if (isPlaying())
        {
            pause();
        } else
        {
            start();
        }
    }

    /**
     * Pauses; with pausedForResume the next resume starts again, as when the screen goes to the
     * background and comes back.
     */
    public void pausePlayer(boolean pausedForResume)
    {
        pause();
        this.pausedForResume = pausedForResume;
    }

    public void saveProgress()
    {
        savedPosition = getPosition();
    }

    public boolean isPaused()
    {
        return pausedForResume;
    }

    /**
     * Continues from the saved position, which the player may have lost with its surface.
     */
    public void resume()
    {
        pausedForResume = false;
        // A saved position of 0 is not sought, so playback continues from wherever the player
        // stands.
        if (savedPosition > 0)
        {
            seekTo(savedPosition);
            savedPosition = 0;
        }
        start();
    }

    public void start()
    {
        // Starting always clears the looping flag.
        looping = false;
        player.start();
    }
}
