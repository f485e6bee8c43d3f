/*
 * Draws a column of adapter items and keeps the scroll as an int pixel offset, totalScrollY,
 * counted from initPosition; indexAt turns row steps into item indexes and wraps them on a cyclic
 * wheel. Dragging adds finger movement to the offset. On release a tap or a drag ends in
 * smoothScroll, which animates to an exact row and then messages the WheelHandler. fling hands the
 * motion to WheelFlingTask on a single background executor. cancelScroll runs before any new
 * motion, so a fling and a settle never move the offset at once.
 */
package com.prisario.view.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.data2.DataSource;
import app.wheel.WheelFlingTask;
import app.wheel.WheelGestureListener;
import app.wheel.WheelHandler;
import items.ItemProvider;

/**
 * A vertical wheel of items, the middle one selected. Dragging moves it, a fling runs
 * WheelFlingTask, and on release it settles on the nearest item. totalScrollY is the scroll
 * offset in pixels from initPosition, the item set by setCurrentItem.
 */
public class WheelView extends View {

    /**
     * Passed to smoothScroll; only CLICK is handled apart, and the others snap to the nearest row.
     */
    public enum ScrollAction {
        CLICK, FLING, DAGGLE
    }

    private final WheelHandler handler;
    private final GestureDetector gestureDetector;
    /**
     * Runs fling tasks off the main thread; it is not final because onAttachedToWindow replaces it
     * after a detach has shut it down.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept so that cancelScroll can stop a running fling.
     */
    private ScheduledFuture<?> flingFuture;
    private ValueAnimator settleAnimator;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ItemProvider<?> adapter;
    private boolean cyclic;
    private int itemsVisible = 5;
    private String label;
    private final float itemHeight;
    private int totalScrollY;
    private int initPosition;
    /**
     * The last valid index from notifySelected, or the index set by setCurrentItem.
     */
    private int selectedItem;
    private float previousY;
    private float downY;
    private long downTime;
    /**
     * The pixel distance from the current offset to the tapped row, worked out on release and used
     * by smoothScroll(CLICK).
     */
    private float clickOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // All scroll sums use this row height, which is 2.2 times the 18sp text size.
        itemHeight = textSize * 2.2f;
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(ItemProvider<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /**
     * Wraps the DataSource in an ItemProvider that asks the source on each call, so later changes
     * in the source show at the next draw.
     */
    public void setAdapter(final DataSource<?> source) {
        setAdapter(new ItemProvider<Object>() {
            @Override
            public int count() {
                return source.getCount();
            }

            @Override
            public Object getItem(int i) {
                return source.getItem(i);
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * An even count is raised by one, so the selected item stays in the middle.
     */
    public void setItemsVisibleCount(int count) {
        // For example, 4 becomes 5 and 5 stays 5.
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCurrentItem(int item) {
        // Any fling or settle stops first, and the offset resets because it now counts from the
        // new initPosition.
        cancelScroll();
        initPosition = item;
        selectedItem = item;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // Rounds the offset to whole rows. With rows of 50 px, an offset of 130 is 2.6 rows, which
        // rounds to 3, so the result is indexAt(3), or -1 past an end.
        return indexAt(Math.round(totalScrollY / itemHeight));
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.count();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    /**
     * Neither clamps nor redraws; the caller must invalidate for the change to show.
     */
    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    @Override
    public WheelHandler getHandler() {
        return handler;
    }

    /**
     * The item at the given number of steps from initPosition, or -1 past an end of a wheel that
     * is not cyclic.
     */
    private int indexAt(int steps) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = initPosition + steps;
        if (cyclic) {
            // The double modulo keeps negative steps in range: with 10 items, index -3 gives -3 %
            // 10 = -3, and then (-3 + 10) % 10 = 7.
            return ((index % count) + count) % count;
        }
        return index < 0 || index >= count ? -1 : index;
    }

    public void notifySelected() {
        int index = getCurrentItem();
        // A -1 from an empty list or a position past an end keeps the earlier selection, but the
        // redraw still happens.
        if (index >= 0) {
            selectedItem = index;
        }
        invalidate();
    }

    public void cancelScroll() {
        if (flingFuture != null && !flingFuture.isCancelled()) {
            // cancel(true) also interrupts the task if it is running.
            flingFuture.cancel(true);
            flingFuture = null;
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    public void fling(float velocityY) {
        cancelScroll();
        // The task starts at once and runs again 5 ms after each run ends, on the executor thread,
        // until cancelScroll cancels it.
        flingFuture = executor.scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves the wheel so an item sits exactly in the middle: the tapped one for CLICK, the nearest
     * one otherwise. The selection is reported when the move ends.
     */
    public void smoothScroll(ScrollAction action) {
        cancelScroll();
        float offset;
        if (action == ScrollAction.CLICK) {
            offset = clickOffset;
        } else {
            // rest is how far the offset sits past the last row boundary, always from 0 up to one
            // row: with rows of 50, an offset of 130 gives 30 and -30 gives 20.
            float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
            // Past half a row the wheel moves forward to the next boundary, otherwise back: rest
            // 30 gives +20 and ends at 150, while rest 20 gives -20.
            offset = rest > itemHeight / 2 ? itemHeight - rest : -rest;
        }
        final int start = totalScrollY;
        final int end = Math.round(start + offset);
        // The wheel already rests on a row, so the handler is messaged at once with no animation.
        if (start == end) {
            handler.sendEmptyMessage(3000);
            return;
        }
        settleAnimator = ValueAnimator.ofInt(start, end);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            totalScrollY = (int) animation.getAnimatedValue();
            invalidate();
            // The message goes out from the frame whose animated value equals end; a cancel before
            // that frame sends none.
            if (totalScrollY == end) {
                handler.sendEmptyMessage(3000);
            }
        });
        settleAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits exactly itemsVisible rows, and resolveSize then lets the parent's spec
        // limit it.
        int height = (int) (itemHeight * itemsVisible);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (centerPaint.getTextSize() * 5) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getItemsCount() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Splits the offset into whole rows and a fraction: with rows of 50, an offset of 130
        // gives base 2 and fraction 0.6.
        float steps = totalScrollY / itemHeight;
        int base = (int) Math.floor(steps);
        float fraction = steps - base;
        // One row more than half the visible count on each side, e.g. k from -3 to 3 for 5 rows,
        // so rows sliding in at the edges are drawn too.
        int half = itemsVisible / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = indexAt(base + k);
            if (index < 0) {
                continue;
            }
            // Row k sits (k - fraction) rows from the centre. In the example, k = 1 is 0.4 rows
            // below it and is the only row within half a row, so it is drawn as the centre item,
            // which matches getCurrentItem's indexAt(3).
            float y = centerY + (k - fraction) * itemHeight;
            boolean center = Math.abs(k - fraction) < 0.5f;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            String text = String.valueOf(adapter.getItem(index));
            canvas.drawText(text, centerX, baseline, paint);
            if (center && label != null) {
                float textWidth = paint.measureText(text);
                // With centre alignment, the label's centre goes one label width to the right of
                // the text's right edge, which leaves a gap of half a label width.
                canvas.drawText(label, centerX + textWidth / 2 + paint.measureText(label), baseline, paint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; a true result on release skips the settle below.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                previousY = event.getRawY();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used; moving the finger up gives a positive dy and moves the
                // wheel toward later items.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!cyclic) {
                    // A non-cyclic wheel is held between its first and last item: with
                    // initPosition 2, 10 items and rows of 50, the offset stays within -100..350.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    // A tap moves less than a quarter of a row and lasts under 300 ms.
                    boolean click = Math.abs(event.getY() - downY) < itemHeight / 4
                            && System.currentTimeMillis() - downTime < 300;
                    if (click) {
                        // Counts the rows from the centre to the tapped point: 120 px below the
                        // centre with rows of 50 gives 2.4, which rounds to 2.
                        int k = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        float rest = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
                        float toNearest = rest > itemHeight / 2 ? itemHeight - rest : -rest;
                        // Snaps to the nearest row plus k rows, so the tapped item lands in the
                        // middle.
                        clickOffset = toNearest + k * itemHeight;
                        // If the tapped row lies past an end of a non-cyclic wheel, only the snap
                        // is done.
                        if (indexAt(Math.round((totalScrollY + clickOffset) / itemHeight)) < 0) {
                            clickOffset = toNearest;
                        }
                        smoothScroll(ScrollAction.CLICK);
                    } else {
                        smoothScroll(ScrollAction.DAGGLE);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor cannot be reused, so a new one is made when the view is attached
        // again.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        // Stops the executor thread once the view leaves the window.
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
