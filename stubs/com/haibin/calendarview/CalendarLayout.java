// Part of the calendar view replacement: holds a CalendarView (anywhere among its children) and
// switches it between the month grid (expanded) and the week row (shrunk) once both are allowed.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Searches its child tree depth-first for the first CalendarView and switches its mode; shrink
 * does nothing until setModeBothMonthWeekView is called, and neither switch animates, unlike the
 * library's dragging layout.
 */
public class CalendarLayout extends LinearLayout {
    private boolean weekAllowed;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setModeBothMonthWeekView() {
        weekAllowed = true;
    }

    public boolean isExpand() {
        CalendarView view = findCalendarView(this);
        return view == null || view.isMonthMode();
    }

    public boolean expand() {
        CalendarView view = findCalendarView(this);
        if (view == null || view.isMonthMode()) {
            return false;
        }
        view.showMonth(true);
        return true;
    }

    public boolean shrink() {
        CalendarView view = findCalendarView(this);
        if (!weekAllowed || view == null || !view.isMonthMode()) {
            return false;
        }
        view.showMonth(false);
        return true;
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
