/*
 * Draws a line one density unit tall across the top, after the children, whenever it holds at
 * least one child.
 */
package com.prisario.adv.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prisario.adv.NativeAdsContainer;

/**
 * A native ad container drawn with a divider line on top while it holds an ad.
 */
public class ExtensionNativeAdsContainer extends NativeAdsContainer {
    private final Paint dividerPaint = new Paint();

    public ExtensionNativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Colour 0 is fully transparent, so no line shows until setDividerColor gives one.
        dividerPaint.setColor(0);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // The height is the display density in pixels, which is 1dp; for example, it is 3 px
            // at a density of 3.0.
            canvas.drawRect(0, 0, getWidth(), getResources().getDisplayMetrics().density, dividerPaint);
        }
    }
}
