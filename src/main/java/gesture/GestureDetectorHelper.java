/*
 * Wraps an Android GestureDetector for taps and long presses and adds its own tracking of
 * one-finger drags and two-finger transforms. An ACTION_DOWN resets the per-gesture state and asks
 * onPointerAction whether to follow the gesture; when it says no, every later event of that
 * gesture is ignored. Two-finger moves go through a TwoFingerTracker that reports changes between
 * events. A single finger that passes the touch slop asks onFlingStart once whether a drag begins.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into taps, a one-finger drag and two-finger scale, rotation and move,
 * reported to a GestureDetectorCallbacks.
 */
public class GestureDetectorHelper {
    private final GestureDetectorCallbacks callbacks;
    private final GestureDetector detector;
    private final int touchSlop;
    private final TwoFingerTracker tracker = new TwoFingerTracker();
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Set only on ACTION_DOWN; while false, the whole gesture returns false and nothing reaches
     * the detector or the callbacks.
     */
    private boolean following;
    /**
     * True once the drag decision was made for this gesture, by the slop check or by a change of
     * fingers, so onFlingStart is asked at most once per gesture.
     */
    private boolean moveDecided;
    private boolean dragging;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private boolean gestureEnabled = true;

    public GestureDetectorHelper(Context context, GestureDetectorCallbacks callbacks) {
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                GestureDetectorHelper.this.callbacks.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GestureDetectorHelper.this.callbacks.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                GestureDetectorHelper.this.callbacks.onLongPress();
            }
        });
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public void setScaleDetectorEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateGestureEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setGestureDetectorEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            moveDecided = false;
            dragging = false;
            tracker.reset();
            following = callbacks.onPointerAction(action, false, x, y);
        }
        if (!following) {
            return false;
        }
        // The detector only sees followed gestures, so a declined gesture produces no taps or long
        // presses.
        detector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                int index = event.getActionIndex();
                callbacks.onPointerAction(action, true, event.getX(index), event.getY(index));
                // Any change in the fingers ends a one-finger drag for the rest of the gesture.
                endDrag();
                moveDecided = true;
                // The reset keeps scale and rotation from comparing positions across a change of
                // fingers; a new finger seeds the tracker at once, so the next move already yields
                // a change, while after a finger lifts the next move only seeds it again.
                tracker.reset();
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    tracker.update(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each report is the change since the previous move, not since the fingers went
                // down: a distance going from 100 to 110 px gives scale 1.1. onTransform is sent
                // even when the scale and rotate reports are turned off.
                if (event.getPointerCount() >= 2) {
                    if (tracker.update(event)) {
                        if (scaleEnabled) {
                            callbacks.onScale(tracker.midX, tracker.midY, tracker.scale);
                        }
                        if (rotateEnabled) {
                            callbacks.onRotate(tracker.midX, tracker.midY, tracker.rotation);
                        }
                        callbacks.onTransform(tracker.offsetX, tracker.offsetY, tracker.scale, tracker.scale, tracker.midX, tracker.midY);
                    }
                } else if (gestureEnabled) {
                    // With a 16 px slop, moving from (100,100) to (112,112) covers about 17 px and
                    // decides; a false answer from onFlingStart leaves the rest of the gesture
                    // without a drag.
                    if (!moveDecided && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moveDecided = true;
                        if (callbacks.onFlingStart(x, y)) {
                            dragging = true;
                            callbacks.onDragStart(x, y);
                        }
                    }
                    if (dragging) {
                        callbacks.onMove(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                callbacks.onPointerAction(action, false, x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike ACTION_UP, a cancel ends the drag without telling onPointerAction.
                endDrag();
                break;
        }
        // Position of pointer 0 in the last followed event, the final up included.
        lastX = x;
        lastY = y;
        return true;
    }

    private void endDrag() {
        if (dragging) {
            dragging = false;
            callbacks.onDragEnd();
        }
    }
}
