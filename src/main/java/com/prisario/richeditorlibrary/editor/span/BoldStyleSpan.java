/*
 * Bold on/off style. copy returns a new span, since bold carries no value to pass on.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldStyleSpan extends StyleSpan implements IAttributeStyleSpan {

    public BoldStyleSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public BoldStyleSpan copy() {
        return new BoldStyleSpan();
    }
}
