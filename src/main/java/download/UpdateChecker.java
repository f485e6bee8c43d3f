package download;

import java.util.List;

import app.download.DownloadManager;
import app.download.ListDownloadRequest;
import app.download.PathResolver;

/**
 * Downloads of resource groups such as the layers of a note background. A group is one download,
 * tagged with its name, that finishes when every file is on disk and fails when one fails.
 */
public class UpdateChecker {

    /**
     * State of the whole group: 2 while it downloads, 3 when every file is on disk,
     * otherwise 0.
     */
    public static int indexOf(String name, List<String> fileNames, PathResolver urlProvider) {
        boolean all = true;
        for (String file : fileNames) {
            int state = DownloadManager.getState(name, file, urlProvider::resolve);
            if (state == 2) return 2;
            all &= state == 3;
        }
        return all ? 3 : 0;
    }

    /** Starts the group under its name; files already on disk count as done. */
    public static void start(UpdateRequestBuilder builder) {
        ListDownloadRequest request = new ListDownloadRequest()
                .setDirName(builder.name)
                .setItems(builder.fileNames)
                .setItemParser(builder.encryptedUrlProvider::getUrl)
                .setUrlResolver(builder.urlProvider)
                .setListener(builder.listener)
                .setExecutor(builder.executor);
        if (builder.updateUrl != null) request.setUpdateConfig(builder.updateType, builder.updateUrl);
        DownloadManager.start(request);
    }
}
