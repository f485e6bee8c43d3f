/*
 * Fills a caller-supplied RectF with the bounding box of a flat x, y coordinate array, rounding
 * each coordinate to one decimal place before comparing.
 */
package sticker.touch;

import android.graphics.RectF;

public class PointsBounds {
  public static void computeBounds(RectF bounds, float[] points) {
    final float MAX = Float.POSITIVE_INFINITY;
    final float MIN = Float.NEGATIVE_INFINITY;

    bounds.set(MAX, MAX, MIN, MIN);

    // معامل للتقريب العشري (10.0 → رقم عشري واحد)
    final float factor = 10f;

    for (int i = 1; i < points.length; i += 2) {
      // 12.34 becomes Math.round(123.4) / 10 = 12.3; an odd trailing value has no partner and is
      // never read.
      float x = Math.round(points[i - 1] * factor) / factor;
      float y = Math.round(points[i] * factor) / factor;

      bounds.left   = x < bounds.left ? x : bounds.left;
      bounds.top    = y < bounds.top ? y : bounds.top;
      bounds.right  = x > bounds.right ? x : bounds.right;
      bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
    }

    bounds.sort();
  }
}
