/*
 * Declares execute, which runs a request with a SetOnceFlag and a listener and returns an int.
 */
package app.download;

import app.util2.SetOnceFlag;

public interface DownloadTask {
    int execute(DownloadRequest request, SetOnceFlag flag, DownloadListener listener);
}
