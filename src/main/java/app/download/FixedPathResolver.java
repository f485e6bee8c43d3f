/*
 * Resolves every URL to the same preset path, ignoring the URL.
 */
package app.download;


public class FixedPathResolver implements PathResolver {
    private final String path;

    public FixedPathResolver(String path) {
        this.path = path;
    }

    @Override
    public String resolve(String url) {
        return path;
    }
}
