package app.misc;

import app.update.CdnUrls;

import com.prisario.richeditorlibrary.entity.DoodleStickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for collecting sticker URLs and paths.
 */
public class DoodleStickerUtils {

    /**
     * Returns the URLs of the given stickers.
     */
    public static List<String> getStickerUrls(List<DoodleStickerItem> stickers) {
        List<String> urls = new ArrayList<>();
        // Output keeps input order with one URL per sticker, null URLs included.
        for (DoodleStickerItem sticker : stickers) {
            urls.add(sticker.getUrl());
        }
        return urls;
    }

    /**
     * Returns one path per sticker, built from the sticker root, {@code baseDir}
     * and the hash code of the sticker's URL. The {@code extra} parameter is unused.
     *
     * @param stickers list of doodle stickers
     * @param baseDir  sticker folder name
     * @param extra    unused
     * @return list of sticker paths
     */
    public static List<String> getStickerPaths(List<DoodleStickerItem> stickers, String baseDir,
            int extra) {
        List<String> paths = new ArrayList<>();
        for (DoodleStickerItem sticker : stickers) {
            // Equal URLs always give the same path, and the hash may be negative, e.g. "-1234". A
            // sticker whose URL is null throws NullPointerException here.
            paths.add(CdnUrls.stickerUrl + baseDir + "/" + sticker.getUrl().hashCode());
        }
        return paths;
    }
}
