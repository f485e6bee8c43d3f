/*
 * Numbered and bulleted list kinds, each tagged with an integer code.
 */
package com.prisario.richeditorlibrary.editor;

public enum TextListType {
    NUMBER(0),
    POINT(1);

    private int value;

    TextListType(int value) {
        this.value = value;
    }
}
