package com.android.utils.hades.sdk;

import com.android.utils.hades.core.HadesConfig;
import com.daltedex.tark.rainbow_usage.UsageHandler;

import java.util.Map;

class HadesEventFilter implements UsageHandler {
    private HadesConfig config;
    private UsageRecorder eventSink;

    HadesEventFilter(HadesConfig config, UsageRecorder eventSink) {
        this.config = config;
        this.eventSink = eventSink;
    }

    @Override
    public void onUsage(String code, Map<String, Object> data) {
        if (data.containsKey(StringFogCodec.decodeString(""))) {
            int id = (Integer) data.get(StringFogCodec.decodeString(""));
            // events of the internal space are kept locally instead of being forwarded
            if (HadesSdk.mediationManager.isInternalSpace(id)) {
                eventSink.recordDefault(code, data);
                return;
            } else {
                HadesSdk.onUsageRecorded(data);
            }
        }
        config.recordUsage(code, data);
    }

}
