/*
 * A grid layout manager whose vertical scrolling can be switched off; the flag starts true, so it
 * scrolls like the base class until setVerticalScrollEnabled(false) is called.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CanScrollGridLayoutManager extends GridLayoutManager {
  private boolean verticalScrollEnabled = true;

  public CanScrollGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public boolean canScrollVertically() {
    return verticalScrollEnabled;
  }


  public void setVerticalScrollEnabled(boolean mVerticalScrollEnable) {
    verticalScrollEnabled = mVerticalScrollEnable;
  }
}
