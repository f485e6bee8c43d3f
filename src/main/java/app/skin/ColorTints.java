package app.skin;

/**
 * Each method picks between two fixed ARGB constants by its flag: the first for a light skin,
 * the second for a dark one. Callers pass the style's light-skin flag under any of its names.
 */
public class ColorTints {

    public static int getActiveTint(boolean light) {
        return light
                ? 0x1A000000
                : 0x26FFFFFF;
    }

    public static int getActiveTintDark(boolean light) {
        return light
                ? 0x4D000000
                : 0x60FFFFFF;
    }

    public static int getInactiveTint(boolean light) {
        return light
                ? 0x66000000
                : 0x80FFFFFF;
    }

    public static int getDisabledTint(boolean light) {
        return light
                ? 0xDE000000
                : 0xFFFFFFFF;
    }

    public static int getHintTint(boolean light) {
        return light
                ? 0x66000000
                : 0x4DFFFFFF;
    }

    public static int getBorderTint(boolean light) {
        return light
                ? 0x8A000000
                : 0xB3FFFFFF;
    }
}
