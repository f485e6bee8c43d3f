/*
 * An image view with rounded corners that draws an optional frame drawable behind its image. The
 * image itself is drawn at a reduced alpha, 30% by default. The frame bounds are recomputed
 * whenever the size changes, from the view padding inset by framePadding. A Glide target puts a
 * mutable copy of each loaded bitmap into the view and removes the image when a load fails.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisario.appwall.view.RoundedImageView;

import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util2.DensityUtils;

public class NoteItemBackgroundView extends RoundedImageView {
    private final ImageTarget target;
    /**
     * This is a 0 to 1 fraction turned into a 0 to 255 alpha in onDraw. For example, 0.3 gives
     * (int) 76.5, which is 76.
     */
    private float bgAlpha = 0.3f;
    private final Rect frameBounds = new Rect();
    private Drawable frameDrawable;
    /**
     * The starting value is 6dp in pixels. setFramePadding only affects the bounds at the next
     * onSizeChanged, because that is the only place they are computed.
     */
    private int framePadding;

    public NoteItemBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.framePadding = DensityUtils.dp2px(context, 6.0f);
        this.target = new ImageTarget(this);
    }

    private void drawFrame(Canvas canvas) {
        if (frameDrawable != null && !frameBounds.isEmpty()) {
            frameDrawable.setBounds(frameBounds);
            frameDrawable.draw(canvas);
        }
    }

    public ImageTarget getTarget() {
        return target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn first so the faded image paints over it.
        drawFrame(canvas);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Alpha is applied to the current drawable on every draw, so a newly set image also
            // takes bgAlpha.
            drawable.setAlpha((int) (255 * bgAlpha));
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The left and top padding are reused for the right and bottom sides. Example: w 300, h
        // 200, padding 10 and framePadding 18 give 10,10,290,190, which the inset turns into
        // 28,28,272,172.
        frameBounds.set(left, top, w - left, h - top);
        frameBounds.inset(framePadding, framePadding);
    }

    public void setBgAlpha(float alpha) {
        this.bgAlpha = alpha;
        invalidate();
    }

    public void setFrameDrawable(Drawable drawable) {
        frameDrawable = drawable;
        invalidate();
    }

    public void setFramePadding(int framePadding) {
        this.framePadding = framePadding;
    }


    public static class ImageTarget extends CustomViewTarget<ImageView, Bitmap> {
        public ImageTarget(NoteItemBackgroundView view) {
            super(view);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // A failed load leaves the view with no image, and the frame may still show.
            view.setImageDrawable(null);
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {

        }

        // Shows a mutable copy of the loaded bitmap.
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            Bitmap.Config config = bitmap.getConfig();
            // getConfig can return null for some bitmap formats, so ARGB_8888 is used as the
            // fallback.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            bitmap = bitmap.copy(config, true);
            view.setImageBitmap(bitmap);
        }
    }
}
