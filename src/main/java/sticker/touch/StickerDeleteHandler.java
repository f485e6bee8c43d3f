/*
 * On finger lift, clones the view's current sticker and pushes a StickerAddRecord built from that
 * sticker and the view's width and height to HistoryManager; nothing happens without a view or
 * current sticker, and down and move do nothing.
 */
package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

import sticker.HistoryManager;
import sticker.StickerAddRecord;

public class StickerDeleteHandler implements StickerTouchListener {

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    if (view != null && view.getCurrentSticker() != null) {
      view.cloneSticker(view.getCurrentSticker());
      HistoryManager.getInstance().push(new StickerAddRecord(
          view.getCurrentSticker(),view.getWidth(),view.getHeight()));
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {

  }
}
