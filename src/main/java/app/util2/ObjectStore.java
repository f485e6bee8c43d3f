package app.util2;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects between screens in one process under a key, and adds the mutability flag that
 * newer Android versions require to pending-intent flags.
 */
public class ObjectStore {
    private static final Map<String, Object> objects = new HashMap<>();

    public static void put(String key, Object value) {
        synchronized (objects) {
            objects.put(key, value);
        }
    }

    /**
     * The object under the key, or null; with remove it is also taken out.
     */
    public static Object get(String key, boolean remove) {
        synchronized (objects) {
            return remove ? objects.remove(key) : objects.get(key);
        }
    }

    public static void save(String key, Object value) {
        put(key, value);
    }

    public static void putSharedData(String key, Object value) {
        put(key, value);
    }

    public static Object read(String key, boolean remove) {
        return get(key, remove);
    }

    public static Object take(String key, boolean remove) {
        return get(key, remove);
    }

    public static Object getSharedData(String key, boolean remove) {
        return get(key, remove);
    }

    /**
     * The flags with FLAG_IMMUTABLE added from Android 6 on, which Android 12 requires.
     */
    public static int adjustPendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static int withFlags(int flags) {
        return adjustPendingIntentFlags(flags);
    }

    public static int getDefault() {
        return adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
