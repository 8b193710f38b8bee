/*
 * Keeps two independent per-space flags, enabled and paused, and has the mediation manager
 * auto-cache a space only while it is enabled and not paused. Every method is synchronized on the
 * singleton, so the sets and the start or stop call change together.
 */
package com.android.utils.hades.b;

import com.android.utils.hades.sdk.HadesSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ad spaces whose materials are cached ahead: an enabled space caches while it is not
 * paused.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Set<Integer> enabled = new HashSet<>();
    private final Set<Integer> paused = new HashSet<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Integer adSpace) {
        setEnabled(adSpace, true);
    }

    public synchronized void disable(Integer adSpace) {
        setEnabled(adSpace, false);
    }

    public synchronized void pause(Integer adSpace) {
        if (paused.add(adSpace) && enabled.contains(adSpace)) {
            HadesSdk.mediationManager.stopAutoCache(adSpace);
        }
    }

    public synchronized void resume(int adSpace) {
        if (paused.remove(adSpace) && enabled.contains(adSpace)) {
            HadesSdk.mediationManager.startAutoCache(adSpace);
        }
    }

    public synchronized void setEnabled(int adSpace, boolean on) {
        // add and remove report whether the set changed, so repeating a call does nothing; e.g.
        // pause(3), enable(3) starts nothing until resume(3) starts caching.
        boolean changed = on ? enabled.add(adSpace) : enabled.remove(adSpace);
        if (changed && !paused.contains(adSpace)) {
            if (on) {
                HadesSdk.mediationManager.startAutoCache(adSpace);
            } else {
                HadesSdk.mediationManager.stopAutoCache(adSpace);
            }
        }
    }
}
