package timing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.text.TextUtils;

import config.PushConfig;

import app.util2.Logger2;

/**
 * Time rules of the push workers: the config's end time, its quiet hours, and when the next
 * config load and notification are due.
 */
public class PushTimeUtil {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. A missing or unreadable time means
     * no end, Long.MAX_VALUE.
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return Long.MAX_VALUE;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            Logger2.logThrowable("PushManager", e);
            return Long.MAX_VALUE;
        }
    }

    /**
     * The given "HH:mm" on the day of now, or -1 when the time is missing or unreadable.
     */
    public static long toTimeOfDay(long now, String timeOfDay) {
        if (TextUtils.isEmpty(timeOfDay)) {
            return -1;
        }
        String[] parts = timeOfDay.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Whether time lies in [start, end) of one day. A start after the end is a range that passes
     * midnight, such as 22:00 to 07:00. Equal or unset bounds make an empty range.
     */
    public static boolean isInRange(long time, long start, long end) {
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        if (start < end) {
            return time >= start && time < end;
        }
        return time >= start || time < end;
    }

    /**
     * Delay until the next config load: at once when none was loaded yet, otherwise one load
     * interval after the last. -1 when the config sets no interval.
     */
    public static long computeLoadConfigDelay(String tag, PushConfig config, long lastTime) {
        long interval = config.getLoadConfigInterval() * 60_000L;
        if (interval <= 0) {
            Logger2.log("PushManager", tag + "no load config interval");
            return -1;
        }
        if (lastTime <= 0) {
            return 0;
        }
        return Math.max(0, lastTime + interval - System.currentTimeMillis());
    }

    /**
     * Delay until the next notification: one interval after the last one, or after now when none
     * was shown yet. -1 when the config sets no interval or the time would pass its end time.
     */
    public static long computeNotificationDelay(String tag, PushConfig config, long lastTime) {
        long interval = config.getNotificationInterval() * 60_000L;
        long now = System.currentTimeMillis();
        if (interval <= 0) {
            Logger2.log("PushManager", tag + "no notification interval");
            return -1;
        }
        long next = (lastTime > 0 ? lastTime : now) + interval;
        if (next > parseTime(config.getEndTime())) {
            Logger2.log("PushManager", tag + "next notification is after the end time");
            return -1;
        }
        return Math.max(0, next - now);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(time);
    }

    public static String formatDuration(long millis) {
        if (millis < 0) {
            return "-";
        }
        long seconds = millis / 1000;
        return String.format(Locale.US, "%dh %02dm %02ds", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
