package com.daltedex.usage;

import java.util.Map;

/**
 * Records an event of a type with the usage library.
 */
public class UsageReporter {

    /**
     * The event goes in as the record's "key". A null data becomes an empty map, and other data is
     * copied.
     */
    public static void record(String type, String event, Map<String, Object> data) {
        d.a(type, event, data);
    }
}
