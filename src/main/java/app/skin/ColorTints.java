package app.skin;

/**
 * Each method picks between two fixed ARGB constants by its flag. Despite the parameter name,
 * callers also pass hovered, pressed, checked or border state.
 */
public class ColorTints {

    public static int getActiveTint(boolean focused) {
        return focused
                ? 0x1A000000
                : 0x26FFFFFF;
    }

    public static int getActiveTintDark(boolean focused) {
        return focused
                ? 0x4D000000
                : 0x60FFFFFF;
    }

    public static int getInactiveTint(boolean focused) {
        return focused
                ? 0x66000000
                : 0x80FFFFFF;
    }

    public static int getDisabledTint(boolean focused) {
        return focused
                ? 0xDE000000
                : 0xFFFFFFFF;
    }

    public static int getHintTint(boolean focused) {
        return focused
                ? 0x66000000
                : 0x4DFFFFFF;
    }

    public static int getBorderTint(boolean focused) {
        return focused
                ? 0x8A000000
                : 0xB3FFFFFF;
    }
}
