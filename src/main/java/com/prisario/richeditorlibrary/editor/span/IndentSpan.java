package com.prisario.richeditorlibrary.editor.span;

import android.text.style.LeadingMarginSpan;

/**
 * Paragraph indent of indentCount steps, drawn as a leading margin of width px.
 */
public class IndentSpan extends LeadingMarginSpan.Standard implements IParagraphSpan {

    private final int indentCount;
    private final int width;

    public IndentSpan(int indentCount, int width) {
        super(width);
        this.indentCount = indentCount;
        this.width = width;
    }

    public int getIndentCount() {
        return indentCount;
    }

    @Override
    public IndentSpan copy() {
        return new IndentSpan(indentCount, width);
    }
}
