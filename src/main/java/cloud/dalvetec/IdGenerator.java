package cloud.dalvetec;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import note.notepad.todo.notebook.R;

/**
 * Sync ids: random ones for new rows, and the fixed preset ids of the default labels, so the
 * default labels of two devices merge into one on sync.
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newId() {
        return generate();
    }

    public static String generateId() {
        return generate();
    }

    /**
     * Title of each default label in the current language, mapped to its preset sync id. The map
     * is a fresh mutable copy, so callers may remove the ids they hand out.
     */
    public static Map<String, String> loadFolderSyncIds(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.labels_work), "preset-sync-id-label-work");
        map.put(context.getString(R.string.labels_home), "preset-sync-id-label-home");
        return map;
    }

    public static Map<String, String> syncIdsByTitle(Context context) {
        return loadFolderSyncIds(context);
    }
}
