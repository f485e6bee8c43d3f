package com.welmerix.common.view.square;

import android.view.View;

/**
 * The width comes from the parent and the height is the width times the scale.
 */
public class DefaultSquareMeasurer implements SquareMeasureFactory.MeasureStrategy {
    private final float scale;

    DefaultSquareMeasurer(float scale) {
        this.scale = scale <= 0f ? 1f : scale;
    }

    @Override
    public int[] measure(int widthMeasuredSpec, int heightMeasuredSpec) {
        int height = (int) (widthMeasuredSpec * scale);
        return new int[]{View.MeasureSpec.makeMeasureSpec(widthMeasuredSpec, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
