/*
 * Holds one lazily created, shared set of text metrics. The first `measure` call measures the
 * width of "A" at 16sp and works out how many such characters fit in half the screen width after a
 * 25dp margin on each side. Later `measure` calls return at once, so the getters keep the values
 * from the first context. Before any `measure` call, `charWidth` is 32 and the other two values
 * are 0.
 */
package com.prisario.richeditorlibrary.editor;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import android.content.Context;
import android.graphics.Paint;

public final class CharMetrics {
    public int getCharWidth() {
        return charWidth;
    }

    public int getCharsPerLine() {
        return charsPerLine;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    private int charWidth = 32;
    private int charsPerLine;
    private int lineWidth;
    private boolean initialized;

    public static CharMetrics getInstance() {
        if (instance == null) {
            synchronized (CharMetrics.class) {
                if (instance == null) {
                    instance = new CharMetrics();
                }
            }
        }
        return instance;
    }

    public static volatile CharMetrics instance;

    private CharMetrics() {
    }

    public void measure(Context context) {
        if (initialized) return;
        initialized = true;
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.spToPx(context, 16));
        charWidth = (int) paint.measureText("A");
        // If the measured width is zero or negative, 16dp is used instead, so the division below
        // never divides by zero.
        if (charWidth <= 0) charWidth = DensityUtils.dpToPx(context, 16);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int editWidth = (screenWidth - DensityUtils.dpToPx(context, 25) * 2) / 2;
        // This rounds up, so the line can be slightly wider than the edit area: with editWidth 500
        // and charWidth 30, (500+29)/30 = 17 characters, and lineWidth is 510.
        charsPerLine = (editWidth + charWidth - 1) / charWidth;
        lineWidth = charsPerLine * charWidth;
    }
}
