/*
 * On release, removes the view's current sticker and pushes a RemoveCommand built from
 * getCurrentSticker() and the view's width and height to CommandManager; down and move do nothing.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

import app.command.CommandManager;
import app.command.RemoveCommand;

public class StickerRemoveTouchHandler implements StickerTouchListener {
    @Override
    public void onActionUp(StickerView sv, MotionEvent event) {
        // Both null checks make a release with no view or no selected sticker do nothing.
        if (sv != null && sv.getCurrentSticker() != null) {
            sv.removeSticker(sv.getCurrentSticker());
            CommandManager.getInstance().push(new RemoveCommand(sv.getCurrentSticker(),
                    sv.getWidth(), sv.getHeight()));
        }
    }

    @Override
    public void onActionMove(StickerView sv, MotionEvent event) {

    }

    @Override
    public void onActionDown(StickerView sv, MotionEvent event) {

    }
}
