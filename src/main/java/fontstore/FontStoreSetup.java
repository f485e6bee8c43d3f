package fontstore;

import java.io.File;

import app.download.DownloadUrls;

/**
 * Prepares the folder that imported font files are copied into.
 */
public class FontStoreSetup {

    public static void init() {
        File dir = new File(DownloadUrls.localFontUrl);
        if (!dir.exists()) dir.mkdirs();
    }
}
