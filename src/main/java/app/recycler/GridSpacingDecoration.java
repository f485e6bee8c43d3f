/*
 * Sets per-item offsets in a GridLayoutManager grid so that every column gets the same content
 * width. Columns are separated by spacing, and both outer edges get sideSpacing. The first row
 * gets topSpacing above it, each other row gets bottomSpacing below it, and the last row gets
 * lastRowBottomSpacing. Column and row come from the adapter position alone, which matches the
 * layout when each item takes one span.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int bottomSpacing;
    private int sideSpacing;
    private int topSpacing;
    private int lastRowBottomSpacing;
    private GridLayoutManager layoutManager;
    private boolean reverse;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int sideSpacing, int edgeSpacing) {
        // Uses spacing for both column and row gaps, and edgeSpacing for both the top and the
        // last-row bottom.
        this(layoutManager, spacing, spacing, sideSpacing, edgeSpacing, edgeSpacing);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.top = 0;
        if (position >= 0 && position < spanCount) {
            outRect.top = topSpacing;
        }
        outRect.bottom = bottomSpacing;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            int rows = (adapter.getItemCount() + spanCount - 1) / spanCount;
            // currentRow is 1-based: with 7 items in 3 spans, rows is 3, and position 6 gives (6 +
            // 3) / 3 = 3, the last row.
            int currentRow = (position + spanCount) / spanCount;
            if (currentRow == rows) {
                outRect.bottom = lastRowBottomSpacing;
            }
        } else if (position == state.getItemCount() - 1) {
            // Without an adapter, only the final item gets lastRowBottomSpacing, not its whole
            // row.
            outRect.bottom = lastRowBottomSpacing;
        }
        float parentWidth = parent.getWidth();
        float singleWidth = parentWidth / spanCount;
        float innerWidth = (parentWidth - 2 * sideSpacing - (spanCount - 1) * spacing) / spanCount;
        // Example: width 1000, 3 spans, sideSpacing 20 and spacing 10 give singleWidth 333.3 and
        // innerWidth 313.3; columns 0, 1 and 2 get left/right 20/0, 10/10 and 0/20, so each gap is
        // 10 and each edge is 20.
        float left = sideSpacing + column * (spacing + innerWidth - singleWidth);
        float right = singleWidth - innerWidth - left;
        // reverse swaps each item's left and right insets.
        if (reverse) {
            outRect.left = (int) right;
            outRect.right = (int) left;
        } else {
            outRect.left = (int) left;
            outRect.right = (int) right;
        }
    }

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int bottomSpacing, int sideSpacing, int topSpacing, int lastRowBottomSpacing) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
        this.sideSpacing = sideSpacing;
        this.topSpacing = topSpacing;
        this.lastRowBottomSpacing = lastRowBottomSpacing;
    }
}
