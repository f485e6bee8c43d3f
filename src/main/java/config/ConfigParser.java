/*
 * Turns a JSON stream into a ConfigEntry for the base loader: it reads the code and interval with
 * defaults, then keeps only limit objects whose strategy is keep-assets or keep-sdcard, turning
 * each into a version range. Returns null when the stream yields no text.
 */
package config;

import app.common.AppContext;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.io.IoUtils;
import app.util2.Logger2;

import android.text.TextUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import loader.BaseConfigLoader;

public abstract class ConfigParser extends BaseConfigLoader<ConfigEntry> {

    private boolean isKeepStrategy(String strategy) {
        return "keep-assets".equals(strategy) || "keep-sdcard".equals(strategy);
    }

    @Override
    protected ConfigEntry parseConfig(InputStream inputStream) throws JSONException {
        String content = IoUtils.readString(inputStream);
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = new JSONObject(content);
            ConfigEntry entry = new ConfigEntry();
            entry.setCode(jsonObject.optString("code", "100"));

            // Debug builds only: a code not ending in 00 shows a toast asking for codes raised in
            // steps of 100, and parsing still goes on.
            if (Logger2.debug && !entry.getCode().endsWith("00")) {
                ToastUtils.showToast(AppContext.getInstance().getContext(), "配置表版本号不规范，请按100递增");
            }

            // The interval is read as a string and passed to parseInt with 48 as the default;
            // VersionLimitCache treats it as hours.
            entry.setInterval(StringUtils.parseInt(jsonObject.optString("interval"), 48));
            JSONArray limits = jsonObject.optJSONArray("limits");

            if (limits != null) {
                for (int i = 0; i < limits.length(); i++) {
                    JSONObject limit = limits.getJSONObject(i);
                    String strategy = limit.optString("strategy");
                    if (isKeepStrategy(strategy)) {
                        // A single appVersion wins over a range, e.g. appVersion 120 gives
                        // Limit(120, 120). A range needs maxAppVersion, with minAppVersion
                        // defaulting to 0, and an object with neither key is skipped.
                        if (limit.has("appVersion")) {
                            int appVersion = limit.optInt("appVersion", 0);
                            entry.getLimits().add(new ConfigEntry.Limit(appVersion, appVersion, strategy));
                        } else if (limit.has("maxAppVersion")) {
                            int minAppVersion = limit.optInt("minAppVersion", 0);
                            int maxAppVersion = limit.optInt("maxAppVersion", 0);
                            entry.getLimits().add(new ConfigEntry.Limit(minAppVersion, maxAppVersion, strategy));
                        }
                    }
                }
            }
            return entry;
        }
        return null;
    }
}
