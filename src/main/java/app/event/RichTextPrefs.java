/*
 * Singleton store for rich-text settings in the "richtext_preference" preferences, created lazily
 * with double-checked locking. Text spacing is kept in dp and converted to pixels on request.
 */
package app.event;

import android.content.Context;

import prefs.PushPreferences;
import app.util2.DensityUtils;

public class RichTextPrefs extends PushPreferences {
    private RichTextPrefs() {
        super("richtext_preference");
    }

    private volatile static RichTextPrefs instance;

    public static RichTextPrefs getInstance() {
        if (instance == null) {
            synchronized (RichTextPrefs.class) {
                if (instance == null) {
                    instance = new RichTextPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Clamps the stored value to 1–15 dp with a default of 6; setTextSpace stores any value as
     * given, so the clamp is applied on every read.
     */
    public float getTextSpace() {
        float space = getFloat("key_text_space", 6f);
        if (space < 1f) {
            space = 1f;
        }
        if (space > 15f) {
            space = 15f;
        }
        return space;
    }

    public float getTextSpacePx(Context context) {
        return DensityUtils.dpToPx(context, getTextSpace());
    }

    public void setTextSpace(float space) {
        putFloat("key_text_space", space);
    }
}
