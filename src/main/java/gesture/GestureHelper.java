/*
 * Feeds every touch event to an Android GestureDetector for taps, long presses and flings, and
 * alongside it tracks one-finger drags and a two-finger move and scale through a TwoFingerTracker.
 * Unlike GestureDetectorHelper it never declines a gesture: every event is handled and true is
 * returned. A single finger past the touch slop asks onFling, with isMove true, once per gesture
 * whether a drag starts; a started drag reports onScroll on each move until a second finger
 * arrives or the gesture ends.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into taps, a one-finger drag and a two-finger move and scale, reported to
 * a GestureCallbacks.
 */
public class GestureHelper {
    private final GestureCallbacks callbacks;
    private final GestureDetector detector;
    /**
     * Kept in a field so it can be attached as the double-tap listener and removed again.
     */
    private final GestureDetector.SimpleOnGestureListener listener;
    private final int touchSlop;
    private final PointF lastPoint = new PointF();
    private final TwoFingerTracker tracker = new TwoFingerTracker();
    private float downX;
    private float downY;
    private boolean moveDecided;
    private boolean dragging;
    private boolean scaleRotateEnabled = true;
    private boolean doubleClickEnabled = true;

    public GestureHelper(Context context, GestureCallbacks callbacks) {
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With double taps off this fires as soon as the finger lifts; with them on, the
                // single tap waits for onSingleTapConfirmed so the first half of a double tap is
                // not reported.
                if (!doubleClickEnabled) {
                    GestureHelper.this.callbacks.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleClickEnabled) {
                    GestureHelper.this.callbacks.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GestureHelper.this.callbacks.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                GestureHelper.this.callbacks.onLongPress();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return GestureHelper.this.callbacks.onFling(false, velocityX, velocityY);
            }
        };
        detector = new GestureDetector(context, listener);
    }

    public void setScaleRotateEnabled(boolean enabled) {
        scaleRotateEnabled = enabled;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
        // GestureDetector sends onSingleTapConfirmed and onDoubleTap only through a double-tap
        // listener, so removing it leaves onSingleTapUp as the single-tap path.
        detector.setOnDoubleTapListener(enabled ? listener : null);
    }

    public void setLongClickEnabled(boolean enabled) {
        detector.setIsLongpressEnabled(enabled);
    }

    /**
     * Returns the live point, which is overwritten on every event; copy it to keep a value.
     */
    public PointF getLastPoint() {
        return lastPoint;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the drag logic, so its tap, long-press and fling
        // reports do not depend on the drag state below.
        detector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moveDecided = false;
                dragging = false;
                tracker.reset();
                callbacks.onDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any one-finger drag for the rest of the gesture.
                endDrag();
                moveDecided = true;
                tracker.update(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the next two-finger move only seeds the tracker, so no
                // transform is reported across the change of fingers.
                tracker.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // While scale is turned off the tracker is not updated either.
                    if (scaleRotateEnabled && tracker.update(event)) {
                        callbacks.onTransform(tracker.offsetX, tracker.offsetY, tracker.scale, tracker.scale, tracker.midX, tracker.midY);
                    }
                } else {
                    if (!moveDecided && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moveDecided = true;
                        // The distance passed is measured from the down point, not from the last
                        // event; for example, down at (50,50) and a move to (50,70) asks with
                        // (0,20) once 20 px exceeds the slop.
                        if (callbacks.onFling(true, x - downX, y - downY)) {
                            dragging = true;
                            callbacks.onDragStart();
                        }
                    }
                    if (dragging) {
                        // The offset is measured from the previous event's position in lastPoint,
                        // which is only updated after this switch.
                        callbacks.onScroll(x, y, x - lastPoint.x, y - lastPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                callbacks.onUp();
                break;
        }
        lastPoint.set(x, y);
        return true;
    }

    private void endDrag() {
        if (dragging) {
            dragging = false;
            callbacks.onDragEnd();
        }
    }
}
