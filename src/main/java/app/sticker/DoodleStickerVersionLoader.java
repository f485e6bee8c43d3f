/*
 * Supplies the asset path, server URL and base-dir fallback file for the doodle sticker version
 * JSON. DoodleStickerLoader uses it alongside the sticker config loader, and the test flag selects
 * test locations.
 */
package app.sticker;

import app.download.DownloadUrls;

import app.util2.FileUtils;

import config.ConfigParser;

public class DoodleStickerVersionLoader extends ConfigParser {
    @Override
    protected String getConfigPath() {
        return "doodle/doodle_sticker_config_version.json";
    }

    @Override
    protected String getServerUrl(boolean isTest) {
        return isTest ? "http://192.168.1.172:9090/files/note/doodle/doodle_sticker_config_version.json" : DownloadUrls.ossMainUrl + "notesencrypt/doodle_sticker/stickers/doodle/doodle_sticker_config_version.json";
    }

    @Override
    protected String getFallbackUrl(boolean isTest) {
        return isTest ? FileUtils.getBaseDir() + "test/doodle/doodle_sticker_config_version.json" : FileUtils.getBaseDir() + "doodle/doodle_sticker_config_version.json";
    }
}
