/*
 * A button that scrolls a RecyclerView to a stored adapter position and fades away 2 s after it is
 * shown. It appears when the list leaves the idle scroll state, provided the position is
 * non-negative, showing is allowed and the list can scroll either way. A touch listener holds off
 * the fade while a finger is down and rearms it on release. Clicking scrolls through the static
 * helper and starts the fade at once; setPosition and setAllowShown can only hide the button.
 */
package net.calrorex.notes.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AnimationEndAdapter;
import app.util2.Logger2;

/**
 * 滚动到指定位置的定位按钮
 *
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    /**
     * A negative value means no target: the button stays hidden and clicks do nothing.
     */
    private int position;
    private RecyclerView recyclerView;
    private boolean collapsedAppBar = true;
    private Animation fadeOutAnimation;
    private boolean touching;
    /**
     * Fades only a visible button; the fade's end listener then sets GONE.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                startAnimation(fadeOutAnimation);
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reacts when dragging or settling starts; reaching idle leaves the button and its
            // timer as they are.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                updateVisibility();
            }
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
            }
            // Down cancels any pending fade, and up or cancel restarts the 2000 ms delay. Moves
            // repeat whichever of these the current touching flag selects, and nothing is armed
            // while the button is hidden.
            if (getVisibility() == VISIBLE) {
                if (touching) {
                    removeCallbacks(hideRunnable);
                } else {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, 2000);
                }
            }
            // Returning false leaves the event for other handlers.
            return false;
        }
    };
    private boolean allowShown = true;

    private void hideIfNotScrollable() {
        if (!allowShown || position < 0 || !isRecyclerViewScrollable()) {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private void updateVisibility() {
        boolean show = allowShown && position >= 0 && isRecyclerViewScrollable();
        if (show) {
            clearAnimation();
            setVisibility(VISIBLE);
            // While a finger is down no fade is posted; the touch listener posts it on release.
            if (!touching) {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 2000);
            }
        } else {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private boolean isRecyclerViewScrollable() {
        if (recyclerView == null) {
            return false;
        }
        // Any room to scroll in either direction is enough; no layout manager or item count is
        // checked.
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        setOnClickListener(this);
    }

    public static void scrollRecyclerToPosition(RecyclerView recyclerView, int position, boolean collapsedAppBar) {
        scrollRecyclerToPositionCore(recyclerView, position, collapsedAppBar, true);
    }

    /**
     * Aligns the item's top with the list's top. If the item is laid out, scrolls by its top
     * offset, smoothly when animate is set; for example, a view whose top is at 480 px gives a
     * scroll by (0, 480). Otherwise a LinearLayoutManager jumps to the position with offset 0, and
     * other managers use scrollToPosition.
     */
    public static void scrollRecyclerToPositionCore(RecyclerView recyclerView, final int position, boolean collapsedAppBar, boolean animate) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Stops any running fling first so it does not keep moving the list after the new scroll.
        recyclerView.stopScroll();
        // Null for an item that is not currently laid out, which selects the jump branches below.
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            if (animate) {
                recyclerView.smoothScrollBy(0, view.getTop());
            } else {
                recyclerView.scrollBy(0, view.getTop());
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            //不会动画
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (Logger2.DEBUG) {
            Log.e("RecyclerLocationView", "scrollToPosition collapsedAppBar:" + collapsedAppBar);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a target or while showing is disallowed.
        if (position < 0 || !allowShown) {
            return;
        }
        if (recyclerView != null) {
            scrollRecyclerToPosition(recyclerView, position, collapsedAppBar);
            removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        hideIfNotScrollable();
    }

    public void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            hideIfNotScrollable();
        }
    }

    public void setCollapsedAppBar(boolean collapsedAppBar) {
        this.collapsedAppBar = collapsedAppBar;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
