package com.welmerix.common.view.square;

import android.view.View;

/**
 * The height comes from the parent and the width is the height times the scale.
 */
public class SecondarySquareMeasurer implements SquareMeasureFactory.MeasureStrategy {
    private final float scale;

    SecondarySquareMeasurer(float scale) {
        this.scale = scale <= 0f ? 1f : scale;
    }

    @Override
    public int[] measure(int widthMeasuredSpec, int heightMeasuredSpec) {
        int width = (int) (heightMeasuredSpec * scale);
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightMeasuredSpec, View.MeasureSpec.EXACTLY)};
    }
}
