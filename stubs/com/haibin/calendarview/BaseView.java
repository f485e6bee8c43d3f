// Part of the calendar view replacement: the grid of day cells that MonthView and WeekView
// share (sizes, paints, the draw pass and touch: a tap selects a day, a sideways swipe turns
// the page).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Lays out the cells from cells() seven to a row and measures its height as rows() times the
 * owner's item height. Each draw sizes the items, calls onPreviewHook, then calls drawCell for
 * each day. Unlike the library, which turns pages through its own pager, this view handles touch
 * itself: a swipe wider than one cell and more sideways than vertical turns the page, and any
 * other touch selects the day under it.
 */
public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB);
    protected final Paint mCurDayTextPaint = textPaint(0xFFE53935);
    protected final Paint mSelectTextPaint = textPaint(0xFFFFFFFF);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    CalendarView owner;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint}) {
            p.setTextSize(size);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF2196F3);
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        return p;
    }

    abstract int rows();

    abstract List<Calendar> cells();

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called before each draw once the item sizes are known; subclasses size what they draw. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = rows() * (owner == null ? 0 : owner.itemHeight);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / rows();
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        List<Calendar> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            Calendar calendar = cells.get(i);
            drawCell(canvas, calendar, i % 7 * mItemWidth, i / 7 * mItemHeight, calendar.hasScheme(),
                    calendar.equals(owner.selected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || owner == null || mItemWidth == 0) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - downX;
        if (Math.abs(dx) > mItemWidth && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            if (dx < 0) {
                owner.scrollToNext(true);
            } else {
                owner.scrollToPre(true);
            }
        } else {
            int column = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = Math.min(rows() - 1, (int) (event.getY() / mItemHeight));
            owner.select(cells().get(row * 7 + column), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
