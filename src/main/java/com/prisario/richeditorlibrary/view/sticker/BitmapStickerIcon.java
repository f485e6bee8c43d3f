/*
 * A drawable sticker used as a control icon: it keeps a position code, an offset point where it is
 * placed and a hit radius, draws through the inherited sticker drawing, and passes down, move and
 * up events to an optional listener. Several accessor pairs read or write the same fields under
 * different names, such as getIconX, getOffsetX and setIconX, setOffsetX, all for offsetX.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import sticker.touch.StickerTouchListener;

public class BitmapStickerIcon extends DrawableSticker implements StickerTouchListener {
    private float iconExtraRadius = 10f;
    private StickerTouchListener iconListener;


    /**
     * Fixed at 30; both getIconRadius and getRadius return it.
     */
    private float iconRadius = 30f;

    private float offsetX;
    private float offsetY;
    private int iconPosition;

    public float getIconRadius() {
        return iconRadius;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // With no listener set, touch events on the icon are ignored.
        if (iconListener != null) {
            iconListener.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconListener != null) {
            iconListener.onActionUp(stickerView,event);
        }
    }


    public BitmapStickerIcon(Drawable drawable, int iconPosition) {
        super(drawable);
        this.iconPosition = iconPosition;
    }

    public void drawIcon(Canvas canvas, Paint p) {
        // The paint is not used; drawing goes through DrawableSticker.draw, which applies this
        // icon's matrix.
        super.draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if(iconListener != null) {
            iconListener.onActionDown(stickerView, event);
        }
    }

    public int getIconType() {
        return iconPosition;
    }

    public float getRadius() {
        return iconRadius;
    }

    public float getIconX() {
        return offsetX;
    }

    public void setIconX(float x) {
        offsetX = x;
    }

    public float getIconY() {
        return offsetY;
    }

    public void setIconY(float y) {
        offsetY = y;
    }

    public void draw(Canvas canvas, Paint paint) {
        drawIcon(canvas, paint);
    }

    public void setIconHandler(StickerTouchListener handler) {
        // Same effect as setIconListener; a later call replaces the earlier listener, and null
        // removes it.
        setIconListener(handler);
    }

    public void setIconListener(StickerTouchListener iconListener) {
        this.iconListener = iconListener;
    }

    // Setter thêm offset ngang dọc
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
