/*
 * Connects downloadable resource sets to the download manager and offers the app-update prompt.
 * checkVersion and startUpdate treat a directory as one download from a fixed address.
 * checkVersionWithList and startUpdateWithList treat it as a list of items whose addresses come
 * from HashedPathResolver, which relies on hashResourcePath. Both start methods run on the network
 * image executor with the same app_update.xml config location.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;

import popup.DialogActions;
import popup.DialogHelper;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.ListDownloadRequest;
import app.download.SingleDownloadRequest;
import app.parse.ListItemParser;

import java.util.List;

import note.notepad.todo.notebook.R;

import app.event.DialogUtils;
import app.thread2.ThreadPools;
import app.util2.AppUtil;
import app.util2.FileUtils;

public class AppUpdateHelper {

    /**
     * This value is read once at class load, and CdnUrls builds its resource prefixes from it.
     */
    public static String defaultName = FileUtils.getDefaultName();

    public static int checkVersion(String dirName, String addr) {
        return DownloadManager.getDownloadState(dirName, new FixedPathResolver(addr));
    }

    /**
     * CDN and origin addresses of one resource hash alike because the CDN prefix is swapped for
     * the origin prefix first. For example, cdnPhotoLibUrl plus filters/lut_punch hashes as
     * ossPhotoLibUrl plus filters/lut_punch. The edit-library prefix is tested first, and any
     * other path hashes unchanged.
     */
    public static int hashResourcePath(String path) {
        if (path.contains(CdnUrls.cdnEditLibUrl))
            return path.replace(CdnUrls.cdnEditLibUrl, CdnUrls.ossEditLibUrl).hashCode();
        if (path.contains(CdnUrls.cdnPhotoLibUrl))
            return path.replace(CdnUrls.cdnPhotoLibUrl, CdnUrls.ossPhotoLibUrl).hashCode();
        return path.hashCode();
    }

    public static int checkVersionWithList(String dirName, String addr, List<String> ls) {
        return DownloadManager.getListDownloadState(dirName, ls, new HashedPathResolver(addr));
    }

    public static void startUpdate(String dirName, String addr, boolean isFirst, DownloadListener callback) {
        String manager = CdnUrls.ossEditLibUrl + "app_update.xml";
        DownloadManager.start(new SingleDownloadRequest().setDirName(dirName).setFirst(isFirst)
                .setUrlResolver(new FixedPathResolver(addr)).setListener(callback)
                .setUpdateConfig(999, manager).setExecutor(ThreadPools.getNetImageExecutor()));
    }

    public static void startUpdateWithList(String dirName, List<String> ls, String addr, DownloadListener callback) {
        String manager = CdnUrls.ossEditLibUrl + "app_update.xml";
        DownloadManager.start(new ListDownloadRequest().setDirName(dirName).setItems(ls)
                .setItemParser(new ListItemParser()).setUrlResolver(new HashedPathResolver(addr)).setListener(callback)
                .setUpdateConfig(999, manager).setExecutor(ThreadPools.getNetImageExecutor()));

    }

    /**
     * The positive button dismisses the dialog before opening the store page for this app's own
     * package name.
     */
    public static void showUpdateDialog(Activity act) {
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(act);
        builder.tag = "UpdateVersion";
        builder.title = act.getString(R.string.update_for_resource);
        builder.message = act.getString(R.string.update_for_resource_msg);
        builder.positiveText = act.getString(R.string.update_now);
        builder.negativeText = act.getString(R.string.p_cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogActions.dismiss(act, builder);
                AppUtil.openStoreUrl(act, AppUtil.buildStoreUrl(act.getPackageName()));
            }
        };
        DialogHelper.show(act, builder);
    }
}
