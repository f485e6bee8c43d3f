package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

/**
 * The doodle draw area. While its sticker view is enabled (a sticker is being edited), touches
 * anywhere in the area go to the sticker view, so a sticker reaching past the canvas can still be
 * moved.
 */
public class CustomStrickFrameLayout extends FrameLayout {
    private StickerView childStickerView;
    private final int[] selfLocation = new int[2];
    private final int[] childLocation = new int[2];

    public CustomStrickFrameLayout(Context context) {
        super(context);
    }

    public CustomStrickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildStickerView(StickerView stickerView) {
        this.childStickerView = stickerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (childStickerView != null && childStickerView.isEnabled()) {
            getLocationOnScreen(selfLocation);
            childStickerView.getLocationOnScreen(childLocation);
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(selfLocation[0] - childLocation[0], selfLocation[1] - childLocation[1]);
            boolean handled = childStickerView.dispatchTouchEvent(event);
            event.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
