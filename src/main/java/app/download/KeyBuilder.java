package app.download;

/**
 * Builds the local file path a resource is saved under.
 */
public interface KeyBuilder {
    String buildKey(String resName);
}
