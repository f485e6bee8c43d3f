/*
 * Read-only indexed source of items: a count plus lookup of one item by position.
 */
package app.data2;

public interface DataSource<T> {
  int getCount();

  T getItem(int index);
}
