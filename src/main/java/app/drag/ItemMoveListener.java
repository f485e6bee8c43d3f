/*
 * Implemented by a RecyclerView adapter to receive each accepted drag move as adapter positions.
 */
package app.drag;

public interface ItemMoveListener {
    void onItemMoved(int from, int to);
}
