/*
 * Classifies colors by their RGB channels, ignoring alpha: near-black when every channel is at
 * most 17, near-white when every channel is at least 253.
 */
package app.event;

import android.graphics.Color;

public class ColorUtils {
    /**
     * toHexString drops leading zeros and keeps alpha, so opaque red gives "#ffff0000" while
     * 0x00FF0000 gives "#ff0000".
     */
    public static String toHexColor(int color) {
        return "#" + Integer.toHexString(color);
    }

    public static boolean isDarkColor(int color) {
        return Color.red(color) <= 17
                && Color.green(color) <= 17
                && Color.blue(color) <= 17;
    }

    public static boolean isWhiteColor(int color) {
        return isColorAtLeast(color, 253);
    }

    public static boolean isColorAtLeast(int color, int lv) {
        return Color.red(color) >= lv
                && Color.green(color) >= lv
                && Color.blue(color) >= lv;
    }

}
