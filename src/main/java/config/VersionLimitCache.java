/*
 * Stores per-config-key state in the online_config_preference preferences, with every key suffixed
 * by the app version, so values saved under another app version are not read. It records the last
 * fetch time for expiry checks and caches which keep strategy applies to this app version.
 */
package config;

import app.util2.StringUtils;

import loader.ConfigPolicy;

import prefs.PushPreferences;

public class VersionLimitCache implements ConfigPolicy<ConfigEntry> {

    private final PushPreferences prefs;
    private final int appVersion;

    public VersionLimitCache(int appVersion) {
        this.appVersion = appVersion;
        this.prefs = new PushPreferences("online_config_preference");
    }

    @Override
    public final void saveTime(String key, long time) {
        putLong(buildKey(key, "last_time"), time);
    }

    @Override
    public int compare(ConfigEntry config1, ConfigEntry config2) {
        return StringUtils.compareVersion(config1.getCode(), config2.getCode());
    }

    /**
     * Example: key push, suffix last_time and appVersion 120 give push_last_time_120.
     */
    protected final String buildKey(String key, String suffix) {
        return key + "_" + suffix + "_" + appVersion;
    }

    protected long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public int resolve(String key, ConfigEntry config, boolean persist) {
        int state;
        String stateKey = buildKey(key, "version_limit");

        // 如果缓存中已经有这个key的状态，直接返回
        int existingState = getInt(stateKey, 0);
        // A cached non-zero state is returned without looking at config, so a stored strategy
        // holds for this app version even if later configs drop the limit.
        if (existingState != 0) {
            return existingState;
        }

        // 否则，解析当前版本的状态并保存
        state = 0;
        // The first limit in list order that covers appVersion wins: 1 is keep-assets, 2 is
        // keep-sdcard, 0 means no match. Zero is never stored, so it is recomputed on each call.
        for (ConfigEntry.Limit limit : config.getLimits()) {
            if (appVersion >= limit.minAppVersion && appVersion <= limit.maxAppVersion) {
                if ("keep-assets".equals(limit.strategy)) {
                    state = 1;
                    break;
                } else if ("keep-sdcard".equals(limit.strategy)) {
                    state = 2;
                    break;
                }
            }
        }

        // 只有当状态非默认状态时才进行存储
        if (persist && state != 0) {
            putInt(buildKey(key, "version_limit"), state);
        }

        return state;
    }


    protected int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public boolean isExpired(String key, ConfigEntry config) {
        long lastTime = getLong(buildKey(key, "last_time"), 0L);
        // The interval is in hours, so 48 gives 172,800,000 ms. With no saved time lastTime is 0,
        // and the entry counts as expired.
        return System.currentTimeMillis() - lastTime > config.getInterval() * 3600 * 1000L;
    }

    protected void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    protected void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

}
