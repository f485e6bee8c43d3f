/*
 * Keeps a set of ignored keys that putAll strips from each bulk write before passing the rest to
 * putValues of PushPreferences.
 */
package settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import prefs.PushPreferences;

/**
 * A named preference store whose bulk writes leave the ignored keys alone.
 */
public class SharedPrefs extends PushPreferences {
    private final Set<String> ignoredKeys = new HashSet<>();

    public SharedPrefs(String name) {
        super(name);
    }

    public void ignoreKeys(String... keys) {
        for (String key : keys) {
            ignoredKeys.add(key);
        }
    }

    public void putAll(Map<String, Object> values) {
        Map<String, Object> kept = new HashMap<>(values);
        // The keys are removed from a copy, so the caller's map is left unchanged; ignoring a key
        // twice has no effect, as the keys are held in a set.
        kept.keySet().removeAll(ignoredKeys);
        putValues(kept);
    }
}
