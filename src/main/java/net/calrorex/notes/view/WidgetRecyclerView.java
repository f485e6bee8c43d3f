/*
 * Recycler view that takes over mostly horizontal drags from its parent. Detection runs in both
 * onInterceptTouchEvent and onTouchEvent, so it works whether or not a child received the down.
 * Both share the down point and the dragging flag, which down, up and cancel reset.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetRecyclerView extends RecyclerView {

    private float downX = 0f;
    private float downY = 0f;
    private boolean dragging = false;

    public WidgetRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChangeAnimations();
    }

    public WidgetRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableChangeAnimations();
    }

    private void disableChangeAnimations() {
        ItemAnimator anim = getItemAnimator();
        // Applies R(false) only when the item animator is a c_2.
        if (anim instanceof androidx.recyclerview.widget.c_2) {
            ((androidx.recyclerview.widget.c_2) anim).R(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) return true;
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                float adx = Math.abs(dx);
                float ady = Math.abs(dy);
                // A drag needs more than 8 px sideways and a horizontal distance above half the
                // vertical one. dx 10 with dy 15 passes (10 > 7.5). dx 10 with dy 25 does not.
                if (adx > 8f && adx > ady * 0.5f) {
                    dragging = true;
                    // Stops ancestors from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Renews the request on every move, since a parent may have cleared it.
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    float adx = Math.abs(dx);
                    float ady = Math.abs(dy);
                    if (adx > 8f && adx > ady * 0.5f) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // The event is still handed to RecyclerView, which does its own scrolling.
        return super.onTouchEvent(e);
    }
}
