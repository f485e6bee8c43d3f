/*
 * Tags text with a headline style code and offers static tables that give each code's font size
 * and bold flag. Both paint hooks are empty, so the span does not restyle text on its own; other
 * code must read getStyle and look the value up. Equality and hash depend only on style, so two
 * spans with the same code compare equal.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.Objects;

public class HeadlineSpan extends MetricAffectingSpan implements IValueStyleSpan {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BIG = 1;
    public static final int STYLE_SUBTITLE = 2;
    public static final int STYLE_SUBTITLE_1 = 3;

    /**
     * Both tables are indexed by the style constant, e.g. STYLE_SUBTITLE_1 (3) gives size 20 and
     * bold true; they are public and not final, so they can be replaced at runtime.
     */
    public static int[] FONT_SIZE = new int[]{16, 30, 14, 20};
    public static boolean[] BOLD = new boolean[]{false, true, true, true};
    private final int style;

    public HeadlineSpan(int style) {
        this.style = style;
    }

    /**
     * The style is reduced modulo the table length, so 5 reads index 1 (size 30); isValid is the
     * check that restricts codes to 0 through 3.
     */
    public static int getFontSize(int style) {
        return FONT_SIZE[style % FONT_SIZE.length];
    }

    public static boolean isBold(int style) {
        return BOLD[style % BOLD.length];
    }

    @Override
    public boolean isValid() {
        return isValid(style);
    }

    public static boolean isValid(int style) {
        return style == STYLE_NORMAL || style == STYLE_BIG || style == STYLE_SUBTITLE || style == STYLE_SUBTITLE_1;
    }

    @Override
    public void updateDrawState(TextPaint tp) {

    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        HeadlineSpan that = (HeadlineSpan) o;
        return style == that.style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(style);
    }

    @Override
    public HeadlineSpan copy() {
        return new HeadlineSpan(style);
    }

    public int getStyle() {
        return style;
    }
}
