/*
 * Listener tied to one download URL that passes on only that URL's events. It reports them under
 * sourceUrl to both the optional listener and the notifier.
 */
package download2;

import java.util.List;

import app.util.CollectionUtils;
import download.DownloadCallback;

public class UrlFilterListener extends BaseUrlListener {

    private final String url;

    public UrlFilterListener(DownloadCallback callback, String sourceUrl, String url) {
        super(callback, sourceUrl);
        this.url = url;
    }

    @Override
    public void onProgress(String currentUrl, long progress, long total) {
        if (url.equals(currentUrl)) {
            // Each progress value is added as an increment and capped at the first nonzero total;
            // with total 1000, reports of 300, 400 and 500 give 300, 700, then 1000.
            downloaded += progress;
            if (this.total == 0) {
                this.total = total;
            }
            if (downloaded > this.total) {
                downloaded = this.total;
            }
            if (listener != null) {
                listener.onProgress(sourceUrl, downloaded, this.total);
            }
            notifier.postProgress(sourceUrl, downloaded, this.total);
        }
    }

    @Override
    public List<String> getTargets() {
        return CollectionUtils.singletonList(url);
    }

    @Override
    public boolean matches(String currentUrl) {
        return url.equals(currentUrl);
    }

    @Override
    public void onFinished(String currentUrl, int code) {
        if (url.equals(currentUrl)) {
            // Finish sets state 3 and keeps the code in errorCode before either the listener or
            // the notifier is called.
            state = 3;
            this.errorCode = code;
            if (listener != null) {
                listener.onFinished(sourceUrl, errorCode);
            }
            notifier.postFinished(sourceUrl, errorCode);
        }
    }

    @Override
    public void onStart(String currentUrl) {
        if (url.equals(currentUrl)) {
            state = 2;
            if (listener != null) {
                listener.onStart(sourceUrl);
            }
            notifier.postStart(sourceUrl);
        }
    }
}
