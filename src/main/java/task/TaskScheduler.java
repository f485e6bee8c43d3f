package task;

import app.thread2.MainHandler;

/**
 * Keyed delayed runs on the main thread: scheduling a key again replaces its pending run.
 */
public class TaskScheduler {

    public static void schedule(String key, Runnable runnable, long delayMillis) {
        MainHandler.post(key, runnable, delayMillis);
    }

    public static void postDelayed(String key, Runnable runnable, long delayMillis) {
        schedule(key, runnable, delayMillis);
    }

    public static void runDelayed(String key, Runnable runnable, long delayMillis) {
        schedule(key, runnable, delayMillis);
    }

    public static void cancel(String key) {
        MainHandler.cancel(key);
    }
}
