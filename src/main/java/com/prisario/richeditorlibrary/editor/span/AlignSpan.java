/*
 * Maps editor alignment values, given as a TextAlign or as its int value, onto Android's
 * Layout.Alignment so the standard alignment span can lay out paragraphs. getTextAlign maps the
 * stored alignment back to TextAlign. Values other than center and right fall back to normal
 * (left) alignment, and copy keeps the stored alignment.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.prisario.richeditorlibrary.editor.TextAlign;

public class AlignSpan extends AlignmentSpan.Standard implements IParagraphSpan {

    public AlignSpan(int align) {
        super(toAlignment(align));
    }

    public AlignSpan(TextAlign textAlign) {
        super(toAlignment(textAlign));
    }

    public AlignSpan(Layout.Alignment alignment) {
        super(alignment);
    }

    /**
     * Right maps to ALIGN_OPPOSITE, which is the right edge in left-to-right text; null or any
     * other value gives ALIGN_NORMAL.
     */
    private static Layout.Alignment toAlignment(TextAlign textAlign) {
        if (textAlign == TextAlign.ALIGN_CENTER) {
            return Layout.Alignment.ALIGN_CENTER;
        } else if (textAlign == TextAlign.ALIGN_RIGHT) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    /**
     * Same mapping keyed on the enum's int value, so an unknown stored code such as one matching
     * neither constant yields ALIGN_NORMAL.
     */
    private static Layout.Alignment toAlignment(int align) {
        if (align == TextAlign.ALIGN_CENTER.getValue()) {
            return Layout.Alignment.ALIGN_CENTER;
        } else if (align == TextAlign.ALIGN_RIGHT.getValue()) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    @Override
    public AlignSpan copy() {
        return new AlignSpan(getAlignment());
    }

    /**
     * Inverse of toAlignment: ALIGN_NORMAL and any other alignment read back as ALIGN_LEFT.
     */
    public TextAlign getTextAlign() {
        Layout.Alignment alignment = getAlignment();
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            return TextAlign.ALIGN_CENTER;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            return TextAlign.ALIGN_RIGHT;
        } else {
            return TextAlign.ALIGN_LEFT;
        }
    }

}
