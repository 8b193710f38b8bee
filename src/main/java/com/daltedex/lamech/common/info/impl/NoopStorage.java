/*
 * Storage that keeps nothing: put discards every value and each get returns the caller's default,
 * so a written value is never read back. Common uses it until a real store is set.
 */
package com.daltedex.lamech.common.info.impl;

import com.daltedex.lamech.common.info.Storage;

public class NoopStorage implements Storage {

    @Override
    public void put(String key, boolean value) {}

    @Override
    public void put(String key, String value) {}

    @Override
    public void put(String key, int value) {}

    @Override
    public void put(String key, long value) {}

    @Override
    public void put(String key, double value) {}

    /**
     * Callers cannot tell a missing key from a stored one, because they always get defaultValue
     * back.
     */
    @Override
    public boolean get(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public int get(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public long get(String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public double get(String key, double defaultValue) {
        return defaultValue;
    }
}
