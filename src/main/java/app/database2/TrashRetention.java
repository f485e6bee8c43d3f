/*
 * Keeps the trash retention period in days as shared static state, starting at 7, and derives a
 * cutoff time from it.
 */
package app.database2;

import app.core.NotePreferences;

public class TrashRetention {
    private static int retentionDays = 7;



    public static long getTrashCutoffTime() {
        // The long cast stops the multiplication from overflowing int, since 10000 days is
        // 864,000,000,000 ms.
        return System.currentTimeMillis() - (((long) retentionDays) * 86400000);
    }



    public static void setTrashRetentionDays(int days, boolean persist) {
        // Clamped to 0 through 10000, so -3 becomes 0.
        int nonNegative = days < 0 ? 0 : days > 10000 ? 10000 : days;
        retentionDays = nonNegative;
        if (persist) {
            NotePreferences.getInstance().setTrashTime(nonNegative);
        }
    }
}
