/*
 * A base View for a horizontal slider. It owns max and progress, the geometry of the track, thumb,
 * halo and touch area, and all touch handling. Subclasses paint through the hooks that onDraw
 * calls in order. onSizeChanged places trackRect and then updateThumbRects positions the thumb;
 * every progress change goes through updateThumbRects and invalidate. A gesture records a press on
 * DOWN. Once movement passes the touch slop, it is decided once whether the drag is horizontal,
 * which seeks, or vertical, which is handed to the parent. UP or CANCEL ends a drag, or for an
 * unmoved tap on the track, jumps to the tapped point. Right-to-left layout reverses the direction
 * from progress to x.
 */
package com.welmerix.common.view.seekbar;

import app.util2.DensityUtils;
import app.util2.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util3.LocaleUtils;
import app.util3.VibrationHelper;

public abstract class SeekBar extends View {

    /**
     * onProgressChanged fires only from touch handling, with fromUser true and only when the value
     * actually changed; the public setProgress does not notify.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Called once per gesture, when the first movement past the slop is mostly vertical and the
     * touch is released to the parent.
     */
    public interface OnStartVerticalDragListener {
        void onStartVerticalDrag(SeekBar seekBar);
    }

    private OnSeekBarChangeListener onSeekBarChangeListener;
    private OnStartVerticalDragListener onStartVerticalDragListener;

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Center-origin mode: subclasses fill from the center and show a signed label, and touch
     * handling vibrates and holds the thumb at max / 2.
     */
    protected boolean doubleOrientation;

    protected int max;
    /**
     * The touch paths keep progress within 0 to max, but the public setProgress stores any value
     * unchanged.
     */
    protected int progress;

    protected int trackHeight;
    /**
     * Subclass constructors assign these fields after this constructor returns, which is before
     * the first onSizeChanged reads them.
     */
    protected int cornerRadius;

    protected int touchRadius;
    protected int thumbRadius;

    protected final Rect trackRect = new Rect();
    protected final Rect thumbRect = new Rect();
    /**
     * A square of side 2 * touchRadius around the thumb center, used by subclasses for the halo.
     */
    protected final Rect haloRect = new Rect();
    /**
     * The track enlarged by 8dp on each side; a DOWN inside it but outside the thumb counts as a
     * track press.
     */
    protected final RectF touchRect = new RectF();

    private final int touchSlop;

    protected boolean thumbPressed;
    /**
     * These record what the DOWN hit; both are cleared when movement passes the slop, so a tap
     * action needs a still finger.
     */
    protected boolean trackPressed;

    protected int viewWidth;
    protected int viewHeight;

    protected float downX;
    protected float downY;
    protected float lastX;
    protected float lastY;

    /**
     * Becomes true once the finger strays past touchSlop from the down point, and stays true until
     * the next DOWN.
     */
    protected boolean pressedAndMoved;
    /**
     * The direction is decided only once per gesture; isDragging holds the result for a horizontal
     * drag.
     */
    protected boolean dragStarted;
    protected boolean isDragging;

    /**
     * Sums the horizontal movement while the thumb sits on the center value in double mode.
     */
    protected float accumulatedDeltaX;

    public int getProgress() {
        return progress;
    }

