/*
 * Fetches and parses the font version file, config/font_pro_version.txt. The file is fetched from
 * the CDN and kept under FileUtils.getRootPath(). Its one line has the form "version&interval",
 * and it becomes a FontVersion for FontVersionPolicy to compare and time.
 */
package app.fontconfig;

import app.download.DownloadUrls;

import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.StringUtils;

import android.util.Log;

import app.onlineconfig.BaseConfigLoader;

import java.io.InputStream;

public class FontVersionHandler extends BaseConfigLoader<FontVersion> {



    @Override
    protected String getRelativePath() {
        return "config/font_pro_version.txt";
    }

    @Override
    protected String getRemoteUrl(boolean needEncrypt) {
        return DownloadUrls.cdnMainUrl+getRelativePath();
    }

    @Override
    protected String getLocalPath(boolean isEncrypt) {
        return FileUtils.getRootPath() + getRelativePath();
    }

    @Override
    protected FontVersion loadFromStream(InputStream inputStream) {
        // The trim removes a trailing newline, which would otherwise end up in the interval text.
        String string = IoUtils.readString(inputStream).trim();
        if (Logger2.debug) {
            Log.e("OnlineConfigHelper", "FontVersionCacheHandler loadFromStream :" + string);
        }
        // 格式: 版本号&间隔时间
        String[] split = string.split("&");
        FontVersion testVersion = new FontVersion();
        // Example: "42&86400000" yields version code "42". The code stays text even when it is
        // numeric.
        testVersion.setVersionCode(split[0]);
        // The same example gives an interval of 86400000. The 1000 passed to StringUtils.parseLong
        // is its fallback value.
        testVersion.setIntervalTime(StringUtils.parseLong(split[1], 1000));
        return testVersion;
    }
}
