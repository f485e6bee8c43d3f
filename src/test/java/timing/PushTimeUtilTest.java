/*
 * Checks PushTimeUtil's time rules with fixed clock times: whether a moment falls in quiet hours
 * given as "HH:mm" texts, how long until the next notification from a config's interval and end
 * time, and how a missing end time parses. Quiet hours go through the helper quiet, which turns
 * both texts into times of day on the moment's own date and asks isInRange. The delay test uses
 * the real clock, so it checks bounds rather than exact values.
 */
package timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.PushConfig;

/**
 * Quiet hours, end time and the next notification delay of the push workers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTimeUtilTest {

    /**
     * Local time on one fixed day, with seconds and milliseconds zeroed, so that boundary moments
     * such as 14:00 compare exactly.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 20, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static boolean quiet(long now, String start, String end) {
        return PushTimeUtil.isInRange(now, PushTimeUtil.toTimeOfDay(now, start), PushTimeUtil.toTimeOfDay(now, end));
    }

    @Test
    public void quietHoursWithinOneDay() {
        // The range counts its start and not its end: 12:30 is quiet and 14:00 is not.
        assertTrue(quiet(at(13, 0), "12:30", "14:00"));
        assertTrue(quiet(at(12, 30), "12:30", "14:00"));
        assertFalse(quiet(at(14, 0), "12:30", "14:00"));
        assertFalse(quiet(at(9, 0), "12:30", "14:00"));
    }

    @Test
    public void quietHoursAcrossMidnight() {
        // An end before the start wraps past midnight, so 23:00 and 06:59 are quiet, while 07:00
        // and noon are not.
        assertTrue(quiet(at(23, 0), "22:00", "07:00"));
        assertTrue(quiet(at(6, 59), "22:00", "07:00"));
        assertFalse(quiet(at(7, 0), "22:00", "07:00"));
        assertFalse(quiet(at(12, 0), "22:00", "07:00"));
    }

    @Test
    public void missingOrEqualQuietHoursNeverSilence() {
        // A null start, an unparsable start, or a start equal to the end all give no quiet time at
        // all, rather than an empty or whole-day range.
        assertFalse(quiet(at(3, 0), null, "07:00"));
        assertFalse(quiet(at(3, 0), "bad", "07:00"));
        assertFalse(quiet(at(3, 0), "03:00", "03:00"));
    }

    @Test
    public void notificationDelayFollowsIntervalAndEndTime() {
        long now = System.currentTimeMillis();
        PushConfig open = new Gson().fromJson("{\"enabled\":true,\"notificationInterval\":60}", PushConfig.class);
        // With a 60-minute interval and the last notification 20 minutes ago, about 40 minutes
        // remain; the lower bound of 39 leaves room for the time the call itself takes.
        long delay = PushTimeUtil.computeNotificationDelay("", open, now - 20 * 60_000L);
        assertTrue(delay > 39 * 60_000L && delay <= 40 * 60_000L);
        // Two hours since the last notification is past the interval, and the delay is 0, not
        // negative.
        assertEquals(0, PushTimeUtil.computeNotificationDelay("", open, now - 2 * 3600_000L));

        PushConfig ended = new Gson().fromJson("{\"notificationInterval\":60,\"endTime\":\"2000-01-01 00:00:00\"}", PushConfig.class);
        // An end time that has passed gives -1, as does a config with no interval at all.
        assertEquals(-1, PushTimeUtil.computeNotificationDelay("", ended, now));
        PushConfig noInterval = new Gson().fromJson("{\"enabled\":true}", PushConfig.class);
        assertEquals(-1, PushTimeUtil.computeNotificationDelay("", noInterval, now));
        // An empty end time parses to Long.MAX_VALUE, so it is never reached.
        assertEquals(Long.MAX_VALUE, PushTimeUtil.parseTime(""));
    }
}
