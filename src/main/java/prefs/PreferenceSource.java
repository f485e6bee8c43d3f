package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where a PushPreferences keeps its values: a named preferences file, by default "preferences".
 * Subclasses may hand out another store, such as the app's default shared preferences.
 */
public class PreferenceSource {
    private final String name;

    public PreferenceSource() {
        this("preferences");
    }

    public PreferenceSource(String name) {
        this.name = name;
    }

    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
