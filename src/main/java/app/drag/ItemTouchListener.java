/*
 * Implemented by view holders so DragSortCallback can tell them when a drag selects or releases
 * them.
 */
package app.drag;

public interface ItemTouchListener {
    void onItemSelected();

    void onItemClear();
}
