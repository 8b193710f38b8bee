package com.daltedex.colibrow.sharekits.datacollect;

import java.util.Map;

/**
 * Receives the share kit's events (share and login outcomes, upload statistics); the app hands
 * its own collector to DataCollectManager.
 */
public interface IDataCollect {
    void record(String path, boolean value);

    void record(String path, String value);

    void record(String path, int value);

    /**
     * A raw Map; ImageUploader passes its upload statistics here, keyed by ShareConstants names.
     */
    void record(String path, Map value);
}
