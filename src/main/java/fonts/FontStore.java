/*
 * A single shared instance that forwards to FontRepository, so callers get the same font list
 * FontRepository returns.
 */
package fonts;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.List;

import app.font.FontRepository;

/**
 * The downloaded fonts, as {@link FontRepository} keeps them.
 */
public class FontStore {
    private static final FontStore instance = new FontStore();

    public static FontStore getInstance() {
        return instance;
    }

    public List<FontEntity> getFonts() {
        return FontRepository.getInstance().getFonts();
    }
}
