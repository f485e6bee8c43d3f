package app.util;

import common.MainThreadHandler;
import app.skin.Style;
import task.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    public interface Subscriber {
        void onIntEvent(int action);
        void onEvent(Object e);
        void onStatus(Style style);
    }

    /**
     * The list is not synchronized. Dispatch always runs on the main thread, so subscribe and
     * unsubscribe belong there too. Don't subscribe or unsubscribe inside a callback while the
     * list is being iterated.
     */
    private static EventBus instance;
    private final List<Subscriber> subscribers;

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
        // Duplicates, judged by equals, are ignored so a subscriber is notified once per event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Subscriber> getSubscribers() {
        return subscribers;
    }

    public void postEvent(Object event) {
        if (ThreadPool.isMainThread()) {
            for (Subscriber subscriber : subscribers) {
                subscriber.onEvent(event);
            }
        } else {
            // Off-main calls are re-posted, so delivery happens later rather than during this
            // call.
            MainThreadHandler.getInstance().post(() -> {
                postEvent(event);
            });
        }
    }

    public void refresh() {
        // A refresh is int event 0.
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
}
