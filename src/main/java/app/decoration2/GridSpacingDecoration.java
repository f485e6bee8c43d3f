/*
 * Adds spacing around the items of a GridLayoutManager list: a top edge on the first row, a bottom
 * gap under each row, a larger bottom on the last row, and left and right offsets. The sides keep
 * equal outer margins and equal gaps between columns. An item's column is its adapter position
 * modulo the span count.
 */
package app.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private GridLayoutManager layoutManager;
    private int spacing; // 水平间距
    private int bottomSpacing;   //竖间距
    private int edgeSpacing;   // 边距
    private int topEdge;   // recycler上边距
    private int lastRowBottom;  // recycler底边距

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int edgeSpacing, int lastRowBottom) {
        this(layoutManager, spacing, spacing, edgeSpacing, lastRowBottom, lastRowBottom);
    }

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int vSpacing, int edgeSpacing, int topEdge, int lastRowBottom) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.bottomSpacing = vSpacing;
        this.edgeSpacing = edgeSpacing;
        this.topEdge = topEdge;
        this.lastRowBottom = lastRowBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int columnCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % columnCount;
        outRect.top = 0;
        if (position >= 0 && position < columnCount) {
            outRect.top = topEdge;
        }
        outRect.bottom = bottomSpacing;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            int rowCount = (itemCount + columnCount - 1) / columnCount;
            // Row index plus one equals the row count only on the last row. For example, 7 items
            // in 3 columns give rowCount 3, and position 6 gives (6 + 3) / 3 = 3.
            if ((position + columnCount) / columnCount == rowCount) {
                outRect.bottom = lastRowBottom;
            }
        } else {
            // Without an adapter, only the last item gets the bottom edge, not its whole row.
            int itemCount = state.getItemCount();
            if (position == itemCount - 1) {
                outRect.bottom = lastRowBottom;
            }
        }
        // Split the width so that every column gets the same item width
        float totalDividerWidth = parent.getWidth();
        float oldItemWidth = totalDividerWidth / columnCount;
        float itemWidth = (totalDividerWidth - edgeSpacing * 2 - spacing * (columnCount - 1)) / columnCount;
        // Each cell keeps width / columns. With width 1000, 3 columns, edge 20 and spacing 10,
        // item width is 313.33, and left/right come out as 20/0, 10/10 and 0/20. That gives 20 at
        // both outer sides and 10 between columns, and the int casts drop any fraction.
        float left = edgeSpacing + (itemWidth + spacing - oldItemWidth) * column;
        float right = oldItemWidth - itemWidth - left;
        outRect.left = (int) left;
        outRect.right = (int) right;
    }
}
