/*
 * Records one sticker gesture as a matrix operation. A down event captures the current sticker and
 * its matrix as the start, move events are handed to the view, and an up event stores the end
 * matrix and adds the operation to the OperationManager instance. Up uses the operation from the
 * latest down, so the two must come in that order.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.view.MotionEvent;

import operation.OperationManager;
import operation.StickerMatrixOperation;

import app.sticker.touch.StickerTouchListener;

public class StickerGestureHandler implements StickerTouchListener {

    private StickerMatrixOperation operation;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (stickerView == null || stickerView.getCurrentSticker() == null) return;

        // Lưu lại trạng thái ban đầu của sticker trước khi hành động bắt đầu
        operation = new StickerMatrixOperation(
                stickerView.getCurrentSticker(),
                stickerView.getWidth(),
                stickerView.getHeight()
        );
        operation.setStartMatrix(stickerView.getCurrentSticker().getMatrix());
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.handleMoveEvent(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener();

            // Lưu trạng thái cuối và ghi thao tác lại
            operation.setEndMatrix(stickerView.getCurrentSticker().getMatrix());
            OperationManager.getInstance().addOperation(operation);
        }
    }
}
