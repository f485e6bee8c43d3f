/*
 * A singleton preference store, created eagerly, that records the time of the last font request
 * under one key.
 */
package app.misc;

import prefs.PreferenceSource;
import prefs.PushPreferences;

/**
 * Stores the time of the last font request.
 */
public class FontRequestPrefs extends PushPreferences {

    private static final FontRequestPrefs instance = new FontRequestPrefs();

    private final String lastRequestTimeKey = "font_last_request_time";

    private FontRequestPrefs() {
        super(new PreferenceSource());
    }

    public static FontRequestPrefs getInstance() {
        return instance;
    }

    public long getLastRequestTime() {
        // Returns 0 when no time has been stored yet.
        return getLong(lastRequestTimeKey, 0L);
    }

    public void updateLastRequestTime() {
        // Stores the current wall-clock time in milliseconds, replacing the earlier value.
        putLong(lastRequestTimeKey, System.currentTimeMillis());
    }
}
