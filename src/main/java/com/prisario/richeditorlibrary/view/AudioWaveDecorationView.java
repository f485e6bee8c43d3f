/*
 * Static wave decoration: draws single-color bars of a fixed width whose heights come from
 * heightLevels, all through WaveBarRenderer. The bar layout is recomputed into waveState in
 * onMeasure and onSizeChanged and read in onDraw. Bar width and color come from attributes,
 * falling back to a dimen and the theme color.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import note.notepad.todo.notebook.R;

import app.styleable.StyleableAttrs;

public class AudioWaveDecorationView extends View {

    /**
     * Public and mutable, so each instance clones it and later edits to an instance's levels never
     * reach this shared array.
     */
    public static final int[] defaultHeightLevels = new int[]{2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 4, 5, 3, 2, 2, 2, 3, 4, 5, 5, 4, 5, 3, 2};

    private int[] heightLevels;
    private final float barWidth;
    private final Paint barPaint;

    /**
     * Reused on every draw and rewritten whenever the view's size is known or changes.
     */
    private final WaveBarRenderer.WaveBarSpec waveState = new WaveBarRenderer.WaveBarSpec();
    private final RectF barRect = new RectF();

    public AudioWaveDecorationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveDecorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.AudioWaveDecorationView, defStyleAttr, 0);
        // Attribute index 1 is the bar width and index 0 the bar color.
        barWidth = typedArray.getDimension(1, context.getResources().getDimension(R.dimen.record_wave_bar_width));
        int waveBarColor = typedArray.getColor(0, context.getColor(R.color.color_theme));
        typedArray.recycle();

        heightLevels = defaultHeightLevels.clone();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(waveBarColor);
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WaveBarRenderer.drawBarsSingleColor(canvas, this, barWidth, heightLevels, waveState, barPaint, barRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after measuring, once the measured width and height are available to
        // WaveBarRenderer.
        WaveBarRenderer.computeBarLayout(getContext(), this, barWidth, waveState);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WaveBarRenderer.computeBarLayout(getContext(), this, barWidth, waveState);
    }

    public void setHeightLevels(int[] heightLevels) {
        // An empty array is ignored and the previous levels kept; the array must be non-null. The
        // copy means later changes by the caller don't show until this is called again.
        if (heightLevels.length == 0) return;
        this.heightLevels = heightLevels.clone();
        invalidate();
    }
}
