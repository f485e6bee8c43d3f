/*
 * Shows an image through two matrices. base fits the drawable into the view and is rebuilt by fit
 * on every new drawable or size. zoom holds the user's pinch, double-tap and drag changes. apply
 * multiplies the two into drawMatrix, and scale tracks zoom's total factor so gestures can clamp
 * it.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the picture viewer: the image is fitted to the view, pinch zooms it between 1x
 * and 4x, a drag pans a zoomed image, a double tap switches between 1x and 2x, a single tap
 * clicks. reset() goes back to the fitted image.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Total zoom factor, kept in step with zoom so the pinch limits and the double-tap toggle
     * never need to read the matrix.
     */
    private float scale = 1f;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first and the step is derived from it. At scale 3 with
                // a pinch factor of 2, the target 6 becomes 4, and zoom is scaled by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    reset();
                } else {
                    scale = 2f;
                    // scale is 1 here, so scaling by 2 around the tap point gives 2x and keeps the
                    // tapped pixel under the finger.
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                    apply();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the drag is not consumed, so an unzoomed image does not pan.
                if (scale <= 1f) return false;
                // Scroll distances run opposite to the finger, so they are negated to move the
                // image with it.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /** Back to the fitted, unzoomed image. */
    public void reset() {
        scale = 1f;
        zoom.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        base.reset();
        // Without a laid-out size or intrinsic dimensions, base stays identity, which avoids
        // dividing by zero. onSizeChanged calls fit again once sizes exist.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio makes the whole image fit. A 2000x1000 image in a 1000x1000 view
            // gets s = 0.5 and is centred with a 250 px gap above and below.
            float s = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            base.postScale(s, s);
            base.postTranslate((getWidth() - drawable.getIntrinsicWidth() * s) / 2, (getHeight() - drawable.getIntrinsicHeight() * s) / 2);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(base);
        // postConcat applies zoom after base, so zoom works in view coordinates, such as the
        // gesture focus points.
        drawMatrix.postConcat(zoom);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so drags pan the image.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always claims the event so both detectors see the whole gesture from down to up.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
