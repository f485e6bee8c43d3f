/*
 * Supplies one process-wide Cache, a 400-entry LruCache2 created on the first getCache call.
 */
package app.cache;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class CacheHolder {
    private static final AtomicReferenceFieldUpdater<CacheHolder, Cache> cacheUpdater = AtomicReferenceFieldUpdater
            .newUpdater(CacheHolder.class, Cache.class, "a");
    private static final CacheHolder holder = new CacheHolder();
    // Accessed by name through cacheUpdater.
    private volatile Cache a;

    private static Cache createCache() {
        return new LruCache2(400);
    }

    public static Cache getCache() {
        return DefaultCacheHolder.instance;
    }

    /**
     * The JVM runs this static initializer once, on the first access from getCache, so the cache
     * is built lazily.
     */
    private static class DefaultCacheHolder {
        static final Cache instance;

        static {
            Cache cacheTemp = CacheHolder.holder.a;
            if (cacheTemp == null) {
                cacheTemp = CacheHolder.createCache();
                // If field a was set in the meantime, the value already there wins and the new
                // cache is discarded.
                if (!CacheHolder.cacheUpdater.compareAndSet(CacheHolder.holder, null, cacheTemp)) {
                    cacheTemp = CacheHolder.holder.a;
                }
            }
            instance = cacheTemp;
        }
    }
}
