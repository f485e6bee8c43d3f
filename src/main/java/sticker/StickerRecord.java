package sticker;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

/**
 * Base record for one sticker with its list index before the change (fromIndex) and after it
 * (toIndex).
 */
public class StickerRecord implements StickerAction {
    protected Sticker sticker;
    protected int fromIndex, toIndex;

    public StickerRecord(Sticker sticker, int fromIndex, int toIndex) {
        this.sticker = sticker;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public Sticker getSticker() { return sticker; }

    public int getToIndex() { return toIndex; }

    public int getFromIndex() {
        return fromIndex;
    }
}
