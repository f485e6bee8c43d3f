package events;

import app.model2.ImagePair;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

/**
 * Posted when the image viewer replaces source with result, after a crop or a doodle edit. The
 * editor reads it as an ImagePair: first is the source, second the result.
 */
public class ImageReplacedEvent extends ImagePair {
    public final ImageEntity source;
    public final ImageEntity result;

    public ImageReplacedEvent(ImageEntity source, ImageEntity result) {
        super(source, result);
        this.source = source;
        this.result = result;
    }
}
