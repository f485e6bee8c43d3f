package app.listener;

import android.view.View;

/**
 * Generic click callback; T is the type of the clicked item.
 */
public interface ItemClickListener<T> {

    /**
     * Called when an item is clicked.
     *
     * @param item          the clicked item
     * @param clickedView   the view that was clicked
     * @param clickedPosition the index of the clicked item
     */
    void onItemClick(T item, View clickedView, int clickedPosition);

}
