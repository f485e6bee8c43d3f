/*
 * Underline on/off style. copy builds a fresh span, because underline holds no value.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.UnderlineSpan;

public class CustomUnderlineSpan extends UnderlineSpan implements IAttributeStyleSpan {

    @Override
    public CustomUnderlineSpan copy() {
        return new CustomUnderlineSpan();
    }
}
