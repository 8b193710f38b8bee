package com.android.utils.hades.core;

import com.android.utils.hades.a.LogEventListener;

import java.util.Map;

/**
 * Ad statistics by stage: A requested, B loaded, C load failed, D cached, E shown, F impression,
 * G clicked, H closed, I recycled.
 */
public interface StatsTracker extends LogEventListener {
    /**
     * Each stage comes as a pair: the code alone, or the code with extra data for the record. This
     * interface shares its simple name with usage.StatsTracker, so the import decides which one is
     * meant.
     */
    void logEventA(int code);

    void logEventA(int code, Map<String, Object> data);

    void logEventB(int code);

    void logEventB(int code, Map<String, Object> data);

    void logEventC(int code);

    void logEventC(int code, Map<String, Object> data);

    void logEventD(int code);

    void logEventD(int code, Map<String, Object> data);

    void logEventE(int code);

    void logEventE(int code, Map<String, Object> data);

    void logEventF(int code);

    void logEventF(int code, Map<String, Object> data);

    void logEventG(int code);

    void logEventG(int code, Map<String, Object> data);

    void logEventH(int code);

    void logEventH(int code, Map<String, Object> data);

    void logEventI(int code);

    void logEventI(int code, Map<String, Object> data);
}
