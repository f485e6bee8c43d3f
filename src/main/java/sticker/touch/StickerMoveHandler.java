/*
 * Records a vertical stretch of a DrawableSticker for undo. Down creates a StickerBoundsRecord
 * holding the bounds before the gesture, each move is handed to the view's stretchVertically, and
 * up stores the final bounds and pushes the record to HistoryManager. Stickers of other types
 * produce no record; pendingCommand carries the record from down to up.
 */
package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import sticker.HistoryManager;
import sticker.StickerBoundsRecord;

public class StickerMoveHandler implements StickerTouchListener {

  private StickerBoundsRecord pendingCommand;

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    if (view.getCurrentSticker() != null &&
        view.getCurrentSticker() instanceof DrawableSticker) {
      if (pendingCommand != null) {
        // تحديث الحدود النهائية
        DrawableSticker drawableSticker = (DrawableSticker) view.getCurrentSticker();

        // تحديث الحدود النهائية إذا كانت متوفرة
        if (drawableSticker.getStickerBounds() != null) {
          pendingCommand.setUpdatedBounds(drawableSticker.getStickerBounds());
        }

        // The record is pushed even when the sticker reported null bounds and setUpdatedBounds was
        // skipped.
        HistoryManager.getInstance().push(pendingCommand);
      }
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
    // No per-move state is kept here, so only the down and up snapshots reach history, not each
    // intermediate step.
    view.stretchVertically(event);
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {
    if (view.getCurrentSticker() != null &&
        view.getCurrentSticker() instanceof DrawableSticker) {

      pendingCommand = new StickerBoundsRecord(
          view.getCurrentSticker()
      );

      DrawableSticker drawableSticker = (DrawableSticker) view.getCurrentSticker();
      if (drawableSticker.getStickerBounds() != null) {
        pendingCommand.setOriginalBounds(drawableSticker.getStickerBounds());
      }
    }
  }
}
