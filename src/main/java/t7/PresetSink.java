package t7;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.List;

/**
 * Receives the emoji preset lists of EmojiPresets.registerAll, one list a call.
 */
public interface PresetSink {
    void accept(List<EmojiPreset> presets);
}
