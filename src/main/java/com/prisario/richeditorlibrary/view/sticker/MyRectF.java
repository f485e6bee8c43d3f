package com.prisario.richeditorlibrary.view.sticker;

import android.graphics.RectF;

/**
 * Scratch bounds of a sticker in its own coordinates.
 */
public class MyRectF extends RectF {
    public MyRectF() {
        super();
    }
}
