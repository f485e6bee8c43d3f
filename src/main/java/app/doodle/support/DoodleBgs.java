/*
 * Static helpers that connect doodle backgrounds to the download system. The first calls to
 * getKeyBuilder and getUrlResolver create one shared KeyBuilder and PathResolver, and later calls
 * reuse them. Both the state lookup and the download request pass that same key builder with the
 * background's resName, so a finished download is found again under the same key. Preset
 * backgrounds skip DownloadManager entirely.
 */
package app.doodle.support;

import android.app.Activity;

import com.prisario.richeditorlibrary.entity.DoodleBg;

import app.notes.resource.UpdateHelper;

import app.thread.ThreadPool;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.DownloadUrls;
import app.download.KeyBuilder;
import app.download.PathResolver;

public class DoodleBgs {

    private static KeyBuilder keyBuilder;
    private static PathResolver urlResolver;

    /**
     * Returns the download key itself, so the save location and the lookup key are one string.
     */
    public static String getSavePath(String resName) {
        return buildKey(resName);
    }

    public static String buildKey(String resName) {
        return getKeyBuilder().buildKey(resName);
    }

    public static KeyBuilder getKeyBuilder() {
        if (keyBuilder == null) {
            keyBuilder = new SaltedKeyBuilder();
        }
        return keyBuilder;
    }


    public static int getDownloadState(String tag, DoodleBg bg) {
        // Presets report 3, the value DoodleBgFragment treats as ready to apply, without any
        // DownloadManager lookup.
        if (bg.isPreset()) {
            return 3;
        }
        return DownloadManager.getState(tag, bgResName(bg), getKeyBuilder());
    }


    /**
     * The tag differs from the plain resName, e.g. resName "sky" gives tag "DoodleBg:sky" while
     * the request's resName stays "sky".
     */
    public static String bgKey(DoodleBg bg) {
        return "DoodleBg:" + bg.getResName();
    }

    public static String bgResName(DoodleBg bg) {
        return bg.getResName();
    }

    public static PathResolver getUrlResolver() {
        if (urlResolver == null) {
            urlResolver = new RemoteUrlResolver();
        }
        return urlResolver;
    }

    /**
     * Callbacks arrive under the bgKey tag, so a listener must compare tags against bgKey. The
     * request runs on the download executor.
     */
    public static void downloadBg(DoodleBg bg, DownloadListener listener) {
        DownloadManager.start(new DownloadRequest()
                .setTag(bgKey(bg))
                .setResName(bgResName(bg))
                .setResolver(getUrlResolver())
                .setKeyBuilder(getKeyBuilder())
                .setListener(listener)
                .setRemoteSource(373, DownloadUrls.ossMainUrl + "app_update.xml")
                .setExecutor(ThreadPool.getDownloadExecutor()));
    }

    /**
     * DoodleBgFragment calls this when a download finishes with state 2.
     */
    public static void checkForUpdate(Activity activity) {
        UpdateHelper.showUpdateDialog(activity);
    }
}
