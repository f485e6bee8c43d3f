/*
 * Starts and cancels background loads of doodle sticker groups through TaskManager. One request
 * pairs the config loader with the version loader and delivers its result to the callback.
 */
package app.sticker;

import android.content.Context;

import com.prisario.richeditorlibrary.entity.DoodleStickerGroup;

import config.VersionLimitCache;

import java.util.List;

import loader.ApiCallback;
import loader.RequestBuilder2;
import loader.TaskManager;

public class DoodleStickerLoader {

    public static void loadStickers(Context context, int groupType, ApiCallback<List<DoodleStickerGroup>> callback) {
        // The task tag joins groupType and the context's hash code, so cancelLoad must be given
        // the same context and type. For example, groupType 1 and hash 12345 give
        // loadStickers_112345.
        RequestBuilder2.Builder<List<DoodleStickerGroup>> builder = new RequestBuilder2.Builder<List<DoodleStickerGroup>>()
                .tag("loadStickers_" + groupType + context.hashCode())
                .configLoader(new DoodleStickerConfigLoader(groupType))
                .versionLoader(new DoodleStickerVersionLoader())
                .limitCache(new VersionLimitCache(373))
                .callback(callback);
        TaskManager.getInstance().submit(builder.build());
    }

    public static void cancelLoad(Context context, int groupType) {
        TaskManager.getInstance().cancel("loadStickers_" + groupType + context.hashCode());
    }
}
