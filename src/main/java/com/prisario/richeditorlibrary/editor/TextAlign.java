/*
 * Horizontal text alignments, each carrying a fixed integer code from 0 to 2.
 */
package com.prisario.richeditorlibrary.editor;

public enum TextAlign {
    ALIGN_LEFT(0),
    ALIGN_CENTER(1),
    ALIGN_RIGHT(2);

    private int value;

    TextAlign(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
