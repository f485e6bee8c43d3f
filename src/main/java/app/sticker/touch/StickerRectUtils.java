/*
 * Computes the axis-aligned bounds of a flat x,y point array into a RectF, rounding each
 * coordinate to one decimal place.
 */
package app.sticker.touch;

import android.graphics.RectF;

public class StickerRectUtils {
    public static void computeBounds(RectF rect, float[] pointsOrigin) {
        // Infinite starting edges let the first point set all four sides. With fewer than two
        // values the rect stays inverted, and sort() turns it into (-inf, -inf, +inf, +inf).
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < pointsOrigin.length; i += 2) {
            // Example: 12.36 becomes round(123.6) = 124, then 12.4; a trailing unpaired value is
            // skipped.
            float x = (float) Math.round(pointsOrigin[i - 1] * 10) / 10;
            float y = (float) Math.round(pointsOrigin[i] * 10) / 10;
            rect.left = Math.min(x, rect.left);
            rect.top = Math.min(y, rect.top);
            rect.right = Math.max(x, rect.right);
            rect.bottom = Math.max(y, rect.bottom);
        }
        rect.sort();
    }
}
