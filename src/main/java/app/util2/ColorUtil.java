/*
 * Classifies colors as light by weighted luma and as near white by per-channel thresholds.
 */
package app.util2;

import android.graphics.Color;

/**
 * Utilities for colors.
 *
 */
public class ColorUtil {
    public static boolean isLightColor(int color) {
        // Luma ranges from 0 to 255; yellow (255,255,0) gives about 76.2 + 149.7 = 225.9, so it
        // counts as light.
        double luma = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        return luma >= 192;
    }

    public static boolean isNearWhite(int color) {
        // Every channel must reach 204, and alpha must be at least 38, for the color to count.
        return Color.alpha(color) >= 38 && Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }
}
