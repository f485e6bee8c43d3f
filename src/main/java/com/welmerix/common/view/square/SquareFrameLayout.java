/*
 * Lets a swappable strategy decide this FrameLayout's size: the parent's width and height sizes go
 * in, and the two specs it returns are what FrameLayout measures with. setSquare swaps the
 * strategy and asks for a new layout.
 */
package com.welmerix.common.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout sized by a MeasureStrategy, taken from its measureType and measureScale
 * attributes or set later.
 */
public class SquareFrameLayout extends FrameLayout {
    private SquareMeasureFactory.MeasureStrategy square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareMeasureFactory.fromAttributes(context, attrs);
    }

    public void setSquare(SquareMeasureFactory.MeasureStrategy square) {
        this.square = square;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are passed on; the parent's spec modes are dropped.
        int[] specs = square.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(specs[0], specs[1]);
    }
}
