/*
 * Typed storage for the note app's user settings, reached through one shared instance from
 * getInstance() and backed by the PushPreferences store that the constructor opens under the name
 * "note". Each setting pairs a setter that writes one fixed key with a getter that reads the same
 * key and supplies a default when nothing is stored yet. The defaults differ from key to key, for
 * example true, false, 0, -1L, null or "", so callers can tell an unset value from a stored one
 * only where the chosen default can't also be stored. A few methods combine keys: the
 * floating-record position spans four ints, the reverse flags build their key from the caller's
 * arguments, and the reminder ringtone is stored as a marker string and kept in step with an
 * Android notification channel.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.event.RingtonePlayer;
import doodle.ThemeCategories;
import prefs.PushPreferences;

public class NotePreferences extends PushPreferences {

    /**
     * Created on the first call to getInstance() and reused by every later call.
     */
    private static NotePreferences instance = null;
    /**
     * Private, so getInstance() is the only way to obtain an instance and all callers share the
     * same "note" store.
     */
    private NotePreferences() {
        super("note");
    }

    /**
     * The null check is repeated inside the class lock so that two threads arriving together
     * before creation don't each build their own instance.
     */
    public static NotePreferences getInstance() {
        if (instance == null) {
            synchronized(NotePreferences.class) {
                if (instance == null) {
                    instance = new NotePreferences();
                }
            }
        }
        return instance;
    }

    public void setFingerprintEnabled(boolean isEnable) {
        putBoolean("preference_enable_fingerprint", isEnable);
    }
    public boolean isFingerprintEnabled() {
        return getBoolean("preference_enable_fingerprint", false);
    }

    public void setShortcutPermission(boolean isEnable) {
        putBoolean("preference_shortcut_permission", isEnable);
    }
    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setNotificationOpen(boolean isOpen) {
        putBoolean("key_notification_is_open", isOpen);
    }
    public boolean isNotificationOpen() {
        return getBoolean("key_notification_is_open", true);
    }
    public void setLabelEditGuideShown(boolean isShown) {
        putBoolean("pref_label_edit_guide_had_show", isShown);
    }
    public boolean isLabelEditGuideShown() {
        return getBoolean("pref_label_edit_guide_had_show", false);
    }

    public void setClipboardDetection(boolean isOpen) {
        putBoolean("preference_clipboard_detection", isOpen);
    }
    public boolean isClipboardDetection() {
        return getBoolean("preference_clipboard_detection", true);
    }
    public void setClipboardContentHashcode(int hashcode) {
        putInt("preference_clipboard_content_hashcode", hashcode);
    }
    public int getClipboardContentHashcode() {
        // Returns 0 when nothing was stored, and 0 is also a possible String.hashCode(), so a
        // stored hash of 0 reads the same as no stored hash.
        return getInt("preference_clipboard_content_hashcode", 0);
    }

    public void setStickerGuideShown(boolean isShown) {
        putBoolean("pref_sticker_guide_had_show", isShown);
    }
    public boolean isStickerGuideShown() {
        return getBoolean("pref_sticker_guide_had_show", false);
    }
    public void setTickData(String data) {
        putString("preference_tick_data", data);
    }
    public String getTickData() {
        // Returns null, not an empty string, when no tick data has been saved.
        return getString("preference_tick_data", null);
    }

    public void setWidgetLastDate(long lastDate) {
        putLong("pref_widget_last_date", lastDate);
    }
    public long getWidgetLastDate() {
        // -1L is returned when no date has been saved, so any non-negative stored value can be
        // told apart from the unset state.
        return getLong("pref_widget_last_date", -1L);
    }
    public void setWidgetLastMonthDate(long lastMonthDate) {
        putLong("pref_widget_last_month_date", lastMonthDate);
    }
    public long getWidgetLastMonthDate() {
        return getLong("pref_widget_last_month_date", -1L);
    }

    public String getAllNoteWidgetId() {
        // Returns "" when no id is stored.
        return getString("key_all_note_widget_id", "");
    }
    public void setAutoRequestNotificationShown(boolean isShow) {
        putBoolean("show_auto_request_notification_permission", isShow);
    }
    public boolean isAutoRequestNotificationShown() {
        return getBoolean("show_auto_request_notification_permission", false);
    }
    public void setAdShowFirstInstall(boolean isShow) {
        putBoolean("key_ad_show_first_install", isShow);
    }
    public boolean isAdShowFirstInstall() {
        return getBoolean("key_ad_show_first_install", true);
    }

    /**
     * All four values are written together, so a stored screen width always comes with its
     * matching x, y and height.
     */
    public void setFloatRecord(int x, int y, int widthPixels, int heightPixels) {
        putInt("record_float_x", x);
        putInt("record_float_y", y);
        putInt("record_float_screen_width", widthPixels);
        putInt("record_float_screen_height", heightPixels);
    }
    /**
     * Uses the screen-width key as the marker for whether a record exists: with no width stored
     * the result is null. Otherwise the result is {x, y, width, height}; for example, after
     * setFloatRecord(10, 20, 1080, 1920) it returns {10, 20, 1080, 1920}.
     */
    public int[] getFloatRecord() {
        int width = getInt("record_float_screen_width", -1);
        if (width == -1) {
            return null;
        } else {
            int x = getInt("record_float_x", 0);
            int y = getInt("record_float_y", 0);
            int height = getInt("record_float_screen_height", 0);
            return new int[] {x, y, width, height};
        }
    }
    public void setFloatVisible(boolean isVisible) {
        putBoolean("record_float_visible", isVisible);
    }
    public boolean isFloatVisible() {
        return getBoolean("record_float_visible", false);
    }
    /**
     * Only clears the visible flag; the position saved by setFloatRecord stays stored.
     */
    public void hideFloat() {
        setFloatVisible(false);
    }

    public void setDataKind(int dataKind) {
        putInt("pref_data_kind", dataKind);
    }

    public int getDataKind() {
        return getInt("pref_data_kind", 0);
    }
    public void setTimeKind(int timeKind) {
        putInt("pref_time_kind", timeKind);
    }

    public int getTimeKind() {
        // Defaults to 1, while getDataKind defaults to 0.
        return getInt("pref_time_kind", 1);
    }

    public void setDefaultLabelId(long labelId) {
        putLong("pref_default_label_id", labelId);
    }

    public long getDefaultLabelId() {
        return getLong("pref_default_label_id", 0L);
    }

    public void setColorCount(String colorCount) {
        putString("preference_color_count", colorCount);
    }

    public String getColorCount() {
        return getString("preference_color_count", "");
    }

    public void setColorIndex(int colorIndex) {
        putInt("key_color_index", colorIndex);
    }

    /**
     * With no stored value, the id of ThemeCategories.defaultStyle is returned.
     */
    public int getColorIndex() {
        return getInt("key_color_index", ThemeCategories.defaultStyle.getId());
    }

    public void setDefaultCoverPath(String coverPath) {
        putString("pref_default_cover_path", coverPath);
    }

    public String getDefaultCoverPath() {
        return getString("pref_default_cover_path", null);
    }

    public void setDefaultCoverId(int coverId) {
        putInt("pref_default_cover_id", coverId);
    }

    public int getDefaultCoverId() {
        // Shares its default with getColorIndex: the id of ThemeCategories.defaultStyle.
        return getInt("pref_default_cover_id", ThemeCategories.defaultStyle.getId());
    }

    public void setDefaultFontSize(int size) {
        putInt("pref_default_font_size", size);
    }

    public int getDefaultFontSize() {
        // Defaults to 16 when no size is stored; getDefaultFontType likewise falls back to
        // "system".
        return getInt("pref_default_font_size", 16);
    }

    public void setDefaultFontType(String type) {
        putString("pref_default_font_type", type);
    }

    public String getDefaultFontType() {
        return getString("pref_default_font_type", "system");
    }

    public void setSortCheckedItem(boolean isSort) {
        putBoolean("preference_sort_checked_item", isSort);
    }

    public boolean isSortCheckedItem() {
        return getBoolean("preference_sort_checked_item", false);
    }

    public void setAllLabelSort(int allLabelSort) {
        putInt("all_label_sort", allLabelSort);
    }

    public int getAllLabelSort() {
        return getInt("all_label_sort", 0);
    }
    public void setTrashTime(int trashTime) {
        putInt("preference_trash_time", trashTime);
    }

    public int getTrashTime() {
        // Defaults to 7 when no value is stored.
        return getInt("preference_trash_time", 7);
    }

    public void setViewAs(int viewAs) {
        putInt("key_view_as", viewAs);
    }

    public int getViewAs() {
        return getInt("key_view_as", 1);
    }

    public boolean isEnglishSwitch() {
        return getBoolean("pref_english_switch", false);
    }
    public void setEnglishSwitch(boolean isSet) {
        putBoolean("pref_english_switch", isSet);
    }

    public String getLocalCountry() {
        return getString("preference_local_country", "");
    }
    public void setLocalCountry(String localCountry) {
        putString("preference_local_country", localCountry);
    }

    public String getLocalLanguage() {
        return getString("preference_local_language", "");
    }
    public void setLocalLanguage(String localLanguage) {
        putString("preference_local_language", localLanguage);
    }

    public void setIntPref(String key, int value) {
        putInt(key, value);
    }

    public int getIntPref(String key) {
        // Generic int accessor for a caller-supplied key; any key that hasn't been written reads
        // back as 1.
        return getInt(key, 1);
    }

    /**
     * Builds one key from the caller's key and index, for example key "sort" with index 2 gives
     * "sort_2_reverse", so each index of the same key keeps its own flag.
     */
    public void setReverse(String key, int index, boolean reverse) {
        putBoolean(key + "_" + index + "_reverse", reverse);
    }

    public boolean isReverse(String key, int index) {
        // Reads the same composed key as setReverse and returns false for any key and index pair
        // that was never set.
        return getBoolean(key + "_" + index + "_reverse", false);
    }

    public void setWeekStartDay(int weekStartDay) {
        putInt("pref_week_start_day", weekStartDay);
    }

    public int getWeekStartDay() {
        return getInt("pref_week_start_day", 0);
    }

    public void setLockNoteTitleShown(boolean isShown) {
        putBoolean("pref_show_lock_note_title", isShown);
    }

    public boolean isLockNoteTitleShown() {
        return getBoolean("pref_show_lock_note_title", false);
    }

    public void setEnterGuideShown(boolean isShown) {
        putBoolean("show_enter_guide", isShown);
    }
    public boolean isEnterGuideShown() {
        return getBoolean("show_enter_guide", true);
    }

    public void setRedDotsShown(boolean isShown) {
        putBoolean("show_red_dots", isShown);
    }
    public boolean isRedDotsShown() {
        return getBoolean("show_red_dots", true);
    }
    public void setBatteryOptimizationReminder(boolean isShown) {
        putBoolean("show_reminder_battery_optimization", isShown);
    }
    public boolean isBatteryOptimizationReminder() {
        return getBoolean("show_reminder_battery_optimization", false);
    }

    public void setBackupAutoSync(boolean isAutoSync) {
        putBoolean("preference_backup_auto_sync", isAutoSync);
    }

    public boolean isBackupAutoSync() {
        return getBoolean("preference_backup_auto_sync", false);
    }

    public void setBackupAutoSyncMode(int autoSyncMode) {
        putInt("preference_backup_auto_sync_mode", autoSyncMode);
    }

    public int getBackupAutoSyncMode() {
        return getInt("preference_backup_auto_sync_mode", 1);
    }

    public void setLastBackupSyncDate(long lastBackupSyncDate) {
        putLong("preference_last_backup_sync_date", lastBackupSyncDate);
    }

    public long getLastBackupSyncDate() {
        // 0 is returned when no sync date has been recorded.
        return getLong("preference_last_backup_sync_date", 0);
    }

    public void setBackupSyncRevision(long backupSyncRevision) {
        putLong("preference_backup_sync_revision", backupSyncRevision);
    }

    public long getBackupSyncRevision() {
        return getLong("preference_backup_sync_revision", 0L);
    }

    public void setLastLabelId(long lastLabelId) {
        putLong("pref_last_label_id", lastLabelId);
    }

    public long getLastLabelId() {
        return getLong("pref_last_label_id", 0L);
    }

    public long getAllNoteSortingTime() {
        return getLong("all_note_sorting_time", 0);
    }

    public boolean isNoteBackground() {
        return getBoolean("key_setting_note_backgound", true);
    }

    public String getGalleryBackground() {
        return getString("key_gallery_bg", "");
    }

    /**
     * Replaces the stored reminder ringtone and, on Android 8.0 (API 26) and later, deletes the
     * notification channel tied to the previous ringtone. A channel's sound can't be changed after
     * the channel is created, so each custom ringtone has its own channel, whose id is derived
     * from the ringtone's text.
     */
    public void updateReminderRingtone(Context context, Uri newRingtone) {
        Uri oldRingtone = getReminderRingtone();
        // The old channel is deleted only when a custom ringtone was stored and it differs from
        // the new one. The default ringtone, "none" (no sound), a null old value and choosing the
        // same ringtone again all leave the channel in place.
        if (Build.VERSION.SDK_INT >= 26 && oldRingtone != null
                && !oldRingtone.equals(RingtonePlayer.defaultRingtoneUri)
                && !"none".equals(oldRingtone.toString())
                && !oldRingtone.equals(newRingtone)) {
            // The channel id depends only on the old URI's text; for example "reminder_channel_"
            // followed by the String.hashCode() of the URI string, so the same ringtone always
            // maps to the same id.
            String oldChannelId = "reminder_channel_" + oldRingtone.toString().hashCode();
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService may return null, and in that case deleting the channel is skipped
            // while the new ringtone is still stored below.
            if (nm != null) {
                nm.deleteNotificationChannel(oldChannelId);
            }
        }

        // Stored as one of three forms: "none" for null (silent), "default" for
        // RingtonePlayer.defaultRingtoneUri, or the URI's own text for anything else;
        // getReminderRingtone reverses this mapping.
        if (newRingtone == null) {
            putString("preference_reminder_ringtone_uri", "none");
        } else if (newRingtone.equals(RingtonePlayer.defaultRingtoneUri)) {
            putString("preference_reminder_ringtone_uri", "default");
        } else {
            putString("preference_reminder_ringtone_uri", newRingtone.toString());
        }
    }

    /**
     * Reads the stored text, with "default" used when nothing has been saved. "default" maps back
     * to RingtonePlayer.defaultRingtoneUri, "none" maps to null, and any other text is parsed as a
     * Uri.
     */
    public Uri getReminderRingtone() {
        try {
            String uriText = getString("preference_reminder_ringtone_uri", "default");
            if ("default".equals(uriText)) {
                return RingtonePlayer.defaultRingtoneUri;
            } else if ("none".equals(uriText)) {
                return null;
            } else {
                return Uri.parse(uriText);
            }
        } catch (Exception e) {
            // Any exception while reading or parsing is printed and the method falls through to
            // return null, the same result as a stored "none".
            e.printStackTrace();
        }
        return null;
    }
}
