/*
 * Draws a slider from four GradientDrawables: a track, a progress fill, a thumb with a halo shown
 * while dragging, plus optional tick dots and an optional value label that fades in and out. The
 * constructor reads styled attributes into both its own fields and the base SeekBar's protected
 * fields. The base class then lays out trackRect and thumbRect and calls the draw hooks in this
 * order: background, ticks, progress, thumb, label. The label's bubble and text colors start fully
 * transparent. onPressChanged runs fadeAnimator, and onAnimationUpdate rewrites only the alpha of
 * both colors on each frame.
 */
package com.welmerix.common.view.seekbar;

import app.util2.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.ids.StyleableIds;

import app.util3.LocaleUtils;

/**
 * Acts as its own animator listener, so the single fadeAnimator drives the label alpha through
 * onAnimationUpdate.
 */
public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {

    /**
     * tickPaint is created only when this is true, and drawTicks draws nothing otherwise.
     */
    private final boolean showTicks;

    private final boolean showLabel;
    /**
     * When false, no bubble circle is drawn and the label text is drawn fake-bold instead.
     */
    private final boolean labelBubble;
    /**
     * The RGB comes from the attribute or setCursorTextColor, while the alpha is owned by the fade
     * animation.
     */
    private int labelTextColor;

    private int labelOffset;
    private int bubbleRadius;

    /**
     * Both stay null unless the matching flag is set, so every use of them sits behind showTicks
     * or showLabel.
     */
    private Paint tickPaint, labelPaint;
    private Rect textBounds;
    /**
     * Exists only when showLabel is true, and onPressChanged checks that flag before touching it.
     */
    private ValueAnimator fadeAnimator;
    private int bubbleColor;

    private final GradientDrawable backgroundDrawable;
    private final GradientDrawable progressDrawable;
    private final GradientDrawable thumbDrawable;
    private final GradientDrawable haloDrawable;
    private int backgroundColor;
    private int progressColor;
    private int thumbColor;
    /**
     * The thumb color at alpha 128, used to fill the halo drawn around the thumb while dragging.
     */
    private int translucentThumbColor;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CUSTOM_SEEKBAR_ATTRS);
        this.doubleOrientation = a.getBoolean(StyleableIds.CUSTOM_SEEKBAR_DOUBLE_ORIENTATION, false);
        // max divides every position calculation, and max / 2 is the center value used in
        // double-orientation mode.
        this.max = a.getInt(StyleableIds.CUSTOM_SEEKBAR_MAX, 100);
        this.progress = a.getInt(StyleableIds.CUSTOM_SEEKBAR_PROGRESS, 50);
        this.trackHeight = (int) a.getDimension(StyleableIds.CUSTOM_SEEKBAR_TRACK_HEIGHT, DensityUtils.dipToPx(context, 3f));
        this.cornerRadius = (int) a.getDimension(StyleableIds.CUSTOM_SEEKBAR_CORNER_RADIUS, DensityUtils.dipToPx(context, 1.5f));
        this.thumbRadius = (int) a.getDimension(StyleableIds.CUSTOM_SEEKBAR_THUMB_RADIUS, DensityUtils.dipToPx(context, 10f));
        // The halo and the track inset are both larger than the thumb by 3dp; for example, 10dp at
        // density 2 gives 20px plus 6px, so touchRadius is 26px.
        this.touchRadius = thumbRadius + DensityUtils.dipToPx(context, 3f);
        this.backgroundColor = a.getInt(StyleableIds.CUSTOM_SEEKBAR_BACKGROUND_COLOR, 0xFF888888);
        this.progressColor = a.getInt(StyleableIds.CUSTOM_SEEKBAR_PROGRESS_COLOR, 0xFF0000FF);
        this.thumbColor = a.getInt(StyleableIds.CUSTOM_SEEKBAR_THUMB_COLOR, 0xFF0000FF);
        this.translucentThumbColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        this.showTicks = a.getBoolean(StyleableIds.CUSTOM_SEEKBAR_SHOW_TICKS, false);
        this.showLabel = a.getBoolean(StyleableIds.CUSTOM_SEEKBAR_SHOW_LABEL, false);
        this.labelBubble = a.getBoolean(StyleableIds.CUSTOM_SEEKBAR_LABEL_BUBBLE, true);
        this.bubbleColor = a.getColor(StyleableIds.CUSTOM_SEEKBAR_BUBBLE_COLOR, 0xFF414141);
        this.labelTextColor = a.getColor(StyleableIds.CUSTOM_SEEKBAR_LABEL_TEXT_COLOR, Color.WHITE);
        this.labelOffset = (int) a.getDimension(StyleableIds.CUSTOM_SEEKBAR_LABEL_OFFSET, DensityUtils.dipToPx(context, 12f));
        // Both label colors start at alpha 0, so no label is visible until the first press fades
        // it in.
        this.bubbleColor = ColorUtils.setAlphaComponent(bubbleColor, 0);
        this.labelTextColor = ColorUtils.setAlphaComponent(labelTextColor, 0);
        a.recycle();

        this.backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(cornerRadius);

        this.progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);

        this.thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);

        this.haloDrawable = new GradientDrawable();
        haloDrawable.setShape(GradientDrawable.OVAL);
        haloDrawable.setColor(translucentThumbColor);
        haloDrawable.setCornerRadius(touchRadius);

        // Tick dots are drawn in a solid fill of fixed color on top of the track.
        if (showTicks) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setColor(Color.WHITE);
            tickPaint.setStyle(Paint.Style.FILL);
        }

        if (showLabel) {
            labelPaint = new Paint();
            labelPaint.setTextSize(DensityUtils.spToPx(context, 12f));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.CYAN);
            labelPaint.setAntiAlias(true);
            textBounds = new Rect();
            // Created with no values, because onPressChanged sets the start and end values before
            // each start.
            fadeAnimator = ValueAnimator.ofInt();
            fadeAnimator.addUpdateListener(this);
            bubbleRadius = DensityUtils.dipToPx(context, 14f);
        }
    }

    @Override
    protected void onPressChanged(boolean pressed) {
        // Restarting with fixed endpoints means a press during a fade-out jumps the alpha to 0 and
        // climbs again from there.
        if (showLabel) {
            if (pressed) {
                fadeAnimator.setIntValues(0, 255);
            } else {
                fadeAnimator.setIntValues(255, 0);
            }

            fadeAnimator.start();
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Its bounds are assigned only in onSizeChanged, so the drawable has no size until the
        // first layout.
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawLabel(Canvas canvas) {
        if (showLabel) {
            // In double-orientation mode the label shows the signed offset from the center; with
            // max 100 and progress 30 it reads "-20".
            String label = String.valueOf((doubleOrientation ? progress - max / 2 : progress));
            // The measured text height is used below to center the glyphs vertically on the
            // bubble.
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);

            labelPaint.setColor(bubbleColor);
            float labelX = thumbRect.centerX();
            // labelY is the bubble center, placed a bubble radius plus labelOffset above the top
            // of the thumb.
            float labelY = thumbRect.top - bubbleRadius - labelOffset;

            if (labelBubble) {
                canvas.drawCircle(labelX, labelY, bubbleRadius, labelPaint);
                labelPaint.setFakeBoldText(false);
            } else {
                labelPaint.setFakeBoldText(true);
            }
            labelPaint.setColor(labelTextColor);
            // The baseline moves down by half the text height so the text sits centered on labelY.
            canvas.drawText(label, labelX, labelY + textBounds.height() / 2f, labelPaint);
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (doubleOrientation) {
            // In double mode the fill meets the track center, so its corners are made square.
            progressDrawable.setCornerRadius(0);

            // Above the center value the fill runs from the center toward the thumb. With track
            // left 0, width 200, max 100 and progress 75 in left-to-right layout, it covers x 100
            // to 150; right-to-left mirrors this from the right edge.
            if (progress > max / 2) {
                if (LocaleUtils.isRightToLeft()) {
                    progressDrawable.setBounds((int) (trackRect.right - 1f * progress / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                } else {
                    progressDrawable.setBounds(trackRect.centerX(), trackRect.top, (int) (trackRect.left + 1f * progress / max * trackRect.width()), trackRect.bottom);
                }
            } else {
                // At or below the center value the fill runs from the thumb back to the center;
                // progress equal to max / 2 gives a zero-width fill.
                if (LocaleUtils.isRightToLeft()) {
                    progressDrawable.setBounds(trackRect.centerX(), trackRect.top, (int) (trackRect.right - 1f * progress / max * trackRect.width()), trackRect.bottom);
                } else {
                    progressDrawable.setBounds((int) (trackRect.left + 1f * progress / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                }
            }
        } else {
            progressDrawable.setCornerRadius(cornerRadius);

            if (LocaleUtils.isRightToLeft()) {
                // In right-to-left layout a single-direction fill is anchored at the track's right
                // edge.
                progressDrawable.setBounds((int) (trackRect.right - 1f * progress / max * trackRect.width()), trackRect.top, trackRect.right, trackRect.bottom);
            } else {
                progressDrawable.setBounds(trackRect.left, trackRect.top, (int) (trackRect.left + 1f * progress / max * trackRect.width()), trackRect.bottom);
            }
        }

        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawTicks(Canvas canvas) {
        if (showTicks) {
            // Dots go only on interior steps, so max 100 gives 99 dots and neither end of the
            // track gets one.
            for (int i = 0; i <= max; i++) {
                if (i != 0 && i != max) {
                    float x = trackRect.left + 1f * i / max * trackRect.width();
                    // The dot radius is half the track height, so the dots match the track's
                    // thickness.
                    canvas.drawCircle(x, trackRect.centerY(), trackHeight / 2f, tickPaint);
                }
            }
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The halo is shown only during a horizontal drag, not on a plain press.
        if (isDragging) {
            haloDrawable.setBounds(haloRect);
            haloDrawable.draw(canvas);
        }

        // The bounds are reassigned on every frame because updateThumbRects moves thumbRect
        // whenever the progress changes.
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int value = (int) anim.getAnimatedValue();
        // Each frame replaces only the alpha, so the RGB set earlier is kept.
        labelTextColor = Color.argb(value, Color.red(labelTextColor), Color.green(labelTextColor), Color.blue(labelTextColor));
        bubbleColor = Color.argb(value, Color.red(bubbleColor), Color.green(bubbleColor), Color.blue(bubbleColor));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super fills trackRect first, and the track drawable's bounds are copied from it
        // afterwards.
        super.onSizeChanged(w, h, oldw, oldh);
        backgroundDrawable.setBounds(trackRect);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the track drawable's color, not the View's own background.
        backgroundColor = color;
        backgroundDrawable.setColor(color);
        invalidate();
    }

    /**
     * 设置进度条tag文字颜色
     */
    public void setCursorTextColor(int labelTextColor) {
        // Stored at alpha 0 and not redrawn here; the new color appears with the next fade frame.
        this.labelTextColor = ColorUtils.setAlphaComponent(labelTextColor, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base onTouchEvent ignores touches while disabled, and the fill and thumb switch to
        // gray; the track color does not change.
        super.setEnabled(enabled);

        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }

        invalidate();
    }

}
