package note.pdf.render;

/**
 * An audio row: a pill of the given height holding the duration text, then the wave icon.
 */
public class AudioItemStyle extends TextStyle2 {
    public int offsetX;
    public int height;
    public int paddingLeft, paddingRight;
    public int gap;
    public int iconWidth, iconHeight;
    public int backgroundColor;
    public int textColor;

    public AudioItemStyle(TextStyle2 textStyle) {
        super(textStyle);
    }
}
