/*
 * Marks a sticker deletion, storing the sticker and view size through StickerRecord.
 */
package sticker;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerDeleteRecord  extends StickerRecord {
    public StickerDeleteRecord(Sticker sticker, int viewWidth, int viewHeight) {
        super(sticker, viewWidth, viewHeight);
    }
}
