/*
 * Stores user-added fonts as a JSON array in fonts.json under DownloadUrls.localFontUrl, through
 * one shared instance. Every call reads the whole file afresh, and save rewrites it in full. Both
 * public methods synchronize on the instance, so the read-modify-write in save does not interleave
 * with another call in the same process.
 */
package app.font;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.FontEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.download.DownloadUrls;
import app.util2.Logger2;

/**
 * The fonts the user added, kept as a JSON list in fonts.json beside the local font files.
 */
public class FontRepository {
    private static final FontRepository instance = new FontRepository();
    private final Gson gson = new Gson();

    public static FontRepository getInstance() {
        return instance;
    }

    private File getStoreFile() {
        return new File(DownloadUrls.localFontUrl, "fonts.json");
    }

    private List<FontEntity> read() {
        File file = getStoreFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // The TypeToken keeps the generic element type, so Gson builds FontEntity objects
                // rather than maps.
                List<FontEntity> fonts = gson.fromJson(reader, new TypeToken<List<FontEntity>>() {
                }.getType());
                // Gson returns null for an empty file; that case, a missing file and a parse error
                // all fall through to a new empty list.
                if (fonts != null) return fonts;
            } catch (Exception e) {
                Logger2.log("FontRepository", "read: " + e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The stored fonts in ascending sort order.
     */
    public synchronized List<FontEntity> getFonts() {
        List<FontEntity> fonts = read();
        // Sorting the freshly read list leaves the file's order alone, where save puts the newest
        // font last.
        fonts.sort(Comparator.comparingLong(FontEntity::getSortOrder));
        return fonts;
    }

    /**
     * Adds the font, replacing a stored font with the same path.
     */
    public synchronized void save(FontEntity font) {
        List<FontEntity> fonts = read();
        // Walks backwards so removing index i does not shift entries not yet checked. Every entry
        // with the same path goes, and entries with a null path stay: paths [a,b,a] and a new font
        // a leave [b], then a is appended.
        for (int i = fonts.size() - 1; i >= 0; i--) {
            String path = fonts.get(i).getPath();
            if (path != null && path.equals(font.getPath())) fonts.remove(i);
        }
        fonts.add(font);
        File file = getStoreFile();
        File dir = file.getParentFile();
        // Creates the font directory on the first save so FileOutputStream can open the file.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(fonts, writer);
        } catch (Exception e) {
            // Write failures are only logged, so the caller cannot tell whether the font was
            // stored.
            Logger2.log("FontRepository", "save: " + e);
        }
    }
}
