package com.prisario.richeditorlibrary.editor.span;

/**
 * A span of the editor's own kind: it is saved with the note and can be copied onto other text.
 */
public interface ISpan {
    ISpan copy();
}
