package note.pdf.render;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Square cells of cellSize; checked items get checkOverlay centred at checkSize.
 */
public class ImageGridStyle {
    public Rect bounds;
    public int cellSize;
    public int paddingX;
    public int horizontalSpacing, verticalSpacing;
    public Drawable placeholder;
    public Drawable checkOverlay;
    public int checkSize;
}
