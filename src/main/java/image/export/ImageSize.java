/*
 * Describes one selectable export size by its width, height and density, with a selection flag
 * kept alongside.
 */
package image.export;

public class ImageSize {
    private int width;
    private int height;
    private int density;
    private boolean selected;

    public ImageSize(int width, int height, int density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Equality covers only width, height and density. selected is left out, so toggling it keeps
     * equals and hashCode stable.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageSize imageSize = (ImageSize) o;
        if(width!=imageSize.width)
            return false;
        if (height!=imageSize.height)
            return false;
        return density==imageSize.density;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // Example: width 1080, height 1920 and density 2 give 1080, then 35400, then 1097402.
        hashCode = 31 * hashCode + width;
        hashCode = 31 * hashCode + height;
        hashCode = 31 * hashCode + density;
        return hashCode;
    }
}
