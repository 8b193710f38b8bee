/* Stand-in for the mobutils counter-usage library (com.mobutils.android, not served by any registry): the app-side
   sink for usage events. */
package com.mobutils.android.counter_usage.api;

import java.util.Map;

public interface UsageCollector {
    void collect(String eventName, Map<String, Object> args);
}
