/*
 * Turns a down-up pair into a StickerView tap unless the pointer moves more than 10 pixels on
 * either axis in between.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

public class StickerTapTouchHandler implements StickerTouchListener {

    private boolean tapping = false;
    private float downX, downY;

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (tapping) {
            stickerView.performTap();
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // Example: down at (100, 100), then a move to (105, 112): dy is 12 > 10, so the gesture
        // stops counting as a tap until the next down.
        if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
            tapping = false;
        }
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        tapping = true;
        downX = event.getX();
        downY = event.getY();
    }
}
