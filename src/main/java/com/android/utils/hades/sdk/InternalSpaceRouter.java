package com.android.utils.hades.sdk;

import java.util.Map;

/**
 * Sends usage of internal ad spaces to the internal recorder and everything else to the delegate.
 */
public class InternalSpaceRouter implements com.mobutils.android.counter_usage.api.UsageCollector {
    private com.android.utils.hades.usage.UsageReporter delegate;
    private UsageRecorder internalHandler;

    InternalSpaceRouter(com.android.utils.hades.usage.UsageReporter delegate, UsageRecorder internalUsageHandler) {
        this.delegate = delegate;
        this.internalHandler = internalUsageHandler;
    }

    @Override
    public void collect(String eventName, Map<String, Object> args) {
        if (args.containsKey(StringFogCodec.decodeString(""))) {
            int adIdx = (Integer) args.get(StringFogCodec.decodeString(""));
            if (HadesSdk.mediationManager.isInternalSpace(adIdx)) {
                internalHandler.recordEvent(eventName, args);
                return;
            }
        }

        delegate.recordUsage(eventName, args);
    }
}
