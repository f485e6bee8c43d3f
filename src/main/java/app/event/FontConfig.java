/*
 * Holds the app-wide editor font state: typeface, text size, font name, a shared anti-aliased
 * Paint, and the default cover id and path, all seeded from NotePreferences. The lazy singleton
 * reads size and cover when it is built. A caller must then invoke loadFont with a Context to
 * resolve the font name and typeface and to size the paint, because the constructor leaves the
 * typeface at Typeface.DEFAULT and the paint with no text size set. Each setter writes both the
 * in-memory value and the matching preference.
 */
package app.event;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.core.NotePreferences;
import app.util2.DensityUtils;

import app.thread2.ThreadPools;

public class FontConfig {
    
    /**
     * Mutable holder for the default cover; FontConfig keeps one instance for its whole life and
     * updates it in place.
     */
    public static class FontSetting {
        private int coverId;
        private String coverPath;
    
        public int getCoverId() {
            return coverId;
        }
    
        public String getCoverPath() {
            return coverPath;
        }
    
        public void setCoverId(int coverId) {
            this.coverId = coverId;
        }
    
        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }
    }
    
    private final FontSetting settings;
    /**
     * Volatile because setFontName replaces it from an IO-executor thread while other threads read
     * it through getTypeface.
     */
    private volatile Typeface typeface;
    
    private Paint paint;
    private int textSize;
    private String fontName;
    
    public FontSetting getSettings() {
        return settings;
    }
    
    public Typeface getTypeface() {
        return typeface;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public String getFontName() {
        return fontName;
    }
    public Paint getPaint() {
        return paint;
    }
    
    private FontConfig() {
        typeface = Typeface.DEFAULT;
        settings = new FontSetting();
        textSize = NotePreferences.getInstance().getDefaultFontSize();
        int id = NotePreferences.getInstance().getDefaultCoverId();
        String path = NotePreferences.getInstance().getDefaultCoverPath();
        // saveSettings keeps the cover id and path in step with preferences.
        settings.setCoverId(id);
        settings.setCoverPath(path);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }
    
    /**
     * Must run before the paint or typeface is relied on; it reads the stored font name fresh and
     * sizes the paint from the stored size through DensityUtils.spToPx with this context.
     */
    public void loadFont(Context context) {
        fontName = NotePreferences.getInstance().getDefaultFontType();
        typeface = FontManager.getInstance().loadTypeface(context, fontName);
        paint.setTextSize(DensityUtils.spToPx(context, textSize));
    }
    
    public void saveSettings(int id, String path) {
        settings.setCoverId(id);
        settings.setCoverPath(path);
        NotePreferences.getInstance().setDefaultCoverId(id);
        NotePreferences.getInstance().setDefaultCoverPath(path);
    }
    /**
     * Keeps the field, the preference and the paint size in step in one call, using the same
     * conversion as loadFont.
     */
    public void setTextSize(Context context, int size) {
        textSize = size;
        NotePreferences.getInstance().setDefaultFontSize(size);
        paint.setTextSize(DensityUtils.spToPx(context, size));
    }
    
    public void setFontName(Context context, String name) {
        fontName = name;
        NotePreferences.getInstance().setDefaultFontType(name);
        // The typeface loads on the IO executor, so getTypeface keeps returning the previous
        // typeface until the load ends, while fontName and the preference change at once.
        ThreadPools.getIoExecutor().execute(() -> {
            typeface = FontManager.getInstance().loadTypeface(context, name);
        });
    }
    
    public static volatile FontConfig instance;
    
    /**
     * Double-checked locking on the class; the volatile field makes a thread that sees a non-null
     * instance also see the fields set in the constructor.
     */
    public static FontConfig getInstance() {
        if (instance == null) {
            synchronized (FontConfig.class) {
                if (instance == null) {
                    instance = new FontConfig();
                }
            }
        }
        return instance;
    }
}
