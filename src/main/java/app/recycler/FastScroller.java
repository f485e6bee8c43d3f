/*
 * Draws a rounded vertical scroll track and thumb over a RecyclerView, and the user can drag the
 * thumb to scroll the list. The first onDrawOver call stores the parent and attaches a plain touch
 * listener and an item touch listener. Until then, handleTouch, cancelHide and scheduleHide do
 * nothing. drawThumb and handleTouch derive the same thumb geometry from the view's scroll range
 * and offset, so the hit area follows the drawn thumb. Touching the list calls scheduleHide, which
 * shows the bar and posts a two-second task that clears enabled; the bar draws and reacts only
 * while enabled is true and disabled is false.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends RecyclerView.ItemDecoration {
    private final Context context;
    private RecyclerView recyclerView;
    private final Paint trackPaint;
    private final Paint thumbPaint;

    /**
     * Pixel sizes converted from dp in the constructor; touchExtra widens the thumb's hit area
     * beyond its drawn bounds.
     */
    private int thumbWidth, trackInset, bottomMargin, touchExtra;
    private float minThumbLength;

    private int trackColor, thumbColor, activeThumbColor;

    /**
     * dragging and thumbScale change together in handleTouch, and while a drag is active
     * thumbScale widens the drawn thumb to 1.2 times.
     */
    private boolean dragging = false;
    private float dragOffset, lastTouchY;
    private float thumbScale = 1f;

    private final RectF trackRect;
    private final RectF thumbRect;

    /**
     * enabled is changed through setScrollbarEnabled, which scheduleHide and the hide tasks call;
     * disabled is changed only through setDisabled.
     */
    private boolean enabled = true;
    private boolean disabled = false;

    /**
     * Holds the one pending hide task so cancelHide can remove it before another is posted.
     */
    private Runnable hideRunnable;

    public FastScroller(Context context) {
        // These are the same three colors that setTheme(false) applies.
        this(context, 0x0D000000, 0x1A000000, 0xFF029DFF);
    }

    public FastScroller(Context context,
                        int trackColor,
                        int thumbColor,
                        int activeThumbColor) {
        // The application context is kept; the passed context is used only for the dp conversions
        // below.
        this.context = context.getApplicationContext();
        this.thumbWidth = dpToPx(context, 6);
        this.trackInset = dpToPx(context, 0);
        this.bottomMargin = dpToPx(context, 0);
        touchExtra = dpToPx(context, 45);
        minThumbLength = dpToPx(context, 40);

        this.trackColor = trackColor;
        this.thumbColor = thumbColor;
        this.activeThumbColor = activeThumbColor;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        trackRect = new RectF();
        thumbRect = new RectF();
    }

    private int dpToPx(Context context, int dp) {
        // The cast truncates: 6 dp at density 2.75 is 16.5 and becomes 16 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private void drawThumb(Canvas canvas, RecyclerView recyclerView) {
        // viewHeight leaves out bottomMargin, so the track stops short of the bottom; scrollRange
        // is how far the content can move and is zero or less when the content fits.
        int viewHeight = recyclerView.getHeight() - bottomMargin;
        int scrollRange = recyclerView.computeVerticalScrollRange() - recyclerView.getHeight();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();

        // Thumb length is the visible fraction of the content times the track height, with
        // minThumbLength as the floor: height 1000 and range 4000 give 1000 / 4000 * 1000 = 250
        // px.
        float thumbLength = Math.max(
                (float) viewHeight / recyclerView.computeVerticalScrollRange() * viewHeight,
                minThumbLength
        );
        float thumbOffset = 0f;
        if (scrollRange > 0) {
            float ratio = (float) scrollOffset / scrollRange;
            float maxOffset = viewHeight - thumbLength;
            // Continuing the example, scroll offset 1500 gives ratio 1500 / 3000 = 0.5 and
            // maxOffset 750, so the thumb starts at 375; the clamp keeps it inside the track.
            thumbOffset = Math.max(0, Math.min(maxOffset * ratio, maxOffset));
        }

        // In right-to-left layouts the track sits just inside the left padding; otherwise it sits
        // just inside the right padding.
        int thumbX = isRtl(recyclerView)
                ? recyclerView.getPaddingLeft() + trackInset
                : recyclerView.getWidth() - recyclerView.getPaddingRight() - trackInset - thumbWidth;

        // trackPaint draws the full-height track here, in trackColor; thumbPaint draws the moving
        // thumb below.
        trackPaint.setColor(trackColor);
        trackRect.set(thumbX, 0, thumbX + thumbWidth, viewHeight);
        canvas.drawRoundRect(trackRect, thumbWidth / 2f, thumbWidth / 2f, trackPaint);

        // 绘制 thumb
        if (dragging) {
            thumbPaint.setColor(activeThumbColor);
        } else {
            thumbPaint.setColor(thumbColor);
        }
        float animatedWidth = thumbWidth * thumbScale;
        float animatedX = thumbX;
        // Left to right, the widened thumb grows leftward so its right edge stays on the track's
        // edge, for example 12 px becoming 14.4 px; right to left, it grows rightward from thumbX.
        if (!isRtl(recyclerView)) animatedX = thumbX+ thumbWidth -animatedWidth;
        thumbRect.set(animatedX, thumbOffset, animatedX + animatedWidth, thumbOffset + thumbLength);
        canvas.drawRoundRect(thumbRect, animatedWidth / 2f, animatedWidth / 2f, thumbPaint);
    }
    /**
     * Returns true for events it consumes; a true ACTION_DOWN from onInterceptTouchEvent makes
     * RecyclerView send the rest of that gesture to onTouchEvent.
     */
    private boolean handleTouch(MotionEvent e) {
        if (recyclerView == null) return false;

        float x = e.getX();
        float y = e.getY();

        int viewHeight = recyclerView.getHeight() - bottomMargin;
        int scrollRange = recyclerView.computeVerticalScrollRange() - recyclerView.getHeight();
        int scrollOffset = recyclerView.computeVerticalScrollOffset();

        float thumbLength = Math.max(
                (float) viewHeight / recyclerView.computeVerticalScrollRange() * viewHeight,
                minThumbLength
        );
        // Same offset formula as drawThumb, recomputed from the current scroll state on each
        // event.
        float thumbOffset = 0f;
        if (scrollRange > 0) {
            float ratio = (float) scrollOffset / scrollRange;
            thumbOffset = ratio * (viewHeight - thumbLength);
        }

        float thumbX;
        if (isRtl(recyclerView)) {
            thumbX = recyclerView.getPaddingLeft() + trackInset;
        } else {
            thumbX = recyclerView.getWidth() - recyclerView.getPaddingRight() - trackInset - thumbWidth;
        }

        // The hit area reaches touchExtra to each side and half of it above and below: with
        // touchExtra at 90 px and a 12 px thumb, it is 192 px wide.
        RectF thumbTouchRect = new RectF(
                thumbX - touchExtra,
                thumbOffset - touchExtra / 2f,
                thumbX + thumbWidth + touchExtra,
                thumbOffset + thumbLength + touchExtra / 2f
        );

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the list can scroll, has an adapter and the touch lands
                // in the hit area; otherwise the event is left to the RecyclerView.
                if (scrollRange > 0 && recyclerView.getAdapter() != null && thumbTouchRect.contains(x, y)) {
                    dragging = true;
                    thumbScale = 1.2f;
                    dragOffset = y - thumbOffset;
                    lastTouchY = y;
                    recyclerView.invalidate();
                    return true;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Each MOVE scrolls by its own delta from the previous event, not by the
                    // distance from the drag start.
                    float delta = y - lastTouchY;
                    lastTouchY = y;

                    int maxScroll = recyclerView.computeVerticalScrollRange() - recyclerView.getHeight();
                    float maxThumbOffset = viewHeight - thumbLength;
                    if (maxThumbOffset > 0 && maxScroll > 0) {
                        // Thumb travel is scaled to content travel: a 10 px finger move with
                        // maxScroll 3000 and maxThumbOffset 750 scrolls 40 px, and the int cast
                        // drops fractions, so moves under 0.25 px scroll nothing.
                        int scrollBy = (int) (delta * maxScroll / maxThumbOffset);
                        recyclerView.scrollBy(0, scrollBy);
                    }
                    recyclerView.invalidate();
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    thumbScale = 1f;
                    recyclerView.invalidate();
                    // Any earlier hide task is removed first so only one stays pending; this one
                    // hides without a check because dragging is already false.
                    cancelHide();
                    hideRunnable = () -> setScrollbarEnabled(false);
                    recyclerView.postDelayed(hideRunnable, 2000);
                    return true;
                }
                return false;
        }

        return false;
    }

    private void invalidateView() {
        if (recyclerView != null) recyclerView.invalidate();
    }

    private boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private void attachListeners() {
        // setOnTouchListener replaces any touch listener already on the RecyclerView; this one
        // only restarts the hide timer.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    scheduleHide(); // 用户滑动时重置定时器
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scheduleHide();
                    break;
            }
            return false; // 不拦截事件
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the bar is hidden or disabled nothing is intercepted, so the list scrolls
                // as usual.
                if (disabled || !enabled) return false;
                return handleTouch(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (!disabled && enabled) handleTouch(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Each setter invalidates separately, so one call requests three redraws; the active color is
     * the same in both themes.
     */
    public void setTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            setTrackColor(0x0D_FFFFFF);
            setThumbColor(0x1A_FFFFFF);
            setActiveThumbColor(0xFF029DFF); // 蓝色激活

        } else {

            setTrackColor(0x0D_000000);
            setThumbColor(0x1A_000000);
            setActiveThumbColor(0xFF029DFF); // 蓝色激活
        }
    }

    /**
     * Does nothing until onDrawOver has stored the RecyclerView.
     */
    public void cancelHide() {
        if (hideRunnable != null && recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The listeners are attached once, to the first parent this decoration is drawn on.
        if (recyclerView == null) {
            recyclerView = parent;
            attachListeners();
        }
        // 隐藏了，就别绘制了
        if (disabled || !enabled) return;

        // Nothing is drawn when there is no adapter or the content fits within the view height.
        if (parent.getAdapter() == null ||
                parent.computeVerticalScrollRange() <= parent.getHeight()) return;

        drawThumb(c, parent);
    }

    // 超时自动隐藏
    public void scheduleHide() {
        // Before the first draw this returns without showing the bar.
        if (recyclerView == null) return;
        cancelHide();
        setScrollbarEnabled(true);
        // The task leaves the bar visible while a drag is under way; that drag's ACTION_UP posts
        // its own hide task.
        hideRunnable = () -> {
            if (!dragging) setScrollbarEnabled(false);
        };
        recyclerView.postDelayed(hideRunnable, 2000);
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            invalidateView();
        }
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        invalidateView();
    }

    public void setActiveThumbColor(int activeThumbColor) {
        this.activeThumbColor = activeThumbColor;
        invalidateView();
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        invalidateView();
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setScrollbarEnabled(boolean scrollbarEnabled) {
        if (this.enabled != scrollbarEnabled) {
            this.enabled = scrollbarEnabled;
            invalidateView();

        }
    }
}
