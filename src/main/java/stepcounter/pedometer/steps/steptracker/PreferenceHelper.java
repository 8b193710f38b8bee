/*
 * Keeps app settings in one private SharedPreferences file, opened once by a singleton that is
 * created on the first getInstance call. Each typed getter and setter pair reads or writes a
 * single key. Writes go through apply, which returns before the data reaches disk, except clear,
 * which uses commit and waits for it. put picks the typed setter from the value's runtime class,
 * and the category overloads build their key as category plus an underscore plus key.
 */
package stepcounter.pedometer.steps.steptracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.business.bbase;

public class PreferenceHelper {
    private SharedPreferences prefs;
    private static final String PREFS_NAME = "steps_settings";

    /**
     * The holder class is only initialised when getInstance first reads INSTANCE, and the JVM runs
     * class initialisation once across threads, so exactly one helper and one preferences handle
     * exist.
     */
    private static class SingletonHolder {
        private static PreferenceHelper INSTANCE = new PreferenceHelper();
    }

    public static PreferenceHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PreferenceHelper() {
        // The context comes from bbase at first access, so bbase must already have a context
        // before anything calls getInstance.
        this.prefs = bbase.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // commit writes synchronously, unlike the apply calls elsewhere, so the file is already
        // empty when this returns; its boolean result is ignored.
        prefs.edit().clear().commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putFloat(String key, Float value) {
        // The Float parameter is unboxed for SharedPreferences, so a null value throws
        // NullPointerException.
        prefs.edit().putFloat(key, value).apply();
    }

    public Float getFloat(String key, Float defaultValue) {
        // defaultValue is unboxed the same way, so callers must pass a non-null default.
        return prefs.getFloat(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putStringOrRemove(String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so either one deletes the key instead of
        // storing an empty string.
        if(!TextUtils.isEmpty(value)) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Stores the value under its own type: Boolean, Integer, Long and Float as such, anything else
     * as its text (null removes the key).
     */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else {
            // Types without their own branch, such as Double or Short, are stored as text; for
            // example 1.5d becomes "1.5" and can then only be read back with getString.
            putString(key, value == null ? null : value.toString());
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * A category keeps its keys apart from plain keys of the same name.
     */
    public boolean getBoolean(String category, String key, boolean defaultValue) {
        // For example, category "goal" and key "done" read the entry "goal_done", which a plain
        // getBoolean("goal_done", ...) also reaches.
        return getBoolean(category + "_" + key, defaultValue);
    }

    public void putBoolean(String category, String key, boolean value) {
        putBoolean(category + "_" + key, value);
    }

    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
