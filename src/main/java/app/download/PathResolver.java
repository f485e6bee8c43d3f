package app.download;

/**
 * Maps a resource name or URL to another string: the address to fetch, or the file to save to.
 */
public interface PathResolver {
    String resolve(String url);
}
