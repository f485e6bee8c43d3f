/*
 * Checks that CalendarWidgetUtils builds week and month grids starting on the day set with
 * setWeekStartDay: 1 gives Monday, 2 Saturday and 0 Sunday. Week data is read by index 0 to 6,
 * with flags for days outside the month and for days with notes. The month grid has 42 cells, six
 * rows of seven.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lb.library.AppContextHolder;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.NotePreferences;
import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.CalendarWeekData;

/**
 * The week and month grids start on the configured first day of the week.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetUtilsTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Clears every field before setting the date at 12:00, so the result carries no leftover time
     * from now; the month is the zero-based Calendar constant.
     */
    private static long date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void weekStartsOnConfiguredDay() {
        // 6 March 2024 is a Wednesday.
        NotePreferences.getInstance().setWeekStartDay(1);
        CalendarWeekData monday = CalendarWidgetUtils.buildWeekData(date(2024, Calendar.MARCH, 6), false);
        assertEquals(Calendar.MONDAY, monday.getFirstDayOfWeek());
        // With a Monday start, Wednesday the 6th sits at index 2, so index 0 is the 4th and index
        // 6 is the 10th.
        assertEquals(4, monday.getDay(0));
        assertEquals(10, monday.getDay(6));

        NotePreferences.getInstance().setWeekStartDay(2);
        CalendarWeekData saturday = CalendarWidgetUtils.buildWeekData(date(2024, Calendar.MARCH, 6), false);
        // With a Saturday start, the week runs from Saturday the 2nd to Friday the 8th.
        assertEquals(2, saturday.getDay(0));
        assertEquals(8, saturday.getDay(6));

        NotePreferences.getInstance().setWeekStartDay(0);
        CalendarWeekData sunday = CalendarWidgetUtils.buildWeekData(date(2024, Calendar.MARCH, 6), false);
        // A Sunday start begins on the 3rd, and getCurrentDay still reports the 6th.
        assertEquals(3, sunday.getDay(0));
        assertEquals(6, sunday.getCurrentDay());
    }

    @Test
    public void weekAcrossMonthsMarksOtherMonthDays() {
        // Friday 1 March 2024, week from Monday 26 February.
        NotePreferences.getInstance().setWeekStartDay(1);
        CalendarWeekData data = CalendarWidgetUtils.buildWeekData(date(2024, Calendar.MARCH, 1), false);
        // 2024 is a leap year, so indexes 0 to 3 hold 26 to 29 February, outside March, and index
        // 4 is 1 March.
        assertEquals(26, data.getDay(0));
        assertFalse(data.containInMonth(0));
        assertFalse(data.containInMonth(3));
        assertTrue(data.containInMonth(4));
        assertFalse(data.containNotes(4));
    }

    @Test
    public void monthGridHasSixWeeksFromFirstDayOfWeek() {
        NotePreferences.getInstance().setWeekStartDay(1);
        // The grid is built for today, so the counts below follow the current month, but each
        // assert holds for any month.
        CalendarMonthData data = CalendarWidgetUtils.getMonthDataNow(false);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(data.getDate(0));
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));
        int inMonth = 0;
        for (int i = 0; i < 42; i++) {
            Calendar cell = Calendar.getInstance();
            cell.setTimeInMillis(data.getDate(i));
            assertEquals(cell.get(Calendar.DAY_OF_MONTH), data.getDay(i));
            if (data.containInMonth(i)) {
                inMonth++;
                assertEquals(data.getCurrentMonth(), cell.get(Calendar.MONTH));
            }
        }
        Calendar now = Calendar.getInstance();
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), inMonth);
        // The 1st falls in the first row.
        int firstIndex = 0;
        while (!data.containInMonth(firstIndex)) {
            firstIndex++;
        }
        // Finding the 1st at an index from 0 to 6 shows that the grid begins with the week that
        // holds it.
        assertTrue(firstIndex < 7);
        assertEquals(1, data.getDay(firstIndex));
    }
}
