/*
 * Marks list-marker spans that report which TextListType they render.
 */
package com.prisario.richeditorlibrary.editor.span;

import com.prisario.richeditorlibrary.editor.TextListType;

public interface ITextListSpan extends ISpan {
    TextListType getTextListType();
}
