/*
 * Holds a default per-route connection limit, 2 unless another value is given, plus a concurrent
 * map of per-route limits. The default is volatile, so other threads see a new value after it is
 * set.
 */
package http.pool;

import java.util.concurrent.ConcurrentHashMap;

import http.route.Route;
import http.util.Checks;

@Deprecated
public final class ConnectionPoolConfig implements MaxPerRoute {
    private volatile int defaultMaxPerRoute;
    private final ConcurrentHashMap<Route, Integer> maxPerRoute = new ConcurrentHashMap<>();

    public ConnectionPoolConfig() {
        this(2);
    }

    public ConnectionPoolConfig(int defaultMax) {
        setDefaultMaxPerRoute(defaultMax);
    }

    public void setDefaultMaxPerRoute(int max) {
        Checks.checkArgument(max, "Default max per route");
        this.defaultMaxPerRoute = max;
    }

    @Override
    public String toString() {
        // Prints only the per-route map, not the default limit.
        return this.maxPerRoute.toString();
    }
}
