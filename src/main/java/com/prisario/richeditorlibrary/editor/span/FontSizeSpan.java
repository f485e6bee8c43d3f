/*
 * Text size span compared by its size alone. The single-argument AbsoluteSizeSpan constructor
 * reads the size as pixels.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.AbsoluteSizeSpan;

/**
 * Text size in px (RichEditText converts the chosen sp).
 */
public class FontSizeSpan extends AbsoluteSizeSpan implements IValueStyleSpan {

    public FontSizeSpan(int size) {
        super(size);
    }

    @Override
    public boolean isValid() {
        // A size of 0 or below is invalid; any size of 1 px or more is valid.
        return getSize() > 0;
    }

    @Override
    public FontSizeSpan copy() {
        return new FontSizeSpan(getSize());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontSizeSpan && ((FontSizeSpan) o).getSize() == getSize();
    }

    @Override
    public int hashCode() {
        return getSize();
    }
}
