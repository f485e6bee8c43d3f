/*
 * Reads the week-start preference from NotePreferences and turns it into either a CalendarView
 * setting or an int code.
 */
package app.util;

import com.haibin.calendarview.CalendarView;

import app.core.NotePreferences;

public class CalendarUtils {

    public static int getWeekStart() {
        int weekStart = NotePreferences.getInstance().getWeekStartDay();
        // Maps preference 1 to 2, preference 2 to 7 and any other value to 1, mirroring the three
        // cases setWeekStart handles.
        return weekStart == 1 ? 2 : (weekStart == 2 ? 7 : 1);
    }

    public static void applyWeekStart(CalendarView calendarView) {
        int weekStart = NotePreferences.getInstance().getWeekStartDay();
        setWeekStart(calendarView, weekStart);
    }

    /**
     * 1 starts weeks on Monday, 2 on Saturday, and any other value falls back to Sunday.
     */
    public static void setWeekStart(CalendarView calendarView, int weekStart) {
        if (weekStart == 1) {
            calendarView.setWeekStarWithMon();
        } else if (weekStart == 2) {
            calendarView.setWeekStarWithSat();
        } else {
            calendarView.setWeekStarWithSun();
        }
    }
}
