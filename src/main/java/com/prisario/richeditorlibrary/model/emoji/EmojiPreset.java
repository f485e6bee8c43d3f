package com.prisario.richeditorlibrary.model.emoji;

/**
 * One emoji of the picker: its picture and the character(s) it stands for in the note's text.
 */
public class EmojiPreset {

    private final int emojiResId;
    private final String unicode;

    public EmojiPreset(int emojiResId, String unicode) {
        this.emojiResId = emojiResId;
        this.unicode = unicode;
    }

    public int getEmojiResId() {
        return emojiResId;
    }

    public String getUnicode() {
        return unicode;
    }
}
