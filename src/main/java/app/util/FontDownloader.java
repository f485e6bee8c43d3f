/*
 * Starts a download for the font files of a NoteBackground when needed. It gathers the non-empty
 * paths (main, mid, top, sub, in that order) and asks UpdateHelper for an index matching the
 * background's description. Only when that index is 0 does it call checkForUpdate, and a
 * successful completion passes the URL to the callback.
 */
package app.util;

import app.util2.StringUtils;
import app.notes.resource.UpdateHelper;
import app.download.DownloadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FontDownloader {

    public interface DownloadCallback {
        void onDownloaded(String fontPath);
    }

    public static void downloadMissing(NoteBackground bg, DownloadCallback callback) {
        List<String> fontPaths = new ArrayList<>();
        if (!StringUtils.isEmpty(bg.getMainPath())) fontPaths.add(bg.getMainPath());
        if (!StringUtils.isEmpty(bg.getMidPath())) fontPaths.add(bg.getMidPath());
        if (!StringUtils.isEmpty(bg.getTopPath())) fontPaths.add(bg.getTopPath());
        if (!StringUtils.isEmpty(bg.getSubPath())) fontPaths.add(bg.getSubPath());
        // A background with no font paths does nothing, and the callback is never called.
        if (fontPaths.isEmpty()) {
            return;
        }

        // Held weakly so a pending download does not keep the caller alive. If nothing else holds
        // the callback, the result is dropped.
        WeakReference<DownloadCallback> callbackRef = new WeakReference<>(callback);
        String wallpaperFont = UpdateHelper.describeBgType(bg);
        final int mainIndex = UpdateHelper.findWallpaperIndex(wallpaperFont, fontPaths);
        if (mainIndex == 0) {
            UpdateHelper.checkForUpdate(wallpaperFont, fontPaths, new DownloadListener() {
                @Override
                public void onStart(String url) {
                }
                @Override
                public void onProgress(String url, long downloaded, long total) {
                }
                @Override
                public void onComplete(String url, int resultNo) {
                    // Only resultNo 0 reaches the callback; other results are ignored.
                    if (resultNo == 0) {
                        DownloadCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onDownloaded(url);
                        }
                    }
                }
            });
        }
    }
}
