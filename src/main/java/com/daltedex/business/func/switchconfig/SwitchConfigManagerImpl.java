package com.daltedex.business.func.switchconfig;

import com.daltedex.business.bbase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feature switches, read from the values of the shipped config; a switch not set there keeps the
 * caller's default.
 */
public class SwitchConfigManagerImpl {

    /**
     * Told when the switch config changes.
     */
    public interface a {
        void a();
    }

    /**
     * Copy-on-write, so adds and removes may run while the list is being iterated.
     */
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    public boolean isOn(String key, boolean defaultValue) {
        // defaultValue is returned when the config does not set the key.
        return bbase.getConfig().getBoolean(key, defaultValue);
    }

    public boolean a(String key, boolean defaultValue) {
        return isOn(key, defaultValue);
    }

    public void a(a listener) {
        // Null and a listener already present are skipped; b removes it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(a listener) {
        listeners.remove(listener);
    }
}
