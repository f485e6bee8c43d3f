/*
 * Maps a URL to basePath plus "/" and the URL's normalized hash, for example "/-123" when the hash
 * is negative.
 */
package app.download;


public class SuffixedPathResolver implements PathResolver {
    private final String basePath;

    public SuffixedPathResolver(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public String resolve(String url) {
        return basePath.concat("/" + UpdateHelper.urlHashCode(url));
    }
}
