package app.thread;

import java.util.concurrent.Executor;

import app.thread2.ThreadPools;

/**
 * Names for the shared executors of {@link ThreadPools}: background work runs on the IO pool,
 * downloads on the network pool.
 */
public class ThreadPool {

    public static Executor getExecutor() {
        return ThreadPools.getIoExecutor();
    }

    public static Executor executor() {
        return getExecutor();
    }

    public static Executor get() {
        return getExecutor();
    }

    public static Executor getInstance() {
        return getExecutor();
    }

    public static Executor getWorkExecutor() {
        return ThreadPools.getQuickExecutor();
    }

    public static Executor getDownloadExecutor() {
        return ThreadPools.getNetExecutor();
    }

    public static boolean isMainThread() {
        return ThreadPools.isMainThread();
    }
}
