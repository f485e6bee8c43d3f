/*
 * An overlay that draws one of two index painters, a letter bar or a fast-scroll bar, only while
 * its layer is visible and showing is allowed. Setting a current letter shows the layer and arms a
 * 3 s hide timer; touches cancel the timer while a finger is down and rearm it on release. The
 * view forwards scroll computation, bounds, attach state and touches to the painters, and draws
 * and handles nothing while hidden.
 */
package net.calrorex.notes.view.index;

import indexbar.FastScrollBar;
import indexbar.IndexBarPainter;
import indexbar.IndexLetter;
import indexbar.LetterIndexBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 应用内索引
 *
 */
public class RecyclerIndexBar extends View {
    /**
     * The painter that draws, computes scroll and receives touches; the constructor sets it to the
     * letter bar.
     */
    private IndexBarPainter<?> activeBar;
    private final LetterIndexBar letterBar;
    private final FastScrollBar fastScrollBar;
    private boolean layerVisible = false;
    private boolean allowShown = true;
    private boolean touching = false;
    private final Runnable hideLayerRunnable = () -> RecyclerIndexBar.this.setLayerVisible(false);

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        letterBar = new LetterIndexBar(this);
        // 0x1AFFFFFF is white at alpha 0x1A, about 10% opacity; the fast bar uses the same tint
        // with a transparent middle colour.
        letterBar.setColors(0x1AFFFFFF, Color.WHITE, Color.BLUE);
        fastScrollBar = new FastScrollBar(this);
        fastScrollBar.setColors(0x1AFFFFFF, Color.TRANSPARENT, Color.BLUE);

        this.activeBar = letterBar;
    }

    /**
     * Arms the hide only when the layer is up, showing is allowed and no finger is down, so a drag
     * is not cut off by the timer.
     */
    private void scheduleHide() {
        if (layerVisible && allowShown && !touching) {
            removeCallbacks(hideLayerRunnable);
            postDelayed(hideLayerRunnable, 3000);
        }
    }

    private void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            scheduleHide();
        }
        // Redraws even when the flag is unchanged, since onDraw checks allowShown.
        postInvalidate();
    }

    private void setLayerVisible(boolean layerVisible) {
        // Skipping equal values avoids a redundant invalidate and timer restart.
        if (this.layerVisible == layerVisible) {
            return;
        }
        this.layerVisible = layerVisible;
        invalidate();
        scheduleHide();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        activeBar.computeScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        letterBar.setAttachedToWindow(true);
        fastScrollBar.setAttachedToWindow(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        letterBar.setAttachedToWindow(false);
        fastScrollBar.setAttachedToWindow(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!allowShown) {
            return;
        }
        if (layerVisible) {
            activeBar.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips a zero-size layout; both painters share the same padded area.
        if (w > 0 && h > 0) {
            letterBar.setBounds(
                    getPaddingLeft(), getPaddingTop(),
                    w - getPaddingRight(), h - getPaddingBottom()
            );
            fastScrollBar.setBounds(
                    getPaddingLeft(), getPaddingTop(),
                    w - getPaddingRight(), h - getPaddingBottom()
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layerVisible || !allowShown) {
            // Returning false while hidden lets the touch pass to views underneath.
            return false;
        }
        removeCallbacks(hideLayerRunnable);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Release or cancel restarts the 3000 ms hide.
            postDelayed(hideLayerRunnable, 3000);
        }
        return activeBar.onTouchEvent(event);
    }

    public void setCurrentLetter(IndexLetter currentLetter) {
        letterBar.setCurrentLetter(currentLetter);
        setLayerVisible(true);
        // A letter change shows the layer and keeps it up for another 3 s.
        removeCallbacks(hideLayerRunnable);
        postDelayed(hideLayerRunnable, 3000);
    }

    public void setFastScrollPercent(float percent) {
        fastScrollBar.setScrollPercent(percent);
    }
}
