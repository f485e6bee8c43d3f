/*
 * Draws a slider directly with Paint, in one of two modes chosen by type. Solid mode draws a flat
 * track, a progress fill and a translucent halo while dragging. Gradient mode fills the track and
 * a touchRadius ring under the thumb with one horizontal LinearGradient across the view width, and
 * draws no progress fill. setGradientColor builds the shader from gradientColors; onSizeChanged
 * calls it again, because the gradient's length depends on the width. In both modes a solid thumb
 * disc is drawn last, and the optional label fades in and out through fadeAnimator, which updates
 * the alpha of the bubble and text colors.
 */
package com.welmerix.common.view.seekbar;

import app.util2.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.ids.StyleableIds;

import app.util3.LocaleUtils;

public class FilterSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {

    // 0 draws solid colors, any other value draws the gradient
    private int type;
    /**
     * A float copy of trackRect for drawRoundRect, refreshed in onSizeChanged after the base class
     * lays out the track.
     */
    private final RectF trackRectF = new RectF();
    /**
     * Reused on every frame instead of being allocated inside drawProgress.
     */
    private final RectF progressRectF = new RectF();

    private final boolean showLabel;
    private final boolean labelBubble;
    private int labelTextColor;

    private int labelOffset;
    private int bubbleRadius;

    private Paint labelPaint;
    private Rect textBounds;
    private ValueAnimator fadeAnimator;
    private int bubbleColor;

