package com.daltedex.tark.rainbow_usage;

import java.util.Map;

/**
 * Receives every event RainbowUsage records.
 */
public interface UsageHandler {

    /**
     * Called once for each recorded event, with its code and its data.
     */
    void onUsage(String code, Map<String, Object> data);
}
