package com.prisario.richeditorlibrary.editor.span;

import android.text.style.StrikethroughSpan;

/**
 * Strikes a ticked checklist item through. Kept apart from CustomStrikethroughSpan, which the user
 * sets and which is saved.
 */
public class CheckedStrikethroughSpan extends StrikethroughSpan implements ICheckedSpan {
}
