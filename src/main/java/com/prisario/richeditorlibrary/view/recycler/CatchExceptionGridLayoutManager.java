/*
 * A grid layout manager that catches any exception thrown while laying out children and prints its
 * stack trace instead of letting it reach the caller.
 */
package com.prisario.richeditorlibrary.view.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionGridLayoutManager extends GridLayoutManager {
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected CatchExceptionGridLayoutManager() {
    super(null, 1);
  }
}
