package com.android.utils.hades.sdk;

import com.android.utils.hades.a.HadesConfig;
import com.mobutils.android.mediation.api.IMediationDataCollector;

import java.util.Map;

class MediationDataRecorder implements IMediationDataCollector {

    private HadesConfig config;
    private UsageRecorder usageRecorder;

    MediationDataRecorder(HadesConfig config, UsageRecorder usageRecorder) {
        this.config = config;
        this.usageRecorder = usageRecorder;
    }

    @Override
    public void recordData(String key, String value) {
        config.setString(key, value);
    }

    @Override
    public void recordData(String key, int value) {
        config.setInt(key, value);
    }

    @Override
    public void recordData(String key, boolean value) {
        config.setBoolean(key, value);
    }

    @Override
    public void recordData(String event, Map<String, Object> data) {
        config.logEvent(event, data);
    }

    @Override
    public void recordInternalData(String key, String value) {
        usageRecorder.recordValue(key, value);
    }

    @Override
    public void recordInternalData(String key, int value) {
        usageRecorder.recordValue(key, value);
    }

    @Override
    public void recordInternalData(String key, boolean value) {
        usageRecorder.recordValue(key, value);
    }

    @Override
    public void recordInternalData(String event, Map<String, Object> data) {
        usageRecorder.recordEvent(event, data);
    }

    @Override
    public void recordGdprData(String category, Map<String, Object> map) {
        try {
            com.daltedex.usage.UsageReporter.record(StringFogCodec.decodeString(""), StringFogCodec.decodeString("") + category, map);
        } catch (Exception ignore) {
        }
    }
}
