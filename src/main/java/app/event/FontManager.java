/*
 * Lists the fonts the editor can offer and loads Typefaces for them. getFontList puts a "system"
 * entry first, then the fonts from FontRepository keyed by getFontKey, then the built-in fonts
 * from AppConfig's parallel arrays. loadTypeface treats an empty or "system" key and any "fonts/"
 * path as an asset, and every other key as a file under CdnUrls.fontUrl. loadTypefaceAsync runs
 * the load on the I/O pool and hands the result to the main thread through ResultDelivery.
 */
package app.event;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

import app.font.FontRepository;
import app.image.AppConfig;
import app.util2.FileUtils;
import app.thread2.ThreadPools;
import app.update.CdnUrls;
import app.util2.Logger2;
import app.thread2.MainHandler;

public class FontManager {
    public interface LoadCallback {
        void onLoaded(Typeface tf);
    }

    public static class FontData {
        private final String name;
        private final String thumb;
        private final boolean local;

        public FontData(String name, String thumb) {
            this(name, thumb, false);
        }

        public FontData(String name, String thumb, boolean local) {
            this.name = name;
            this.thumb = thumb;
            this.local = local;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isLocal() {
            return local;
        }

        @Override
        public String toString() {
            return "FontData{" +
                    "name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    '}';
        }
    }

    public volatile static FontManager instance;

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Local fonts key on "Local/" plus the file name from their path; others key on the file name
     * from their URL followed by "/font". These keys are what loadTypeface later receives as its
     * path.
     */
    public static String getFontKey(FontEntity entity) {
        if ("Local".equals(entity.getType())) {
            return "Local/" + FileUtils.getFileName(entity.getPath(), true);
        } else {
            return FileUtils.getFileName(entity.getUrl(), false) + "/font";
        }
    }

    /**
     * Returns null rather than throwing when the asset is missing or unreadable, so callers must
     * accept a null Typeface.
     */
    private Typeface loadAssetTypeface(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            Logger2.log("myout", "loadTypefaceFromAsset.err:" + e);
            return null;
        }
    }

    /**
     * The key is appended to CdnUrls.fontUrl to form the file path; failures are logged and give
     * null.
     */
    private Typeface loadFileTypeface(String path) {
        try {
            return Typeface.createFromFile(CdnUrls.fontUrl + path);
        } catch (Exception e) {
            Logger2.log("myout", "loadTypefaceFromFile.err:" + e);
            return null;
        }
    }

    public List<FontData> getFontList() {
        List<FontData> list = new ArrayList<>();
        try {
            list.add(new FontData("system", "file:///android_asset/fonts/thumb/00.png"));
            List<FontEntity> localFonts = FontRepository.getInstance().getFonts();
            for (FontEntity e : localFonts) {
                String key = getFontKey(e);
                if ("Local".equals(e.getType())) {
                    list.add(new FontData(key, e.getThumb(), true));
                } else {
                    list.add(new FontData(key, CdnUrls.cdnEditLibUrl + e.getThumb()));
                }
            }
            // fontThumbs is read with each font's index, so it must be at least as long as fonts;
            // if anything throws, the entries already added are still returned.
            String[] fonts = AppConfig.fontFiles;
            String[] fontThumbs = AppConfig.fontThumbnails;
            for (int i = 0; i < fonts.length; i++) {
                list.add(new FontData(fonts[i], fontThumbs[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public Typeface loadTypeface(Context context, String path) {
        if (TextUtils.isEmpty(path) || "system".equals(path)) {
            return loadAssetTypeface(context, "fonts/system.ttf");
        } else {
            if (path.startsWith("fonts/")) {
                return loadAssetTypeface(context, path);
            } else {
                return loadFileTypeface(path);
            }
        }
    }

    /**
     * The callback runs on the main thread and may receive null when loading failed; with a null
     * callback the font is still loaded but the result is dropped.
     */
    public synchronized void loadTypefaceAsync(Context context, String path, LoadCallback callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            Typeface tf = loadTypeface(context, path);
            if (callback != null) {
                MainHandler.getInstance().post(new ResultDelivery(this, callback, tf));
            }
        });
    }
}
