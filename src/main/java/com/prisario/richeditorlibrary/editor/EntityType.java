package com.prisario.richeditorlibrary.editor;

/**
 * The numbers do not follow declaration order, e.g. TEXT_TITLE is 6. Use getValue, not ordinal().
 */
public enum EntityType {
    TEXT(0), // text entity
    TEXT_TITLE(6), // text title entity
    TEXT_CHECK(1), // text entity
    @Deprecated
    TEXT_POINT(2), //  text entity
    @Deprecated
    TEXT_NUM(3), //  text entity
    IMAGE(4), // image
    AUDIO(5), // audio record
    DIVIDER(7), // divider entity
    VIDEO(8), // video entity
    FILE(9); // file entity
    private int value;

    EntityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
