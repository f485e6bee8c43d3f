/*
 * Background highlight span whose colour is its whole identity: copy, equals and hashCode each use
 * only the colour int.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

/**
 * Highlight colour. Transparent (the first colour the picker offers) means no highlight.
 */
public class FontBgColorSpan extends BackgroundColorSpan implements IValueStyleSpan {

    public FontBgColorSpan(int color) {
        super(color);
    }

    @Override
    public boolean isValid() {
        // Only the exact int 0 fails. A transparent colour with other bits set, such as
        // 0x00FFFFFF, still counts as valid.
        return getBackgroundColor() != 0;
    }

    @Override
    public FontBgColorSpan copy() {
        return new FontBgColorSpan(getBackgroundColor());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontBgColorSpan && ((FontBgColorSpan) o).getBackgroundColor() == getBackgroundColor();
    }

    /**
     * The colour int is the hash, which matches equals: two spans of 0xFFFF0000 hash alike and
     * compare equal.
     */
    @Override
    public int hashCode() {
        return getBackgroundColor();
    }
}
