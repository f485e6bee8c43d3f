/*
 * Adapts the shared resolver to EncryptedUrlProvider, returning a signed wallpaper URL, or an
 * empty string when signing fails.
 */
package app.notes.resource;

import download.EncryptedUrlProvider;

/** 加密资源原路径提供者 */
public class EncryptedWallpaperUrlProvider implements EncryptedUrlProvider {

    @Override
    public String getUrl(String resourcePath) {
        return EncryptedPathResolver.getInstance().getWallpaperPath(resourcePath);
    }
}
