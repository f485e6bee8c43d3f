/*
 * Spaces the items of a StaggeredGridLayoutManager list with the same column arithmetic as a grid.
 * It uses each item's span index as its column, because staggered items are not placed by
 * position. Views whose layout params are not staggered ones keep zero offsets. Positions below
 * the span count get the top edge, and only the very last item gets the larger bottom edge, since
 * no last row is worked out here.
 */
package app.decoration2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
    private StaggeredGridLayoutManager layoutManager;
    private int spacing; // 水平间距
    private int bottomSpacing;   //竖间距
    private int edgeSpacing;   // 边距
    private int topEdge;   // recycler上边距
    private int lastRowBottom;  // recycler底边距

    public StaggeredSpacingDecoration(StaggeredGridLayoutManager layoutManager, int spacing, int edgeSpacing, int lastRowBottom) {
        // This short form sets topEdge to 0, and in both short forms the vertical gap equals the
        // horizontal spacing.
        this(layoutManager, spacing, spacing, edgeSpacing, 0, lastRowBottom);
    }

    public StaggeredSpacingDecoration(StaggeredGridLayoutManager layoutManager, int spacing, int edgeSpacing, int topEdge, int lastRowBottom) {
        this(layoutManager, spacing, spacing, edgeSpacing, topEdge, lastRowBottom);
    }

    public StaggeredSpacingDecoration(StaggeredGridLayoutManager layoutManager, int spacing, int vSpacing, int edgeSpacing, int topEdge, int lastRowBottom) {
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
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
        int columnCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // The 0-based lane the layout manager placed this item in.
        int column = lp.getSpanIndex();
        outRect.top = 0;
        if (position >= 0 && position < columnCount) {
            outRect.top = topEdge;
        }
        outRect.bottom = bottomSpacing;
        if (position == state.getItemCount() - 1) {
            outRect.bottom = lastRowBottom;
        }

        // Split the width so that every column gets the same item width
        float totalDividerWidth = parent.getWidth();
        float oldItemWidth = totalDividerWidth / columnCount;
        float itemWidth = (totalDividerWidth - edgeSpacing * 2 - spacing * (columnCount - 1)) / columnCount;
        // With two columns, width 1000, edge 16 and spacing 8, item width is 480. Column 0 gets
        // left 16 and right 4, and column 1 gets left 4 and right 16, which leaves a gap of 8
        // between them.
        float left = edgeSpacing + (itemWidth + spacing - oldItemWidth) * column;
        float right = oldItemWidth - itemWidth - left;
        outRect.left = (int) left;
        outRect.right = (int) right;
    }
}
