package app.event;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.core.NotePreferences;
import app.util2.DensityUtils;

import app.thread2.ThreadPools;

/**
 * Singleton holding the note text paint and the font, size and cover choices. Each setter also
 * writes the new value to NotePreferences.
 */
public class FontConfig {
    
    public static class FontSetting {
        private int size;
        private String name;
    
        public int getSize() {
            return size;
        }
    
        public String getName() {
            return name;
        }
    
        public void setSize(int size) {
            this.size = size;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    }
    
    private final FontSetting settings;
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
        // Stays Typeface.DEFAULT until loadFont or a finished setFontName load replaces it.
        typeface = Typeface.DEFAULT;
        settings = new FontSetting();
        textSize = NotePreferences.getInstance().getDefaultFontSize();
        int id = NotePreferences.getInstance().getDefaultCoverId();
        String path = NotePreferences.getInstance().getDefaultCoverPath();
        // settings carries the stored cover id in size and the cover path in name. saveSettings
        // keeps both in step with preferences.
        settings.setSize(id);
        settings.setName(path);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }
    
    public void loadFont(Context context) {
        fontName = NotePreferences.getInstance().getDefaultFontType();
        typeface = FontManager.getInstance().loadTypeface(context, fontName);
        // textSize is in sp and is converted to pixels here. The paint has no text size from this
        // class until loadFont or setTextSize runs.
        paint.setTextSize(DensityUtils.spToPx(context, textSize));
    }
    
    public void saveSettings(int id, String path) {
        settings.setSize(id);
        settings.setName(path);
        NotePreferences.getInstance().setDefaultCoverId(id);
        NotePreferences.getInstance().setDefaultCoverPath(path);
    }
    public void setTextSize(Context context, int size) {
        textSize = size;
        NotePreferences.getInstance().setDefaultFontSize(size);
        paint.setTextSize(DensityUtils.spToPx(context, size));
    }
    
    public void setFontName(Context context, String name) {
        fontName = name;
        NotePreferences.getInstance().setDefaultFontType(name);
        // fontName and the preference change at once, but the typeface loads on an IO thread.
        // Until that finishes, getTypeface returns the previous one.
        ThreadPools.getIoExecutor().execute(() -> {
            typeface = FontManager.getInstance().loadTypeface(context, name);
        });
    }
    
    public static volatile FontConfig instance;
    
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
