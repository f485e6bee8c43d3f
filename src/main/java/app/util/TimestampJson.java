/*
 * Builds a JSON object holding a single "ts" millisecond timestamp, and uses the current time when
 * the caller passes null. The static tag is built once, when the class loads.
 */
package app.util;

import com.tiktok.util.JSON;

import app.sdk.SdkProviders;

import org.json.JSONObject;

public class TimestampJson {
    private static final SdkTag utilTag = new SdkTag("TTUtil", SdkProviders.getAppInfo());

    public static JSONObject timestampJson(Long ts) {
        if (ts == null) {
            ts = System.currentTimeMillis();
        }
        JSONObject jsonData = JSON.build();
        JSON.putLong(jsonData, "ts", ts);
        return jsonData;
    }
}
