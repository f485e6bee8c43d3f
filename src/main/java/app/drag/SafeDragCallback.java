/*
 * Narrows DragSortCallback. onMove rejects a move when either holder has no adapter position or
 * when the item would land on itself, and only then runs the parent's view-type, filter and
 * listener steps. onMoved replaces the parent's version and notifies the adapter from
 * ItemTouchHelper's own positions.
 */
package app.drag;

import androidx.recyclerview.widget.RecyclerView;

public class SafeDragCallback extends DragSortCallback {

    public SafeDragCallback(DragPositionFilter filter) {
        super(filter);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int start = viewHolder.getAdapterPosition();
        int stop = target.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, for example for a holder whose item was just removed;
        // rejecting it keeps that value from reaching ItemMoveListener.onItemMoved.
        if (start == -1 || stop == -1) {
            return false;
        }
        // A drop on its own slot is not a move, so ItemTouchHelper will not call onMoved and the
        // adapter hears nothing.
        if (start == stop) {
            return false;
        }
        return super.onMove(recyclerView, viewHolder, target);
    }

    /**
     * Only notifies the adapter of the move when the position actually changed.
     */
    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int
            toPos, int x, int y) {
        if (fromPos != toPos) {
            // Unlike the parent, this skips the base Callback.onMoved and uses the fromPos and
            // toPos arguments instead of getAdapterPosition.
            recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
        }
    }
}
