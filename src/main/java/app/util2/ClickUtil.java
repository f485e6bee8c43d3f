/*
 * Debounces clicks with one static timestamp shared by every caller in the process. A check
 * returns true and records the time only when more than the gap has passed since the last accepted
 * click. Every no-argument check uses a 680 ms gap, and isClickAllowed(long) takes its own.
 */
package app.util2;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // Example: a click accepted at 1000 ms, then calls at 1500 ms (500, false, stamp kept) and
        // 1700 ms (700 > 680, true, stamp becomes 1700).
        if ((time - lastClickTime) > 680) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public static boolean isFastClickWithin(long gap) {
        long time = SystemClock.elapsedRealtime();
        if ((time - lastClickTime) > gap) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public static boolean allowClick() {
        return isFastClick();
    }

    public static boolean canClick() {
        return isFastClick();
    }

    public static boolean isClickAllowed() {
        return isFastClick();
    }

    public static boolean isClickAllowed(long gap) {
        return isFastClickWithin(gap);
    }

    public static boolean isClickable() {
        return isFastClick();
    }

    public static boolean isValidClick() {
        return isFastClick();
    }
}
