/*
 * Italic on/off style. copy builds a new span, because italic carries no value to transfer.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicStyleSpan extends StyleSpan implements IAttributeStyleSpan {

    public ItalicStyleSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public ItalicStyleSpan copy() {
        return new ItalicStyleSpan();
    }
}
