// Part of the Google Mobile Ads stand-in: the running preloaders. No ad is ever served: each
// start reports on the main thread that none loaded (no fill), and no ad is ever available.
package com.google.android.gms.ads.preload;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;

import java.util.HashMap;
import java.util.Map;

public final class Preloads {
    private static final Map<String, PreloadConfiguration> running = new HashMap<>();

    private Preloads() {
    }

    public static synchronized boolean start(String preloadId, PreloadConfiguration config, PreloadCallbackV2 callback) {
        running.put(preloadId, config);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToPreload(preloadId,
                new AdError(3, "No fill.", "com.google.android.gms.ads")));
        return true;
    }

    public static synchronized boolean destroy(String preloadId) {
        return running.remove(preloadId) != null;
    }
}
