/*
 * The user's strikethrough style. copy returns a new span, as there is no value to carry.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.StrikethroughSpan;

public class CustomStrikethroughSpan extends StrikethroughSpan implements IAttributeStyleSpan {

    @Override
    public CustomStrikethroughSpan copy() {
        return new CustomStrikethroughSpan();
    }
}
