/*
 * Wraps LinearLayoutManager so that one flag can block scrolling; while the flag is true, the base
 * orientation alone decides which axis scrolls.
 */
package com.prisario.richeditorlibrary.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical linear layout whose scrolling can be switched off.
 */
public class CanScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean canScroll = true;

    public CanScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both directions check the flag, so false stops either axis.
        return canScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }
}
