/*
 * Forwards fling gestures to a WheelView, passing only the vertical velocity. It returns true so
 * the fling counts as handled. All other gestures keep SimpleOnGestureListener's defaults.
 */
package app.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prisario.view.wheelview.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.fling(velocityY);
        return true;
    }
}
