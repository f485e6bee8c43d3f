package sticker.touch;

import android.view.MotionEvent;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

/**
 * Treats down followed by up as a tap only if the finger stayed within 10 px on both axes.
 */
public class StickerClickHandler implements StickerTouchListener {
  private float downX;
  private float downY;
  private boolean isClick = false;

  @Override
  public void onActionUp(StickerView view, MotionEvent event) {
    if (isClick) {
      // The current sticker is removed only when the touch counted as a tap.
      view.removeCurrentSticker();
    }
  }

  @Override
  public void onActionMove(StickerView view, MotionEvent event) {
    // حدود المسافة التي تعتبر "نفس النقطة"
    float deltaX = event.getX() - downX;
    float deltaY = event.getY() - downY;

    // لو المستخدم غيّر المكان أكثر من حدٍّ معيّن اعتبر أنه مش نقرة
    if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
      isClick = false;
    }
  }

  @Override
  public void onActionDown(StickerView view, MotionEvent event) {
    isClick = true;
    downX = event.getX();
    downY = event.getY();
  }
}
