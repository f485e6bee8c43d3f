/*
 * Lazily creates four shared ThreadPoolExecutors named l-net, l-netImage, l-io and l-quick, each
 * with a fixed thread count and an unbounded queue. Creation uses double-checked locking on the
 * class. The quick pool has one thread; the others take their size from computePoolSize.
 * isMainThread compares the calling thread with the main looper's thread.
 */
package app.thread2;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import progress.MathUtils;
import app.util2.DeviceChecks;

public class ThreadPools {
    private static volatile ThreadPoolExecutor netExecutor;
    private static volatile ThreadPoolExecutor netImageExecutor;
    private static volatile ThreadPoolExecutor ioExecutor;
    private static volatile ThreadPoolExecutor quickExecutor;

    /**
     * 2 threads when DeviceChecks.isLowEnd(), 3 when isMidEnd(); otherwise processor count plus
     * one is passed to MathUtils.clamp with bounds 3 and 6.
     */
    private static int computePoolSize() {
        if (DeviceChecks.isLowEnd()) {
            return 2;
        }
        if (DeviceChecks.isMidEnd()) {
            return 3;
        }
        return MathUtils.clamp(Runtime.getRuntime().availableProcessors() + 1, 3, 6);
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netExecutor == null) {
                    int poolSize = computePoolSize();
                    // Core and maximum size are equal and the queue is unbounded, so the pool
                    // never grows past poolSize and extra tasks wait in the queue.
                    netExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netImageExecutor == null) {
                    int poolSize = computePoolSize();
                    netImageExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }

    public static Executor getQuickExecutor() {
        if (quickExecutor == null) {
            synchronized (ThreadPools.class) {
                if (quickExecutor == null) {
                    // One thread with a FIFO queue, so tasks run one at a time in submission
                    // order.
                    quickExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-quick"));
                }
            }
        }
        return quickExecutor;
    }

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    int poolSize = computePoolSize();
                    ioExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
