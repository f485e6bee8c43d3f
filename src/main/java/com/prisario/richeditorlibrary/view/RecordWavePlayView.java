/*
 * Draws an audio waveform as a row of vertical bars with a vertical progress line. Bars left of
 * the line use the theme colour and the rest a translucent colour. Progress is an integer
 * percentage: playProgress holds the target, while displayProgress is what onDraw renders, and a
 * ValueAnimator eases it toward the target. Touch drags set progress directly and report it to the
 * listener, and while a finger is down, setPlayProgress calls are ignored. onMeasure derives the
 * bar count and gap from the measured width.
 */
package com.prisario.richeditorlibrary.view;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.styleable.StyleableAttrs;

import java.util.LinkedList;
import java.util.Random;

import note.notepad.todo.notebook.R;

public class RecordWavePlayView extends View {
    /**
     * Samples are scaled by half the line height and clamped, so values of 1 or more draw at full
     * height. onDraw reads only the first barCount + 1 entries.
     */
    private final LinkedList<Float> waveDataList = new LinkedList<>();
    private final float barWidth;
    private final int color;
    private float barGap = 0f;
    /**
     * This is only a default until onMeasure recomputes it from the width.
     */
    private int barCount = 60;
    private Paint progressLinePaint;
    private Paint playedPaint;
    private Paint unplayedPaint;
    private int playProgress = 0;
    /**
     * This lags playProgress while the animator runs; onDraw uses only this value.
     */
    private int displayProgress = 0;
    private ValueAnimator animator;
    private OnProgressChangeListener progressListener;
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so playback updates don't move the
     * bar under the finger.
     */
    private boolean touching = false;
    public RecordWavePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordWavePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RecordWaveView, defStyleAttr, 0);
        // Bar width falls back to 2dp and colour to the theme colour when the attributes are
        // absent.
        barWidth = typedArray.getDimension(4, DensityUtils.dpToPx(context, 2));
        color = typedArray.getColor(0, context.getResources().getColor(R.color.color_theme));
        typedArray.recycle();

        playedPaint = new Paint();
        playedPaint.setAntiAlias(true);
        playedPaint.setColor(color);
        playedPaint.setStyle(Paint.Style.STROKE);
        playedPaint.setStrokeWidth(barWidth);
        playedPaint.setStrokeCap(Paint.Cap.ROUND);

        unplayedPaint = new Paint();
        unplayedPaint.setAntiAlias(true);
        unplayedPaint.setColor(0x59029DFF);
        unplayedPaint.setStyle(Paint.Style.STROKE);
        unplayedPaint.setStrokeWidth(barWidth);
        unplayedPaint.setStrokeCap(Paint.Cap.ROUND);

        progressLinePaint = new Paint();
        progressLinePaint.setAntiAlias(true);
        progressLinePaint.setColor(color);
        progressLinePaint.setStyle(Paint.Style.STROKE);
        progressLinePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public LinkedList<Float> getWaveDataList() {
        return waveDataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveDataList.isEmpty()) {
            return;
        }
        int height = getHeight();
        int maxData = DensityUtils.dpToPx(getContext(), 40);
        // Bars never exceed 40dp in total height, even when the view is taller.
        int lineHeight = Math.min(maxData, height - getPaddingTop() - getPaddingBottom());
        int halfLineHeight = lineHeight >> 1, centerY = height >> 1;
        // Worked example: displayProgress 50 on a 400px width with 4px bars gives 200 + 2 = 202.
        // Bars whose centre x is at most 202 use the played paint.
        int progressXNow = (int) (displayProgress * getWidth() / 100f + barWidth / 2);
        // Uses <=, so up to barCount + 1 bars are drawn when enough data exists.
        for (int i = 0; i <= barCount && i < waveDataList.size(); i++) {
            float f = waveDataList.get(i);
            float offsetX = i * (barWidth + barGap) + barWidth / 2;
            // The 1.5px floor keeps near-silent samples visible as a short dot.
            float halfDataHeight = Math.min(halfLineHeight, Math.max(1.5f, lineHeight * f / 2));
            float startY = centerY - halfDataHeight;
            float endY = centerY + halfDataHeight;
            if (offsetX <= progressXNow)
                canvas.drawLine(offsetX, startY, offsetX, endY, playedPaint);
            else
                canvas.drawLine(offsetX, startY, offsetX, endY, unplayedPaint);
        }
        if (this.playProgress >= 0) {
            float progressLineStartX = displayProgress * getWidth() / 100f + barWidth / 2;
            float progressLineEndX = progressLineStartX;
            canvas.drawLine(progressLineStartX, 0, progressLineEndX, getHeight(), progressLinePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float minBarGap = DensityUtils.dpToPx(getContext(), 2);
        float gap = DensityUtils.dpToPx(getContext(), 4);
        // Worked example: width 400, bar 4px, gap 8px gives 400 / 12 = 33 bars. barGap is then
        // max((400 - 132) / 33, minBarGap), about 8.12, which spreads the bars over the width.
        // Keeping at least one bar avoids dividing by zero.
        this.barCount = Math.max(1, (int) (width / (barWidth + gap)));
        barGap = Math.max((width - barWidth * barCount) / barCount, minBarGap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                updateProgressFromX(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromX(event.getX());
                if (progressListener != null)
                    progressListener.onProgressChanged(this.playProgress + 1, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                updateProgressFromX(event.getX());
                if (progressListener != null)
                    progressListener.onProgressChanged(this.playProgress + 1, true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateProgressFromX(float x) {
        if (getWidth() <= 0) return;
        // Worked example: x = 150 on a 300px width gives 50. Touch caps at 99, so the +1 sent by
        // onTouchEvent is at most 100.
        this.playProgress = (int) (x * 100 / getWidth());
        if (this.playProgress < 0) {
            this.playProgress = 0;
        }
        if (this.playProgress > 99) {
            this.playProgress = 99;
        }
        // Jumps without animation so the line follows the finger immediately.
        applyProgress(this.playProgress);
        if (progressListener != null)
            progressListener.onProgressChanged(this.playProgress, false);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPlayProgress(int playProgress) {
        if (touching) return;
        this.playProgress = playProgress;
        if (this.playProgress < 0) {
            this.playProgress = 0;
        }
        if (this.playProgress > 100) {
            this.playProgress = 100;
        }
        animateProgressTo(this.playProgress);
    }

    private void animateProgressTo(int target) {
        // Wrapping from the end back to the start snaps instead of sweeping backwards across the
        // whole waveform.
        if (displayProgress == 100 && target == 0) {
            applyProgress(target);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the drawn value lets a new target mid-animation continue from where the
        // line currently is.
        animator = ValueAnimator.ofInt(displayProgress, target);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            displayProgress = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Cancelling first stops a running animator from overwriting displayProgress after this jump.
     */
    private void applyProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        displayProgress = progress;
        playProgress = progress;
        invalidate();
    }

    public void setWaveData(Context context) {
        waveDataList.clear();
        Random temp = new Random();
        // Uses barGap at call time; before onMeasure it is still 0, so more samples are generated.
        // Extra samples beyond barCount are kept but not drawn.
        int count = (int) (Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)) / (barWidth + barGap));
        for (int i = 0; i <= count; i++) {
            float random = temp.nextFloat();
            // nextFloat can return 0; any small value draws at the 1.5px minimum height anyway.
            if (random == 0) {
                random = 0.01f;
            }
            waveDataList.add(random);
        }
        applyProgress(0);
        invalidate();
    }

    public void setWaveDataList(LinkedList<Float> waveDataList) {
        this.waveDataList.clear();
        // The elements are copied into the view's own list, and progress is reset to 0 for the new
        // data.
        this.waveDataList.addAll(waveDataList);
        applyProgress(0);
        invalidate();
    }

    public interface OnProgressChangeListener {
        /**
         * progress is a percentage. changeTrack is true for the +1 values sent from move, up and
         * cancel events, and false for the raw value computed from the touch position.
         */
        void onProgressChanged(int progress, boolean changeTrack);
    }
}
