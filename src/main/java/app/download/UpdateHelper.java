/*
 * Entry points for resource downloads and the resource-update prompt. Queries pass a path resolver
 * to DownloadManager. Start calls build a request carrying a resolver, a listener, the update
 * config and the download executor, then hand it to DownloadManager. urlHashCode gives CDN and
 * storage URLs of one file the same key, which SuffixedPathResolver uses for file names.
 */
package app.download;

import app.util2.FileUtils;
import app.common.IntentUtil;
import app.doodle.support.StickerPathResolver;
import app.thread.ThreadPool;
import app.event.DialogUtils;
import popup.DialogHelper;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import note.notepad.todo.notebook.R;

public class UpdateHelper {

    /**
     * Base folder prefix read once from FileUtils.getCacheDir(); DownloadUrls derives its folder
     * paths from it.
     */
    public static String appId = FileUtils.getCacheDir();

    /**
     * Returns DownloadManager's int state for one URL stored at exactly the given path.
     */
    public static int fetchFile(String url, String path) {
        return DownloadManager.getDownloadState(url, new FixedPathResolver(path));
    }

    public static int urlHashCode(String url) {
        if (url.contains(DownloadUrls.cdnMainUrl)) {
            return url.replace(DownloadUrls.cdnMainUrl, DownloadUrls.ossMainUrl).hashCode();
        } else if (url.contains(DownloadUrls.cdnPhotoUrl)) {
            return url.replace(DownloadUrls.cdnPhotoUrl, DownloadUrls.ossPhotoUrl).hashCode();
        }
        return url.hashCode();
    }

    /**
     * Returns the list state for the named group, where each URL resolves to basePath plus its
     * hash.
     */
    public static int fetchFileList(String name, String basePath, List<String> urls) {
        return DownloadManager.getListDownloadState(name, urls, new SuffixedPathResolver(basePath));
    }

    /**
     * Single-file request whose target is the fixed path; force goes to setFirst, and the request
     * carries the same update config as downloadFiles.
     */
    public static void checkAppUpdate(String name, String fixedPath, boolean force, DownloadListener listener) {
        String versionCheckUrl = DownloadUrls.ossMainUrl + "app_update.xml";
        SingleDownloadRequest request = new SingleDownloadRequest()
                .setDirName(name)
                .setFirst(force)
                .setUrlResolver(new FixedPathResolver(fixedPath))
                .setListener(listener)
                .setUpdateConfig(999, versionCheckUrl)
                .setExecutor(ThreadPool.getDownloadExecutor());
        DownloadManager.start(request);
    }

    /**
     * List counterpart of checkAppUpdate: items are parsed by StickerPathResolver and each is
     * saved under suffixedPath by its URL hash.
     */
    public static void downloadFiles(String name, List<String> urls, String suffixedPath, DownloadListener listener) {
        String versionCheckUrl = DownloadUrls.ossMainUrl + "app_update.xml";
        ListDownloadRequest request = new ListDownloadRequest()
                .setDirName(name)
                .setItems(urls)
                .setItemParser(new StickerPathResolver())
                .setUrlResolver(new SuffixedPathResolver(suffixedPath))
                .setListener(listener)
                .setUpdateConfig(999, versionCheckUrl)
                .setExecutor(ThreadPool.getDownloadExecutor());
        DownloadManager.start(request);
    }


    /**
     * Dialog tagged "UpdateVersion" offering to update resources. Only a positive listener is set.
     */
    public static void showUpdateDialog(Activity activity) {
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.tag = "UpdateVersion";
        builder.title = activity.getString(R.string.update_for_resource);
        builder.message = activity.getString(R.string.update_for_resource_msg);
        builder.positiveText = activity.getString(R.string.update_now);
        builder.negativeText = activity.getString(R.string.p_cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog through the same builder before leaving for the store page
                // of this app's own package.
                DialogHelper.dismiss(activity, builder);
                IntentUtil.openMarket(activity, IntentUtil.marketUri(activity.getPackageName()));
            }
        };
        DialogHelper.show(activity, builder);
    }
}
