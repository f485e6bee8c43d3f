// Part of the calendar view replacement: the row of weekday names above the grid, one child
// view per column.
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** The plain bar used when the layout names none: seven labels. */
    static WeekBar createDefault(Context context) {
        WeekBar bar = new WeekBar(context);
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    /** Marks the column of the selected day. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        int index = getViewIndexByCalendar(calendar, weekStart);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** Labels the columns with short weekday names from weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    protected void onWeekStartChange(int weekStart) {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(names[(weekStart - 1 + i) % 7 + 1]);
            }
        }
    }

    /** The column of the day when weeks start on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getDayOfWeek() - weekStart + 7) % 7;
    }

    void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
