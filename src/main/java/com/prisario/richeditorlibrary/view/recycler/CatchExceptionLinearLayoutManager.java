/*
 * A linear layout manager that catches exceptions thrown by layout and by vertical scrolling,
 * printing the stack trace instead of rethrowing.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {
  public CatchExceptionLinearLayoutManager(Context context) {
    super(context);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      return super.scrollVerticallyBy(dy, recycler, state);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after the base call threw; 0 reports that none of dy was scrolled.
    return 0;
  }
}
