package sticker;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

/**
 * Base record for one sticker with the width and height of the sticker view when the record was
 * made.
 */
public class StickerRecord implements StickerAction {
    protected Sticker sticker;
    protected int viewWidth, viewHeight;

    public StickerRecord(Sticker sticker, int viewWidth, int viewHeight) {
        this.sticker = sticker;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public Sticker getSticker() { return sticker; }

    public int getViewHeight() { return viewHeight; }

    public int getViewWidth() {
        return viewWidth;
    }
}
