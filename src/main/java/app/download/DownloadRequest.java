package app.download;

import java.util.concurrent.Executor;

/**
 * One resource to fetch: the name is resolved to an address by the resolver and to the saved
 * file by the key builder. Callbacks carry the tag.
 */
public class DownloadRequest {
    private String tag;
    private String resName;
    private PathResolver resolver;
    private KeyBuilder keyBuilder;
    private DownloadListener listener;
    private int checkType;
    private String checkUrl;
    private Executor executor;
    private int mode;
    private long delay;
    private int retryCount = 1;

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setResName(String resName) {
        this.resName = resName;
        return this;
    }

    public DownloadRequest setResolver(PathResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public DownloadRequest setKeyBuilder(KeyBuilder keyBuilder) {
        this.keyBuilder = keyBuilder;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * After a failed download, the update XML at url is asked whether this app version may still
     * use resources of this type.
     */
    public DownloadRequest setRemoteSource(int type, String url) {
        this.checkType = type;
        this.checkUrl = url;
        return this;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public DownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return resName;
    }

    public String getPath() {
        return keyBuilder.buildKey(resName);
    }

    public PathResolver getUrlResolver() {
        return resolver;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public Executor getExecutor() {
        return executor;
    }

    public boolean isServerCheck() {
        return checkUrl != null;
    }

    public int getCheckType() {
        return checkType;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    /**
     * 0 resumes from the temp file with a range request; 2 downloads again even if the file exists.
     */
    public int getMode() {
        return mode;
    }

    public long getDelay() {
        return delay;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
