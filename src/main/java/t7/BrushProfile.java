package t7;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.List;

public class BrushProfile {

    /** Hands one preset list to the sink. */
    public static void register(PresetSink sink, List<EmojiPreset> presets) {
        sink.accept(presets);
    }
}