    /**
     * Does not clamp, notify listeners or vibrate; it only moves the thumb and redraws.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateThumbRects();
        invalidate();
    }

    /**
     * Clamps x to the track and rounds its fraction of the track to a step. With track left 30,
     * width 200, max 100 and x = 131: 101 / 200 * 100 = 50.5, which rounds to 51. Right-to-left
     * layout measures from the right edge instead.
     */
    private void setProgress(float touchX) {
        if (touchX < trackRect.left) {
            touchX = trackRect.left;
        } else if (touchX > trackRect.right) {
            touchX = trackRect.right;
        }

        int newPosition = progress;
        if (LocaleUtils.isRightToLeft()) {
            newPosition = Math.round((trackRect.right - touchX) / trackRect.width() * max);
        } else {
            newPosition = Math.round((touchX - trackRect.left) / trackRect.width() * max);
        }

        // Vibrates only when the value changes onto max / 2, so resting on the center does not
        // repeat it.
        if (doubleOrientation) {
            if (newPosition != progress) {
                if (newPosition == max / 2) {
                    VibrationHelper.vibrate(getContext());
                }
            }
        }

        boolean changed = newPosition != progress;
        progress = newPosition;
        updateThumbRects();
        invalidate();
        // The listener is called after the thumb rects are updated, and only if the step changed.
        if (changed && onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }

    protected abstract void drawBackground(Canvas canvas);

    protected void drawTicks(Canvas canvas) {
    }

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    protected void drawLabel(Canvas canvas) {
    }

    protected void onPressChanged(boolean pressed) {
    }

    protected void updateThumbRects() {
        float thumbX;
        if (LocaleUtils.isRightToLeft()) {
            // Right-to-left layout puts progress 0 at the right end of the track.
            thumbX = trackRect.left + (1f - 1f * progress / max) * trackRect.width();
        } else {
            thumbX = trackRect.left + 1f * progress / max * trackRect.width();
        }

        int thumbY = trackRect.centerY();
        // thumbX is truncated to an int, so the thumb and halo sit on whole pixels.
        thumbRect.set((int) thumbX - thumbRadius, thumbY - thumbRadius, (int) thumbX + thumbRadius, thumbY + thumbRadius);
        haloRect.set((int) thumbX - touchRadius, thumbY - touchRadius, (int) thumbX + touchRadius, thumbY + touchRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later hooks paint over earlier ones, so the thumb covers the fill and the label sits on
        // top.
        drawBackground(canvas);
        drawTicks(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawLabel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an EXACTLY spec (AT_MOST included) the width is the full screen width, and the
        // height is 20px plus the halo diameter.
        int defaultWidth = ScreenUtils.getScreenWidth(getContext());
        int defaultHeight = 20 + 2 * touchRadius;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The track is inset by touchRadius so the halo fits at both ends, and it is centered
        // vertically. For example, width 400, no padding and touchRadius 26 give a track from x 26
        // to 374.
        int trackStartX = getPaddingLeft() + touchRadius;
        int trackEndX = viewWidth - getPaddingRight() - touchRadius;
        int trackStartY = (viewHeight - trackHeight) / 2;
        int trackEndY = trackStartY + trackHeight;
        trackRect.set(trackStartX, trackStartY, trackEndX, trackEndY);

        int touchMargin = DensityUtils.dipToPx(getContext(), 8);
        touchRect.set(trackRect.left - touchMargin, trackRect.top - touchMargin, trackRect.right + touchMargin, trackRect.bottom + touchMargin);

        // The thumb is positioned again against the new track, so a progress set before layout
        // appears correctly.
        updateThumbRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves the whole gesture to other views.
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Asks the parent not to intercept at once; this is released later if the gesture
                // turns out to be vertical.
                getParent().requestDisallowInterceptTouchEvent(true);

                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                thumbPressed = false;
                trackPressed = false;
                pressedAndMoved = false;
                isDragging = false;
                dragStarted = false;

                // The thumb is tested before the wider touch area, and a thumb press starts the
                // label fade-in immediately.
                if (thumbRect.contains((int) downX, (int) downY)) {
                    thumbPressed = true;
                    onPressChanged(true);
                } else if (touchRect.contains((int) downX, (int) downY)) {
                    trackPressed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaX and deltaY are measured from the down point to test the slop, while moveX
                // is the step since the previous event, used for the center hold.
                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);
                float moveX = event.getX() - lastX;
                lastX = event.getX();
                lastY = event.getY();
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                if (!pressedAndMoved) {
                    pressedAndMoved = distance > touchSlop;
                }

                // The first move past the slop decides the gesture: mostly vertical cancels any
                // press and releases the parent, while mostly horizontal starts a drag and calls
                // onStartTrackingTouch.
                if (!dragStarted && pressedAndMoved) {
                    boolean wasThumbPressed = thumbPressed;
                    thumbPressed = false;
                    trackPressed = false;
                    dragStarted = true;
                    isDragging = (Math.abs(deltaX) > Math.abs(deltaY));

                    if (!isDragging) {
                        if (wasThumbPressed) {
                            onPressChanged(false);
                        }
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (onStartVerticalDragListener != null) {
                            onStartVerticalDragListener.onStartVerticalDrag(this);
                        }
                        // Returning false lets the parent take over the remaining vertical
                        // movement.
                        return false;
                    } else {
                        if (!wasThumbPressed) {
                            onPressChanged(true);
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                        invalidate();
                        if (onSeekBarChangeListener != null) {
                            onSeekBarChangeListener.onStartTrackingTouch(this);
                        }
                    }
                }

                if (isDragging) {
                    // hold the thumb at the center until the finger has moved far enough
                    if (doubleOrientation && progress == max / 2) {
                        accumulatedDeltaX += moveX;

                        // The hold threshold is 4dp, so at density 2 the finger must move 8px in
                        // total before the thumb leaves the center.
                        if (Math.abs(accumulatedDeltaX) < DensityUtils.dipToPx(getContext(), 4)) {
                            break;
                        }
                    }
                    accumulatedDeltaX = 0;

                    // Seeks to the finger's absolute x, so the thumb snaps under the finger
                    // instead of moving by deltas.
                    setProgress(lastX);
                }
                break;
            // Lifting a secondary finger does not end the gesture.
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down ends the gesture in the same way as UP or CANCEL.
            case MotionEvent.ACTION_POINTER_DOWN:
                getParent().requestDisallowInterceptTouchEvent(false);

                lastX = event.getX();
                lastY = event.getY();
                // Ends a drag: fades the label out, redraws without the halo and calls
                // onStopTrackingTouch.
                if (isDragging) {
                    isDragging = false;
                    onPressChanged(false);
                    invalidate();
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                } else {
                    if (!pressedAndMoved && thumbPressed) {
                        thumbPressed = false;
                        onPressChanged(false);
                    } else if (!pressedAndMoved && trackPressed) {
                        trackPressed = false;
                        // A still tap on the track jumps to the tapped step and calls
                        // onProgressChanged, without any start or stop tracking callbacks.
                        setProgress(downX);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 300);
                    }
                }
                break;
        }
        // Every other event is consumed, keeping the gesture with this view.
        return true;
    }

    public void setDoubleOri(boolean doubleOrientation) {
        // Only redraws; the thumb position and progress stay the same, but the fill, label and
        // center hold follow the new mode.
        this.doubleOrientation = doubleOrientation;
        invalidate();
    }

    public void setOnStartVerticalDragListener(OnStartVerticalDragListener onStartVerticalDragListener) {
        this.onStartVerticalDragListener = onStartVerticalDragListener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

}
