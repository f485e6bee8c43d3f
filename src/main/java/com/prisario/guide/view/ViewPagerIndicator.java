/*
 * Draws a row of page dots in which the current dot is a rounded pill and the rest are circles,
 * all sized from styled attributes. Setting the count triggers a remeasure and setting the
 * position triggers a redraw. The measured width fits every dot, including the pill's round caps.
 */
package com.prisario.guide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.styleable.StyleableAttrs;

import app.util2.DensityUtils;

public class ViewPagerIndicator extends View {


    /**
     * These fields start as defaults in dp for each instance; the constructor replaces them with
     * pixel sizes and colours read from the attributes.
     */
    private int dotRadius = 4, dotSize = 8, dotSpacing = 12, selectedColor = 0xFF3B82F6, unselectedColor = 0xFFE5E7EB;
    private final Paint activePaint;
    private final Paint inactivePaint;
    private int currentPosition;
    private int dotCount = 3;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into the styleable array, so reordering that array changes
        // which value each read gets.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ViewPagerIndicator);
        dotRadius = (int) array.getDimension(2, DensityUtils.dpToPx(context, dotRadius));
        dotSize = (int) array.getDimension(1, DensityUtils.dpToPx(context, dotSize));
        dotSpacing = (int) array.getDimension(3, DensityUtils.dpToPx(context, dotSpacing));
        selectedColor = array.getColor(0, selectedColor);
        unselectedColor = array.getColor(4, unselectedColor);
        array.recycle();
        activePaint = new Paint();
        // A stroke as wide as the dot diameter gives the line round caps that reach dotRadius past
        // each end.
        activePaint.setStrokeWidth(dotRadius << 1);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(selectedColor);
        activePaint.setAntiAlias(true);
        inactivePaint = new Paint();
        inactivePaint.setStrokeWidth(dotRadius);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(unselectedColor);
        inactivePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotCount; i++) {
            float cy = dotRadius;
            if (currentPosition == i) {
                // The pill starts dotRadius in, so at index 0 its left cap touches x 0. With pixel
                // sizes 4, 8 and 12, the pill at index 1 runs from 24 to 32, and its caps extend
                // that to 20 through 36.
                float cx = dotRadius + (dotSize + dotSpacing) * i;
                canvas.drawLine(cx, cy, cx + dotSize, cy, activePaint);
            } else {
                float cx = dotRadius + dotSize / 2 + (dotSize + dotSpacing) * i;
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same sizes with three dots give 24 + 24 + 8 = 56 wide and 8 high, so the last pill's
        // cap ends exactly at the edge.
        int widthSize = dotSize * dotCount + (dotCount - 1) * dotSpacing + dotRadius * 2;
        int heightSize = dotRadius << 1;
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setCurrentPosition(int index) {
        currentPosition = index;
        invalidate();
    }

    public void setDotCount(int count) {
        dotCount = count;
        requestLayout();
    }

}
