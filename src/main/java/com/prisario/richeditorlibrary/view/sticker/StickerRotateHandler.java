/*
 * Turns one drag on the rotate control into a single history entry: the down event snapshots the
 * selected sticker, each move passes the touch to the view, and the up event completes the record
 * and pushes it.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.view.MotionEvent;

import sticker.HistoryManager;
import sticker.StickerResizeRecord;
import sticker.touch.StickerTouchListener;

/**
 * The rotate control: dragging it turns and scales the selected sticker about its centre; the
 * whole gesture is one history step.
 */
public class StickerRotateHandler implements StickerTouchListener {
    private StickerResizeRecord pendingRecord;

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        if (view.getCurrentSticker() != null) {
            // The record keeps the sticker and the view size as they are when the gesture starts.
            pendingRecord = new StickerResizeRecord(view.getCurrentSticker(), view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.keepInBoundsTouch(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.getCurrentSticker() != null && pendingRecord != null) {
            pendingRecord.setFinalMatrix(view.getCurrentSticker().getMatrix());
            HistoryManager.getInstance().push(pendingRecord);
        }
        // Cleared on every release, so a later up event cannot push the same record twice.
        pendingRecord = null;
    }
}
