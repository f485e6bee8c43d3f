/*
 * Holds the trash retention period in days, clamped to 0–10000, and derives the cutoff timestamp
 * from it.
 */
package app.notes.db;

import app.core.NotePreferences;

public class RetentionConfig {
    private static int retentionDays = 7;  // 默认值

    // 按当前配置的天数计算截止时间
    public static long getCutoffTime() {
        // 7 days gives 604,800,000 ms; the clamp keeps days × 86400 within int range.
        return System.currentTimeMillis() - (retentionDays * 24 * 60 * 60 * 1000L);
    }

    public static void setRetentionDays(int days, boolean save) {
        if (days < 0)
            days = 0;
        else if (days > 10000)
            days = 10000;
        retentionDays = days;
        if (save)
            NotePreferences.getInstance().setTrashTime(days);
    }
}
