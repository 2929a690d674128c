package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings: first run, rate flag, kept language, unlocked frames. A key that was
 * never written reads as "".
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
