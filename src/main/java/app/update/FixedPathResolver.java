/*
 * Resolves every path to the one address given at construction and ignores the path itself.
 */
package app.update;

import app.download.PathResolver;

public class FixedPathResolver implements PathResolver {

    private final String url;

    public FixedPathResolver(String url) {
        this.url = url;
    }

    @Override
    public String resolve(String path) {
        return url;
    }
}
