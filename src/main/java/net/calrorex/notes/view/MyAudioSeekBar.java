/*
 * Draws a horizontal seek bar whose progress is taken from the thumb's pixel position. The bar
 * maps between min and max and mirrors the track in right-to-left layouts. The field value is not
 * the progress. It marks a reference point, by default the midpoint. When centerIndicate is on,
 * that point is drawn as a dot, and the thumb snaps to it and vibrates once. onSizeChanged must
 * run before positions are meaningful, because trackLength and thumbY are set only there. Saved
 * progress is parked in pendingProgress until then.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.styleable.StyleableAttrs;

import note.notepad.todo.notebook.R;

import app.util2.DensityUtils;

public class MyAudioSeekBar extends View {

    public interface ProgressListener {
        void onProgressChanged(long progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch(long progress);
    }

    private Path path;

    float lineStrokeWidth = 6.0f;

    private int indicateColor;

    private int trackColor;
    private int centerIndicateColor;
    private int progressColor;
    private int thumbRadius;

    private float min = 0f;
    private float max = 100f;
    /**
     * Reference value for the center marker and for resets, not the current progress.
     */
    private float value = 50f;

    private int viewWidth;
    private int viewHeight;

    /**
     * Set to twice thumbRadius so that a thumb at either end of the track stays inside the view.
     */
    private int horizontalPadding;

    private int thumbX;
    private int thumbY;

    private Paint linePaint;
    private Paint thumbPaint;
    private Paint haloPaint;
    private Paint disabledPaint;
    private int haloColor;

    private boolean centerIndicate;
    private float strokeWidth;

    private ProgressListener progressListener;

    /**
     * Zero until onSizeChanged. getValue then returns min.
     */
    private int trackLength;

    /**
     * -1 means no restored progress is waiting.
     */
    private int pendingProgress = -1;
    private boolean isRtl = false;

    private boolean dragging = false;
    private boolean hasVibrated = false;
    private float snapDistance;
    private Vibrator vibrator;
    private long vibrateDuration = 25;

    public MyAudioSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyAudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Inverts the thumb position into progress. With width 200, thumbRadius 6 (padding 12, track
     * 176) and thumbX 100, the fraction is 88/176 = 0.5 and the result is 50 for 0 to 100. In RTL
     * the distance is measured from the right end: (200 - 12 - 100) / 176 = 0.5.
     */
    private long getValue() {
        if (trackLength == 0) return (long) min;
        float fraction;
        if (isRtl) {
            fraction = (float) (viewWidth - horizontalPadding - thumbX) / trackLength;
        } else {
            fraction = (float) (thumbX - horizontalPadding) / trackLength;
        }
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        return Math.round(min + fraction * (max - min));
    }

    /**
     * Does not test the thumb's position. Any x strictly inside the track counts, as does any y
     * within ten thumb radii of the middle. With thumbRadius 6 that is 60 px above or below.
     */
    private boolean isTouchOnThumb(int x, int y) {
        if (x <= horizontalPadding || x >= viewWidth - horizontalPadding) return false;
        if (y <= (viewHeight / 2) - thumbRadius * 10 || y >= (viewHeight / 2) + thumbRadius * 10) return false;
        return true;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // The indices below follow the order of audioSeekBarAttrs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.audioSeekBarAttrs);
        trackColor = typedArray.getColor(1, getResources().getColor(R.color.text_color_alpha10));
        centerIndicateColor = typedArray.getColor(2, getResources().getColor(R.color.text_color_center_indicate));
        progressColor = typedArray.getColor(6, getResources().getColor(R.color.color_theme));
        indicateColor = typedArray.getColor(4, getResources().getColor(R.color.color_theme));
        haloColor = typedArray.getColor(3, getResources().getColor(R.color.indicate_bg_color_audio_seekbar));
        thumbRadius = typedArray.getDimensionPixelSize(5, (int) getResources().getDimension(R.dimen.dp_6));
        centerIndicate = typedArray.getBoolean(7, false);
        strokeWidth = typedArray.getDimension(0, DensityUtils.dp2px(context, 2.0F));
        typedArray.recycle();
        horizontalPadding = thumbRadius * 2;
        // With the defaults 0 and 100 this puts the marker at 50.
        value = (max + min) / 2f;
        thumbX = horizontalPadding;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(strokeWidth);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(indicateColor);
        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setColor(haloColor);
        disabledPaint = new Paint();
        disabledPaint.setAntiAlias(true);
        disabledPaint.setColor(-1);
        disabledPaint.setTextSize(DensityUtils.sp2px(context, 10.0F));
        disabledPaint.setStrokeWidth(4f);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The snap range is the smaller of 1.5 thumb radii and 20 dp. With thumbRadius 6 it is 9
        // px.
        snapDistance = Math.min(thumbRadius * 1.5f, DensityUtils.dp2px(context, 20.0F));
        path = new Path();
    }

    public void setColors(int trackColor, int centerIndicateColor) {
        this.trackColor = trackColor;
        this.centerIndicateColor = centerIndicateColor;
        invalidate();
    }

    public int getProgress() {
        return (int) getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setColor(trackColor);
        canvas.drawLine(horizontalPadding, viewHeight / 2f, viewWidth - horizontalPadding, viewHeight / 2f, linePaint);
        // The dot takes centerIndicateColor until the thumb reaches it from the start side, then
        // progressColor. In RTL, "reached" means thumbX is at or left of the dot.
        if (centerIndicate) {
            float fraction = (value - min) / (max - min);
            float centerX;
            if (isRtl) {
                centerX = viewWidth - horizontalPadding - fraction * trackLength;
            } else {
                centerX = horizontalPadding + fraction * trackLength;
            }
            if (isRtl) {
                if (thumbX > centerX) {
                    linePaint.setColor(centerIndicateColor);
                } else {
                    linePaint.setColor(progressColor);
                }
            } else {
                if (thumbX < centerX) {
                    linePaint.setColor(centerIndicateColor);
                } else {
                    linePaint.setColor(progressColor);
                }
            }
            canvas.drawCircle(centerX, viewHeight / 2f, thumbRadius / 2f + (strokeWidth / 4), linePaint);
        }
        linePaint.setColor(progressColor);
        if (isRtl) {
            canvas.drawLine(viewWidth - horizontalPadding, viewHeight / 2f, thumbX, viewHeight / 2f, linePaint);
        } else {
            canvas.drawLine(horizontalPadding, viewHeight / 2f, thumbX, viewHeight / 2f, linePaint);
        }
        if (isEnabled()) {
            if (dragging) {
                // While dragging, a halo as tall as the view is drawn under the thumb.
                canvas.drawCircle(thumbX, thumbY, viewHeight / 2f, haloPaint);
            }
            canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        } else {
            canvas.drawCircle(thumbX, thumbY, thumbRadius, disabledPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The direction is read here, so setProgress calls made before the first measure use
        // left-to-right placement.
        isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The progress is not applied yet, because trackLength may still be 0. onSizeChanged
        // applies it.
        pendingProgress = ss.progress;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.progress = getProgress();
        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        thumbY = h / 2;
        trackLength = w - horizontalPadding * 2;
        // Without a restored value, every size change moves the thumb back to the marker value.
        if (pendingProgress != -1 && trackLength > 0) {
            setProgress(pendingProgress);
            pendingProgress = -1;
        } else {
            setProgress((int) value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // The thumb follows the finger on every action and is clamped to the track ends before the
        // switch.
        thumbX = touchX;
        if (thumbX <= horizontalPadding) {
            thumbX = horizontalPadding;
        } else if (thumbX >= viewWidth - horizontalPadding) {
            thumbX = viewWidth - horizontalPadding;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnThumb(touchX, touchY)) {
                    dragging = true;
                    hasVibrated = false;
                    if (progressListener != null) {
                        progressListener.onStartTrackingTouch();
                    }
                } else {
                    // Claims the gesture, so later moves and the up still reach this method. The
                    // listener's start callback is not sent for it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (centerIndicate && isEnabled()) {
                    float fraction = (value - min) / (max - min);
                    float centerX;
                    if (isRtl) {
                        centerX = Math.round(viewWidth - horizontalPadding - fraction * trackLength);
                    } else {
                        centerX = Math.round(horizontalPadding + fraction * trackLength);
                    }
                    // Within snapDistance the thumb jumps onto the marker. hasVibrated is cleared
                    // once the thumb leaves the range, so entering it again vibrates again.
                    if (Math.abs(thumbX - centerX) <= snapDistance) {
                        thumbX = (int) centerX;
                        if (!hasVibrated) {
                            hasVibrated = true;
                            if (vibrator != null) {
                                vibrator.vibrate(vibrateDuration);
                            }
                        }
                    } else {
                        hasVibrated = false;
                    }
                }
                if (progressListener != null) {
                    // Sent on every move, including moves after a down outside the thumb zone.
                    progressListener.onProgressChanged(getValue());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (centerIndicate && isEnabled()) {
                    float fraction = (value - min) / (max - min);
                    float centerX;
                    if (isRtl) {
                        centerX = Math.round(viewWidth - horizontalPadding - fraction * trackLength);
                    } else {
                        centerX = Math.round(horizontalPadding + fraction * trackLength);
                    }
                    // Snaps the final position without vibrating, so the reported stop value
                    // equals the marker value.
                    if (Math.abs(thumbX - centerX) <= snapDistance) {
                        thumbX = (int) centerX;
                    }
                }
                hasVibrated = false;
                dragging = false;
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(getValue());
                }
                break;
            // A cancel reports nothing to the listener.
            case MotionEvent.ACTION_CANCEL:
                hasVibrated = false;
                dragging = false;
                break;
        }
        invalidate();
        return true;
    }

    public void setCenterIndicate(boolean centerIndicate) {
        this.centerIndicate = centerIndicate;
        invalidate();
    }

    /**
     * Stores only the marker. An out-of-range value falls back to the midpoint. The thumb is not
     * moved and no redraw is requested.
     */
    public void setDefaultValue(float progress) {
        value = progress;
        if (value < min) {
            value = (max + min) / 2f;
        }
        if (value > max) {
            value = (max + min) / 2f;
        }
    }

    public void setIndicateColor(int indicateColor) {
        this.indicateColor = indicateColor;
        thumbPaint.setColor(indicateColor);
        invalidate();
    }

    /**
     * Moves the thumb to the marker value, not to the previous progress. With min 0, a new max of
     * 10 and value 50, the marker becomes 5.
     */
    public void setMax(float max) {
        this.max = max;
        if (value > this.max || value < min) {
            value = (this.max + min) / 2f;
        }
        setProgress((int) value);
    }

    public void setMin(float min) {
        this.min = min;
        if (value > max || value < this.min) {
            value = (max + this.min) / 2f;
        }
        setProgress((int) value);
    }

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Clamps to min and max, then places the thumb. Progress 25 of 0 to 100 with padding 12 and
     * track 176 gives 12 + 44 = 56. If min equals max, the thumb sits at the start end, which
     * avoids dividing by zero.
     */
    public void setProgress(int progress) {
        if (progress < min) {
            progress = (int) min;
        }
        if (progress > max) {
            progress = (int) max;
        }
        if (max == min) {
            thumbX = isRtl ? viewWidth - horizontalPadding : horizontalPadding;
        } else {
            float fraction = (progress - min) / (max - min);
            if (fraction < 0) fraction = 0;
            if (fraction > 1) fraction = 1;
            if (isRtl) {
                thumbX = Math.round(viewWidth - horizontalPadding - fraction * trackLength);
            } else {
                thumbX = Math.round(horizontalPadding + fraction * trackLength);
            }
        }
        // Before layout the end clamps are skipped, because viewWidth 0 would pin the thumb to
        // invalid bounds.
        if (viewWidth == 0) {
            invalidate();
            return;
        }
        if (thumbX >= viewWidth - horizontalPadding) {
            thumbX = viewWidth - horizontalPadding;
        }
        if (thumbX <= horizontalPadding) {
            thumbX = horizontalPadding;
        }
        invalidate();
    }

    /**
     * Progress is written after the parent state and read back in the same order.
     */
    static class SavedState extends android.view.View.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }
    }
}
