/*
 * Supplies a new BasicDownloadTask on each createTask call.
 */
package app.download;

public class DownloadTaskFactory implements DownloadTaskFactory2
{
  @Override
  public DownloadTask createTask()
  {
    return new BasicDownloadTask();
  }
}
