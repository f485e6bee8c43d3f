/*
 * Lazily created process-wide singleton holding the width of a 16sp "A" and how many such
 * characters fill half the screen width left after 25dp margins on each side. init measures once
 * and ignores later calls; before it runs, the character width is 32 and the line values are 0.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Context;
import android.graphics.Paint;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

public final class TextMetrics {

    public volatile static TextMetrics instance;

    private int charWidth = 32;

    private int lineWidth;

    private int charsPerLine;
    private boolean initialized;

    public static TextMetrics getInstance() {
        if (instance == null) {
            synchronized (TextMetrics.class) {
                if (instance == null) {
                    instance = new TextMetrics();
                }
            }
        }
        return instance;
    }

    private TextMetrics() {

    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharsPerLine() {
        return charsPerLine;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Paint temp = new Paint();
        temp.setTextSize(DensityUtils.sp2px(context, 16));
        charWidth = (int) temp.measureText("A");
        if (charWidth <= 0) {
            // fallback when the measurement fails
            charWidth = DensityUtils.dp2px(context, 16);
        }
        int paddingWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 25) * 2) / 2;

        // For example, a 1080 px screen at density 3 leaves (1080 - 150) / 2 = 465 px; with 30 px
        // characters this gives 16 characters and a line width of 480.
        charsPerLine = (paddingWidth + charWidth - 1) / charWidth;//向上取整
        lineWidth = charsPerLine * charWidth;

    }
}
