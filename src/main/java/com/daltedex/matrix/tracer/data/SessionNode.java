/*
 * Pairs a start time kept in a static field with an end time taken when create is called, so
 * markStartTime has to run first; without it the start is 0. serialize builds a new ordered map on
 * each call, holding session_id, start_time and end_time.
 */
package com.daltedex.matrix.tracer.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The whole session: from the start marked by markStartTime to the moment create is called.
 */
public class SessionNode {

    /**
     * Shared by every SessionNode; a later markStartTime changes the start of any session created
     * after it.
     */
    private static long sStartTime;

    private final String sessionId;
    private final long startTime;
    private final long endTime;

    private SessionNode(String sessionId, long startTime, long endTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public static void markStartTime(long startTime) {
        sStartTime = startTime;
    }

    public static SessionNode create(String sessionId) {
        return new SessionNode(sessionId, sStartTime, System.currentTimeMillis());
    }

    public Map<String, String> serialize() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("session_id", sessionId);
        fields.put("start_time", String.valueOf(startTime));
        fields.put("end_time", String.valueOf(endTime));
        return fields;
    }
}
