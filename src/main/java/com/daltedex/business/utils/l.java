package com.daltedex.business.utils;

/**
 * Obfuscated twin of {@link PreferenceHelper}: b(key, default) reads, a(key, value) writes and
 * a(key) tells whether the key is stored.
 */
public class l extends PreferenceHelper {
    /**
     * A separate instance from PreferenceHelper's own, yet both read and write the one root store.
     */
    private static final l INSTANCE = new l();

    public static l a() {
        return INSTANCE;
    }

    /**
     * The overload is picked by the default's static type: b(key, 5) reads an int, and b(key, 5L)
     * reads a long.
     */
    public boolean b(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int b(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long b(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public String b(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void a(String key, boolean value) {
        putBoolean(key, value);
    }

    public void a(String key, int value) {
        putInt(key, value);
    }

    public void a(String key, long value) {
        putLong(key, value);
    }

    public void a(String key, String value) {
        putString(key, value);
    }

    /**
     * With one argument, a is the contains check, not a write.
     */
    public boolean a(String key) {
        return contains(key);
    }
}
