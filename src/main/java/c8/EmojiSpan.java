package c8;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows an emoji's picture in place of its characters, at the size of the surrounding text.
 */
public class EmojiSpan extends ImageSpan {

    private final int emojiResId;

    public EmojiSpan(Drawable drawable, int emojiResId) {
        super(drawable);
        this.emojiResId = emojiResId;
    }

    public int getEmojiResId() {
        return emojiResId;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int size = Math.round(paint.getTextSize() * 1.2f);
        getDrawable().setBounds(0, 0, size, size);
        return super.getSize(paint, text, start, end, fm);
    }
}
