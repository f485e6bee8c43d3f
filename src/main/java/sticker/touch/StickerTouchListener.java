/*
 * Contract the sticker gesture handlers implement: one callback each for down, move and up, given
 * the StickerView and MotionEvent.
 */
package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

public interface StickerTouchListener {
  void onActionUp(StickerView view, MotionEvent event);

  void onActionMove(StickerView view, MotionEvent event);

  void onActionDown(StickerView view, MotionEvent event);
}
