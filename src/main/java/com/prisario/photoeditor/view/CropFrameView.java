/*
 * Lets the user drag a crop frame over a picture and reports it in the bitmap's pixels. setBitmap
 * and onSizeChanged both call layoutImage, which fits the bitmap inside the view, centres it in
 * imageRect and resets cropRect to the whole image. A touch down picks a corner, the inside or
 * nothing, which is kept in corner. Each move then changes cropRect by the distance from the last
 * event, clamped to imageRect and to MIN_SIZE. The drawing shades the image outside the frame.
 * getCropRect divides by the display scale to get bitmap coordinates.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame on it. A drag near a corner moves that
 * corner, a drag inside moves the frame; the frame stays on the image and at least 48 px a side.
 */
public class CropFrameView extends View {
    /**
     * Measured in view pixels, not bitmap pixels.
     */
    private static final float MIN_SIZE = 48f;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    /**
     * Set on ACTION_DOWN by findCorner and reset to -1 on any action that is neither a down nor a
     * move.
     */
    private int corner = -1;
    private float lastX, lastY;

    public CropFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /** The frame in the bitmap's pixels. */
    public Rect getCropRect() {
        // The fit keeps the aspect ratio, so the width alone gives the scale: a bitmap 2000 px
        // wide shown 500 px wide gives 4, and a frame 30 px right of the image edge starts at x
        // 120. This needs layoutImage to have run, because before that imageRect has zero width.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
        // Trims rounding overshoot so the rectangle never reaches past the bitmap's edges.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // Skipped until there is both a bitmap and a measured size; whichever of setBitmap and
        // onSizeChanged comes last does the layout.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Fit scale: a 1000×800 view and a 2000×1000 bitmap give min(0.5, 0.8) = 0.5, so the image
        // is shown at 1000×500 with its top at 150.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Every re-layout resets the frame to the whole image, so a size change discards the
        // user's frame.
        cropRect.set(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // A null source rectangle draws the whole bitmap scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // The strips above and below span the full image width; the left and right strips only
        // cover the frame's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shade);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shade);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shade);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shade);
        canvas.drawRect(cropRect, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                lastX = x;
                lastY = y;
                // Claiming the down event is needed to receive the move events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from the down point.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (corner == 4) {
                    // The move is limited to the gaps between the frame and the image on each
                    // side, so the frame moves as a whole and never leaves the image.
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else if (corner >= 0) {
                    // Corners 0 and 2 move the left edge, and 1 and 3 the right. Each edge stays
                    // on the image and at least MIN_SIZE from the opposite edge: with right at
                    // 300, a left edge dragged to 280 stops at 252.
                    if (corner == 0 || corner == 2) cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - MIN_SIZE);
                    else cropRect.right = clamp(cropRect.right + dx, cropRect.left + MIN_SIZE, imageRect.right);
                    if (corner == 0 || corner == 1) cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - MIN_SIZE);
                    else cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + MIN_SIZE, imageRect.bottom);
                }
                invalidate();
                return true;
            // Up, cancel and any other action end the drag.
            default:
                corner = -1;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 inside, -1 outside. */
    private int findCorner(float x, float y) {
        // Each corner has a 48 px square hit zone, tested in order, so when zones overlap on a
        // small frame the earlier corner wins.
        float touch = 48f;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) return i;
        }
        // A touch outside the frame gives -1, and later moves of that gesture change nothing.
        return cropRect.contains(x, y) ? 4 : -1;
    }

    /**
     * If min exceeds max, min is returned.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
