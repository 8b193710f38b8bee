package com.daltedex.matrix.tracer;

import java.util.Map;

/**
 * Entry of the tracer: holds the session config, the callback that receives every record and the
 * debug flag that lets the on-screen log module show lines. Call init before collecting.
 */
public class Tracer {

    /** Receives the records the tracer sends. */
    public interface Callback {
        void record(String type, String path, Map<String, String> data);
    }

    public static class TraceConfig {
        private final String sessionID;

        public TraceConfig(String sessionID) {
            this.sessionID = sessionID;
        }

        public String getSessionID() {
            return sessionID;
        }
    }

    private static final Tracer INSTANCE = new Tracer();

    /**
     * Static, so each init replaces them for every caller; both are null until init runs.
     */
    private static TraceConfig sTraceConfig;
    private static Callback sCallback;

    /**
     * Held on the single instance from getInstance, unlike the static config and callback, so it
     * is shared anyway.
     */
    private boolean debug;

    public static void init(TraceConfig config, Callback callback) {
        sTraceConfig = config;
        sCallback = callback;
    }

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public static TraceConfig getTraceConfig() {
        return sTraceConfig;
    }

    public static Callback getCallback() {
        return sCallback;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
