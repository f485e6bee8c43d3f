package app.common;

import app.util2.DateFormatter;

/**
 * Date formatting under the names some callers use; see {@link DateFormatter}.
 */
public class TraceUtil extends DateFormatter {

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }
}
