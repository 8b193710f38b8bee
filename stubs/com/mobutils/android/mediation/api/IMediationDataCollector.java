/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): the app-side sink for data the SDK records. */
package com.mobutils.android.mediation.api;

import java.util.Map;

public interface IMediationDataCollector {
    void recordData(String key, String value);

    void recordData(String key, int value);

    void recordData(String key, boolean value);

    void recordData(String event, Map<String, Object> data);

    void recordInternalData(String key, String value);

    void recordInternalData(String key, int value);

    void recordInternalData(String key, boolean value);

    void recordInternalData(String event, Map<String, Object> data);

    void recordGdprData(String category, Map<String, Object> map);
}
