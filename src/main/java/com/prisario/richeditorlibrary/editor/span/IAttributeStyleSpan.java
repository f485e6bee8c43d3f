package com.prisario.richeditorlibrary.editor.span;

/**
 * An on/off character style such as bold or underline.
 */
public interface IAttributeStyleSpan extends IStyleSpan {
}
