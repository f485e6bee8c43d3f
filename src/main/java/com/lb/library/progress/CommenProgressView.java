/*
 * Draws one drawable inside the view's padding and spins the whole view. The RotateAnimation
 * starts when the view is attached and is cleared when it is detached. Duration, interpolator and
 * repeat mode are read only when the animation is built, so setters called while attached take
 * effect on the next attach.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Shows its progress drawable turning round its centre while attached.
 */
public class CommenProgressView extends View {
    private Drawable progressDrawable;
    /**
     * One full turn takes 800 ms at a constant rate unless the setters change it.
     */
    private long duration = 800;
    private Interpolator interpolator = new LinearInterpolator();
    private int repeatMode = Animation.RESTART;

    public CommenProgressView(Context context) {
        super(context);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pivots at half the view's own width and height, so the view turns around its centre from
        // 0 to 360 degrees and repeats without end.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setInterpolator(interpolator);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(repeatMode);
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the animation stops the endless spin once the view leaves the window.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressDrawable != null) {
            // The bounds are set on every draw, so the drawable follows changes in size and
            // padding.
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            progressDrawable.draw(canvas);
        }
    }
}
