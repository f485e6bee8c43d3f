/*
 * Pads the items of a linear list. In vertical mode the first item gets a top edge, every item
 * gets a bottom gap, and the last item gets a bottom edge instead of that gap. In the other mode
 * the same three values go to left and right, and the horizontal flag swaps the sides.
 */
package app.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;   // 边距
    private int firstEdge;
    private int lastEdge;
    private boolean vertical;
    /**
     * Only read when vertical is false. When true, firstEdge goes on the right of item 0 and
     * lastEdge on the left of the final item.
     */
    private boolean horizontal;

    public LinearSpacingDecoration(int edgeSpacing, int firstEdge, int lastEdge) {
        this(edgeSpacing, firstEdge, lastEdge, true);
    }

    public LinearSpacingDecoration(int edgeSpacing, int firstEdge, int lastEdge, boolean vertical) {
        this.edgeSpacing = edgeSpacing;
        this.firstEdge = firstEdge;
        this.lastEdge = lastEdge;
        this.vertical = vertical;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (vertical) {
            outRect.top = 0;
            if (pos == 0) {
                outRect.top = firstEdge;
            }
            outRect.bottom = edgeSpacing;
            int itemCount = state.getItemCount();
            // With a single item, position 0 is also the last one, so it gets both the first and
            // the last edge.
            if (itemCount > 0 && pos == itemCount - 1) {
                outRect.bottom = lastEdge;
            }
        } else {
            if (horizontal) {
                if (pos == 0) {
                    outRect.right = firstEdge;
                } else {
                    outRect.right = edgeSpacing;
                }
                outRect.left = 0;
                int itemCount = state.getItemCount();
                if (itemCount > 0 && pos == itemCount - 1) {
                    outRect.left = lastEdge;
                }
            } else {
                if (pos == 0) {
                    outRect.left = firstEdge;
                } else {
                    outRect.left = edgeSpacing;
                }
                // Each gap sits before its item, so right stays 0 except for the trailing edge of
                // the final item.
                outRect.right = 0;
                int itemCount = state.getItemCount();
                if (itemCount > 0 && pos == itemCount - 1) {
                    outRect.right = lastEdge;
                }
            }
        }
    }
}
