package com.prisario.richeditorlibrary.editor.span;

/**
 * A character style with a value (colour, size, headline). An invalid value only clears others.
 */
public interface IValueStyleSpan extends IStyleSpan {
    boolean isValid();
}
