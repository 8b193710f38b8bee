package com.android.utils.hades.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.utils.hades.sdk.HadesSdk;

/**
 * The SDK's own preference file, in the context HadesSdk was started with. Each value type has
 * its own keys ("b:", "l:", "i:", "s:" before the name), so one name can hold a value of each type.
 */
public class Preferences {
    private final String name;

    public Preferences(String name) {
        this.name = name;
    }

    /**
     * The file is looked up on each call, so the SDK's context is needed only when a value is read
     * or written, not when this object is built.
     */
    private SharedPreferences prefs() {
        return HadesSdk.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean("b:" + key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, and a read right after sees the new value.
        prefs().edit().putBoolean("b:" + key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong("l:" + key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong("l:" + key, value).apply();
    }

    /** Adds to the stored number (0 when unset). */
    public synchronized void addLong(String key, long delta) {
        // synchronized keeps concurrent adds through this object from losing updates. Another
        // Preferences object on the same name doesn't share this lock.
        putLong(key, getLong(key) + delta);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt("i:" + key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt("i:" + key, value).apply();
    }

    public String getString(String key) {
        // Returns null, not a default, when the key is unset.
        return prefs().getString("s:" + key, null);
    }
}
