/*
 * Replaces its text range with a padded ordinal such as "  12.   ", drawn with the FontConfig
 * paint. getSize reports the measured width of that same string, so the layout reserves exactly
 * the space the marker draws in. Font and size come from the FontConfig paint, and color is taken
 * from the line being drawn.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.TextListType;

import app.event.FontConfig;

public class NumberListSpan extends ReplacementSpan implements ITextListSpan {
    private final int mNumber;
    private final String mText;
    private static final String POINT = ".   ";
    private final Paint mPaint;

    public NumberListSpan(int number) {
        mNumber = number;
        mText = getText(mNumber);
        mPaint = FontConfig.getInstance().getPaint();
    }

    /**
     * Leading spaces keep numbers up to 999 aligned: 7 gives "   7.   ", 42 gives "  42.   ", 1234
     * gets no padding; zero or negative gives an empty string and a width of 0.
     */
    private String getText(int number) {
        if (number <= 0) {
            return "";
        } else if (number < 10) {
            return "   " + number + POINT;
        } else if (number < 10 * 10) {
            return "  " + number + POINT;
        } else if (number < 10 * 10 * 10) {
            return " " + number + POINT;
        } else {
            return number + POINT;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Only the color is taken from the layout's paint, so the marker matches the text color
        // while keeping the FontConfig font and size.
        mPaint.setColor(paint.getColor());
        canvas.drawText(mText, x, y, mPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Measured with mPaint rather than the layout's paint so width matches what draw renders;
        // font metrics are left untouched, so line height stays that of the surrounding text.
        return (int) mPaint.measureText(mText);
    }

    @Override
    public TextListType getTextListType() {
        return TextListType.NUMBER;
    }

    public int getNumber() {
        return mNumber;
    }

    @Override
    public NumberListSpan copy() {
        return new NumberListSpan(mNumber);
    }

}
