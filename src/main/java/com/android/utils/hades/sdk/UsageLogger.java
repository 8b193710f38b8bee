package com.android.utils.hades.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class UsageLogger {

    private static final String eventType = StringFogCodec.decodeString("");

    private static final int internalSourceId = 3282;

    private static final String emulatorPattern = StringFogCodec.decodeString("");

    private static final String TAG = UsageLogger.class.getSimpleName();

    private boolean debugMode;

    UsageLogger() {
        HadesSdk.mediationManager.createEmbeddedSource(internalSourceId, 1);
        HadesSdk.mediationManager.setInternalSpace(internalSourceId, true);
    }

    private boolean isEmulator() {
        return Pattern.matches(emulatorPattern, StringFogCodec.decodeString(""));
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    private boolean isSourceEnabled() {
        return HadesSdk.mediationManager.isFunctionEnabled(internalSourceId, true);
    }

    public void logValue(String name, String value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(StringFogCodec.decodeString(""), value);
        logUsage(eventType, name, dataMap);
    }

    public void logValue(String name, int value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(StringFogCodec.decodeString(""), value);
        logUsage(eventType, name, dataMap);
    }

    public void logValue(String name, boolean value) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put(StringFogCodec.decodeString(""), value);
        logUsage(eventType, name, dataMap);
    }

    public void logEvent(String event, Map<String, Object> dataMap) {
        logUsage(eventType, event, dataMap);
    }

    public void recordInternal(String event, Map<String, Object> data) {
        logUsage(eventType, event, data);
    }

    public void logUsage(String type, String event, Map<String, Object> values) {
        if (debugMode || !isEmulator()) {
            if (isSourceEnabled()) {
                com.daltedex.usage.UsageReporter.record(eventType, event, new HashMap<>(values));
            }
        }
    }

}
