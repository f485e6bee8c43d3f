package com.prisario.richeditorlibrary.editor.span;

/**
 * The look of a ticked checklist item; it follows the entity's checked flag and is not saved.
 */
public interface ICheckedSpan {
}
