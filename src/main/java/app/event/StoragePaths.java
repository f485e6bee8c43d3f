/*
 * Builds the absolute paths where the app stores its data and creates each directory on demand.
 * Most directories sit under FileUtils.getAppRootPath(). The user-facing Notes, backup and export
 * folders sit under a shared root that depends on the Android version, and one helper points into
 * DCIM. Every directory getter calls ensureDirectory on each call, so callers can write into the
 * returned path at once. The config-file and camera-photo getters create nothing.
 */
package app.event;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.util2.FileUtils;

/**
 * 应用存储路径工具类
 * <p>
 * 功能：
 * - 管理应用各类缓存、数据、
 * 路径
 * - 自动创建不存在的目录
 * </p>
 */

public class StoragePaths {
    /**
     * 获取外部存储根目录
     */
    public static final String externalStorageDir;
    /**
     * Set lazily by getRootDir and reused afterwards.
     */
    private static String cachedRootDir;

    static {
        // Read once when the class loads; it is always the external storage root, unlike
        // getRootDir.
        externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 确保目录存在，不存在则创建
     */
    private static void ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            // A plain file sitting on the directory's path is deleted so the directory can be
            // created in its place. mkdirs results are not checked, so a failure only shows up
            // when a caller writes.
            if (!dir.isDirectory()) {
                FileUtils.deleteRecursively(dir);
                dir.mkdirs();
            }
        } else {
            dir.mkdirs();
        }
    }

    /**
     * 获取备份目录
     */
    public static String getBackupDir() {
        // Lives under the shared Notes folder, unlike getInternalBackupDir, which uses the app
        // root.
        String path = getNotesDir() + "backup/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取备份存储配置文件路径
     */
    public static String getBackupSyncConfigPath() {
        // No directory is ensured here, unlike the directory getters.
        return FileUtils.getAppRootPath() + "backup_sync_config.json";
    }

    /**
     * 获取拍照临时文件路径
     */
    public static String getCameraPhotoPath() {
        return FileUtils.getAppRootPath() + "camera_uri.jpg";
    }

    /**
     * 获取涂鸦背景图存储目录（/DoodleBg/）
     */
    public static String getDoodleBgDir() {
        String path = FileUtils.getAppRootPath() + "DoodleBg/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取涂鸦文件存储根目录（/doodle/）
     */
    public static String getDoodleDir() {
        String path = FileUtils.getAppRootPath() + "doodle/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取导出目录（笔记目录下的 export/）
     */
    public static String getExportDir() {
        String path = getNotesDir() + "export/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取应用文件存储目录
     */
    public static String getFilesDir() {
        String path = FileUtils.getAppRootPath() + "files/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取DCIM/Notes目录下的文件路径（外部存储，用户可见）
     */
    public static String getDcimNotesPath(String fileName) {
        // The Notes subdirectory under DCIM is created here, along with any missing parents.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Notes/";
        ensureDirectory(path);
        return path + fileName;
    }

    /**
     * 获取图片存储目录（/images/）
     */
    public static String getImagesDir() {
        String path = FileUtils.getAppRootPath() + "images/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取内部数据备份目录
     */
    public static String getInternalBackupDir() {
        String path = FileUtils.getAppRootPath() + "backup/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取中断草稿目录
     */
    public static String getInterruptedDraftDir() {
        String path = FileUtils.getAppRootPath() + "interrupted_draft/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取下载缓存目录
     */
    public static String getDownloadDir() {
        String path = FileUtils.getAppRootPath() + "Download/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取外部存储中的笔记目录
     */
    private static String getNotesDir() {
        // getRootDir returns a path without a trailing separator, hence the leading slash.
        String path = getRootDir() + "/Notes/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取音频存储目录
     */
    public static String getAudiosDir() {
        String path = FileUtils.getAppRootPath() + "audios/";
        ensureDirectory(path);
        return path;
    }

    /**
     * 获取存储的根目录
     */
    public static String getRootDir() {
        // Double-checked locking computes the root only once across threads.
        if (cachedRootDir == null) {
            synchronized (StoragePaths.class) {
                if (cachedRootDir == null) {
                    // From Android 10 (Q) the shared root is the public Documents directory,
                    // created if missing; on older versions it is the external storage root
                    // itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cachedRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        ensureDirectory(cachedRootDir);
                    } else {
                        cachedRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            }
        }
        return cachedRootDir;
    }

    /**
     * 获取分享临时目录
     */
    public static String getShareDir() {
        String path = FileUtils.getAppRootPath() + "share/";
        ensureDirectory(path);
        return path;
    }

    public static String getSharePicPath() {
        // Going through getShareDir makes sure the share directory exists before the file path is
        // handed out.
        return getShareDir() + "share_pic.jpg";
    }

    /**
     * 获取视频存储目录
     */
    public static String getVideosDir() {
        String path = FileUtils.getAppRootPath() + "videos/";
        ensureDirectory(path);
        return path;
    }
}
