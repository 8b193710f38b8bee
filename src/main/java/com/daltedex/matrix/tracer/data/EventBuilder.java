/*
 * Fills its field map when it is built: the session id, the sub-type's enum name, the name, and
 * the elapsed time read from Clock at that moment. serialize returns that same map, not a copy. A
 * null subType fails at name().
 */
package com.daltedex.matrix.tracer.data;

import com.daltedex.matrix.tracer.log.Clock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event sent at once instead of through the chain (session pause and end).
 */
public class EventBuilder {

    private final Map<String, String> fields = new LinkedHashMap<>();

    private EventBuilder(EventSubType subType, String name, String sessionId) {
        fields.put("session_id", sessionId);
        fields.put("sub_type", subType.name());
        fields.put("name", name);
        fields.put("elapsed_time", String.valueOf(Clock.elapsedTime()));
    }

    public static EventBuilder create(EventSubType subType, String name, String sessionId) {
        return new EventBuilder(subType, name, sessionId);
    }

    public Map<String, String> serialize() {
        return fields;
    }
}
