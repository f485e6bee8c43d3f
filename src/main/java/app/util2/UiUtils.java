/*
 * Small UI helpers: a clamped progress percentage, a minutes:seconds label for a millisecond
 * position, and switching a window's decor view between showing system bars and full screen based
 * on the API level.
 */
package app.util2;

import android.os.Build;
import android.view.View;

public class UiUtils {
    private static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * A total of 0 or less gives 0, and the result is clamped to 0..100. For 1 of 3, 33.3
     * truncates to 33.
     */
    public static int percent(long completeSize, long totalSize) {
        int percent = totalSize > 0 ? (int) (completeSize * 1.0 / totalSize * 100) : 0;
        percent = Math.max(0, percent);
        percent = Math.min(100, percent);
        return percent;
    }

    /**
     * For 125000 ms it returns "02:05". Minutes do not wrap at an hour, so 3725000 ms gives
     * "62:05", and negative positions give "00:00".
     */
    public static String formatTime(long position) {
        StringBuilder builder = new StringBuilder();
        long m = position / (60 * 1000);
        long s = ((position % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        if (m >= 10) {
            builder.append(m);
        } else if (m > 0) {
            builder.append(0).append(m);
        } else {
            builder.append(0).append(0);
        }
        builder.append(":");
        if (s >= 10) {
            builder.append(s);
        } else if (s > 0) {
            builder.append(0).append(s);
        } else {
            builder.append(0).append(0);
        }
        return builder.toString();
    }

    public static void setFullscreen(View decorView, boolean showSystemUi) {
        if (decorView == null) {
            return;
        }
        if (showSystemUi) {
            // Clearing all flags brings the status and navigation bars back.
            decorView.setSystemUiVisibility(0);
            return;
        }
        // From API 19, immersive flags hide both bars and lay the content out behind them. Below
        // that, API 16 only hides the status bar and dims the navigation bar, and older versions
        // only dim.
        if (sdkInt >= 19) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else if (sdkInt >= 16) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

}
