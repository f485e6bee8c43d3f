/*
 * Delivers each event synchronously through one lazily created shared dispatcher. Listeners sit in
 * a copy-on-write list, so null and duplicate registrations are ignored, and post iterates a
 * snapshot: registering or unregistering during delivery does not affect the pass in progress.
 */
package app.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered listener, on the posting thread, in registration
 * order.
 */
public class EventDispatcher {
    private static volatile EventDispatcher instance;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public interface EventListener {
        void onEvent(Object event);
    }

    protected EventDispatcher() {
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see a fully built
     * instance, and the lock stops two racing callers from creating two dispatchers.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) instance = new EventDispatcher();
            }
        }
        return instance;
    }

    public static EventDispatcher getDefault() {
        return getInstance();
    }

    public void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        // A listener that throws ends delivery for the listeners after it, and the exception
        // reaches the caller of post.
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
