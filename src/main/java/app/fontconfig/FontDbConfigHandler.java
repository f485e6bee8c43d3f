/*
 * Tells the config loader where the font database lives. The remote copy is the CDN main URL plus
 * config/font_pro.db, and the local copy is the app's database file font_pro.db. The needEncrypt
 * and isEncrypt flags do not change either path.
 */
package app.fontconfig;

import app.download.DownloadUrls;

import app.common.AppContext;

import app.onlineconfig.BaseConfigLoader;

import java.io.InputStream;

/**
 * db下载
 */
public class FontDbConfigHandler extends BaseConfigLoader<BrushProfile> {


    @Override
    protected String getRelativePath() {
        return "config/font_pro.db";
    }

    @Override
    protected String getRemoteUrl(boolean needEncrypt) {
        return DownloadUrls.cdnMainUrl + getRelativePath();
    }

    @Override
    protected String getLocalPath(boolean isEncrypt) {
        return AppContext.getInstance().getContext().getDatabasePath("font_pro.db").getAbsolutePath();
    }

    /**
     * Reads nothing from the stream and returns a fresh BrushProfile.
     */
    @Override
    protected BrushProfile loadFromStream(InputStream inputStream) {
        return new BrushProfile();
    }
}
