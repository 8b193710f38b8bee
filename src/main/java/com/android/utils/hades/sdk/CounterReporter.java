package com.android.utils.hades.sdk;

import com.android.utils.hades.a.HadesConfig;

import java.util.HashMap;
import java.util.Map;

class CounterReporter {

    private HadesConfig config;
    private UsageRecorder usageRecorder;

    private DailyCounter counter;
    private String eventName;

    public CounterReporter(HadesConfig config, UsageRecorder usageRecorder, String prefix, int
            offerId, int limit, String eventName) {
        this.config = config;
        this.usageRecorder = usageRecorder;
        this.counter = new DailyCounter(prefix + StringFogCodec.decodeString("") + offerId, limit);
        this.eventName = eventName;
    }

    public void report(int offerId) {
        if (!counter.isDailyLimitExceeded()) {
            counter.recordDailyShow();
            if (counter.isDailyLimitExceeded()) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put(StringFogCodec.decodeString(""), offerId);
                config.logCounterEvent(eventName + StringFogCodec.decodeString("") + offerId, new HashMap<>
                        (dataMap));
                usageRecorder.recordEvent(eventName, new HashMap<>(dataMap));
            }
        }
    }
}
