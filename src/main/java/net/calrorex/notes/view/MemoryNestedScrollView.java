/*
 * Keeps touches that start or move in an edge band away from the single child. The band is the
 * left and right strips when hasSideInsets is true, otherwise the bottom strip of the child in
 * scroll coordinates. A down inside the band is consumed here. A move past the touch slop inward,
 * or upward for the bottom band, locks the gesture and shrinks the band to zero. resetGesture then
 * restores the band two seconds later.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.util2.DensityUtils;

public class MemoryNestedScrollView extends FrameLayout {
    private float downX;
    private float downY;
    /**
     * Remembered from ACTION_DOWN so that the matching up or cancel is consumed too.
     */
    private boolean startedAtEdge = false;
    private int touchSlop;
    private int edgeSize;
    private boolean gestureLocked = false;

    public MemoryNestedScrollView(Context c, AttributeSet a) {
        super(c, a);
        initDimensions(c);
    }

    private void initDimensions(Context c) {
        touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
        edgeSize = DensityUtils.dp2px(c, 48.0F);
    }

    /**
     * With edgeSize 144 px and a child 2000 px tall, the bottom band starts at content y 1856. A
     * touch at view y 300 with scrollY 1600 is inside, because 1900 >= 1856.
     */
    private boolean isInEdgeZone(float x, float y) {
        View child = getChildAt(0);
        if (child == null) return false;
        if (hasSideInsets()) {
            return x <= edgeSize || x >= getWidth() - edgeSize;
        } else {
            return y + getScrollY() >= child.getHeight() - edgeSize;
        }
    }

    /**
     * True when either of the first two values read from the insets is larger than the third. With
     * no insets it is false, and the bottom band is used.
     */
    private boolean hasSideInsets() {
        WindowInsetsCompat wi = ViewCompat.I(this);
        if (wi == null) return false;
        int l = wi.j();
        int r = wi.k();
        int s = wi.i();
        return l > s || r > s;
    }

    private void resetGesture() {
        edgeSize = DensityUtils.dp2px(getContext(), 48.0F);
        gestureLocked = false;
    }
    private final Runnable resetRunnable = this::resetGesture;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        float x = ev.getX();
        boolean startInEdge = isInEdgeZone(x, y);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                downX = x;
                startedAtEdge = startInEdge;
                if (startInEdge) {
                    // Returning without calling super keeps the down from the children.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                float curX = ev.getX();
                float dy = curY - downY;
                float dx = curX - downX;

                if (!gestureLocked && isInEdgeZone(curX, curY)) {
                    boolean shouldLock;
                    if (hasSideInsets()) {
                        if (Math.abs(dx) > touchSlop) {
                            boolean onLeft = downX < getWidth() / 2f;
                            boolean inward = (onLeft && dx > 0) || (!onLeft && dx < 0);
                            shouldLock = inward;
                        } else {
                            // Sideways movement still within the slop neither locks nor is held
                            // back.
                            break;
                        }
                    } else {
                        shouldLock = dy < 0 && Math.abs(dy) > touchSlop;
                    }

                    if (shouldLock) {
                        gestureLocked = true;
                        // A zero band lets the following moves reach super until the reset
                        // restores 48 dp.
                        edgeSize = 0;
                        // Removing first keeps a single pending reset, so the two-second window
                        // restarts at each lock.
                        getRootView().removeCallbacks(resetRunnable);
                        getRootView().postDelayed(resetRunnable, 2000);
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startedAtEdge) return true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the band at once, so a view that is attached again never starts locked.
        getRootView().removeCallbacks(resetRunnable);
        resetGesture();
    }
}
