/*
 * Creates, on first use, a single Handler bound to the main looper, so anything posted to it from
 * any thread runs on the main thread.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide handler of the main thread.
 */
public class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler instance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        // Double-checked locking on the volatile field builds the handler only once, even with
        // concurrent first callers.
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) instance = new MainThreadHandler();
            }
        }
        return instance;
    }
}
