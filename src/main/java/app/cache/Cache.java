/*
 * Contract for a string-keyed store of CachedValue entries: get and put.
 */
package app.cache;

import app.model.CachedValue;

public interface Cache {
    CachedValue get(String key);

    void put(String key, CachedValue bitmapResult);
}
