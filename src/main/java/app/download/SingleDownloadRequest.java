package app.download;

import java.util.concurrent.Executor;

/**
 * One file: dirName is its address and also the tag callbacks carry; the url resolver gives the
 * file to save it to.
 */
public class SingleDownloadRequest extends DownloadRequest {

    public SingleDownloadRequest setDirName(String url) {
        setTag(url);
        setResName(url);
        return this;
    }

    /** true downloads again even over a saved file, and starts the temp file afresh. */
    public SingleDownloadRequest setFirst(boolean first) {
        setMode(first ? 2 : 0);
        return this;
    }

    public SingleDownloadRequest setUrlResolver(PathResolver savePath) {
        setKeyBuilder(savePath::resolve);
        return this;
    }

    @Override
    public SingleDownloadRequest setListener(DownloadListener listener) {
        super.setListener(listener);
        return this;
    }

    public SingleDownloadRequest setUpdateConfig(int type, String url) {
        setRemoteSource(type, url);
        return this;
    }

    @Override
    public SingleDownloadRequest setExecutor(Executor executor) {
        super.setExecutor(executor);
        return this;
    }
}
