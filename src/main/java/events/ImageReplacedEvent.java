package events;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

/** Posted when the image viewer replaces source with result, after a crop or a doodle edit. */
public class ImageReplacedEvent {
    public final ImageEntity source;
    public final ImageEntity result;

    public ImageReplacedEvent(ImageEntity source, ImageEntity result) {
        this.source = source;
        this.result = result;
    }
}
