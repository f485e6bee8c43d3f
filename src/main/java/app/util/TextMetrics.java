/*
 * Measures line height as descent minus ascent from the font metrics, truncated to int; e.g.
 * ascent -37.1 and descent 9.8 give 46.
 */
package app.util;

import android.graphics.Paint;

public class TextMetrics {

    public static int getTextHeightForSize(float textSize) {
        // A fresh Paint uses the default typeface, so only the size affects the result.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return getTextHeight(paint);
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        return computeTextHeight(paint, fm);
    }

    public static int computeTextHeight(Paint paint, Paint.FontMetrics fm) {
        paint.getFontMetrics(fm);
        return (int) (fm.descent - fm.ascent);
    }
}
