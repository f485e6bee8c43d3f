package com.prisario.richeditorlibrary.editor.span;

/**
 * A character style (bold, colour, size ...), as opposed to a paragraph or list span.
 */
public interface IStyleSpan extends ISpan {
}
