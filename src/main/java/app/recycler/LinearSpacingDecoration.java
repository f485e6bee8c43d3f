/*
 * Sets item offsets for a list laid out in a single row or column. The first item gets edgeSpacing
 * before it, the items after it get spacing before them, and the last item gets lastSpacing after
 * it. In a row, reverse moves those offsets onto the mirrored sides; in a column, reverse is
 * ignored.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int edgeSpacing;
    private int lastSpacing;
    private boolean reverse;
    private boolean vertical;

    public LinearSpacingDecoration(int spacing, int edgeSpacing, int lastSpacing, boolean vertical) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.lastSpacing = lastSpacing;
        this.vertical = vertical;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so any side not set below, such as left and right in
        // vertical mode, stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (vertical) {
            outRect.top = 0;
            if (position == 0) {
                outRect.top = edgeSpacing;
            }
            outRect.bottom = spacing;
            int count = state.getItemCount();
            // With no items, count - 1 is -1, the value getChildAdapterPosition returns for a view
            // without a position, so the count check keeps such a view from getting lastSpacing.
            if (count > 0 && position == (count - 1)) {
                outRect.bottom = lastSpacing;
            }
        } else {
            if (reverse) {
                outRect.left = 0;
                if (position == 0) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.right = spacing;
                }
                int count = state.getItemCount();
                if (count > 0 && position == (count - 1)) {
                    outRect.left = lastSpacing;
                }
            } else {
                // Example with spacing 8, edgeSpacing 16, lastSpacing 16 and three items: left
                // offsets are 16, 8 and 8, and only the third item gets a right offset of 16.
                if (position == 0) {
                    outRect.left = edgeSpacing;
                } else {
                    outRect.left = spacing;
                }
                outRect.right = 0;
                int count = state.getItemCount();
                if (count > 0 && position == (count - 1)) {
                    outRect.right = lastSpacing;
                }
            }
        }
    }
}
