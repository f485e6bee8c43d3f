package download;

import java.util.List;

import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.PathResolver;

/**
 * Downloads of resource groups such as the layers of a note background. Each file is its own
 * download, tagged with its name.
 */
public class UpdateChecker {

    /**
     * State of the whole group: 2 while any file downloads, 3 when every file is on disk,
     * otherwise 0.
     */
    public static int indexOf(String name, List<String> fileNames, PathResolver urlProvider) {
        boolean all = true;
        for (String file : fileNames) {
            int state = DownloadManager.getState(file, file, urlProvider::resolve);
            if (state == 2) return 2;
            all &= state == 3;
        }
        return all ? 3 : 0;
    }

    /** Starts the files not yet on disk. */
    public static void start(UpdateRequestBuilder builder) {
        for (String file : builder.fileNames) {
            if (DownloadManager.getState(file, file, builder.urlProvider::resolve) == 3) continue;
            DownloadRequest request = new DownloadRequest()
                    .setTag(file)
                    .setResName(file)
                    .setResolver(builder.encryptedUrlProvider::getUrl)
                    .setKeyBuilder(builder.urlProvider::resolve)
                    .setListener(builder.listener)
                    .setExecutor(builder.executor);
            if (builder.updateUrl != null) request.setRemoteSource(builder.updateType, builder.updateUrl);
            DownloadManager.start(request);
        }
    }
}
