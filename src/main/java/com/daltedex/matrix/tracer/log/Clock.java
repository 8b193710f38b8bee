package com.daltedex.matrix.tracer.log;

import android.os.SystemClock;

/**
 * Time and ids for tracer records.
 */
public class Clock {

    private static long sLastId;

    public static long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Ids are the wall-clock time in ms, kept rising so that each call gives a new one.
     */
    public static synchronized String nextId() {
        // Two calls in one millisecond still differ, e.g. 1000 then 1001.
        sLastId = Math.max(sLastId + 1, System.currentTimeMillis());
        return String.valueOf(sLastId);
    }
}
