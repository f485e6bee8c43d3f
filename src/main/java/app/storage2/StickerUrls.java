/*
 * Turns a list of sticker items into their download URLs, or into local file paths derived from
 * them, in the same order.
 */
package app.storage2;

import app.download.DownloadUrls;

import com.prisario.richeditorlibrary.entity.DoodleStickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerUrls {
    public static List<String> getUrls(List<DoodleStickerItem> stickers) {
        List<String> urls = new ArrayList<>();
        for (DoodleStickerItem sticker : stickers) {
            urls.add(sticker.getUrl());
        }
        return urls;
    }

    public static List<String> getLocalPaths(List<DoodleStickerItem> stickers, String packName, int packId) {
        List<String> urls = new ArrayList<>();
        for (DoodleStickerItem sticker : stickers) {
            // The file name is the URL's String hashCode, which can be negative, giving a name
            // such as -12345 under the pack folder.
            urls.add(DownloadUrls.DOWNLOAD_PATH + packName + "/" + sticker.getUrl().hashCode());
        }
        return urls;
    }
}
