/*
 * Executor that runs every task one after another on a single lazily started HandlerThread and
 * keeps queued tasks in a list so a new task can cancel older ones by priority. execute() wraps
 * plain Runnables with the default priority, cancels matching queued tasks, adds the new one to
 * the list and posts it. Cancelled tasks still come off the handler but skip their work. When a
 * PriorityRunnable finishes it calls onTaskFinished, which removes it from the list, and
 * cancelAll() drops pending posts and empties the list. handlerLock guards creation of the handler
 * and queueLock guards the list.
 */
package app.thread2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util2.Logger2;

/**
 * 在单个HandlerThread上执行的带优先级任务池
 * 新任务加入时，取消队列中优先级不高于它的任务
 * 特殊的优先级-1，不会取消其他任务，也不会被取消
 */
public class PriorityThreadPool implements Executor, TaskFinishListener {
    /**
     * Zero-length arrays used only as monitors for the two locks.
     */
    private final byte[] handlerLock = new byte[0];
    private final byte[] queueLock = new byte[0];
    /**
     * volatile so the unlocked first check in getHandler sees a fully built Handler.
     */
    private volatile Handler handler;
    private final int defaultPriority;
    private final List<PriorityRunnable> queue = new LinkedList<>();
    public PriorityThreadPool() {
        // Default priority -1 means plain Runnables never cancel and are never cancelled.
        this(-1);
    }

    public PriorityThreadPool(int defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    @Override
    public void onTaskFinished(PriorityRunnable runnable) {
        synchronized (queueLock) {
            queue.remove(runnable);
        }
    }

    public void cancelAll() {
        synchronized (handlerLock) {
            if (handler != null) {
                // A null token removes every pending callback and message, so removed tasks never
                // run and never call onTaskFinished.
                handler.removeCallbacksAndMessages(null);
            }
        }
        synchronized (queueLock) {
            // A task already running keeps going, because cancellation is checked only before its
            // work starts.
            for (PriorityRunnable run : queue) {
                run.cancel();
            }
            queue.clear();
        }
    }

    public Handler getHandler() {
        // The handler thread starts on first use and is never quit here, so it lives as long as
        // the pool.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("PlayerThread",
                            Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        @Override
                        public void run() {
                            if (Logger2.enabled) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            }
                            super.run();
                            if (Logger2.enabled) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                            }
                        }
                    };
                    handlerThread.start();
                    // Java monitors are reentrant, so this re-enters the lock already held by the
                    // outer block.
                    synchronized (handlerLock) {
                        // HandlerThread.getLooper blocks until the new thread has prepared its
                        // looper, so the Handler always has a looper.
                        handler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable command) {
        PriorityRunnable runnable;
        if (command instanceof PriorityRunnable) {
            runnable = (PriorityRunnable) command;
        } else {
            runnable = new PriorityRunnable(defaultPriority, command);
        }
        runnable.setListener(this);
        synchronized (queueLock) {
            // 任务优先级不为-1时，比新任务优先级低或相等的全部取消
            if (runnable.getPriority() != -1) {
                for (PriorityRunnable run : queue) {
                    // Example: with queued priorities 1, 3 and -1, a new task of priority 2
                    // cancels only the priority 1 task.
                    if (run.getPriority() != -1 && run.getPriority() <= runnable.getPriority()) {
                        run.cancel();
                    }
                }
            }
            queue.add(runnable);
        }
        // Posted after the list update, so the task is already listed when it finishes and removes
        // itself; tasks run in post order, not by priority.
        getHandler().post(runnable);
    }

    /**
     * 带有优先级的Runnable
     */
    public static class PriorityRunnable implements Runnable {
        private final Runnable task;
        private final int priority;
        private final AtomicBoolean cancelled;
        private TaskFinishListener listener;

        public PriorityRunnable(int priority) {
            this(priority, null);
        }

        public PriorityRunnable(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
            this.cancelled = new AtomicBoolean(false);
        }

        public void cancel() {
            cancelled.set(true);
        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        public void onExecute() {}

        public void setListener(TaskFinishListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            // Cancellation is read once here; cancelling during task.run does not interrupt it.
            if (!isCancelled()) {
                if (task != null) {
                    task.run();
                }
                onExecute();
            }
            // 执行完成后回调（用于从队列中移除）
            if (listener != null) {
                listener.onTaskFinished(this);
            }
            if (Logger2.enabled) {
                Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": "
                        + "priority " + priority + " end");
            }
        }
    }
}
