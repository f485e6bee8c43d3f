/*
 * Debounces clicks app-wide with one static timestamp shared by every caller.
 */
package app.util;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime = 0;
    
    public static boolean allowClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // Accepts a click only when it comes more than 680 ms after the last accepted one;
        // rejected clicks don't reset the timer.
        if (currentTime - lastClickTime > 680) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
}
