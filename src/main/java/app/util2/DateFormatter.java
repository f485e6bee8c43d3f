package app.util2;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static long startTime;

    /**
     * Formats the time with the pattern, or with yyyy-MM-dd HH:mm:ss when the pattern is null.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String currentTimeStamp() {
        return format(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
    }

    /**
     * A duration in milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void markStart() {
        start();
    }

    /**
     * Logs the milliseconds since the last start under the tag.
     */
    public static void end(String tag) {
        Logger2.d(tag, "elapsed: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    public static void logElapsed(String tag) {
        end(tag);
    }
}
