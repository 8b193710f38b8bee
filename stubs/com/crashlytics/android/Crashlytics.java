/* Stand-in for Crashlytics (com.crashlytics.android, not served by any Maven registry): nothing is
   reported; a logged exception only goes to the local log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Only writes to the local log, unlike Crashlytics, which reports it as a non-fatal.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
