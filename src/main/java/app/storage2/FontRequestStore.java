/*
 * Keeps one eagerly created preferences store holding the time of the last font request in epoch
 * milliseconds.
 */
package app.storage2;

import app.prefs.BasePreferences;
import app.prefs.PreferenceBackend;

/**
 * 存储字体上次请求时间
 */
public class FontRequestStore extends BasePreferences {
    private final static FontRequestStore instance = new FontRequestStore();

    private final String requestTimeKey = "font_last_request_time";

    public static FontRequestStore getInstance() {
        return instance;
    }

    private FontRequestStore() {
        super(new PreferenceBackend());
    }

    public long getLastRequestTime() {
        // 0 means no request time has been stored.
        return getLong(requestTimeKey, 0L);
    }

    public void setLastRequestTime() {
        // Stores the current wall-clock time, replacing any earlier value.
        putLong(requestTimeKey, System.currentTimeMillis());
    }
}