    /**
     * Shared by the track, progress, halo and thumb, so its color is set again before each draw.
     */
    private final Paint solidPaint;
    private final Paint gradientPaint;
    /**
     * Kept so onSizeChanged can rebuild the shader at a new width; it holds the same array the
     * caller passed to setGradientColor.
     */
    private int[] gradientColors;
    private int backgroundColor;
    private final int progressColor;
    private final int thumbColor;
    private final int translucentThumbColor;

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FILTER_SEEKBAR_ATTRS);
        this.doubleOrientation = a.getBoolean(StyleableIds.FILTER_SEEKBAR_DOUBLE_ORIENTATION, false);
        this.max = a.getInt(StyleableIds.FILTER_SEEKBAR_MAX, 100);
        this.progress = a.getInt(StyleableIds.FILTER_SEEKBAR_PROGRESS, 50);
        this.trackHeight = (int) a.getDimension(StyleableIds.FILTER_SEEKBAR_TRACK_HEIGHT, DensityUtils.dipToPx(context, 3f));
        this.cornerRadius = (int) a.getDimension(StyleableIds.FILTER_SEEKBAR_CORNER_RADIUS, DensityUtils.dipToPx(context, 1.5f));
        this.thumbRadius = (int) a.getDimension(StyleableIds.FILTER_SEEKBAR_THUMB_RADIUS, DensityUtils.dipToPx(context, 10f));
        this.touchRadius = thumbRadius + DensityUtils.dipToPx(context, 3f);
        this.backgroundColor = a.getInt(StyleableIds.FILTER_SEEKBAR_BACKGROUND_COLOR, 0x8AFFFFFF);
        this.progressColor = a.getInt(StyleableIds.FILTER_SEEKBAR_PROGRESS_COLOR, Color.WHITE);
        this.thumbColor = a.getInt(StyleableIds.FILTER_SEEKBAR_THUMB_COLOR, Color.WHITE);
        this.translucentThumbColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        this.showLabel = a.getBoolean(StyleableIds.FILTER_SEEKBAR_SHOW_LABEL, false);
        this.labelBubble = a.getBoolean(StyleableIds.FILTER_SEEKBAR_LABEL_BUBBLE, true);
        this.bubbleColor = a.getColor(StyleableIds.FILTER_SEEKBAR_BUBBLE_COLOR, 0xFF414141);
        this.labelTextColor = a.getColor(StyleableIds.FILTER_SEEKBAR_LABEL_TEXT_COLOR, Color.WHITE);
        this.labelOffset = (int) a.getDimension(StyleableIds.FILTER_SEEKBAR_LABEL_OFFSET, DensityUtils.dipToPx(context, 12f));
        a.recycle();
        // The label colors start at alpha 0, so nothing shows until a press fades them in.
        this.bubbleColor = ColorUtils.setAlphaComponent(bubbleColor, 0);
        this.labelTextColor = ColorUtils.setAlphaComponent(labelTextColor, 0);

        this.solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default stops used until a caller supplies its own through setGradientColor.
        this.gradientColors = new int[]{Color.BLUE, Color.RED};

        if (showLabel) {
            labelPaint = new Paint();
            labelPaint.setTextSize(DensityUtils.spToPx(context, 12f));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.CYAN);
            labelPaint.setAntiAlias(true);
            textBounds = new Rect();
            fadeAnimator = ValueAnimator.ofInt();
            fadeAnimator.addUpdateListener(this);
            bubbleRadius = DensityUtils.dipToPx(context, 14f);
        }
    }

    /**
     * Returns a new array on each call; it starts and ends with Color.RED, so a gradient built
     * from it closes on itself. It is meant to be passed to setGradientColor.
     */
    public int[] getHueColors() {
        return new int[]{
                Color.RED,
                0xFFFFFE00,
                0xFF01FF00,
                0xFF00FDFF,
                0xFF0100FF,
                0xFFFE00FF,
                Color.RED
        };
    }

    /**
     * A two-stop array meant to be passed to setGradientColor.
     */
    public int[] getColorTemperatureColors() {
        return new int[]{
                0xFF4A4CC3, // blue
                0xFFFFB900  // orange
        };
    }

    @Override
    protected void onPressChanged(boolean pressed) {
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
        // type 0 fills the track with backgroundColor; any other value uses the shared gradient
        // paint.
        if (type == 0) {
            solidPaint.setColor(backgroundColor);
            canvas.drawRoundRect(trackRectF, cornerRadius, cornerRadius, solidPaint);
        } else {
            if (LocaleUtils.isRightToLeft()) {
                canvas.save();
                // In right-to-left layout the canvas is mirrored around the view center, so the
                // gradient's first color lands at the right end.
                canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f); // 水平镜像
                canvas.drawRoundRect(trackRectF, cornerRadius, cornerRadius, gradientPaint);
                canvas.restore();
            } else {
                canvas.drawRoundRect(trackRectF, cornerRadius, cornerRadius, gradientPaint);
            }
        }
    }

    @Override
    protected void drawLabel(Canvas canvas) {
        if (showLabel) {
            // The label value and placement follow the same rules as in CustomSeekBar: a signed
            // offset from the center in double mode, centered on a bubble above the thumb.
            String label = String.valueOf((doubleOrientation ? progress - max / 2 : progress));
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);

            labelPaint.setColor(bubbleColor);
            float labelX = thumbRect.centerX();
            float labelY = thumbRect.top - bubbleRadius - labelOffset;

            if (labelBubble) {
                canvas.drawCircle(labelX, labelY, bubbleRadius, labelPaint);
                labelPaint.setFakeBoldText(false);
            } else {
                labelPaint.setFakeBoldText(true);
            }
            labelPaint.setColor(labelTextColor);
            canvas.drawText(label, labelX, labelY + textBounds.height() / 2f, labelPaint);
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // Only solid mode draws a fill; in gradient mode the position is shown by the thumb alone.
        if (type == 0) {
            solidPaint.setColor(progressColor);

            // In double mode the fill spans from the thumb to the track center, and progress equal
            // to max / 2 gives zero width.
            if (doubleOrientation) {
                if (progress > max / 2) {
                    if (LocaleUtils.isRightToLeft()) {
                        progressRectF.set((trackRect.right - 1f * progress / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                    } else {
                        progressRectF.set(trackRect.centerX(), trackRect.top, trackRect.left + 1f * progress / max * trackRect.width(), trackRect.bottom);
                    }
                } else {
                    if (LocaleUtils.isRightToLeft()) {
                        progressRectF.set(trackRect.centerX(), trackRect.top, trackRect.right - 1f * progress / max * trackRect.width(), trackRect.bottom);
                    } else {
                        progressRectF.set((trackRect.left + 1f * progress / max * trackRect.width()), trackRect.top, trackRect.centerX(), trackRect.bottom);
                    }
                }
                // The fill in double mode is a square-cornered rectangle, while the
                // single-direction fill below has rounded corners.
                canvas.drawRect(progressRectF, solidPaint);
            } else {
                if (LocaleUtils.isRightToLeft()) {
                    progressRectF.set((trackRect.right - 1f * progress / max * trackRect.width()), trackRect.top, trackRect.right, trackRect.bottom);
                } else {
                    progressRectF.set(trackRect.left, trackRect.top, trackRect.left + 1f * progress / max * trackRect.width(), trackRect.bottom);
                }

                canvas.drawRoundRect(progressRectF, cornerRadius, cornerRadius, solidPaint);
            }
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // Solid mode draws the translucent halo only while dragging; gradient mode always draws
        // the gradient ring, which shows the gradient color at the thumb's position.
        if (type == 0) {
            if (isDragging) {
                solidPaint.setColor(translucentThumbColor);
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), touchRadius, solidPaint);
            }
        } else {
            if (LocaleUtils.isRightToLeft()) {
                canvas.save();
                canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f); // 水平镜像
                // Under the mirror, x is shifted to the left-to-right thumb position so that it
                // maps back onto the right-to-left thumb. With view width 300, track left 25,
                // width 250, max 100 and progress 20, thumbX is 225; the shifted x is 225 - 150 =
                // 75, and the mirror draws it at 300 - 75 = 225.
                canvas.drawCircle(thumbRect.centerX() + 2f * (progress - max / 2f) / max * trackRect.width(), thumbRect.centerY(), touchRadius, gradientPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), touchRadius, gradientPaint);
            }
        }

        // The solid thumb disc is drawn last in both modes, covering the center of the halo or
        // ring.
        solidPaint.setColor(thumbColor);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, solidPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int value = (int) anim.getAnimatedValue();
        // Keeps the RGB and replaces only the alpha with the animated value, from 0 to 255.
        labelTextColor = Color.argb(value, Color.red(labelTextColor), Color.green(labelTextColor), Color.blue(labelTextColor));
        bubbleColor = Color.argb(value, Color.red(bubbleColor), Color.green(bubbleColor), Color.blue(bubbleColor));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super, because the base class computes trackRect in its own onSizeChanged.
        trackRectF.set(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
        // The gradient runs from 0 to getWidth, so it has to be rebuilt whenever the width
        // changes.
        setGradientColor(gradientColors);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color for solid-mode drawBackground; the View's own background is
        // untouched.
        backgroundColor = color;
        invalidate();
    }

    /**
     * Any nonzero value selects gradient mode.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * 设置渐变色
     */
    public void setGradientColor(int... colors) {
        this.gradientColors = colors;
        // The gradient spans the full view width, including padding, with MIRROR tiling outside
        // it. Before the first layout getWidth is 0, and onSizeChanged rebuilds the gradient once
        // a size is known. No redraw is requested here.
        LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
    }

}
