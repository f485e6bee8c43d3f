/*
 * A back-to-top button for a RecyclerView that appears when the list can scroll and at least its
 * 26th item is on screen, then fades out 3 s later. Scroll callbacks run the full visibility check
 * at most once per 100 ms and in between can only hide the button. Tapping jumps to item 0 and
 * starts the fade. Clearing allowShown hides the button regardless of the list.
 */
package net.calrorex.notes.view.index;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AnimationEndAdapter;
import app.util2.Logger2;

/**
 * 类似UIScrollView的回到顶部按钮
 *
 */
public class RecyclerBackTopView extends AppCompatImageView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Animation fadeOutAnimation;
    private long lastScrollTime = 0;
    /**
     * Fades only a visible button; the animation's end listener then sets GONE.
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
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            long nowTime = SystemClock.elapsedRealtime();
            // Throttle: scroll callbacks at 0, 40 and 120 ms run updateVisibility at 0 and 120,
            // while the one at 40 can only hide.
            if (nowTime - lastScrollTime >= 100) {
                updateVisibility();
                lastScrollTime = nowTime;
            } else {
                hideIfNotScrollable();
            }
        }
    };
    private boolean allowShown = true;

    private void hideIfNotScrollable() {
        if (!allowShown || !isRecyclerViewScrollable()) {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private void updateVisibility() {
        boolean show = allowShown && isRecyclerViewScrollable();
        if (Logger2.DEBUG) {
            Log.e("RecyclerBackTopView", "checkViewShown :" + allowShown + " isRecyclerViewCanScroll:" + isRecyclerViewScrollable());
        }
        clearAnimation();
        if (show) {
            setVisibility(VISIBLE);
            removeCallbacks(hideRunnable);
            // Each show restarts the 3000 ms countdown, so steady scrolling keeps the button up.
            postDelayed(hideRunnable, 3000);
        } else {
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private boolean isRecyclerViewScrollable() {
        if (recyclerView == null) {
            return false;
        }
        if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Zero-based position 25 or more, the 26th item, must be visible; a layout manager other
        // than LinearLayoutManager returns false above.
        return linearLayoutManager.findLastVisibleItemPosition() >= 25;
    }

    public RecyclerBackTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBackTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(100);
        // Fades from opaque to transparent in 100 ms, then removes the view from layout.
        fadeOutAnimation.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (allowShown && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            removeCallbacks(hideRunnable);
            // Runs the fade now instead of waiting for the delayed post.
            hideRunnable.run();
        }
    }

    public void setAllowShown(boolean allowShown) {
        // Only a real change rechecks; enabling does not show the button until the next scroll
        // update.
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            hideIfNotScrollable();
        }
    }
}
