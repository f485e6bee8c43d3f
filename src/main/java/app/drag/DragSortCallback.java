/*
 * Adds long-press drag reordering to a RecyclerView through ItemTouchHelper, with swiping turned
 * off. For each touched item, getMovementFlags first asks dragFilter whether the item may be
 * dragged at all, then picks the directions: four for grid layouts and up/down for other layouts.
 * During a drag, onMove checks each target by view type and moveFilter, passes the move to an
 * adapter that implements ItemMoveListener, and returns true so ItemTouchHelper calls onMoved,
 * which sends notifyItemMoved. View holders that implement ItemTouchListener hear when a drag
 * selects them (onSelectedChanged) and when it ends (clearView). Reordering the data itself is
 * left to the adapter's onItemMoved.
 */
package app.drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragSortCallback extends ItemTouchHelper.Callback {

    /**
     * Returned from isLongPressDragEnabled, so false stops long presses from starting a drag;
     * drags begun directly through ItemTouchHelper.startDrag do not consult it.
     */
    private boolean dragEnabled = true;
    /**
     * Null accepts every drop target.
     */
    private MovePositionFilter moveFilter;
    /**
     * Null lets every item be dragged.
     */
    private DragPositionFilter dragFilter;
    /**
     * 0 means the drag directions are picked from the layout manager in getMovementFlags.
     */
    private int dragFlags;

    public DragSortCallback(DragPositionFilter filter) {
        this.dragFilter = filter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Holders of different view types never swap, so an item cannot be dropped onto a row of
        // another kind.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Only the target position is checked here; the dragged item's own position is vetted by
        // dragFilter in getMovementFlags.
        if (moveFilter != null && !moveFilter.accept(target.getAdapterPosition())) {
            return false;
        }

        // Both branches accept the move; returning true is what makes ItemTouchHelper go on to
        // call onMoved for this pair.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 gives the item no drag or swipe direction, so ItemTouchHelper will not pick
        // it up.
        if (dragFilter != null && !dragFilter.accept(viewHolder.getAdapterPosition())) {
            return 0;
        }

        int dragFlags = this.dragFlags;
        if (dragFlags == 0) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT  | ItemTouchHelper.RIGHT
                        | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }

        // Swipe flags are 0; for example, a list with a LinearLayoutManager gets up/down drag
        // only.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setMoveFilter(MovePositionFilter moveFilter) {
        this.moveFilter = moveFilter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states reach onItemSelected; the matching onItemClear is sent from clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchListener) {
                ((ItemTouchListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // Positions come from getAdapterPosition of both holders rather than from the fromPos and
        // toPos arguments.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // While RecyclerView is computing layout, this call skips both onItemClear and the base
        // clearView.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            return;
        }
        if (viewHolder instanceof ItemTouchListener) {
            ((ItemTouchListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Decides from an adapter position whether the item there may start a drag.
     */
    public interface DragPositionFilter {
        boolean accept(int position);
    }

    /**
     * Decides from an adapter position whether the item there may be a drop target.
     */
    public interface MovePositionFilter {
        boolean accept(int position);
    }


}
