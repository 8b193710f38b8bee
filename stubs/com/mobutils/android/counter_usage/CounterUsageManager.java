/* Stand-in for the mobutils counter-usage library (com.mobutils.android, not served by any registry): set-up entry;
   nothing is counted or uploaded here. */
package com.mobutils.android.counter_usage;

import android.content.Context;

import com.mobutils.android.counter_usage.api.UsageCollector;

public class CounterUsageManager {

    public static void init(Context context, UsageCollector collector) {
        // No counting backend: nothing to set up.
    }
}
