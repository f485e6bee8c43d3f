package loader;

/**
 * Decides, per config key, when the server is asked again and which copy a version limit keeps:
 * resolve gives 0 (no limit), 1 (keep the bundled asset) or 2 (keep the copy on the device).
 */
public interface ConfigPolicy<V> {
    void saveTime(String key, long time);

    int compare(V remote, V local);

    int resolve(String key, V config, boolean persist);

    boolean isExpired(String key, V config);
}
