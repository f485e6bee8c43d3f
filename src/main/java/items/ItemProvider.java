/*
 * Gives a count of items and the item at a position.
 */
package items;

public interface ItemProvider<T> {
    int count();

    T getItem(int position);
}
