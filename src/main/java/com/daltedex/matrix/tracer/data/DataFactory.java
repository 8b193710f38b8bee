/*
 * Builds one Record for each kind of chain node. The Record constructor writes the fields every
 * kind shares: session, id, name and elapsed time. Each create method then chains put calls for
 * its own kind's extra fields. The map keeps insertion order, so every record lists the shared
 * fields first and then the extra fields in the order they were written.
 */
package com.daltedex.matrix.tracer.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns chain nodes into the flat records the tracer sends.
 */
public class DataFactory {

    /**
     * A record ready to send: e() is the node id (the page id of a page record), a() and b() its
     * fields.
     */
    public static class Record {
        private final String id;
        /**
         * a() and b() both return this same map, so a change made through either one shows in the
         * record.
         */
        private final Map<String, String> fields;

        Record(DataNode node, String sessionId) {
            id = node.getId();
            fields = new LinkedHashMap<>();
            fields.put("session_id", sessionId);
            fields.put("id", id);
            fields.put("name", node.getName());
            fields.put("elapsed_time", String.valueOf(node.getElapsedTime()));
        }

        Record put(String key, Object value) {
            // String.valueOf turns numbers and enums into text, e.g. a start time of 5230 becomes
            // "5230" and PageSubType.FULL_SCREEN_PAGE becomes "FULL_SCREEN_PAGE"; the check keeps
            // a null value as null instead of the text "null".
            fields.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public String e() {
            return id;
        }

        public Map<String, String> a() {
            return fields;
        }

        public Map<String, String> b() {
            return fields;
        }
    }

    public static Record createPageRecord(PageNode node, String sessionId) {
        return new Record(node, sessionId).put("sub_type", node.getSubType())
                .put("start_time", node.getStartTime())
                .put("origin_id", node.getOriginId())
                .put("origin_name", node.getOriginName());
    }

    /** The last page of a chain also tells how it was left. */
    public static Record createPageRecord(PageNode node, String sessionId, Target target) {
        // The target goes after the page fields and is stored by its enum name; a null target is
        // stored as a null value.
        return createPageRecord(node, sessionId).put("target", target);
    }

    public static Record createPageEvent(PageEventNode node, String sessionId) {
        return new Record(node, sessionId).put("sub_type", node.getSubType())
                .put("origin_id", node.getOriginId())
                .put("origin_name", node.getOriginName())
                .put("target_id", node.getTargetId());
    }

    /**
     * Click records carry the page id and the view path in place of a sub-type.
     */
    public static Record createClickEvent(ClickNode node, String sessionId) {
        return new Record(node, sessionId).put("page_id", node.getPageId())
                .put("path_id", node.getPathId());
    }

    public static Record createSessionEvent(SessionEventNode node, String sessionId) {
        return new Record(node, sessionId).put("sub_type", node.getSubType());
    }
}
