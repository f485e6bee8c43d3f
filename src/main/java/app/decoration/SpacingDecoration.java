/*
 * Gives each RecyclerView item the same spacing on both sides along the enabled axes. It adds
 * edgeStart before the first item and edgeEnd after the last. The RecyclerView calls
 * getItemOffsets for each child during layout, and the offsets are written into outRect.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int edgeEnd;
    private int edgeStart;
    private boolean horizontal;
    private int spacing;
    private boolean vertical;

    public SpacingDecoration(int spacing, boolean horizontal, boolean vertical, int edgeStart, int edgeEnd) {
        this.spacing = spacing;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edgeStart = edgeStart;
        this.edgeEnd = edgeEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Layout position is compared with the adapter's item count to find the first and last
        // items.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int count = parent.getAdapter().getItemCount();
        if (this.horizontal) {
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            // Example: spacing 8 and edgeStart 16 give the first item left 24 and right 8, and two
            // neighbouring items end up 16 apart.
            if (position == 0) {
                outRect.left += this.edgeStart;
            }
            // With a single item, position 0 is also count - 1, so that item gets both edge
            // extras.
            if (position == count - 1) {
                outRect.right += this.edgeEnd;
            }
        }
        // Both axes may be enabled together, and the same edge values then apply to the left and
        // top, and to the right and bottom.
        if (this.vertical) {
            outRect.top = this.spacing;
            outRect.bottom = this.spacing;
            if (position == 0) {
                outRect.top += this.edgeStart;
            }
            if (position == count - 1) {
                outRect.bottom += this.edgeEnd;
            }
        }
    }
}
