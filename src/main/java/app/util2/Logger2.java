/*
 * Wraps android.util.Log. Debug and info messages are written only while the debug flag is true;
 * warnings and errors are written whatever it holds. String.valueOf turns a null message into the
 * text "null". The throwable overloads pass the throwable on, so its stack trace is logged too.
 */
package app.util2;

import android.util.Log;

public class Logger2 {
    /**
     * This is the only flag the logging methods read. It starts false, so debug and info output
     * stays off until something sets it.
     */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static boolean DEBUG_MODE = false;
    public static boolean LOG_ENABLED = false;
    public static boolean debugEnabled = false;
    public static boolean devMode = false;
    public static boolean enabled = false;

    /**
     * Tag used by the overloads that take no tag.
     */
    private static final String DEFAULT_TAG = "Logger2";

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable t) {
        // The message is the throwable's toString, and the stack trace follows it.
        if (debug) Log.d(tag, String.valueOf(t), t);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, Throwable t) {
        d(tag, t);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        // There is no debug check here or in the error methods below, so these always reach the
        // log.
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        e(tag, t);
    }

    public static void printException(String tag, Throwable t) {
        e(tag, t);
    }
}
