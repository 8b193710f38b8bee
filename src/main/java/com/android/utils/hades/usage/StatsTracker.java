/*
 * Declares a counter for each ad stage, keyed by ad space and offered with or without an extra
 * data map. As a LogEventListener, an implementation can be handed to the SDK as its statistics
 * receiver.
 */
package com.android.utils.hades.usage;

import com.android.utils.hades.a.LogEventListener;

import java.util.Map;

/**
 * Counts ad events of an ad space by stage.
 */
public interface StatsTracker extends LogEventListener {
    void countRequested(int adSpace);

    void countRequested(int adSpace, Map<String, Object> data);

    void countLoaded(int adSpace);

    void countLoaded(int adSpace, Map<String, Object> data);

    void countLoadFailed(int adSpace);

    void countLoadFailed(int adSpace, Map<String, Object> data);

    void countCached(int adSpace);

    void countCached(int adSpace, Map<String, Object> data);

    void countShown(int adSpace);

    void countShown(int adSpace, Map<String, Object> data);

    void countImpression(int adSpace);

    void countImpression(int adSpace, Map<String, Object> data);

    void countClicked(int adSpace);

    void countClicked(int adSpace, Map<String, Object> data);

    void countClosed(int adSpace);

    void countClosed(int adSpace, Map<String, Object> data);

    void countRecycled(int adSpace);

    void countRecycled(int adSpace, Map<String, Object> data);
}
