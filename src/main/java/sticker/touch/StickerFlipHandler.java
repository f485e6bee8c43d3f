/*
 * Turns a tap on the flip control into an undoable StickerTransform. Touch-down shows the flip
 * icon and records the sticker's starting matrix; lift hides the icon, flips, stores index 1 and
 * the resulting matrix, and pushes the record to HistoryManager. pendingFlip carries the record
 * from down to up.
 */
package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

import sticker.HistoryManager;
import sticker.StickerTransform;

public class StickerFlipHandler implements StickerTouchListener {
  private StickerTransform pendingFlip;

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    view.setFlipShowIcon(false);
    // The flip runs before the end matrix is read, so the pushed record holds the post-flip state.
    view.flipCurrent(1);
    if (view.getCurrentSticker() != null) {
      // حفظ الحالة النهائية
      pendingFlip.setIndex(1);
      pendingFlip.setEndMatrix(view.getCurrentSticker().getMatrixValues());

      HistoryManager.getInstance().push(pendingFlip);
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
    // لا حاجة لتنفيذ شيء هنا في حالة القلب
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {
    view.setFlipShowIcon(true);
    // حفظ الحالة الأولية عند لمس زر القلب
    if (view.getCurrentSticker() != null) {
      pendingFlip = new StickerTransform(view.getCurrentSticker());
      pendingFlip.setStartMatrix(view.getCurrentSticker().getMatrixValues());
    }
  }
}
