/*
 * Draws a bullet padded by four spaces on each side in place of its text range, measuring and
 * drawing it with the FontConfig paint in the color of the current line. Reports itself as a POINT
 * list marker, and copy builds a fresh instance because it holds no per-item state.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.TextListType;

import app.event.FontConfig;

public class PointListSpan extends ReplacementSpan implements ITextListSpan {
    private static final String POINT = "    \u2022    ";
    private final Paint mPaint;

    public PointListSpan() {
        mPaint = FontConfig.getInstance().getPaint();
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        mPaint.setColor(paint.getColor());
        canvas.drawText(POINT, x, y, mPaint);
    }

    /**
     * The padding is part of the measured width, so the trailing spaces set the gap before the
     * item text.
     */
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        return (int) mPaint.measureText(POINT);
    }

    @Override
    public PointListSpan copy() {
        return new PointListSpan();
    }

    @Override
    public TextListType getTextListType() {
        return TextListType.POINT;
    }
}
