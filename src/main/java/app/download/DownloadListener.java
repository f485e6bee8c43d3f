package app.download;

/**
 * Download callbacks. Tasks report through onStart, onProgress and onFinished; screens may
 * implement those or the onDownload* forms they forward to. Results: 0 done, 1 failed, 2 the
 * server asks for an app update, 3 cancelled.
 */
public interface DownloadListener {

    default void onStart(String url) {
        onDownloadStart(url);
    }

    default void onProgress(String url, long downloaded, long total) {
        onDownloadProgress(url, downloaded, total);
    }

    default void onFinished(String url, int result) {
        if (result == 1) {
            onDownloadFailed(url);
        }
        onDownloadFinished(url, result);
        onComplete(url, result);
    }

    default void onComplete(String url, int result) {
    }

    default void onDownloadStart(String url) {
    }

    default void onDownloadProgress(String url, long downloaded, long total) {
    }

    default void onDownloadFailed(String url) {
    }

    default void onDownloadFinished(String url, int result) {
    }
}
