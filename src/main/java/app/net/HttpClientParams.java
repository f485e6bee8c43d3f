package app.net;

import httpparams.ConnectionParameters;
import httpparams.HttpParameters;
import httputil.ArgumentChecks;

/**
 * Configuration parameters for the HttpClient.
 */
@Deprecated
public class HttpClientParams {

    /**
     * Indicates whether redirects should be handled automatically.
     */
    public static boolean isHandleRedirects(final HttpParameters params) {
        // A null params object is rejected before any lookup.
        ArgumentChecks.notNull(params, "HTTP parameters");
        // Redirect handling is on unless the parameter is set to false.
        return params.getBoolean("http.protocol.handle-redirects", true);
    }

    /**
     * Indicates whether authentication should be handled automatically.
     */
    public static boolean isHandleAuthentication(final HttpParameters params) {
        ArgumentChecks.notNull(params, "HTTP parameters");
        return params.getBoolean("http.protocol.handle-authentication", true);
    }

    /**
     * Returns connection manager timeout.
     */
    public static long getConnectionTimeout(final HttpParameters params) {
        ArgumentChecks.notNull(params, "HTTP parameters");
        // A value stored under this key that is not a Long fails with ClassCastException.
        Long param = (Long) params.getParameter("http.conn-manager.timeout");
        if (param != null) {
            return param.longValue();
        }
        // fall back to the default timeout
        return ConnectionParameters.getTimeout(params);
    }
}
