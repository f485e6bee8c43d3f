package app.recycler;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Half the horizontal and vertical spacing on each side of every item, so neighbours are one
 * spacing apart; items taller than maxItemHeight are cut down to it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int maxItemHeight;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing, int maxItemHeight) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.maxItemHeight = maxItemHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height > maxItemHeight) {
            params.height = maxItemHeight;
        }
    }
}
