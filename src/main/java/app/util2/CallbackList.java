/*
 * Holds a list of listeners without duplicates and delivers calls to them on the main thread. A
 * dispatch from any other thread re-posts itself through MainHandler and runs later on the main
 * thread.
 */
package app.util2;

import app.thread2.MainHandler;

import app.thread2.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class CallbackList<T> {
    private final List<T> items = new ArrayList<>();

    public void add(T callback) {
        // Duplicates are found with equals, so adding the same listener twice leaves one entry and
        // one call per dispatch.
        if (!items.contains(callback)) {
            items.add(callback);
        }
    }

    public void remove(T callback) {
        items.remove(callback);
    }

    public void dispatch(CallbackList.Callback<T> dispatcher) {
        if (ThreadPools.isMainThread()) {
            for (T item : items) {
                dispatcher.accept(item);
            }
        } else {
            // The posted dispatch reads the list when it runs, so listeners added or removed in
            // between are already reflected.
            MainHandler.getInstance().post(() -> dispatch(dispatcher));
        }
    }

    /**
     * Receives each registered item in turn; dispatch applies it to every entry in list order.
     */
    public interface Callback<T> {
        void accept(T item);
    }
}
