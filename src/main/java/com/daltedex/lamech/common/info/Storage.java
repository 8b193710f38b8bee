package com.daltedex.lamech.common.info;

/**
 * Typed key-value store; each get returns defaultValue when the key has no stored value.
 */
public interface Storage {

    /**
     * Put a value to storage with a key.
     *
     * @param key     use key to find a value in storage
     * @param value   the value to store
     */
    void put(String key, boolean value);

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, double value);

    /**
     * Get a value from storage via a key,
     *
     * @param key   the key to fetch a value from storage
     * @param defaultValue value when there's no value for the given key
     * @return     value
     */
    boolean get(String key, boolean defaultValue);

    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    double get(String key, double defaultValue);

}
