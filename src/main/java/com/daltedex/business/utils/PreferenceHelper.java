/*
 * A singleton adapter: getInstance and get both return the one shared instance. Every method
 * forwards its arguments unchanged to the root store's singleton, which is fetched anew on each
 * call, and returns that store's result. Defaults, the category overloads and the untyped put
 * behave exactly as the root store does. This class adds no caching, validation or state of its
 * own.
 */
package com.daltedex.business.utils;

/**
 * The SDK's name for the app's settings store: every call goes to the root
 * {@link stepcounter.pedometer.steps.steptracker.PreferenceHelper}, so each key lives in one file.
 */
public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    /**
     * Protected rather than private, so subclasses can exist, while outside code goes through the
     * shared INSTANCE.
     */
    protected PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    public static PreferenceHelper get() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached in a field, so this class keeps no reference of
     * its own to the root store.
     */
    private static stepcounter.pedometer.steps.steptracker.PreferenceHelper store() {
        return stepcounter.pedometer.steps.steptracker.PreferenceHelper.getInstance();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    /**
     * The category is passed through as given; how it groups keys is decided by the root store.
     */
    public boolean getBoolean(String category, String key, boolean defaultValue) {
        return store().getBoolean(category, key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return store().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public void putBoolean(String category, String key, boolean value) {
        store().putBoolean(category, key, value);
    }

    public void putInt(String key, int value) {
        store().putInt(key, value);
    }

    public void putLong(String key, long value) {
        store().putLong(key, value);
    }

    public void putString(String key, String value) {
        store().putString(key, value);
    }

    public void put(String key, Object value) {
        store().put(key, value);
    }

    public boolean contains(String key) {
        return store().contains(key);
    }
}
