package app.swipe;

/**
 * 拖动监听器的类似接口
 */
public interface SwipeViewHolder {

  /**
   * DragSwipeCallback calls this when a non-idle action state starts on the holder.
   */
  void onItemSelected();

  void onItemReleased();

  void onItemClear();
}
