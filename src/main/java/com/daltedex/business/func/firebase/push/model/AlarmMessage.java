package com.daltedex.business.func.firebase.push.model;

import java.util.Map;

/**
 * A message the push server sends back to this device after a delay (in seconds).
 */
public class AlarmMessage {
    /**
     * Gson sends fields under these names, so they must match the server's JSON keys.
     */
    private String firebase_id;
    /**
     * In seconds: the polling alarm uses 86400.
     */
    private long delay;
    private Map<String, Object> data;

    public AlarmMessage(String firebaseId, long delay, Map<String, Object> data) {
        this.firebase_id = firebaseId;
        this.delay = delay;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
