/*
 * A FrameLayout whose listener hooks hold nothing: setListener discards its argument, getListener
 * always returns null, and onSizeChanged only calls the base class.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeighChangeLayout extends FrameLayout {

    public HeighChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightChangeListener getListener() {
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public HeighChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Declares no methods, so an implementation need supply nothing.
     */
    public interface HeightChangeListener {

    }

    public void setListener(HeightChangeListener listener) {
    }
}
