/*
 * Marks a sticker addition, storing the sticker and view size through StickerRecord.
 */
package sticker;

import com.prisario.richeditorlibrary.view.sticker.Sticker;

public class StickerAddRecord extends StickerRecord {
    public StickerAddRecord(Sticker sticker, int viewWidth, int viewHeight) {
        super(sticker, viewWidth, viewHeight);
    }
}
