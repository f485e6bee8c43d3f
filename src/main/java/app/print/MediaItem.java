/*
 * Plain holder for a media file path, its timestamp and whether it is a video.
 */
package app.print;

public class MediaItem {
    public String path;
    public long timestamp;
    public boolean isVideo;

    public MediaItem(String path, long timestamp, boolean isVideo) {
        this.path = path;
        this.timestamp = timestamp;
        this.isVideo = isVideo;
    }
}
