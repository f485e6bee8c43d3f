package app.swipe;

/**
 * Receives drag events from DragSwipeCallback and decides, by adapter position, whether an item
 * may be dropped onto another.
 */
public interface ItemMoveListener {
  boolean canDrop(int fromPosition, int toPosition);

  void setDragEnabled(boolean enabled);

  void onDragOutOfBounds();
}
