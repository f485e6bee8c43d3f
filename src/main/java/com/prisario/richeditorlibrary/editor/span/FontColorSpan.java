/*
 * Text colour span compared by value, with copy, equals and hashCode using only the colour int.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.ForegroundColorSpan;

/**
 * Text colour. Equal colours are equal spans, so SpanHelper can merge them.
 */
public class FontColorSpan extends ForegroundColorSpan implements IValueStyleSpan {

    public FontColorSpan(int color) {
        super(color);
    }

    @Override
    public boolean isValid() {
        // Only 0, which is transparent black, is invalid. Opaque black 0xFF000000 is valid, so
        // choosing black still sets a span.
        return getForegroundColor() != 0;
    }

    @Override
    public FontColorSpan copy() {
        return new FontColorSpan(getForegroundColor());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontColorSpan && ((FontColorSpan) o).getForegroundColor() == getForegroundColor();
    }

    @Override
    public int hashCode() {
        // Returns the colour itself, so spans that are equal under equals also share a hash.
        return getForegroundColor();
    }
}
