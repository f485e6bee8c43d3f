package setup;

/**
 * Reads where the push config server is. The system property push.server.url, when set (for
 * example http://127.0.0.1:8080), replaces the scheme and host of the config URL the app names.
 */
public class PushSetup {
    private static String serverUrl;

    public static void init() {
        serverUrl = System.getProperty("push.server.url");
    }

    public static String resolveUrl(String url) {
        if (url == null || serverUrl == null || serverUrl.isEmpty()) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        return base + path;
    }
}
