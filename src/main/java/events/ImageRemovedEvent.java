package events;

/** Posted when the image viewer deletes the image at path. */
public class ImageRemovedEvent {
    public final String path;

    public ImageRemovedEvent(String path) {
        this.path = path;
    }
}
