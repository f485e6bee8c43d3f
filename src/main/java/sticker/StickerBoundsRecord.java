/*
 * Records a sticker's rectangle before and after a bounds change. The constructor copies the
 * current rect of a DrawableSticker; for other stickers, or a null rect, the original stays null
 * until setOriginalBounds runs. Both setters store copies, so later changes to the caller's Rect
 * do not alter the record, though the getters return the stored objects themselves.
 */
package sticker;

import android.graphics.Rect;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerBoundsRecord implements StickerAction {
    private Sticker sticker;
    private Rect originalBounds;
    private Rect updatedBounds;

    public StickerBoundsRecord(Sticker sticker) {
        this.sticker = sticker;
        if(sticker instanceof DrawableSticker) {
            DrawableSticker drawableSticker = (DrawableSticker)sticker;
            if(drawableSticker.getRect() != null) {
                this.originalBounds = new Rect(drawableSticker.getRect());
            }
        }
    }

    public Rect getUpdatedBounds() {
        return updatedBounds;
    }

    public Rect getOriginalBounds() {
        return this.originalBounds;
    }

    public Sticker getSticker() { return sticker; }

    public void setUpdatedBounds(Rect updatedBounds) {
        this.updatedBounds = updatedBounds != null ? new Rect(updatedBounds) : null;
    }

    public void setOriginalBounds(Rect originalBounds) {
        this.originalBounds = originalBounds != null ? new Rect(originalBounds) : null;
    }
}
