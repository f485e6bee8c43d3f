/*
 * Supplies DownloadTask objects through createTask to the code that runs requests.
 */
package app.download;

public interface DownloadTaskFactory2 {
    DownloadTask createTask();
}
