/*
 * Tests ReminderScheduler.nextAlertTime on notes that carry only an alert date and a repeat type.
 * As the assertions show, type 0 keeps its time, 1 steps by days, 2 by weeks, 3 by months and 4 by
 * years. A past time moves to the first step after now, and a future one moves by a single step.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.calrorex.notes.entity.Note;

/**
 * The next time of a repeating reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    private static Note note(long alertDate, int repeatType) {
        Note note = new Note();
        note.setAlertDate(alertDate);
        note.setRepeatType(repeatType);
        return note;
    }

    @Test
    public void onceKeepsItsTime() {
        long past = System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS;
        assertEquals(past, ReminderScheduler.nextAlertTime(note(past, 0)));
    }

    @Test
    public void pastDailyAndWeeklyMoveToNextSlotAfterNow() {
        long now = System.currentTimeMillis();
        // Three days and an hour back: the next daily step after now is start + 4 days, 23 hours
        // from now, inside the next day.
        long start = now - 3 * DateUtils.DAY_IN_MILLIS - DateUtils.HOUR_IN_MILLIS;
        long daily = ReminderScheduler.nextAlertTime(note(start, 1));
        assertTrue(daily > now && daily <= now + DateUtils.DAY_IN_MILLIS);
        // The result stays a whole number of days from start.
        assertEquals(0, (daily - start) % DateUtils.DAY_IN_MILLIS);

        // Ten days back: start + 7 days is still three days past, so start + 14 days, four days
        // ahead, is expected.
        long weekStart = now - 10 * DateUtils.DAY_IN_MILLIS;
        long weekly = ReminderScheduler.nextAlertTime(note(weekStart, 2));
        assertEquals(weekStart + 14 * DateUtils.DAY_IN_MILLIS, weekly);
    }

    @Test
    public void futureRepeatAdvancesOnePeriod() {
        long future = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS;
        // A time already in the future still moves forward by one period.
        assertEquals(future + DateUtils.DAY_IN_MILLIS, ReminderScheduler.nextAlertTime(note(future, 1)));
        assertEquals(future + 7 * DateUtils.DAY_IN_MILLIS, ReminderScheduler.nextAlertTime(note(future, 2)));
    }

    @Test
    public void pastMonthlyAndYearlyKeepDayOfMonth() {
        // Day 10, five months back: the next monthly step after now keeps day 10 and is at most
        // about a month away, within 32 days.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -5);
        start.set(Calendar.DAY_OF_MONTH, 10);
        long monthly = ReminderScheduler.nextAlertTime(note(start.getTimeInMillis(), 3));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(monthly);
        assertTrue(monthly > System.currentTimeMillis());
        assertEquals(10, next.get(Calendar.DAY_OF_MONTH));
        assertTrue(monthly - System.currentTimeMillis() <= 32 * DateUtils.DAY_IN_MILLIS);

        // Two years and a day back: this year's date passed yesterday, so the next one falls next
        // year.
        Calendar yearStart = Calendar.getInstance();
        yearStart.add(Calendar.YEAR, -2);
        yearStart.add(Calendar.DAY_OF_MONTH, -1);
        long yearly = ReminderScheduler.nextAlertTime(note(yearStart.getTimeInMillis(), 4));
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTimeInMillis(yearly);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, nextYear.get(Calendar.YEAR));
    }

    @Test
    public void monthlyFromDecemberMovesToJanuary() {
        Calendar december = Calendar.getInstance();
        // December 10 of next year at 9:00 lies in the future, so one month is added, and the year
        // must roll over too.
        december.set(december.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 10, 9, 0, 0);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(ReminderScheduler.nextAlertTime(note(december.getTimeInMillis(), 3)));
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        assertEquals(december.get(Calendar.YEAR) + 1, next.get(Calendar.YEAR));
        assertEquals(10, next.get(Calendar.DAY_OF_MONTH));
    }
}
