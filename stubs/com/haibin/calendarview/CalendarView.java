// Calendar view replacement (com.haibin.calendarview, no registry serves it): a week bar over a
// month grid (six weeks) or a week row, with selection, paging by month or week, scheme marks
// and the listeners. Layout attributes (res/values/attrs_stubs.xml): month_view, week_view and
// week_bar_view name the classes that draw, calendar_height is a row's height,
// selected_theme_color and selected_text_color colour the selected day.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a week bar, a month grid and a week row from the classes the layout names, or plain
 * defaults, then keeps the shown month and the selected day and redraws both grids after each
 * change. Selection runs through select, which rebuilds the day's flags and schemes through day(),
 * moves the week bar mark, then calls the month and select listeners. monthCells starts on the
 * weekStart day on or before the 1st: March 2024 begins on a Friday (6), so with Sunday (1) first
 * it steps back (6-1+7)%7 = 5 days to 25 February and yields 42 days.
 */
public class CalendarView extends LinearLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub sets no date range and never calls this, while the library calls it for a
         * chosen day outside its range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    final int itemHeight;
    Calendar selected;
    private final WeekBar weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private int weekStart = java.util.Calendar.SUNDAY;
    private int shownYear;
    private int shownMonth;
    private boolean monthMode = true;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private OnViewChangeListener viewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthClass = a.getString(R.styleable.CalendarView_month_view);
        String weekClass = a.getString(R.styleable.CalendarView_week_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        itemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height,
                (int) (48 * context.getResources().getDisplayMetrics().density));
        int selectedColor = a.getColor(R.styleable.CalendarView_selected_theme_color, 0xFF2196F3);
        int selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        a.recycle();

        weekBar = weekBarClass == null ? WeekBar.createDefault(context) : create(weekBarClass, context);
        if (weekBar.getId() == View.NO_ID) {
            weekBar.setId(R.id.ll_week);
        }
        monthView = monthClass == null ? new PlainMonthView(context) : create(monthClass, context);
        weekView = weekClass == null ? new PlainWeekView(context) : create(weekClass, context);
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            view.owner = this;
            view.mSelectedPaint.setColor(selectedColor);
            view.mSelectTextPaint.setColor(selectedTextColor);
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);

        java.util.Calendar today = java.util.Calendar.getInstance();
        shownYear = today.get(java.util.Calendar.YEAR);
        shownMonth = today.get(java.util.Calendar.MONTH) + 1;
        selected = day(today);
        weekBar.onWeekStartChange(weekStart);
        weekBar.onDateSelected(selected, weekStart, false);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className, Context context) {
        try {
            return (T) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /** Today's year. */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /** Shows the month of the day (month 1 to 12) and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        select(Calendar.of(c, year, month, java.util.Calendar.getInstance()), false);
    }

    /** The next month (selecting today there, else its first day), or the next week in week mode. */
    public void scrollToNext(boolean smoothScroll) {
        // smoothScroll is ignored by both scroll methods here, so the page changes at once,
        // whereas the library animates the turn when it is true.
        turn(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        turn(-1);
    }

    private void turn(int step) {
        java.util.Calendar c = selected.toJava();
        if (monthMode) {
            c.set(shownYear, shownMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, step);
            java.util.Calendar today = java.util.Calendar.getInstance();
            if (c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH)) {
                c = today;
            }
        } else {
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        }
        select(Calendar.of(c, 0, 0, java.util.Calendar.getInstance()), false);
    }

    /** Selects the day, showing its month, and tells the listeners. */
    void select(Calendar target, boolean isClick) {
        boolean monthChanged = target.getYear() != shownYear || target.getMonth() != shownMonth;
        shownYear = target.getYear();
        shownMonth = target.getMonth();
        selected = day(target.toJava());
        monthView.invalidate();
        weekView.invalidate();
        weekBar.onDateSelected(selected, weekStart, isClick);
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, isClick);
        }
    }

    /** Colours of today's number, this month's days and other months' days; lunar text is not drawn. */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            view.mCurDayTextPaint.setColor(curDayTextColor);
            view.mCurMonthTextPaint.setColor(curMonthTextColor);
            view.mOtherMonthTextPaint.setColor(otherMonthTextColor);
            view.invalidate();
        }
    }

    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBar.setBackgroundColor(weekBackground);
        weekBar.setTextColor(weekTextColor);
    }

    /** Marks the days of the map, keyed by Calendar.toString(), with their schemes. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = new HashMap<>(schemeDates);
        selected = day(selected.toJava());
        monthView.invalidate();
        weekView.invalidate();
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
        weekBar.onWeekStartChange(weekStart);
        weekBar.onDateSelected(selected, weekStart, false);
        monthView.invalidate();
        weekView.invalidate();
    }

    boolean isMonthMode() {
        return monthMode;
    }

    void showMonth(boolean month) {
        if (monthMode == month) {
            return;
        }
        monthMode = month;
        monthView.setVisibility(month ? VISIBLE : GONE);
        weekView.setVisibility(month ? GONE : VISIBLE);
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(month);
        }
    }

    private Calendar day(java.util.Calendar c) {
        Calendar day = Calendar.of(c, shownYear, shownMonth, java.util.Calendar.getInstance());
        Calendar marked = schemes.get(day.toString());
        if (marked != null && marked.hasScheme()) {
            day.setSchemes(marked.schemesList());
        }
        return day;
    }

    private List<Calendar> days(java.util.Calendar start, int count) {
        List<Calendar> days = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            days.add(day(start));
            start.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    List<Calendar> monthCells() {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.clear();
        start.set(shownYear, shownMonth - 1, 1);
        start.add(java.util.Calendar.DAY_OF_MONTH, -((start.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7));
        return days(start, 42);
    }

    List<Calendar> weekCells() {
        java.util.Calendar start = selected.toJava();
        start.add(java.util.Calendar.DAY_OF_MONTH, -((selected.getDayOfWeek() - weekStart + 7) % 7));
        return days(start, 7);
    }

    /** Draws each day's number, a filled circle for the selected day and a dot for a scheme. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 16f, mSelectedPaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    private static final class PlainWeekView extends WeekView {
        PlainWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight / 16f, mSelectedPaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
