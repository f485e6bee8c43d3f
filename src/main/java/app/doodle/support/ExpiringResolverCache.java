/*
 * Caches StickerPathResolver results per file name in a static map, each stamped with the time it
 * was resolved. A hit younger than TTL_MS returns the stored path. A miss or a stale entry
 * resolves again, stores the result with the current time, and then sweeps every expired entry, so
 * pruning happens only on misses.
 */
package app.doodle.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Thread-safe time-bounded cache for resolved asset paths. */
public class ExpiringResolverCache {

    /** Entries expire after 50 minutes. */
    private static final long TTL_MS = 50 * 60 * 1000L;

    private static final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private static StickerPathResolver resolver;

    private static class Entry {
        final String value;
        final long timestamp;
        Entry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    private static void evictExpired() {
        long now = System.currentTimeMillis();
        // Uses the same >= test as get, so both treat an entry as expired at exactly TTL_MS.
        entries.entrySet().removeIf(e -> now - e.getValue().timestamp >= TTL_MS);
    }

    public static String get(String fileName) {
        Entry entry = entries.get(fileName);
        long now = System.currentTimeMillis();
        // An entry stored at t=0 is reused up to t=2,999,999 ms; at t=3,000,000 it is resolved
        // again.
        if (entry == null || now - entry.timestamp >= TTL_MS) {
            String resolved = getResolver().resolve(fileName);
            entries.put(fileName, new Entry(resolved, now));
            evictExpired();
            return resolved;
        }
        return entry.value;
    }

    private static StickerPathResolver getResolver(){
        if(resolver == null){
            resolver = new StickerPathResolver();
        }
        return resolver;
    }
}
