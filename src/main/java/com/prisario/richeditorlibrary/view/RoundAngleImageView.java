/*
 * Shows an image with rounded corners. The normal ImageView output is rendered into an offscreen
 * bitmap, everything outside a rounded rectangle the size of the view is erased, and the result is
 * copied to the real canvas. The bitmap and its canvas are kept between frames and rebuilt only
 * when the view size changes; they are released on detach. Corner radii come from the styled
 * attributes, or from a density-scaled default when no attributes are given.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.styleable.StyleableAttrs;

public class RoundAngleImageView extends AppCompatImageView {

    /**
     * Radii are in pixels. The default of 13 is multiplied by density only on the path with no
     * attributes.
     */
    private int cornerRadiusX = 13;
    private int cornerRadiusY = 13;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint paint;
    private Path clipPath;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    // Clears everything outside the rounded rectangle
    private void drawRoundMask(Canvas canvas) {
        paint.setAntiAlias(true);
        // CLEAR combined with the inverse fill type makes drawPath erase the pixels outside the
        // rounded rectangle and leave the inside alone.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(clipPath, paint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundAngleImageView);
            cornerRadiusX = typedArray.getDimensionPixelSize(1, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(0, cornerRadiusY);
            typedArray.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Compound assignment on an int truncates: 13 at a density of 2.75 is 35.75, which is
            // stored as 35.
            cornerRadiusX *= density;
            cornerRadiusY *= density;
        }
        // Created once here. draw attaches a bitmap to it lazily, because the view has no size
        // during construction.
        cacheCanvas = new Canvas();
        paint = new Paint();
        clipPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth()
                    || cacheBitmap.getHeight() != getHeight()) {
                // The bitmap is resized whenever the view size changes. A zero width or height makes
                // createBitmap throw, which falls through to the plain draw below.
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                cacheCanvas.setBitmap(cacheBitmap);
            }
            // The bitmap is reused across frames, so it is wiped first to keep the previous frame
            // from showing through.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            super.draw(cacheCanvas);
            drawRoundMask(cacheCanvas);
            // The shared paint still carries CLEAR from drawRoundMask. Without this reset, the
            // copy onto the real canvas would erase instead of draw.
            paint.setXfermode(null);
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        } catch (Exception e) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (cacheBitmap != null) {
            if (!cacheBitmap.isRecycled())
                cacheBitmap.recycle();
            // Clearing the field makes the first draw after reattaching allocate a fresh bitmap.
            cacheBitmap = null;
            cacheCanvas.setBitmap(null);
        }
        super.onDetachedFromWindow();
    }
}
