/*
 * Gives the flags used when building PendingIntents.
 */
package util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {

    /**
     * FLAG_UPDATE_CURRENT, immutable where Android knows the flag.
     */
    public static int getFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
