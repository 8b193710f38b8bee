/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and writers.
 */
package stepcounter.pedometer.steps.steptracker.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putBoolean2(String key, boolean value) {
        // Each write opens its own editor and uses apply, so reads see the value at once while the
        // disk write happens in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove2(String key) {
        // Removing a key that is not present has no effect.
        prefs.edit().remove(key).apply();
    }
}
