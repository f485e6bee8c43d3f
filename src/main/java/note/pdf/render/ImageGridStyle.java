package note.pdf.render;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Square cells of cellSize; videos get playIcon, playIconSize square, centred in the cell.
 */
public class ImageGridStyle {
    public Rect bounds;
    public int cellSize;
    public int paddingX;
    public int horizontalSpacing, verticalSpacing;
    public Drawable placeholder;
    public Drawable playIcon;
    public int playIconSize;
}
