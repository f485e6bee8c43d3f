/*
 * Builds and starts the request for the "font" configuration. FontDbConfigHandler supplies the
 * data file, FontVersionHandler the version text, and FontVersionPolicy decides when to ask again
 * and how to compare versions. The built request is handed to TaskManager. Its callback posts a
 * FontConfigLoadedEvent on the EventDispatcher bus only for one particular result and source pair.
 */
package app.fontconfig;

import app.bus.EventDispatcher;
import app.common.ExceptionUtils;
import app.util2.Logger2;
import app.event.FontConfigLoadedEvent;

import android.util.Log;

import app.onlineconfig.ApiCallback;
import app.onlineconfig.ApiResult;
import app.onlineconfig.RequestBuilder2;
import app.onlineconfig.TaskManager;

public class FontConfigLoader {

    public static void loadFontConfig() {
        RequestBuilder2.Builder<BrushProfile> builder = new RequestBuilder2.Builder<BrushProfile>();
        RequestBuilder2<BrushProfile> dbRequestBuilder =
                builder.setName("font")
                        .setDataLoader(new FontDbConfigHandler())
                        .setVersionLoader(new FontVersionHandler())
                        .setUpdatePolicy(new FontVersionPolicy())
                        .setCallback(new ApiCallback<BrushProfile>() {
                            @Override
                            public void onConfigLoaded(ApiResult<BrushProfile> apiResult) {
                                // These values are logged only in debug builds; the exception is
                                // rendered through ExceptionUtils so that a missing exception can
                                // still be logged.
                                if (Logger2.debug) {
                                    Log.e("dev_tag", "onConfigLoaded getFrom:" + apiResult.getFrom());
                                    Log.e("dev_tag", "onConfigLoaded getResult:" + apiResult.getResult());
                                    Log.e("dev_tag", "onConfigLoaded getData:" + apiResult.getData());
                                    Log.e("dev_tag", "onConfigLoaded getConfigException:" + ExceptionUtils.toLogString(apiResult.getConfigException()));

                                }
                                // Only result 1 combined with source 2 posts the event. Any other
                                // pair is at most logged.
                                if (apiResult.getResult() == 1 &&
                                        apiResult.getFrom() == 2) {
                                    EventDispatcher.getInstance().post(new FontConfigLoadedEvent());
                                }
                            }
                        })
                        .build();
        // The builder only describes the request; nothing is fetched until it is passed to
        // TaskManager here.
        TaskManager.getInstance().execute(dbRequestBuilder);
    }
}
