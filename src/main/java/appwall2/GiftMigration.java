/*
 * Moves app wall data out of the music_preference SharedPreferences into AppWallRepository,
 * BrushProfile and ConfigStore. migrate first reads the scheduling values, then saveGifts parses
 * the stored gift XML and attaches per-package counters and click and update flags, and only then
 * does clearMigratedKeys delete the old keys. The ConfigStore attributes are applied last. Every
 * failure is caught, and its stack trace is printed only in debug builds.
 */
package appwall2;

import app.util.CollectionUtils;
import app.io.IoUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import wall.AppWallConfig;
import wall.AppWallRepository;
import config.ConfigStore;
import logging.DebugLog;

@SuppressLint("ApplySharedPref")
public class GiftMigration {

    public static void migrate(Context context, AppWallConfig config) {
        // Without a context or a ready ConfigStore, nothing is read or changed.
        if (context == null || !ConfigStore.isReady()) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
            String giftListData = preferences.getString("preference_appwall_data", null);
            // clearMigratedKeys removes this key, so after one pass a later call finds null here
            // and does nothing.
            if (giftListData != null) {
                AppWallRepository.getInstance().init();

                String version = preferences.getString("preference_gift_version", "");
                // The defaults are 518,400,000 ms for the interval and 36,000,000 ms for the
                // subinterval.
                long updateInterval = preferences.getLong("preference_update_interval", 6 * 24 * 60 * 60 * 1000L); // 默认6天
                long updateSubinterval = preferences.getLong("preference_update_subinterval", 10 * 60 * 60 * 1000L); //默认10小时
                String lastSucceedUrl = preferences.getString("preference_last_succeed_url", null);
                long lastSucceedTime = preferences.getLong("preference_last_appwall_update", 0);
                // This must run before clearMigratedKeys, because it reads the per-package
                // counters, the click and update lists and the base image URL from the very keys
                // deleted next.
                saveGifts(config, preferences, giftListData, version);

                // saveGifts catches its own failures, so the keys are cleared even when the gifts
                // were not saved.
                clearMigratedKeys(preferences);

                // The values read before clearing are handed over here, because the preference
                // keys no longer exist at this point.
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("interval", updateInterval);
                attributes.put("subInterval", updateSubinterval);
                attributes.put("lastUrl", lastSucceedUrl);
                attributes.put("lastTime", lastSucceedTime);
                attributes.put("version", version);
                attributes.put("migration", false);
                ConfigStore.getInstance().applyAttributes(attributes);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        } catch (Error e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is by prefix, so a per-package family like "preference_rate_show_" removes keys
     * such as "preference_rate_show_" plus any package name, while each exact key is removed as
     * its own prefix.
     */
    private static void clearMigratedKeys(SharedPreferences preferences) {
        Map<String, ?> storedPairs = preferences.getAll();
        // With no stored pairs there is nothing to remove, so no editor is opened.
        if (storedPairs == null || storedPairs.isEmpty()) {
            return;
        }
        List<String> removeKeys = new ArrayList<>();
        Set<String> keySet = storedPairs.keySet();
        collectKeysWithPrefix(removeKeys, keySet, "preference_gift_version");
        collectKeysWithPrefix(removeKeys, keySet, "preference_update_interval");
        collectKeysWithPrefix(removeKeys, keySet, "preference_update_subinterval");
        collectKeysWithPrefix(removeKeys, keySet, "preference_appwall_data");
        collectKeysWithPrefix(removeKeys, keySet, "preference_last_appwall_update");
        collectKeysWithPrefix(removeKeys, keySet, "preference_clicked_packagenames");
        collectKeysWithPrefix(removeKeys, keySet, "preference_update_packagenames");
        collectKeysWithPrefix(removeKeys, keySet, "preference_image_base_url");
        collectKeysWithPrefix(removeKeys, keySet, "preference_last_succeed_url");
        collectKeysWithPrefix(removeKeys, keySet, "preference_rate_show_");
        collectKeysWithPrefix(removeKeys, keySet, "preference_display_count_");
        collectKeysWithPrefix(removeKeys, keySet, "preference_list_show_");
        if (!removeKeys.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : removeKeys) {
                editor.remove(key);
            }
            editor.commit(); // 调用后会立即将更改保存到物理存储
        }
    }

    /**
     * The stored value is split on "&" and empty pieces are dropped. For example, "a&&b" gives [a,
     * b]. A missing key gives an empty list.
     */
    private static List<String> readClickedPackages(SharedPreferences preferences) {
        List<String> clickedPkgList = new ArrayList<>();
        String allClicked = preferences.getString("preference_clicked_packagenames", null);
        if (allClicked != null) {
            String[] pkgs = allClicked.split("&");
            for (String pkg : pkgs) {
                if (!TextUtils.isEmpty(pkg)) {
                    clickedPkgList.add(pkg);
                }
            }
        }
        return clickedPkgList;
    }

    /**
     * Appends matching keys to target and skips null keys.
     */
    private static void collectKeysWithPrefix(List<String> target, Set<String> sourceKeys, String prefix) {
        for (String storedKey : sourceKeys) {
            if (storedKey != null && storedKey.startsWith(prefix)) {
                target.add(storedKey);
            }
        }
    }

    private static List<String> readUpdatePackages(SharedPreferences preferences) {
        List<String> updatePkgList = new ArrayList<>();
        String allUpdate = preferences.getString("preference_update_packagenames", null);
        if (allUpdate != null) {
            String[] pkgs = allUpdate.split("&");
            for (String pkg : pkgs) {
                if (!TextUtils.isEmpty(pkg)) {
                    updatePkgList.add(pkg);
                }
            }
        }
        return updatePkgList;
    }

    /**
     * Every gift start tag creates a new entity and appends it, and the child tags that follow
     * fill in the most recent one. Tags seen before the first gift go into a placeholder entity
     * that is never returned. If parsing fails, or giftData is null, the error is logged and the
     * entities gathered so far are still indexed and returned.
     */
    public static List<GiftEntity> parseGiftList(String giftData, String imageUrl, String iconUrlSuffix, String version) {
        List<GiftEntity> giftEntities = new ArrayList<>();

        ByteArrayInputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(giftData.getBytes());
            XmlPullParser giftParser = Xml.newPullParser();
            giftParser.setInput(inStream, "UTF-8");
            int eventId = giftParser.getEventType();
            GiftEntity entity = new GiftEntity();
            while (eventId != XmlPullParser.END_DOCUMENT) {
                if (eventId == XmlPullParser.START_TAG) {
                    //当前元素
                    String key = giftParser.getName();
                    if ("gift".equals(key)) {
                        entity = new GiftEntity();
                        giftEntities.add(entity);
                    } else if ("title".equals(key)) {
                        entity.setTitle(giftParser.nextText());
                    } else if ("detailed".equals(key)) {
                        entity.setDetailed(giftParser.nextText());
                    } else if ("icon_imagePath".equals(key)) {
                        // imageUrl is put in front of the icon and poster paths, while
                        // iconUrlSuffix is added after the market URL.
                        entity.setIconPath(imageUrl + giftParser.nextText());
                    } else if ("posterPath".equals(key)) {
                        entity.setPosterPath(imageUrl + giftParser.nextText());
                    } else if ("marketUrl".equals(key)) {
                        entity.setMarketUrl(giftParser.nextText() + iconUrlSuffix);
                    } else if ("packageName".equals(key)) {
                        entity.setPackageName(giftParser.nextText());
                    } else if ("apptype".equals(key)) {
                        entity.setAppType(giftParser.nextText());
                    } else if ("showTarget".equals(key)) {
                        entity.setShowTarget(giftParser.nextText());
                    }
                }//标签结束后自动解析取到的下一个节点
                eventId = giftParser.next();
            }
        } catch (Exception e) {
            DebugLog.error("GiftMigration", e);
        } finally {
            IoUtils.closeQuietly(inStream);
        }
        // Index is the zero-based position in document order, and all entities share the same
        // version.
        for (int i = 0, size = giftEntities.size(); i < size; i++) {
            GiftEntity giftEntity = giftEntities.get(i);
            giftEntity.setIndex(i);
            giftEntity.setVersion(version);
        }
        return giftEntities;
    }

