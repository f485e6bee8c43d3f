/*
 * Maps a wallpaper resource name to a local cache file path. The file sits in the download
 * directory and is named by the hash code of its download URL.
 */
package app.notes.resource;

import app.util2.FileUtils;

import app.download.PathResolver;

import app.util.StoragePaths;

/** 默认壁纸原路径提供者 */
public class DefaultWallpaperUrlProvider implements PathResolver {

    private final String cachePrefix = StoragePaths.getDownloadDir();

    /** 根据资源名称返回本地缓存路径 */
    @Override
    public String resolve(String id) {
        String primaryUrl = "https://resources.example/wallpaper/" + id;
        // String.hashCode can be negative, so a cached file name may begin with a minus sign.
        String primaryPath = cachePrefix + primaryUrl.hashCode();
        if (FileUtils.exists(primaryPath)) {
            return primaryPath;
        } else {
            // 主地址不存在，使用备用地址
            String backupUrl = "https://resources-mirror.example/wallpaper/" + id;
            // The backup path is returned without checking whether that file exists.
            return cachePrefix + backupUrl.hashCode();
        }
    }
}
