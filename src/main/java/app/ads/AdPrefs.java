/*
 * Reads and writes ad and rating settings in one lazily created SharedPrefs store. saveAdConfig
 * writes a whole AdConfig as per-type keys in one putAll. The getters read those same keys back,
 * so the key formats built here must match those in saveAdConfig. The maximum click count is
 * cached in memory and reset by saveAdConfig so that the next read sees the new value.
 */
package app.ads;

import app.util2.BitFlags;
import app.util2.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adv.AdConfigItem;

import settings.SharedPrefs;

import adconfig.AdConfig;

public class AdPrefs {
    /**
     * -1 means the value has not been read yet. Any other value is served without touching the
     * store.
     */
    private static int maxClickCountCache = -1;
    /**
     * Volatile so that the double-checked locking in getPrefs publishes the fully configured
     * instance.
     */
    private static volatile SharedPrefs prefs;

    public static boolean isAdvRate() {
        return getPrefs().getBoolean("preference_key_adv_rate", true);
    }

    /**
     * A stored negative value counts as unset and yields defValue.
     */
    public static int getCount(String key, String filterKey, int defValue) {
        int value = getPrefs().getInt(key + "_count_" + filterKey, defValue);
        return value < 0 ? defValue : value;
    }

    public static int getAppOpenCount() {
        return getPrefs().getInt("app_open_count", 0);
    }

    public static int getAppCountRate() {
        return getPrefs().getInt("app_count_rate", -1);
    }

    /**
     * A missing key yields defValue. A present value is a list of channel numbers split on runs of
     * non-digits, so "1,3;7" enables channels 1, 3 and 7. A present but null value yields false.
     */
    public static boolean isBannerEnabled(String key, int channel, boolean defValue) {
        String fk = "banner_" + key;
        SharedPrefs prefs = getPrefs();
        if (!prefs.contains(fk)) {
            return defValue;
        }
        String s = prefs.getString(fk, null);
        if (s != null) {
            // Any non-digit run works as a separator, so commas, spaces and brackets are all
            // accepted.
            String[] split = s.split("\\D+");
            for (String fId : split) {
                int id = StringUtils.parseInt(fId, -1);
                if (channel == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getGiftDialogIntervalCount() {
        return getPrefs().getInt("gift_dialog_interval_count", 0);
    }

    public static int getInterval(String key, String channel, int defValue) {
        // The key is "interval_" + key + channel with no separator. saveAdConfig writes it with
        // the channels "main" and "extra".
        int value = getPrefs().getInt("interval_" + key + channel, defValue);
        return value;
    }

    /**
     * Returns -1 when unset or not positive, otherwise 1 or 0 depending on whether BitFlags
     * reports bit 1 set.
     */
    public static int getInterstitialFlags(String filterKey) {
        String fk = "interstitial_" + filterKey + "flags";
        SharedPrefs prefs = getPrefs();
        int flags = prefs.getInt(fk, -1);
        if (flags <= 0) {
            return -1;
        }
        return BitFlags.hasFlag(flags, 1) ? 1 : 0;
    }

    public static int getMaxClickCount() {
        // Read once from the store, with 3 as the default. saveAdConfig sets this back to -1.
        if (maxClickCountCache == -1) {
            maxClickCountCache = getPrefs().getInt("max_click_count", 3);
        }
        return maxClickCountCache;
    }

    public static int getAdvRateCount() {
        return getPrefs().getInt("preference_key_adv_rate_count", 0);
    }

    private static SharedPrefs getPrefs() {
        if (prefs == null) {
            // Double-checked locking: only the first caller builds the store, and later calls skip
            // the lock.
            synchronized (AdPrefs.class) {
                if (prefs == null) {
                    SharedPrefs created = new SharedPrefs("preference_advertisement");
                    // The three rating keys are handed to ignoreKeys before the store is published
                    // to other threads.
                    created.ignoreKeys("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                    prefs = created;
                }
            }
        }
        return prefs;
    }

    public static void setAppOpenCount(int count) {
        getPrefs().putInt("app_open_count", count);
    }

    public static void setAppCountRate(int count) {
        getPrefs().putInt("app_count_rate", count);
    }

    public static void setAdvRate(boolean advRate) {
        getPrefs().putBoolean("preference_key_adv_rate", advRate);
    }

    /**
     * For each item, writes seven keys keyed by its type id, and they are stored together through
     * one putAll.
     */
    public static void saveAdConfig(AdConfig config) {
        List<AdConfigItem> items = config.getItems();
        Map<String, Object> values = new HashMap<>();
        for (AdConfigItem item : items) {
            values.put("interval_" + item.getTypeId() + "main", item.getMainInterval());
            values.put("interval_" + item.getTypeId() + "extra", item.getExtraInterval());
            values.put("interstitial_" + item.getTypeId() + "flags", item.getInterstitialFlags());
            values.put("banner_" + item.getTypeId(), item.getBanner());
            values.put("enter_stage_count_" + item.getTypeId(), item.getEnterStageCount());
            values.put("banner_stage_count_" + item.getTypeId(), item.getBannerStageCount());
            values.put("feature_stage_count_" + item.getTypeId(), item.getFeatureStageCount());
        }
        // A negative gift dialog count leaves the stored interval as it was.
        if (config.getGiftDialogCount() >= 0) {
            values.put("gift_dialog_interval_count", config.getGiftDialogCount());
        }
        values.put("max_click_count", config.getMaxClickCount());
        getPrefs().putAll(values);
        // Clears the cache so that getMaxClickCount reloads the value just saved.
        maxClickCountCache = -1;
    }

    public static void setAdvRateCount(int advRateCount) {
        getPrefs().putInt("preference_key_adv_rate_count", advRateCount);
    }

    public static boolean isAppOpenCountSaved() {
        return getPrefs().getBoolean("save_app_open_count", false);
    }
}
