/*
 * Callback contract for playlist playback: current video changes, play/pause state and playback
 * position.
 */
package video.player;

import com.prisario.richeditorlibrary.entity.Video;

public interface VideoPlaybackListener
{
    void onVideoChanged(Video video, boolean videoSizeChanged);

    void onPlayStateChanged(boolean isPlaying);

    void onProgress(int progress);
}
