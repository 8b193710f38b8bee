package com.android.utils.hades.usage;

import java.util.Map;

/**
 * Where the SDK's counters and usage of non-internal ad spaces go.
 */
public interface UsageReporter {
    void recordCount(String event, Map<String, Object> data);

    /**
     * Matches core.HadesConfig.recordUsage, so a.HadesConfig implements it once.
     */
    void recordUsage(String event, Map<String, Object> data);
}
