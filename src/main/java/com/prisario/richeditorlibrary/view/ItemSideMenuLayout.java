/*
 * Lets a row be dragged sideways to reveal a menu child. Touch events go to a
 * GestureDetectorCompat during interception and in onTouchEvent. onScroll claims the gesture once
 * a drag is clearly horizontal: it sets scrolling, blocks parent interception and moves the
 * content through scrollContent, clamped to the menu width (negative in RTL). On up or cancel, a
 * half-open position settles to open or closed, a fling settles by its direction, and OverScroller
 * animations are applied through computeScroll. Subclasses change what moves by overriding
 * scrollContent and getScrollPosition.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import note.notepad.todo.notebook.R;

public class ItemSideMenuLayout extends ConstraintLayout implements GestureDetector.OnGestureListener {
    private OnMenuStateListener menuStateListener;
    private final OverScroller scroller;
    private View slideMenu;
    private final GestureDetectorCompat gestureDetector;
    /**
     * This is reset on every down and set once onScroll sees a horizontal drag. While it is set,
     * dispatchTouchEvent sends events straight to the detector, so children no longer get them.
     */
    private boolean scrolling;
    private int touchSlop;
    /**
     * This is read again on each down. When it is set, the scroll range is from minus the menu
     * width to 0 instead of from 0 to the menu width.
     */
    protected boolean rtl;
    private boolean dragEnabled = true;

    public ItemSideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorCompat(context, this);
        // With long press off, a finger held still does not trigger long-press handling in the
        // detector before the drag.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While an animation runs, each frame applies the current x and invalidates the view to
        // ask for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollContent(scroller.getCurrX());
            invalidate();
        }
    }

    public void closeMenu(boolean immediately) {
        // Any running settle is stopped first so it cannot fight the close. A row that is already
        // closed is left alone.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int startX = getScrollPosition();
        if (startX != 0) {
            if (immediately) {
                scrollContent(0);
            } else {
                scroller.startScroll(startX, 0, -startX, 0, 250);
                invalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag handling is skipped until the menu is found and laid out with a non-zero width, so
        // the clamps and halfway tests have a real width.
        if (dragEnabled && slideMenu != null && slideMenu.getWidth() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (scrolling) {
                        requestParentDisallowIntercept(false);
                        int scrollX = getScrollPosition();
                        int w = slideMenu.getWidth();
                        w = rtl ? -w : w;
                        // Example in LTR with a 200px menu: a release at 80 is below 100, so it
                        // animates by -80 to closed, and a release at 130 animates by 70 to open.
                        // In RTL w is -200, and a release at -80 is above -100, so it closes.
                        if (scrollX != 0 && scrollX != w) {
                            boolean close = rtl ? scrollX > (w / 2) : scrollX < (w / 2);
                            scroller.startScroll(scrollX, 0, close ? -scrollX : w - scrollX, 0, 250);
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Direction is read fresh for each gesture, so a layout-direction change
                    // applies from the next touch.
                    rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                    scrolling = false;
                    if (menuStateListener != null) menuStateListener.onSlideStart(this);
                    break;
            }
            // The settle for an up is started above before the detector sees that up. If the up
            // ends a fling, onFling then aborts it and restarts it by velocity.
            if (scrolling) return gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void scrollContent(int scrollX) {
        super.scrollTo(scrollX, 0);
    }

    protected int getScrollPosition() {
        return getScrollX();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down is what lets the detector go on reporting scrolls for this
        // gesture.
        return dragEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slideMenu = findViewById(R.id.slide_menu);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only when horizontal speed is more than five times vertical speed. In
        // LTR, positive velocity (finger moving right) drives the scroll toward 0, so it closes.
        if (Math.abs(velocityX) > 5 * Math.abs(velocityY)) {
            int scrollX = getScrollPosition();
            scroller.abortAnimation();
            boolean close = rtl ? velocityX < 0 : velocityX > 0;
            int w = slideMenu.getWidth();
            w = rtl ? -w : w;
            scroller.startScroll(scrollX, 0, close ? -scrollX : w - scrollX, 0, 250);
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            gestureDetector.onTouchEvent(ev);
            // Once a drag is recognised, the gesture is taken from the children that got the down.
            if (scrolling) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        boolean scroll = false;
        // Example: dx 30 and dy 5 start a drag if 30 is past the touch slop, since 30 is more than
        // 25. After that, the drag goes on whatever direction the finger moves.
        if (Math.abs(dx) > 5 * Math.abs(dy) && Math.abs(dx) > touchSlop) {
            scroll = true;
        }
        if (scrolling || scroll) {
            scrolling = true;
            requestParentDisallowIntercept(true);
            // distanceX is the previous x minus the current x, so moving the finger left raises
            // the scroll and reveals the menu in LTR.
            int scrollX = (int) (getScrollPosition() + distanceX);
            scrollX = rtl ? Math.max(-slideMenu.getWidth(), Math.min(scrollX, 0)) : Math.max(0, Math.min(scrollX, slideMenu.getWidth()));
            scrollContent(scrollX);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no child took the gesture, interception is skipped for later events, so they are
        // fed to the detector here. The down was already fed during interception.
        if (dragEnabled && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true while dragging is enabled keeps this view getting the rest of a gesture
        // that no child consumed.
        return super.onTouchEvent(event) || dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnMenuStateListener(OnMenuStateListener menuStateListener) {
        this.menuStateListener = menuStateListener;
    }

    public interface OnMenuStateListener {
        void onSlideStart(View root);
    }
}
