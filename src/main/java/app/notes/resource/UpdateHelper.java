/*
 * Static entry points for wallpaper resources and resource updates. It lazily holds one path
 * resolver and one encrypted URL provider in static fields, shared by every caller, and hands both
 * to UpdateChecker for index lookups and update checks. showUpdateDialog asks the user to update
 * and, on confirmation, opens an intent built for the app's own package.
 */
package app.notes.resource;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.IntentUtil;
import popup.DialogHelper;
import app.download.DownloadListener;
import app.download.DownloadUrls;
import download.EncryptedUrlProvider;
import download.UpdateChecker;
import download.UpdateRequestBuilder;
import app.download.PathResolver;
import app.thread.ThreadPool;
import app.event.DialogUtils;
import app.util.NoteBackground;

import java.util.List;

import note.notepad.todo.notebook.R;

public class UpdateHelper {

    private static PathResolver wallpaperUrlProvider;
    private static EncryptedUrlProvider encryptedProvider;

    /**
     * 解析壁纸 URL
     */
    public static String resolveWallpaperUrl(String name) {
        // Returns the local cache path chosen by DefaultWallpaperUrlProvider for this name.
        return getWallpaperUrlProvider().resolve(name);
    }

    /**
     * 获取壁纸 URL 提供者（懒加载单例）
     */
    public static PathResolver getWallpaperUrlProvider() {
        // Created on the first call and then reused, so lookups and update checks use the same
        // resolver.
        if (wallpaperUrlProvider == null) {
            wallpaperUrlProvider = new DefaultWallpaperUrlProvider();
        }
        return wallpaperUrlProvider;
    }

    /**
     * 查找壁纸名称在列表中的索引
     */
    public static int findWallpaperIndex(String name, List<String> list) {
        // The search itself is done by UpdateChecker, which receives the shared resolver together
        // with the name and list.
        return UpdateChecker.indexOf(name, list, getWallpaperUrlProvider());
    }

    /**
     * 描述背景类型
     */
    public static String describeBgType(NoteBackground noteBackground) {
        // For example, a background with id 5 gives "noteBgType:5".
        return "noteBgType:" + noteBackground.getId();
    }

    /**
     * 获取加密资源提供者
     */
    public static EncryptedUrlProvider getEncryptedProvider() {
        if (encryptedProvider == null) {
            encryptedProvider = new EncryptedWallpaperUrlProvider();
        }
        return encryptedProvider;
    }

    /**
     * 检查版本更新
     */
    public static void checkForUpdate(String name, List<String> fileNames, DownloadListener listener) {
        // The builder bundles the name, file names, both shared providers, the listener and the
        // update-info file under the OSS main URL. Results reach the caller only through the
        // listener.
        UpdateRequestBuilder builder = new UpdateRequestBuilder()
                .setName(name)
                .setFileNames(fileNames)
                .setEncryptedUrlProvider(getEncryptedProvider())
                .setUrlProvider(getWallpaperUrlProvider())
                .setListener(listener)
                .setUpdateInfo(373, DownloadUrls.ossMainUrl + "app_update.xml");
        // The executor from the shared thread pool is set just before start, so the check runs
        // there rather than on the calling thread.
        UpdateChecker.start(builder.setExecutor(ThreadPool.getExecutor()));
    }

    /**
     * 显示更新提示对话框
     */
    public static void showUpdateDialog(Activity activity) {
        DialogHelper.DialogBuilder dialogBuilder = DialogUtils.createSecondaryConfig(activity);
        dialogBuilder.tag = "UpdateVersion";
        dialogBuilder.title = activity.getString(R.string.update_for_resource);
        dialogBuilder.message = activity.getString(R.string.update_for_resource_msg);
        dialogBuilder.positiveText = activity.getString(R.string.update_now);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the intent opens.
                DialogHelper.dismiss(activity, dialogBuilder);
                IntentUtil.open(activity, IntentUtil.forPackage(activity.getPackageName()));
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }
}
