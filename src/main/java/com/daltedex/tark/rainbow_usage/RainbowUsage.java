/*
 * One shared instance passes each event to the filter set with setFilter; until a filter is set,
 * events are dropped. Each recordEvent pair builds the code from its letter and the number, e.g.
 * recordEventC(12) sends "C12". The one-argument forms send an empty map.
 */
package com.daltedex.tark.rainbow_usage;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad-SDK usage events, recorded by kind (B to I) and code and handed to the filter as
 * "<kind><code>".
 */
public class RainbowUsage {
    private static final RainbowUsage INSTANCE = new RainbowUsage();

    /**
     * Can be replaced by setFilter at any time; setting null stops events from reaching any
     * handler.
     */
    private UsageHandler filter;

    public static RainbowUsage getInstance() {
        return INSTANCE;
    }

    public void setFilter(UsageHandler filter) {
        this.filter = filter;
    }

    public void recordEventB(int code) {
        record("B", code, new HashMap<String, Object>());
    }

    public void recordEventB(int code, Map<String, Object> data) {
        record("B", code, data);
    }

    public void recordEventC(int code) {
        record("C", code, new HashMap<String, Object>());
    }

    public void recordEventC(int code, Map<String, Object> data) {
        record("C", code, data);
    }

    public void recordEventD(int code) {
        record("D", code, new HashMap<String, Object>());
    }

    public void recordEventD(int code, Map<String, Object> data) {
        record("D", code, data);
    }

    public void recordEventE(int code) {
        record("E", code, new HashMap<String, Object>());
    }

    public void recordEventE(int code, Map<String, Object> data) {
        record("E", code, data);
    }

    public void recordEventF(int code) {
        record("F", code, new HashMap<String, Object>());
    }

    public void recordEventF(int code, Map<String, Object> data) {
        record("F", code, data);
    }

    public void recordEventG(int code) {
        record("G", code, new HashMap<String, Object>());
    }

    public void recordEventG(int code, Map<String, Object> data) {
        record("G", code, data);
    }

    public void recordEventH(int code) {
        record("H", code, new HashMap<String, Object>());
    }

    public void recordEventH(int code, Map<String, Object> data) {
        record("H", code, data);
    }

    public void recordEventI(int code) {
        record("I", code, new HashMap<String, Object>());
    }

    public void recordEventI(int code, Map<String, Object> data) {
        record("I", code, data);
    }

    private void record(String kind, int code, Map<String, Object> data) {
        // Read once into a local so the null check and the call use the same handler, even if
        // setFilter runs in between.
        UsageHandler handler = filter;
        if (handler != null) {
            // A null data map becomes a new empty map, so the handler never gets null; a map that
            // is given is passed on as is.
            handler.onUsage(kind + code, data == null ? new HashMap<String, Object>() : data);
        }
    }
}
