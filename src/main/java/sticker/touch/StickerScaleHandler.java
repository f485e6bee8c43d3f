/*
 * Records a drag-resize of the current sticker for undo. Down creates a StickerResizeRecord from
 * the sticker and the view's width and height, each move goes to the view's handleDragMove, and up
 * stores the final matrix, plus final bounds for a DrawableSticker that reports them, then pushes
 * the record to HistoryManager.
 */
package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.DrawableSticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import sticker.HistoryManager;
import sticker.StickerResizeRecord;

public class StickerScaleHandler implements StickerTouchListener {
  private StickerResizeRecord pendingScale;

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    // Nothing is pushed unless a touch-down has created a record and a sticker is still current at
    // lift.
    if (view.getCurrentSticker() != null && pendingScale != null) {
      // Set final matrix values
      pendingScale.setFinalMatrix(view.getCurrentSticker().getMatrixValues());

      // إذا كان الملصق من نوع DrawableSticker، خزّن الحدود النهائية
      if (view.getCurrentSticker() instanceof DrawableSticker) {
        DrawableSticker drawableSticker = (DrawableSticker) view.getCurrentSticker();
        if (drawableSticker.getStickerBounds() != null) {
          pendingScale.setFinalBounds(drawableSticker.getStickerBounds());
        }
      }

      // Push to history
      HistoryManager.getInstance().push(pendingScale);
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
    view.handleDragMove(event);
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {
    if (view != null && view.getCurrentSticker() != null) {
      pendingScale = new StickerResizeRecord(
          view.getCurrentSticker(),view.getWidth(),view.getHeight()
      );
    }
  }
}
