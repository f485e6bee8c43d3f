/*
 * RecyclerView adapter base that computes, for each position, a cumulative offset built from the
 * per-view-type span that subclasses report through getItemSpan. When the adapter is attached, it
 * registers its own data observer and builds a calculator that matches the layout manager. A full
 * onChanged notification rebuilds the calculator; range notifications don't, because the observer
 * overrides only onChanged. The calculator walks every position in order and caches spans per view
 * type. Offsets stay available only while a linear or grid layout manager is attached.
 */
package app.ui.adapter;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerView recyclerView;
    private SectionCalculator sectionCalculator;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSectionCalculator();
        }
    };

    /**
     * Drops the old calculator first, so it stays null when there is no RecyclerView or when the
     * layout manager is neither grid nor linear.
     */
    private void updateSectionCalculator() {
        if (sectionCalculator != null) {
            sectionCalculator = null;
        }
        RecyclerView rv = recyclerView;
        if (rv != null) {
            Object layoutManager = rv.getLayoutManager();
            // Grid is checked first because GridLayoutManager extends LinearLayoutManager;
            // checking linear first would also match grids.
            if (layoutManager instanceof GridLayoutManager) {
                sectionCalculator = new GridSectionCalculator(recyclerView, (GridLayoutManager) layoutManager, this);
                sectionCalculator.calculate();
            } else if (layoutManager instanceof LinearLayoutManager) {
                sectionCalculator = new LinearSectionCalculator(recyclerView, (LinearLayoutManager) layoutManager, this);
                sectionCalculator.calculate();
            }
        }
    }

    protected abstract int getItemSpan(int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        updateSectionCalculator();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
    }

    public static abstract class SectionCalculator {
        protected final RecyclerView recyclerView;
        protected final LinearLayoutManager layoutManager;
        protected final SectionedAdapter<?> adapter;
        /**
         * offsets[position] is where each item starts; after calculate, runningOffset holds the
         * total extent.
         */
        protected int[] offsets;
        protected int runningOffset;

        public SectionCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SectionedAdapter<?> adapter) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        final void calculate() {
            int n = adapter.getItemCount();
            offsets = new int[n];
            // Reset so that each calculate starts again from zero, instead of adding to a previous
            // run.
            runningOffset = 0; // 清零
            SparseIntArray spanMap = new SparseIntArray();
            for (int position = 0; position < n; ++position) {
                int type = adapter.getItemViewType(position);
                // getItemSpan runs once per distinct view type: for types A, B, A it is called for
                // A and B only, and the second A reads the cached value.
                int viewTypeIndex = spanMap.indexOfKey(type);
                int span;
                if (viewTypeIndex >= 0) {
                    span = spanMap.valueAt(viewTypeIndex);
                } else {
                    span = adapter.getItemSpan(type);
                    spanMap.put(type, span);
                }
                computeItem(position, type, n, span);
            }
        }

        protected abstract void computeItem(int position, int type, int n, int span);
    }

    private static class LinearSectionCalculator extends SectionCalculator {

        public LinearSectionCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SectionedAdapter<?> adapter) {
            super(recyclerView, layoutManager, adapter);
        }

        @Override
        protected void computeItem(int position, int type, int n, int span) {
            // Example with spans 10, 20 and 5: offsets become 0, 10 and 30, and runningOffset ends
            // at 35.
            int offset = runningOffset;
            offsets[position] = offset;
            runningOffset = offset + span;
        }
    }

    private static class GridSectionCalculator extends SectionCalculator {
        private final int spanCount;
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
        private int rowSpan;
        private int rowHeight;

        public GridSectionCalculator(RecyclerView recyclerView, GridLayoutManager layoutManager, SectionedAdapter<?> adapter) {
            super(recyclerView, layoutManager, adapter);
            spanCount = layoutManager.getSpanCount();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
        }

        // 当前行放不下时换行并累加偏移，最后一行未满时也计入偏移
        @Override
        public void computeItem(int position, int type, int n, int span) {
            GridLayoutManager.SpanSizeLookup lookup = spanSizeLookup;
            // The number of grid columns this item takes; without a lookup each item counts as one
            // column.
            int columns = lookup == null ? 1 : lookup.getSpanSize(position);
            // Example with spanCount 2, one column per item, span 50 and n 3: positions 0 and 1
            // share a row at offset 0, position 2 wraps to offset 50, and the last-item step makes
            // runningOffset 100. A row's height is the span of the last item placed in it, not the
            // largest.
            if (rowSpan + columns > spanCount) {
                rowSpan = columns;
                runningOffset += rowHeight;
                rowHeight = span;
                offsets[position] = runningOffset;
            } else {
                rowSpan += columns;
                rowHeight = span;
                offsets[position] = runningOffset;
            }
            if (position == n - 1 && rowSpan > 0) {
                runningOffset = runningOffset + span;
            }
        }
    }
}