    private static void saveGifts(AppWallConfig config, SharedPreferences preferences, String giftData, String version) {
        try {
            // A stored base URL takes precedence, and the config value is used only when none is
            // saved.
            String imageUrl = preferences.getString("preference_image_base_url", config.getImageBaseUrl());
            List<GiftEntity> giftEntities = parseGiftList(giftData, imageUrl, config.getMarketUrlSuffix(), version);
            if (giftEntities != null) {

                List<String> clickedList = readClickedPackages(preferences);

                List<String> updateList = readUpdatePackages(preferences);

                for (GiftEntity giftEntity : giftEntities) {
                    giftEntity.setRateCount(preferences.getInt("preference_rate_show_" + giftEntity.getPackageName(), 0));
                    giftEntity.setDisplayCount(preferences.getInt("preference_display_count_" + giftEntity.getPackageName(), 0));
                    giftEntity.setListCount(preferences.getInt("preference_list_show_" + giftEntity.getPackageName(), 0));
                    // Each matched package is removed from its list, so what remains are packages
                    // that match no gift. For example, clicked [a, b] with gifts a and c gives a a
                    // click count of 1 and leaves [b], which savePackages receives.
                    int position = clickedList.indexOf(giftEntity.getPackageName());
                    if (position >= 0) {
                        giftEntity.setClickCount(1);
                        clickedList.remove(position);
                    }
                    position = updateList.indexOf(giftEntity.getPackageName());
                    if (position >= 0) {
                        giftEntity.setUpdate(true);
                        updateList.remove(position);
                    }
                }
                BrushProfile.getInstance().updateGifts(giftEntities, true, true);
                BrushProfile.getInstance().savePackages(clickedList, updateList);
            }
            if (DebugLog.isDebug()) {
                Log.e("GiftMigration", "migrateGiftList giftEntities:" + CollectionUtils.format(giftEntities));
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
