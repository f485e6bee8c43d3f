/*
 * Draws a small preview of the current brush: a cosine wave traced with the selected brush, or a
 * light gray circle when the eraser is chosen. The setters store the new color, size, type or peak
 * count, rebuild the brush or the wave points as needed, and then invalidate so the next onDraw
 * uses the new values. The wave points are computed in onSizeChanged, so they exist only once the
 * view has a size. The brush is created in the constructor.
 */
package com.prisario.richeditorlibrary.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

import brush.Brush;
import brush.BrushType;
import brush.BrushFactory;
import brush.PathStyle;

import app.util2.DensityUtils;

public class PreviewView extends View {
    private Brush brush;
    private BrushType brushType = BrushType.LINE;
    private int brushColor = Color.BLACK;
    private int brushSize = 16;
    private final Paint eraserPaint;

    private float wavePeaksCount = 2.5f;
    private int waveStep = 2;
    private LinkedList<PointF> wavePoints = new LinkedList<>();

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // waveStep starts as 2 dp and is converted to pixels here, so points are sampled every 2
        // dp on any screen density.
        waveStep = DensityUtils.dp2px(context, waveStep);
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setColor(Color.LTGRAY);
        updateBrush();
    }

    private void updateBrush() {
        // A new brush is created only when none exists, and setBrushType clears it so the factory
        // builds one of the new type. The eraser has no brush type of its own, so a LINE brush is
        // built and tinted light gray instead.
        if (brush == null) {
            BrushType brushType = this.brushType == BrushType.ERASER ? BrushType.LINE : this.brushType;
            brush = BrushFactory.create(getContext(), brushType);
        }
        if (brushType == BrushType.ERASER) {
            brush.setColor(Color.LTGRAY);
        } else {
            brush.setColor(brushColor);
        }
        brush.setSize(brushSize);
        brush.setPathStyle(PathStyle.CURVE);
    }

    // Builds a cosine wave across the content area to preview the brush stroke.
    private void buildWavePoints() {
        wavePoints.clear();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int shapeWidth = getWidth() - paddingLeft - getPaddingRight();
        int shapeHeight = getHeight() - paddingTop - getPaddingBottom();
        int halfHeight = shapeHeight / 2;
        // Example: a 500 px wide area with 2.5 peaks gives peakWidth 200. At x=0 the cosine is 1,
        // which puts the point waveHeight above the center; at x=100 the angle is π, which puts it
        // waveHeight below. The wave therefore spans half the content height.
        int peakWidth = (int) (shapeWidth / wavePeaksCount);
        float waveHeight = shapeHeight / 4f;

        float centerY = paddingTop + halfHeight;
        for (float x = 0; x <= shapeWidth; x += waveStep) {
            double angle = 2 * Math.PI * ((x % peakWidth)) / peakWidth;
            float value = (float) (waveHeight * Math.cos(angle));
            wavePoints.add(new PointF(paddingLeft + x, centerY - value));
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The eraser preview is a light gray circle whose diameter is brushSize, centered in the
        // whole view with padding ignored.
        if (brushType == BrushType.ERASER) {
            int width = getWidth(), height = getHeight();
            canvas.drawCircle(width / 2, height / 2, brushSize / 2f, eraserPaint);
            return;
        }
        int paddingTop = 0;
        canvas.translate(0, paddingTop);
        BrushFactory.draw(canvas, brush, wavePoints);
        canvas.translate(0, paddingTop);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        buildWavePoints();
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
        updateBrush();
        invalidate();
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        updateBrush();
        invalidate();
    }

    public void setBrushType(BrushType brushType) {
        if (this.brushType != brushType) {
            this.brushType = brushType;
            brush = null;
            updateBrush();
            invalidate();
        }
    }

    public void setWavePeaksCount(int peaksCount) {
        if (peaksCount <= 0) peaksCount = 1;
        // Counts below 1 are raised to 1, and the point list is rebuilt only when the count
        // actually changes.
        if (this.wavePeaksCount != peaksCount) {
            wavePeaksCount = peaksCount;
            buildWavePoints();
            invalidate();
        }
    }
}
