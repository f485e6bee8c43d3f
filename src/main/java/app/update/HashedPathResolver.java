/*
 * Maps a path to baseUrl + "/" + its hashResourcePath value, so a hash of -42 gives baseUrl/-42.
 */
package app.update;

import app.download.PathResolver;

public class HashedPathResolver implements PathResolver {
    private final String baseUrl;

    public HashedPathResolver(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String resolve(String path) {
        return baseUrl.concat("/".concat(String.valueOf(AppUpdateHelper.hashResourcePath(path))));
    }
}
