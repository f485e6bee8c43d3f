package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

/**
 * Highlight of a search match; it is never saved with the note.
 */
public class SearchBackgroundColorSpan extends BackgroundColorSpan {

    public SearchBackgroundColorSpan(int color) {
        super(color);
    }
}
