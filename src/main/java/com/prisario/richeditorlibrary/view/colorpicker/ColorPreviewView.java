/*
 * Shows one colour as a filled circle centred in the view: setColor stores it in the paint and
 * asks for a redraw, and onDraw paints the circle from that paint.
 */
package com.prisario.richeditorlibrary.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round swatch of the colour picked so far, drawn inside the view's background ring.
 */
public class ColorPreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is 80% of half the shorter side, so a 100×60 view gets a radius of 24.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.8f, paint);
    }
}
