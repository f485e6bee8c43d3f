/*
 * Finish callback that lets PriorityThreadPool remove completed tasks from its list.
 */
package app.thread2;

public interface TaskFinishListener {
  void onTaskFinished(PriorityThreadPool.PriorityRunnable runnable);
}
