/*
 * Measures the line height of text as descent minus ascent from the paint's font metrics,
 * truncated to int; ascent is negative, so the difference is the full height.
 */
package app.event;

import android.graphics.Paint;

public class TextMetrics {
    public static int textHeightForSize(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return textHeight(paint);
    }

    public static int textHeight(Paint paint) {
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        return fontHeight(paint, metrics);
    }

    public static int fontHeight(Paint paint, Paint.FontMetrics metrics) {
        paint.getFontMetrics(metrics);
        return (int) (metrics.descent - metrics.ascent);
    }
}
