package download;

import java.util.List;
import java.util.concurrent.Executor;

import app.download.DownloadListener;
import app.download.PathResolver;

/**
 * A group of resource files to fetch: each name is fetched from the encrypted provider's address
 * and saved where the url provider puts it.
 */
public class UpdateRequestBuilder {
    String name;
    List<String> fileNames;
    EncryptedUrlProvider encryptedUrlProvider;
    PathResolver urlProvider;
    DownloadListener listener;
    int updateType;
    String updateUrl;
    Executor executor;

    public UpdateRequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public UpdateRequestBuilder setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
        return this;
    }

    public UpdateRequestBuilder setEncryptedUrlProvider(EncryptedUrlProvider encryptedUrlProvider) {
        this.encryptedUrlProvider = encryptedUrlProvider;
        return this;
    }

    public UpdateRequestBuilder setUrlProvider(PathResolver urlProvider) {
        this.urlProvider = urlProvider;
        return this;
    }

    public UpdateRequestBuilder setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** The update XML to ask, after a failed download, whether this app may still use type. */
    public UpdateRequestBuilder setUpdateInfo(int type, String url) {
        this.updateType = type;
        this.updateUrl = url;
        return this;
    }

    public UpdateRequestBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }
}
