/*
 * Deprecated ConnectionConfig holding a map of per-route counts and a default maximum per route,
 * which is 2 when not given. The setter runs ArgChecks.checkValue before storing the value, and
 * toString prints the map.
 */
package app.pool;

import java.util.concurrent.ConcurrentHashMap;

import checks.ArgChecks;
import route.Route;

@Deprecated
public final class ConnectionLimits implements ConnectionConfig {
    private final ConcurrentHashMap<Route, Integer> routeCounts;
    /**
     * Volatile, so a value stored by setMaxPerRoute is seen by other threads that read it.
     */
    private volatile int maxPerRoute;
    
    public ConnectionLimits()
    {
        this(2);
    }

    public ConnectionLimits(int maxPerRoute)
    {
        routeCounts = new ConcurrentHashMap<>();
        setMaxPerRoute(maxPerRoute);
    }

    public void setMaxPerRoute(int maxPerRoute)
    {
		ArgChecks.checkValue(maxPerRoute, "Default max per route");
        this.maxPerRoute = maxPerRoute;
    }
    
    @Override
    public String toString()
    {
        return routeCounts.toString();
    }
}
