/*
 * Mutable wrapper holding one EmojiPreset in a public, reassignable field.
 */
package app.model2;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

public class EmojiHolder {
    public EmojiPreset preset;

    public EmojiHolder(EmojiPreset preset) {
        this.preset = preset;
    }
}
