/*
 * Holds the colour, size, typeface, extra line spacing and page margins for one kind of text, and
 * pushes the first three onto a Paint.
 */
package note.pdf.render;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextStyle2 {
    public int color;
    public float textSize;
    public float lineSpacing;
    public Typeface typeface;
    public Rect bounds;

    public TextStyle2() {
    }

    /**
     * Sets only values that differ; the typeface is compared by reference.
     */
    public void applyTo(Paint paint) {
        if (paint.getColor() != color) {
            paint.setColor(color);
        }

        if (paint.getTextSize() != textSize) {
            paint.setTextSize(textSize);
        }
        if (paint.getTypeface() != typeface) {
            paint.setTypeface(typeface);
        }
    }


    /**
     * bounds gets its own Rect, so a copy's margins change independently.
     */
    public TextStyle2(TextStyle2 textStyle2) {
        this.bounds = new Rect(textStyle2.bounds);
        this.color = textStyle2.color;
        this.textSize = textStyle2.textSize;
        this.lineSpacing = textStyle2.lineSpacing;
        this.typeface = textStyle2.typeface;
    }
}
