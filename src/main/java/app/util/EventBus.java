/*
 * A process-wide publish/subscribe hub: subscribers register on a singleton and receive int
 * actions or object events on the main thread. A call from another thread posts itself to
 * MainThreadHandler and runs again there. postNoteEvent also parks a note id in pendingValue,
 * which stays readable until it is cleared. Most of the other public methods forward to subscribe,
 * unsubscribe, postEvent or refresh (action 0).
 */
package app.util;

import app.common.MainThreadHandler;
import app.skin.Style;
import app.theme.Theme;
import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    public interface Subscriber {
        void onIntEvent(int action);
        void onEvent(Object e);
        void onStatus(Style style);
    }

    /**
     * A subscriber that needs only some of the callbacks. Theme changes also reach it as the
     * app's Theme through onThemeChanged.
     */
    public interface EventListener extends Subscriber {
        @Override
        default void onIntEvent(int action) {
        }

        @Override
        default void onEvent(Object e) {
        }

        @Override
        default void onStatus(Style style) {
            // Only Style values that are Theme instances are forwarded; other styles are dropped.
            if (style instanceof Theme) {
                onThemeChanged((Theme) style);
            }
        }

        default void onThemeChanged(Theme theme) {
        }
    }

    /**
     * Created lazily in getInstance under double-checked locking.
     */
    private static EventBus instance;
    private final List<Subscriber> subscribers;
    /**
     * -1 means no note id is pending. postNoteEvent sets it, and clearPendingValue resets it.
     */
    private long pendingValue = -1;

    private EventBus() {
        this.subscribers = new ArrayList<>();
    }

    // Get the Singleton.
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void subscribe(Subscriber subscriber) {
        // A repeat registration is ignored, judged by equals, so each subscriber gets one call per
        // event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * Returns the live list, so any change the caller makes affects delivery.
     */
    public List<Subscriber> getSubscribers() {
        return subscribers;
    }

    public void postEvent(Object event) {
        // On the main thread, subscribers are called synchronously in registration order.
        // Elsewhere, the same call is posted and dispatched again on the main thread.
        if (ThreadPool.isMainThread()) {
            for (Subscriber subscriber : subscribers) {
                subscriber.onEvent(event);
            }
        } else {
            MainThreadHandler.getInstance().post(() -> {
                postEvent(event);
            });
        }
    }

    public void refresh() {
        // Action 0 is the generic refresh signal sent by all the notify* methods, postRefresh and
        // flush.
        dispatchIntEvent(0);
    }

    public void dispatchIntEvent(final int action) {
        if (ThreadPool.isMainThread()) {
            for (Subscriber subscriber : subscribers) {
                subscriber.onIntEvent(action);
            }
        } else {
            MainThreadHandler.getInstance().post(() -> {
                dispatchIntEvent(action);
            });
        }
    }

    public void unsubscribe(Subscriber subscriber) {
        this.subscribers.remove(subscriber);
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public void register(Subscriber subscriber) {
        subscribe(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        unsubscribe(subscriber);
    }

    public void post(Object event) {
        postEvent(event);
    }

    /**
     * Posts the action and keeps the note id until a reader takes it with getPendingValue.
     */
    public void postNoteEvent(int action, long noteId) {
        // The id is set before dispatch so subscribers can read it during onIntEvent, and reading
        // it does not clear it. From a background thread dispatch is deferred, so a second call
        // before it runs overwrites the id that both dispatches will see.
        pendingValue = noteId;
        dispatchIntEvent(action);
    }

    public long getPendingValue() {
        return pendingValue;
    }

    public void clearPendingValue() {
        pendingValue = -1;
    }

    public void clear() {
        clearPendingValue();
    }

    public void notifyUpdate() {
        refresh();
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void notifyNotesChanged() {
        refresh();
    }

    public void notifyChanged() {
        refresh();
    }

    public void postRefresh() {
        refresh();
    }

    public void flush() {
        refresh();
    }
}
