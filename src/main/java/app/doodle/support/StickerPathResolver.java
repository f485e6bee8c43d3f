/*
 * Prefixes the file name with a folder and asks EncryptedPathResolver for the sticker path, e.g.
 * "a.png" becomes "stickers/a.png"; ExpiringResolverCache caches the results.
 */
package app.doodle.support;

import app.notes.resource.EncryptedPathResolver;

import app.download.PathResolver;

public class StickerPathResolver implements PathResolver {
    @Override
    public String resolve(String fileName) {
        String path = "stickers/" + fileName;
        return EncryptedPathResolver.getInstance().getDoodleStickerPath(path);
    }
}
