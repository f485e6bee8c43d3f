/*
 * Mutable holder for the formatting found at a point in the text: character styles, size, colours,
 * alignment, headline level, and whether alignment and indent actions apply. The two shared static
 * instances are recognised by identity, so toString names them NONE or TITLE whatever their fields
 * hold.
 */
package com.prisario.richeditorlibrary.editor;

public class FontStyle {

    /**
     * Shared by reference, so writing to its public fields changes what every holder of noneStyle
     * sees.
     */
    public static final FontStyle noneStyle = new FontStyle();
    public static final FontStyle titleStyle = new FontStyle();
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderline;
    public boolean isStrikethrough;
    public int fontSize = 0;
    public int fontColor = 0;
    public int backgroundColor = 0;
    public TextAlign textAlign;
    public int headlineLevel = 0;
    public boolean supportTextAlign = false;
    public boolean canIndent = false;
    public boolean canUnIndent = false;

    @Override
    public String toString() {
        if (this == noneStyle) {
            return "NONE";
        } else if (this == titleStyle) {
            return "TITLE";
        }
        return "FontStyle{" +
                "isBold=" + isBold +
                ", isItalic=" + isItalic +
                ", isUnderline=" + isUnderline +
                ", isStreak=" + isStrikethrough +
                ", fontSize=" + fontSize +
                ", fontColor=" + Integer.toHexString(fontColor) +
                ", textAlign=" + textAlign +
                ", supportTextAlign=" + supportTextAlign +
                ", canIndent=" + canIndent +
                ", canUnIndent=" + canUnIndent +
                '}';
    }
}
