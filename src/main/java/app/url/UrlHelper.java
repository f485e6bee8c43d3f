package app.url;

import app.doodle.support.StickerPathResolver;

/**
 * Addresses of sticker resources: a full URL stays as it is, a sticker file name is signed under
 * the sticker store (StickerPathResolver).
 */
public class UrlHelper {
    private static final StickerPathResolver stickers = new StickerPathResolver();

    public static String resolve(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return stickers.resolve(path);
    }
}
