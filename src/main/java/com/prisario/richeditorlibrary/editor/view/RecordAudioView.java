/*
 * Animated recording indicator: a row of rounded vertical bars whose lengths swing along a sine
 * wave while a looping animator sweeps the phase. The phase runs from 0 to 2π every 800 ms. Bar
 * count and spacing come from the width in onSizeChanged, and base heights repeat a fixed
 * ten-entry pattern across the bars. Attaching to a window starts the animator unless stop has
 * run; detaching calls stop, which freezes every bar at its largest length.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import note.notepad.todo.notebook.R;

import app.util2.DensityUtils;

public class RecordAudioView extends View {
    /**
     * Base half-pattern of bar lengths in pixels, reused cyclically when more than ten bars fit.
     */
    private int[] barHeights;
    private Paint paint;
    /**
     * Set by stop; while true onDraw ignores the phase and the animator is not started on attach.
     */
    private boolean idle;
    private float phase;
    private float strokeWidth;
    private ValueAnimator animator;
    private int height;
    private int viewColor = -1;
    /**
     * Stays 10 until a positive width is known.
     */
    private int barCount = 10;
    int barSpacing;


    public RecordAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each bar needs its stroke plus 2dp: with width 300px, stroke 5px and 2dp=4px, 300/9 gives 33
     * bars and spacing (300-165)/32 = 4px by integer division.
     */
    private void updateBarSpacing() {
        if (getWidth() <= 0) {
            return;
        }
        barCount = Math.max(1, getWidth() / (int) (strokeWidth + DensityUtils.dp2px(getContext(), 2)));
        if (barCount > 1) {
            barSpacing = Math.max(0, (getWidth() - (int) (strokeWidth * barCount)) / (barCount - 1));
        } else {
            // With a single bar the spacing is multiplied by zero in onDraw, so this value does
            // not move it.
            barSpacing = DensityUtils.dp2px(getContext(), 2);
        }
    }

    public void init(Context context) {
        viewColor = context.getResources().getColor(R.color.color_theme);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(viewColor);
        strokeWidth = DensityUtils.dp2px(context, 2.2f);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        barHeights = new int[10];
        // Symmetric 8, 12, 20, 12, 8 dp shape repeated twice.
        barHeights[0] = barHeights[4] = barHeights[5] = barHeights[9] = DensityUtils.dp2px(context, 8);
        barHeights[1] = barHeights[3] = barHeights[6] = barHeights[8] = DensityUtils.dp2px(context, 12);
        barHeights[2] = barHeights[7] = DensityUtils.dp2px(context, 20);
        // Linear, restarting loop over one full sine period; each update stores the phase and
        // redraws.
        animator = ValueAnimator.ofFloat(0f, 6.2831855f); // 2π
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Cancelling and zeroing the phase, then marking idle, leaves a static frame until the view is
     * redrawn.
     */
    public void stop() {
        animator.cancel();
        phase = 0;
        idle = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check keeps a reattach from restarting an animation already running.
        if (!idle && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barHeights == null) {
            return;
        }
        for (int i = 0; i < barCount; i++) {
            // Shifting each bar by π/4 puts eight bars across one full period, so the peaks travel
            // along the row as the phase advances.
            double scale = Math.sin(phase + i * Math.PI / 4);// 每根棒子的相位偏移
            if (idle) {
                scale = 1.0;
            }
            // Length runs from half to one and a half times the base as scale goes from -1 to 1;
            // base/2 is integer division, so base 55px gives 55 + 27·scale, and 82px when idle.
            double finalSize = barHeights[i % barHeights.length] + barHeights[i % barHeights.length] / 2 * scale;

            // 计算每条线的中心X坐标
            float x = (getWidth() - barSpacing * (barCount - 1) - strokeWidth * barCount) / 2
                    + i * (barSpacing + strokeWidth) + strokeWidth / 2;
            // x centers the whole row by splitting the leftover width evenly and stepping by
            // spacing plus stroke to each bar's center; y centers each bar on the height cached in
            // onSizeChanged.
            canvas.drawLine(x, (float) ((height - finalSize) / 2), x,
                    (float) ((height + finalSize) / 2), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw before the bar layout is recomputed for the new width.
        height = h;
        updateBarSpacing();
    }

    /**
     * The paint exists only after init, hence the null check; the stored color otherwise waits
     * unused.
     */
    public void setViewColor(int viewColor) {
        this.viewColor = viewColor;
        if (paint != null) {
            paint.setColor(viewColor);
        }
        invalidate();
    }
}
