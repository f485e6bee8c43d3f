/*
 * Builds absolute paths for the app's storage locations and creates each directory on demand
 * before returning it. Most folders sit under FileUtils.getAppDir(). The backup and export folders
 * sit under a Notes folder in a public root that is chosen once by API level and cached in
 * rootPath, and the DCIM path is rebuilt on each call. Directory getters return paths that end in
 * a slash, so callers append file names directly; the getters for the config, camera and share
 * file paths never create the file itself.
 */
package app.util;

import app.util2.FileUtils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 文件存储路径统一管理器
 * 
 * 提供应用各类文件的存储路径，自动创建必要的目录。
 * 根据Android版本自动选择合适的存储位置。
 * 
 * 【目录结构设计】
 * <pre>
 * Android 10+ (API 29+):
 * Documents/Notes/                                <- 笔记目录
 *     ├── backup/                                <- 本地备份文件
 *     └── export/                                <- 导出文件
 * 
 * Android 9 及以下:
 * 外部存储根目录/Notes/                            <- 笔记目录
 *     └── ...
 * 
 * FileUtils.getAppDir() 下：
 *     files/、images/、audios/、videos/、share/、doodle/、DoodleBg/、backup/、Download/
 * 
 * DCIM/Notes/
 * </pre>
 * 
 * 【使用示例】
 * <pre>
 * // 获取图片存储目录
 * File imageDir = new File(StoragePaths.getImagesDir());
 * 
 * // 获取相册导出路径
 * String photoPath = StoragePaths.getDcimNotePath("photo.jpg");
 * 
 * // 获取分享图片路径
 * String sharePath = StoragePaths.getSharePicPath();
 * </pre>
 * 
 * @see FileUtils 核心文件操作封装
 */
public class StoragePaths {
    /** 外部存储根目录 */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The cached public root, set once by getStorageRoot and never reset.
     */
    private static String rootPath;

    /**
     * 确保目录存在，不存在则创建
     * 
     * @param path 目录路径
     */
    private static void ensureDir(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A plain file that has the directory's name is deleted first, or mkdirs could not
            // create the directory.
            if (!file.isDirectory()) {
                FileUtils.deleteFile(file);
                file.mkdirs();
            }
        } else {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }

    /** 获取备份目录 */
    public static String getBackupDir() {
        // The public backup folder under the Notes root, kept apart from the app-directory backup
        // folder that getCloudBackupDir returns.
        String dir = getNotesRootDir() + "backup" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取备份同步配置文件路径 */
    public static String getBackupSyncConfigPath() {
        // Only the path is built; neither the file nor the app directory is created here.
        return FileUtils.getAppDir() + "backup_sync_config.json";
    }

    /** 获取相机拍照临时文件路径 */
    public static String getCameraImagePath() {
        // The name is fixed, so every capture uses the same temporary file path.
        return FileUtils.getAppDir() + "camera_uri.jpg";
    }

    /** 获取涂鸦背景目录 */
    public static String getDoodleBgDir() {
        String dir = FileUtils.getAppDir() + "DoodleBg" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取涂鸦图片目录 */
    public static String getDoodleDir() {
        String dir = FileUtils.getAppDir() + "doodle" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取导出文件目录 */
    public static String getExportDir() {
        String dir = getNotesRootDir() + "export" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取文件存储目录 */
    public static String getFilesDir() {
        String dir = FileUtils.getAppDir() + "files" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取相册笔记文件路径 */
    public static String getDcimNotePath(String fileName) {
        // Rebuilt and re-ensured on every call; fileName is appended exactly as given.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Notes/";
        ensureDir(dir);
        return dir + fileName;
    }

    /** 获取图片存储目录 */
    public static String getImagesDir() {
        String dir = FileUtils.getAppDir() + "images" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取应用目录下的备份目录 */
    public static String getCloudBackupDir() {
        // Same folder name as getBackupDir, but under the app directory rather than the public
        // Notes root.
        String dir = FileUtils.getAppDir() + "backup" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取下载目录 */
    public static String getDownloadDir() {
        String dir = FileUtils.getAppDir() + "Download" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取笔记根目录（Documents/Notes 或 外部存储/Notes） */
    private static String getNotesRootDir() {
        // getStorageRoot returns no trailing slash, so the separator is added here; a Documents
        // root, for example, becomes root/Notes/.
        String dir = getStorageRoot() + "/Notes/";
        ensureDir(dir);
        return dir;
    }

    /** 获取录音文件目录 */
    public static String getAudiosDir() {
        String dir = FileUtils.getAppDir() + "audios" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取外部存储公共根目录 */
    public static String getStorageRoot() {
        // Double-checked, so that the API-level choice and its ensureDir run only once.
        if (rootPath == null) {
            synchronized (StoragePaths.class) {
                if (rootPath == null) {
                    // Android 10+ 使用 Documents 目录
                    if (Build.VERSION.SDK_INT >= 29) {
                        // On API 29 and above, the public Documents directory is used and is
                        // created if missing.
                        rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        ensureDir(rootPath);
                    } else {
                        // Older versions use the external storage root directly, and it is not
                        // passed through ensureDir.
                        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            }
        }
        return rootPath;
    }

    /** 获取分享目录 */
    public static String getShareDir() {
        String dir = FileUtils.getAppDir() + "share" + "/";
        ensureDir(dir);
        return dir;
    }

    /** 获取分享图片路径 */
    public static String getSharePicPath() {
        // Ensures the share directory exists and returns the same file path on every call.
        return getShareDir() + "share_pic.jpg";
    }

    /** 获取视频文件目录 */
    public static String getVideosDir() {
        String dir = FileUtils.getAppDir() + "videos" + "/";
        ensureDir(dir);
        return dir;
    }
}
