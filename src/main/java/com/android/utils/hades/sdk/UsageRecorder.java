package com.android.utils.hades.sdk;

import android.os.Build;

import com.android.utils.hades.a.HadesConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UsageRecorder {

    private static final String defaultEventType = StringFogCodec.decodeString("");
    private static final String internalEventType = StringFogCodec.decodeString("");
    private static final String[] internalEventNames = {
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString(""),
            StringFogCodec.decodeString("")
    };
    private static HashSet<String> internalEventSet = new HashSet<>();

    static {
        internalEventSet.addAll(Arrays.asList(internalEventNames));
    }

    private HadesConfig config;
    private UsageLogger listener;

    public UsageRecorder(HadesConfig config) {
        this.config = config;
    }

    public void setListener(UsageLogger listener) {
        this.listener = listener;
    }

    public void recordValue(String event, String value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringFogCodec.decodeString(""), value);
        recordEvent(event, data);
    }

    public void recordValue(String event, int value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringFogCodec.decodeString(""), String.valueOf(value));
        recordEvent(event, data);
    }

    public void recordValue(String event, long value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringFogCodec.decodeString(""), String.valueOf(value));
        recordEvent(event, data);
    }

    public void recordValue(String event, boolean value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(StringFogCodec.decodeString(""), String.valueOf(value));
        recordEvent(event, data);
    }

    void recordDefault(String event, Map<String, Object> data) {
        send(event, data, defaultEventType);
    }

    public void recordEvent(String event, Map<String, Object> data) {
        if (internalEventSet.contains(event)) {
            send(event, data, internalEventType);
        } else {
            send(event, data, defaultEventType);
        }
    }

    private void send(String event, Map<String, Object> data, String type) {
        if (config.isTrackingEnabled()) {
            try {
                data.put(StringFogCodec.decodeString(""), HadesSdk.getConfig() != null ? HadesSdk.getConfig().getVersionCode() : 0);
                data.put(StringFogCodec.decodeString(""), 696);
                data.put(StringFogCodec.decodeString(""), StringFogCodec.decodeString(""));
                data.put(StringFogCodec.decodeString(""), HadesSdk.appStartTime);
                data.put(StringFogCodec.decodeString(""), HadesSdk.sdkStartTime);
                data.put(StringFogCodec.decodeString(""), HadesSdk.processId);
                data.put(StringFogCodec.decodeString(""), HadesSdk.startElapsed);
                data.put(StringFogCodec.decodeString(""), HadesSdk.processName);
                data.put(StringFogCodec.decodeString(""), Build.VERSION.RELEASE);
                com.daltedex.usage.UsageReporter.record(type, event, data);
                if (listener != null) {
                    listener.logUsage(type, event, data);
                }
            } catch (IllegalArgumentException | IllegalStateException ignore) {

            }
        }
    }

}
