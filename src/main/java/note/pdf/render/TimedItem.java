package note.pdf.render;

/**
 * Mutable holder of a media path, its timestamp and whether it is a video.
 */
public class TimedItem {
    public String path;
    public long timestamp;
    public boolean isVideo;

    public TimedItem(String path, long timestamp, boolean isVideo) {
        this.path = path;
        this.timestamp = timestamp;
        this.isVideo = isVideo;
    }
}
