/*
 * Draws a stroked circle whose colour fades around its centre from fully transparent to mostly
 * opaque, for use as a spinner. The gradient shader is built from color only in onBoundsChange, so
 * setColor must come before the bounds are set. ProgressDialog calls it right after construction,
 * before handing the drawable to the progress view.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class SweepRingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color;

    public SweepRingDrawable(int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        color = Color.WHITE;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.centerX(), cy = bounds.centerY();
        // Half the stroke is subtracted so the stroke stays inside the bounds. With 48px bounds
        // and a 4px stroke, the radius is 22 and the stroke covers 20 to 24 pixels from the
        // centre.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - paint.getStrokeWidth() / 2;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int start = ColorUtils.setAlphaComponent(color, 0);
        // Alpha runs from 0 at the gradient's start angle to 204 of 255, about 80%, at its end,
        // replacing the colour's own alpha.
        int end = ColorUtils.setAlphaComponent(color, 204);
        paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), start, end));
    }

}
