package gesture;

import android.view.MotionEvent;

/**
 * Follows the first two fingers: the change of their midpoint, distance and angle between two
 * events.
 */
class TwoFingerTracker {
    float midX;
    float midY;
    float offsetX;
    float offsetY;
    float scale = 1f;
    float rotation;
    private float distance;
    private float angle;
    private boolean started;

    void reset() {
        started = false;
    }

    /**
     * Returns false until two fingers are down and a previous position is known.
     */
    boolean update(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            started = false;
            return false;
        }
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float newMidX = (x0 + x1) / 2f;
        float newMidY = (y0 + y1) / 2f;
        float newDistance = (float) Math.hypot(x1 - x0, y1 - y0);
        float newAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        boolean ready = started && distance > 0f;
        if (ready) {
            offsetX = newMidX - midX;
            offsetY = newMidY - midY;
            scale = newDistance / distance;
            rotation = newAngle - angle;
            // Crossing the +-180 degree line is a small turn, not a near full one.
            if (rotation > 180f) {
                rotation -= 360f;
            } else if (rotation < -180f) {
                rotation += 360f;
            }
        }
        midX = newMidX;
        midY = newMidY;
        distance = newDistance;
        angle = newAngle;
        started = true;
        return ready;
    }
}
