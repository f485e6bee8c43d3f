package net.calrorex.notes.entity;

/**
 * One image layer of a widget skin: its drawable, how it fills the target ("clamp", "repeat",
 * "repeatX"), which corners are rounded and the corner radius in dp.
 */
public class WidgetImage {
    private final int resId;
    private final String resType;
    private final String roundType;
    private final int roundSize;

    private WidgetImage(int resId, String resType, String roundType, int roundSize) {
        this.resId = resId;
        this.resType = resType;
        this.roundType = roundType;
        this.roundSize = roundSize;
    }

    public static WidgetImage create(int resId) {
        return new WidgetImage(resId, "clamp", null, 0);
    }

    public static WidgetImage create(int resId, String resType, String roundType) {
        return new WidgetImage(resId, resType, roundType, 12);
    }

    public static WidgetImage create(int resId, String resType, String roundType, int roundSize) {
        return new WidgetImage(resId, resType, roundType, roundSize);
    }

    public int getResId() {
        return resId;
    }

    public String getResType() {
        return resType;
    }

    public String getRoundType() {
        return roundType;
    }

    public int getRoundSize() {
        return roundSize;
    }
}
