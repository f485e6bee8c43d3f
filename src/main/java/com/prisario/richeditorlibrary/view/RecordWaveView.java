/*
 * Draws a live waveform of up to 60 vertical bars, one per value pushed through setWaveData or
 * loaded with setWaveDataList. onMeasure spreads 60 slots of barWidth evenly across the padded
 * width by computing barGap. onDraw puts the newest value in the last slot and walks older ones
 * leftward, so bars appear to move left as new values arrive. Each bar is a round-capped stroke
 * centred on the view's vertical midpoint, and its half-height is the value taken as a fraction of
 * the content height.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.ListIterator;

import app.styleable.StyleableAttrs;
import note.notepad.todo.notebook.R;

public class RecordWaveView extends View {

    /**
     * Samples are held oldest first. setWaveData keeps the list at 60 or fewer, but
     * setWaveDataList copies the given list as it is.
     */
    private final LinkedList<Float> dataList = new LinkedList<>();
    private float barGap = 0.0f;
    private final int color;
    private final float barWidth;
    private Paint paint;

    public RecordWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RecordWaveView, defStyleAttr, 0);
        barWidth = typedArray.getDimension(4, context.getResources().getDimension(R.dimen.record_wave_bar_width));
        color = typedArray.getColor(0, context.getResources().getColor(R.color.color_theme));
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            int height = getHeight();
            int contentHeight = height - getPaddingTop() - getPaddingBottom();
            int halfContentHeight = contentHeight >> 1;
            int centerY = height >> 1;
            // Newest value is drawn in the right-most slot (index 59), older ones to the left
            ListIterator<Float> iterator = dataList.listIterator(dataList.size());
            for (int i = 59; iterator.hasPrevious(); i--) {
                float data = iterator.previous();
                float centerX = getPaddingStart() + ((barWidth + barGap) * i) + barWidth / 2;
                // Half the bar length. A contentHeight of 100 and a value of 0.3 give 15, so the
                // line is 30 px. The result is kept between 2 and half the content height, so a
                // value of 0 still shows a short mark and values above 1 stop at the limit.
                float h = Math.min(halfContentHeight, Math.max(2, contentHeight * data / 2));
                canvas.drawLine(centerX, centerY - h, centerX, centerY + h, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width of 620, 10 px padding on each side and a barWidth of 4 give (600 - 240)
        // / 59, about 6.1 px between bars.
        barGap = (getMeasuredWidth() - getPaddingStart() - getPaddingEnd() - barWidth * 60) / 59f;
    }

    public void setWaveData(float waveData) {
        if (dataList.size() >= 60) {
            dataList.removeFirst();
        }
        dataList.add(waveData);
        // Each new value triggers a redraw, so the view updates as samples arrive.
        invalidate();
    }

    public void setWaveDataList(LinkedList<Float> list) {
        dataList.clear();
        dataList.addAll(list);
        invalidate();
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up on the next redraw.
     */
    public LinkedList<Float> getDataList() {
        return dataList;
    }
}
