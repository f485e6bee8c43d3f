/*
 * Holds the download state shown for one tag: a state code starting at 1, a result starting at -1,
 * byte counts, and one state listener. Subclasses decide which tags match and react to onStart and
 * onFinished. A listener set late is brought up to date by setListener.
 */
package app.download;

import java.util.List;

import downloader.DownloadDispatcher;
import downloader.DownloadStateListener;

public abstract class DownloadTagState implements DownloadListener {
    protected int state;
    protected DownloadStateListener listener;
    protected long totalBytes;
    protected long downloadedBytes;
    protected int result = -1;
    protected final String tag;
    protected final DownloadDispatcher manager;

    public DownloadTagState(DownloadDispatcher manager, String tag) {
        this.tag = tag;
        this.state = 1;
        this.manager = manager;
    }

    public int getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    abstract public boolean matches(String tag);

    abstract public void onStart(String url);

    abstract public void onFinished(String url, int result);

    abstract public List<String> getTags();

    // replays the current state to a newly set listener
    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            switch (this.state) {
                case 3:
                    listener.onDownloadEnd(this.tag, this.result);
                    break;
                case 2:
                    this.listener.onDownloadStart(this.tag);
                    if ((this.totalBytes > 0L) && (this.downloadedBytes > 0L))
                        listener.onDownloadProgress(this.tag, this.downloadedBytes, this.totalBytes);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTagState{mTag='" + this.tag + "'mState='" + this.state + "'mResult='" + this.result + "'mDownloadListener='" + this.listener + "'}";
    }
}
