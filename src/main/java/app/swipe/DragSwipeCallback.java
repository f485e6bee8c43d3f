package app.swipe;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only callback: swipe flags are always 0, and the item at adapter position 0 can never be
 * dragged.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

  private ItemMoveListener listener;

  public DragSwipeCallback(ItemMoveListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

  }

  @Override
  public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    int position = viewHolder.getAdapterPosition();
    // The first item gets no flags at all, so it stays pinned while the others are reordered.
    if (position == 0) {
      return 0;
    }

    int dragFlags = 0;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // GridLayoutManager is a subclass of LinearLayoutManager, so this check must come first or
    // grids would lose sideways dragging. Any other layout manager leaves dragFlags at 0.
    if (layoutManager instanceof GridLayoutManager) {
      dragFlags = ItemTouchHelper.LEFT
          | ItemTouchHelper.RIGHT
          | ItemTouchHelper.UP
          | ItemTouchHelper.DOWN;
    } else if (layoutManager instanceof LinearLayoutManager) {
      int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
      if (orientation == LinearLayoutManager.HORIZONTAL) {
        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      } else if (orientation == LinearLayoutManager.VERTICAL) {
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      }
    }

    int swipeFlags = 0;
    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
  }

  /**
   * Set whenever an animation duration is requested, cleared when a non-idle action state starts
   * or when the bottom-edge frame is skipped.
   */
  private boolean moved = false;

  @Override
  public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float fromX, float toX) {
    // Dragging is turned off through the listener here and turned back on in onSelectedChanged
    // when a new non-idle action state begins.
    moved = true;
    listener.setDragEnabled(false);
    return super.getAnimationDuration(recyclerView, animationType, fromX, toX);
  }

  @Override
  public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
    // Without a listener every move is refused.
    if (listener == null) {
      return false;
    }

    return listener.canDrop(source.getAdapterPosition(), target.getAdapterPosition());
  }


  /**
   * Makes onDragOutOfBounds fire once per entry into the bottom zone instead of on every frame.
   */
  private boolean atBottom = false;

  /**
   * Example: in a 1000 px tall list, an item whose bottom is at 800 enters the bottom zone at dY
   * 200, which is where its bottom edge meets the list's bottom edge.
   */
  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    // 检查拖到底部的临界处
    if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom()) {
      if (!atBottom) {
        atBottom = true;
        listener.onDragOutOfBounds(); // 到达临界处，调用监听器方法
      }

      // When an animation is pending at the edge, the holder is told it was released and super is
      // not called for this frame.
      if (moved) {
        moved = false;
        if (viewHolder instanceof SwipeViewHolder) {
          ((SwipeViewHolder) viewHolder).onItemReleased();
        }
        return; //阻止超出边缘的动画偏移
      }
    } else { // 不在拖到底部的临界处了
      atBottom = false;
    }

    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Only the start of a real interaction resets moved and re-enables dragging. The idle state
    // passes straight to super.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      moved = false;
      listener.setDragEnabled(true);
      if (viewHolder instanceof SwipeViewHolder) {
        ((SwipeViewHolder) viewHolder).onItemSelected();
      }
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Holders that don't implement SwipeViewHolder are passed to super unchanged.
    if (viewHolder instanceof SwipeViewHolder) {
      ((SwipeViewHolder) viewHolder).onItemClear();
    }
    super.clearView(recyclerView, viewHolder);
  }
}
