/*
 * Debounces clicks app-wide: one static timestamp lets a single click through per 680 ms across
 * all callers, timed on the monotonic elapsedRealtime clock.
 */
package app.event;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean allowClick() {
        long now = SystemClock.elapsedRealtime();

        if (now - lastClickTime > 680) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
