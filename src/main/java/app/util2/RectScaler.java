/*
 * Maps a source rectangle into a clip rectangle according to a ScaleType and returns a new RectF
 * in the clip's coordinates. CENTER_INSIDE is first resolved to CENTER or FIT_CENTER. An empty
 * source or clip gives an empty rect.
 */
package app.util2;

import android.graphics.RectF;

/**
 * Utilities for scaling a rect.
 *
 */
public class RectScaler {
    public static RectF computeScaledRectBySize(float width, float height, RectF clip, ScaleType scale) {
        // The source is placed at the origin, so only its width and height matter.
        return computeScaledRect(new RectF(0, 0, width, height), clip, scale);
    }

    public static RectF computeScaledRect(RectF source, RectF clip, ScaleType scale) {
        RectF dest = new RectF();
        if (source.isEmpty()) {
            // An empty source yields RectF(0,0,0,0), and so does an empty clip below.
            return dest;
        }
        if (clip.isEmpty()) {
            return dest;
        }
        if (scale == ScaleType.CENTER_INSIDE) {
            // A clip at least as large as the source in both sides keeps the source at its own
            // size; otherwise it shrinks to fit.
            if (clip.width() >= source.width() && clip.height() >= source.height()) {
                scale = ScaleType.CENTER;
            } else {
                scale = ScaleType.FIT_CENTER;
            }
        }
        if (scale == ScaleType.FIT_CENTER) {
            dest.set(clip);
            // The aspect ratios are compared by cross-multiplying; true means the source is
            // relatively taller, so the full clip height is used. Example: source 200x100 in clip
            // 0,0,100,100 is false, so height = 50 and dest is 0,25,100,75.
            boolean fitWidth = source.width() * clip.height() < source.height() * clip.width();
            if (fitWidth) {
                float width = source.width() / source.height() * clip.height();
                dest.left = clip.centerX() - width / 2;
                dest.right = dest.left + width;
            } else {
                float height = source.height() / source.width() * clip.width();
                dest.top = clip.centerY() - height / 2;
                dest.bottom = dest.top + height;
            }
        } else if (scale == ScaleType.CENTER_CROP) {
            dest.set(clip);
            // Same comparison with the opposite fill; source 200x100 in clip 0,0,100,100 is false,
            // so width = 200 and dest is -50,0,150,100, overflowing the clip.
            boolean fitHeight = source.width() * clip.height() < source.height() * clip.width();
            if (fitHeight) {
                float height = source.height() / source.width() * clip.width();
                dest.top = clip.centerY() - height / 2;
                dest.bottom = dest.top + height;
            } else {
                float width = source.width() / source.height() * clip.height();
                dest.left = clip.centerX() - width / 2;
                dest.right = dest.left + width;
            }
        } else if (scale == ScaleType.CENTER) {
            dest.set(source);
            // Example: source 40x20 in clip 0,0,100,100 is offset to 30,40, giving 30,40,70,60; a
            // larger source gets negative offsets and spills past the clip.
            dest.offsetTo(clip.left + (clip.width() - source.width()) / 2, clip.top + (clip.height() - source.height()) / 2);
        } else {
            // A null scale also ends here and returns a copy of the clip.
            dest.set(clip);
        }
        return dest;
    }

    public enum ScaleType {
        FIT_CENTER,
        CENTER_INSIDE, // Don't scale up. If bounds are smaller than the view, behaves like CENTER.
        CENTER_CROP,
        CENTER,
    }
}
