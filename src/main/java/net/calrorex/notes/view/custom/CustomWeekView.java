/*
 * Draws each day cell of a single-row WeekView with the same look as the month grid: a selected
 * circle, a faint highlight behind an unselected today, a scheme dot and the day number. The row
 * callbacks pass only the column x, so vertical positions are measured from the row top at 0.
 * onPreviewHook sets the radius that the selected and today circles use.
 */
package net.calrorex.notes.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import note.notepad.todo.notebook.R;

public class CustomWeekView extends WeekView {
    private int mRadius;
    private final Paint mCurrentDayPaint;
    private final Paint mPointPaint;
    private final int mPadding;
    private final float mPointRadius;

    public CustomWeekView(Context context) {
        super(context);
        mCurrentDayPaint = new Paint();
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        // Alpha 29 of 255 keeps the today circle faint, about 11% opaque.
        mCurrentDayPaint.setColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.color_theme), 29));
        mPointPaint = new Paint();
        mPointPaint.setColor(context.getResources().getColor(R.color.calendar_point_color));
        mPadding = dipToPx(context, 5);
        mPointRadius = dipToPx(context, 2);
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpValue dp
     * @return px
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot's y is the row height minus 10dp, since there is no y offset in a week row.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding * 2, mPointRadius, mPointPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Negative offset lifts the baseline, e.g. -3 px for a 90 px row.
        int top = -mItemHeight / 30;
        // Only an unselected today gets this tint; a selected day has its own circle from
        // onDrawSelected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
        } else {
            // Text paint falls back from today, to the shown month, to other months.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Divides before multiplying: for a 100x84 cell, 84 / 5 = 16, times 2 gives 32.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }
}
