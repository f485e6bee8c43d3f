package events;

import app.model2.TextValue;

/**
 * Posted when the image viewer deletes the image at path. The editor reads it as a TextValue
 * holding the path.
 */
public class ImageRemovedEvent extends TextValue {
    public final String path;

    public ImageRemovedEvent(String path) {
        super(path);
        this.path = path;
    }
}
