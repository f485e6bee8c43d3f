/*
 * A text style extended with a string, a left and top position and a bitmap.
 */
package note.pdf.render;

import android.graphics.Bitmap;

public class ImageTextItem extends TextStyle2 {
    public String text;
    public int left, top;
    public Bitmap bitmap;

    public ImageTextItem(TextStyle2 textStyle) {
        super(textStyle);
    }
}
