/*
 * Records a scale gesture as a ScaleCommand. onActionDown creates it from the current sticker and
 * the view's size, and onActionMove hands events to the view's scale handling. onActionUp stores
 * the final matrix, plus the drawable matrix for a DrawableSticker, and pushes the command to
 * CommandManager.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import app.command.CommandManager;
import app.command.ScaleCommand;

public class StickerScaleTouchHandler implements StickerTouchListener {
    private ScaleCommand command;

    @Override
    public void onActionUp(StickerView sv, MotionEvent event) {
        // command stays null until a down has found a sticker, so a release with no earlier
        // sticker pushes nothing.
        if (sv.getCurrentSticker() != null && command != null) {
            command.setMatrix(sv.getCurrentSticker().getMatrix());
            if (sv.getCurrentSticker() instanceof DrawableSticker) {
                DrawableSticker sticker = (DrawableSticker) sv.getCurrentSticker();
                if (sticker.getDrawableMatrix() != null) {
                    command.setDrawableState(sticker.getDrawableMatrix());
                }
            }
            CommandManager.getInstance().push(command);
        }
    }

    @Override
    public void onActionMove(StickerView sv, MotionEvent event) {
        sv.handleScaleGesture(event);
    }

    @Override
    public void onActionDown(StickerView sv, MotionEvent event) {
        if (sv != null && sv.getCurrentSticker() != null) {
            command = new ScaleCommand(sv.getCurrentSticker(), sv.getWidth(), sv.getHeight());
        }
    }
}
