package task;

import app.thread2.PriorityThreadPool;

/**
 * A priority pool for one component's background tasks.
 */
public class TaskExecutor extends PriorityThreadPool {

    /**
     * Runs the runnable with the given priority.
     */
    public static class ExecutorTask extends PriorityThreadPool.PriorityRunnable {
        public ExecutorTask(int priority, Runnable task) {
            super(priority, task);
        }
    }

    /**
     * A runnable that carries a name, so a pending one can be found or replaced.
     */
    public abstract static class TaskRunnable implements Runnable {
        private final String name;

        public TaskRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
