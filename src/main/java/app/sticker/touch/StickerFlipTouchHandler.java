/*
 * Records a flip of the current sticker as a FlipCommand. onActionDown shows the flip icon and
 * snapshots the sticker matrix. onActionUp hides the icon, sets flip mode and axis to 1, snapshots
 * the matrix again and pushes the command; moves are ignored.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

import app.command.CommandManager;
import app.command.FlipCommand;

public class StickerFlipTouchHandler implements StickerTouchListener {

    private FlipCommand flipCommand;

    @Override
    public void onActionUp(StickerView sv, MotionEvent event) {
        sv.setFlipShowIcon(false);
        // Flip mode is reset on every release, whether or not a sticker is selected.
        sv.setFlipMode(1);
        if (sv.getCurrentSticker() != null) {
            flipCommand.setFlipAxis(1);
            flipCommand.captureAfter(sv.getCurrentSticker().getMatrix());
            CommandManager.getInstance().push(flipCommand);
        }
    }

    @Override
    public void onActionMove(StickerView sv, MotionEvent event) {

    }

    @Override
    public void onActionDown(StickerView sv, MotionEvent event) {
        sv.setFlipShowIcon(true);
        if (sv.getCurrentSticker() != null) {
            flipCommand = new FlipCommand(sv.getCurrentSticker());
            flipCommand.captureBefore(sv.getCurrentSticker().getMatrix());
        }
    }
}
