/* Stand-in for the mobutils counter-usage library (com.mobutils.android, not served by any registry): records usage
   counters; here the records are dropped (no backend, no network). */
package com.mobutils.android.counter_usage;

import java.util.Map;

public class CounterUsage {

    public static void record(String event, Map<String, Object> data) {
        // Dropped: nothing is counted or sent.
    }
}
