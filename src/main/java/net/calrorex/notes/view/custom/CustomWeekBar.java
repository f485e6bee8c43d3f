/*
 * Inflates a week header whose children are labelled with weekday names rotated to the calendar's
 * first day of week. The calendar library calls onWeekStartChange to relabel them and
 * onDateSelected to move the selected flag from the child held in mPreSelectedIndex to the child
 * for the new date. The bar also draws a rounded background and consumes touches.
 */
package net.calrorex.notes.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

import note.notepad.todo.notebook.R;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

/**
 * 自定义WeekBar
 */
public class CustomWeekBar extends WeekBar {

    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        // Takes its id from the calendar library's resources rather than from this app's.
        setId(com.haibin.calendarview.R.id.ll_week);
    }

    /**
     * Maps a child index to a label. A weekStart of 1 reads the array directly, 2 shifts forward
     * by one, and any other value shifts back by one. With weekStart 2, index 6 wraps to weeks[0];
     * with weekStart 7, index 0 wraps to weeks[6]. The array must hold seven entries.
     */
    private String getWeekString(int index, int weekStart) {

        String[] weeks = getContext().getResources()
                .getStringArray(R.array.week_string_array);

        if (weekStart == 1) {
            return weeks[index];
        }
        if (weekStart == 2) {
            int max = 6;
            return weeks[index != max ? index + 1 : 0];
        }
        int min = 0;
        return weeks[index != min ? index - 1 : 6];
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // Clears the old mark first; mPreSelectedIndex starts at 0, so the first call clears child
        // 0.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(getContext(), 20.0F), color));
    }

    public void setMarginHorizontal(int margin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.leftMargin = margin;
            params.rightMargin = margin;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps on the header do not reach views below it.
        return true;
    }
}
