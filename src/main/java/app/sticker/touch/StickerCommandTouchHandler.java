/*
 * Records a move gesture on a drawable sticker as one StateCommand. onActionDown snapshots the
 * drawable matrix, onActionMove lets the StickerView move the sticker, and onActionUp snapshots
 * the matrix again and pushes the command to CommandManager.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import app.command.CommandManager;
import app.command.StateCommand;

public class StickerCommandTouchHandler implements StickerTouchListener {

    private StateCommand command;

    @Override
    public void onActionUp(StickerView sv, MotionEvent event) {
        if (sv.getCurrentSticker() != null && sv.getCurrentSticker() instanceof DrawableSticker
                && command != null) {
            DrawableSticker sticker = (DrawableSticker) sv.getCurrentSticker();
            // With a null drawable matrix the command is still pushed, just without an after
            // snapshot.
            if (sticker.getDrawableMatrix() != null) {
                command.captureAfter(sticker.getDrawableMatrix());
            }
            CommandManager.getInstance().push(command);
        }
    }

    @Override
    public void onActionMove(StickerView sv, MotionEvent event) {
        sv.handleMoveGesture(event);
    }

    @Override
    public void onActionDown(StickerView sv, MotionEvent event) {
        // A new command is created per gesture, and only for a DrawableSticker, since only that
        // type exposes getDrawableMatrix.
        if (sv.getCurrentSticker() != null && sv.getCurrentSticker() instanceof DrawableSticker) {
            command = new StateCommand(sv.getCurrentSticker());
            DrawableSticker sticker = (DrawableSticker) sv.getCurrentSticker();
            if (sticker.getDrawableMatrix() != null) {
                command.captureBefore(sticker.getDrawableMatrix());
            }
        }
    }
}
