package events;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

/** Posted when the image viewer sends a doodle back to the doodle editor. */
public class DoodleEditEvent {
    public final ImageEntity entity;

    public DoodleEditEvent(ImageEntity entity) {
        this.entity = entity;
    }
}
