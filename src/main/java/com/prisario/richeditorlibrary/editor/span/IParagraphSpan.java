package com.prisario.richeditorlibrary.editor.span;

/**
 * A span that covers whole paragraphs (alignment, indent).
 */
public interface IParagraphSpan extends ISpan {
    @Override
    IParagraphSpan copy();
}
