/*
 * Gives each RecyclerView item a gap of spacing on one horizontal side, left when leftAligned is
 * true and right otherwise, plus half of spacing above and below. Neighbouring rows therefore end
 * up spacing apart. For example, spacing 16 gives 8 top and 8 bottom; an odd 15 gives 7 each
 * because of integer division, so rows sit 14 apart.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private GridLayoutManager layoutManager;
    private boolean leftAligned;
    private int spacing;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, boolean leftAligned) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.leftAligned = leftAligned;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        if (this.leftAligned) {
            rect.left = this.spacing;
        } else {
            rect.right = this.spacing;
        }
        // Only one side gets horizontal space, so items in a row are spaced apart while the
        // opposite outer edge stays flush.
        rect.top = this.spacing / 2;
        rect.bottom = this.spacing / 2;
    }
}
