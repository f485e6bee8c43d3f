package com.prisario.richeditorlibrary.editor.span;

import android.text.style.URLSpan;

/**
 * A link typed into a note (web, mail or phone). Taps go through ClickableSpanMovementMethod.
 */
public class CustomURLSpan extends URLSpan implements ISpan {

    public CustomURLSpan(String url) {
        super(url);
    }

    @Override
    public CustomURLSpan copy() {
        return new CustomURLSpan(getURL());
    }
}
