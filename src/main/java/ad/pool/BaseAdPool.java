/*
 * Keeps the listener registry of an ad pool, with at most one listener per placement name, and the
 * app context the pool loads with. preload stores the given listener before it calls preloadById,
 * so a subclass that looks up getListener while loading finds it. clear drops every listener.
 */
package ad.pool;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.common.AppContext;

/**
 * The listener bookkeeping of a pool: at most one listener per placement name.
 */
public abstract class BaseAdPool implements AdPool {
    private final Map<String, AdPoolManager.OnAdLoadedListener> listeners = new HashMap<>();

    /**
     * Resolved from AppContext on each call rather than stored.
     */
    protected Context getContext() {
        return AppContext.getInstance().getContext();
    }

    protected boolean hasListener(String adId) {
        return listeners.containsKey(adId);
    }

    protected AdPoolManager.OnAdLoadedListener getListener(String adId) {
        return listeners.get(adId);
    }

    /**
     * A null listener removes the one set for adId.
     */
    @Override
    public void setListener(String adId, AdPoolManager.OnAdLoadedListener listener) {
        if (listener == null) {
            listeners.remove(adId);
        } else {
            listeners.put(adId, listener);
        }
    }

    @Override
    public void preload(String adId, boolean isLock, AdPoolManager.OnAdLoadedListener listener) {
        // A null listener here removes any listener already set for adId before the load starts.
        setListener(adId, listener);
        preloadById(adId);
    }

    @Override
    public void clear() {
        listeners.clear();
    }
}
