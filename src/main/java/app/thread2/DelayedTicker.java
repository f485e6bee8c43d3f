/*
 * Runs a task repeatedly on a View's message queue. The first tick comes after a start delay and
 * later ticks after a delay from a DelayProvider keyed by tick count. start() posts the
 * TickRunnable through a TickScheduler and records scheduledTime; each tick runs the task,
 * increments tickCount and reposts itself. pause() turns the time left until the pending tick into
 * remainingDelay and removes the post, and a later start() reposts with that remainder. started is
 * never cleared, so after the first start() a later start() only resumes from a pause.
 */
package app.thread2;

import android.os.SystemClock;
import android.view.View;

/**
 * 延迟定时器
 */
public class DelayedTicker {
    private final TickScheduler scheduler;
    private final Runnable tickRunnable;
    /**
     * Used only for the first tick; later delays come from delayProvider.
     */
    private final long delay;
    private final DelayProvider delayProvider;
    private boolean started = false;
    private boolean paused = false;
    /**
     * Uptime of the pending tick; stays 0 until the first start().
     */
    private long scheduledTime = 0;
    /**
     * -1 means no saved remainder; pause() stores a value of 0 or more.
     */
    private long remainingDelay = -1;
    /**
     * Number of completed task runs, passed to the provider, so the first call it gets is
     * getDelay(1).
     */
    private int tickCount = 0;

    private DelayedTicker(TickScheduler scheduler, long delay,
                          DelayProvider provider, Runnable runnable) {
        this.scheduler = scheduler;
        this.delay = delay;
        this.delayProvider = provider;
        this.tickRunnable = new TickRunnable(runnable);
    }

    /**
     * 创建DelayedTicker
     *
     * @param view       关联的View
     * @param startDelay 首次tick前的延迟
     * @param delay      每次tick后的延迟
     * @param runnable   tick时执行的任务（Runnable）
     */
    public static DelayedTicker createWithFixedDelay(View view, long startDelay, long delay,
                                                     Runnable runnable) {
        ViewScheduler scheduler = new ViewScheduler(view);
        FixedDelayProvider provider = new FixedDelayProvider(delay);
        return new DelayedTicker(scheduler, startDelay, provider, runnable);
    }

    /**
     * 创建DelayedTicker
     *
     * @param view          关联的View
     * @param startDelay    首次tick前的延迟
     * @param delayProvider 获取每次tick后延迟的提供者（可根据tick次数动态调整延迟）
     * @param runnable      tick时执行的任务（Runnable）
     */
    public static DelayedTicker create(View view, long startDelay, DelayProvider delayProvider,
                                       Runnable runnable) {
        ViewScheduler scheduler = new ViewScheduler(view);
        return new DelayedTicker(scheduler, startDelay, delayProvider, runnable);
    }

    /**
     * 暂停ticker
     */
    public boolean pause() {
        if (!started || paused) return false;
        // Example: a tick due at uptime 10500 paused at 10200 stores 300 ms, which start() later
        // posts again; a tick already overdue stores 0.
        if (scheduledTime > 0) {
            long remaining = scheduledTime - SystemClock.uptimeMillis();
            this.remainingDelay = (remaining >= 0) ? remaining : 0;
            scheduler.removeCallbacks(tickRunnable);
        } else {
            this.remainingDelay = 0;
        }
        this.paused = true;
        return true;
    }


    /**
     * 开始ticker（正在运行时忽略，暂停时恢复）
     */
    public boolean start() {
        if (started && !paused) return false;
        // 从暂停状态恢复调度
        if (started) {
            long delayToUse = (remainingDelay >= 0) ? remainingDelay : 0;
            remainingDelay = -1;
            scheduledTime = SystemClock.uptimeMillis() + delayToUse;
            scheduler.postDelayed(tickRunnable, delayToUse);
            paused = false;
        } else {
            started = true;
            paused = false;
            // Uses SystemClock.uptimeMillis, the same clock View.postDelayed schedules against, so
            // pause() can compute the remainder.
            scheduledTime = SystemClock.uptimeMillis() + delay;
            scheduler.postDelayed(tickRunnable, delay);
        }
        return true;
    }

    // ==================== 内部类 ====================
    public interface DelayProvider {
        /**
         * @param tickCount 当前是第几次tick（从1开始）
         */
        long getDelay(int tickCount);
    }

    /**
     * FixedDelay提供者
     */
    public static class FixedDelayProvider implements DelayProvider {
        private final long delay;

        public FixedDelayProvider(long delay) {
            this.delay = delay;
        }

        @Override
        public long getDelay(int tickCount) {
            return this.delay;
        }
    }

    /**
     * View相关调度器
     */
    private static class ViewScheduler implements TickScheduler {
        private final View view;

        private ViewScheduler(View view) {
            this.view = view;
        }

        @Override
        public void postDelayed(Runnable runnable, long delay) {
            view.postDelayed(runnable, delay);
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            view.removeCallbacks(runnable);
        }
    }

    private class TickRunnable implements Runnable {
        private final Runnable task;


        public TickRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Drops a run that arrives while paused, so a stale post cannot tick.
            if (!started || paused) return;

            task.run();

            tickCount++;

            // Checked again because the task may call pause(). In that case nothing is reposted,
            // and scheduledTime is already past, so pause() stored 0 and the resume ticks at once.
            if (started && !paused) {
                long nextDelay = delayProvider.getDelay(tickCount);
                scheduledTime = SystemClock.uptimeMillis() + nextDelay;
                scheduler.postDelayed(this, nextDelay);
            }
        }
    }

    private interface TickScheduler {
        void postDelayed(Runnable runnable, long delay);

        void removeCallbacks(Runnable runnable);
    }
}
