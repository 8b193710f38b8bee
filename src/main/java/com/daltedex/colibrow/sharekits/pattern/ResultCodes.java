/*
 * Shared status and error codes, grouped by range: 1xxxx for network, server and data problems,
 * 2xxxx for authentication, and 3xxxx for parameters.
 */
package com.daltedex.colibrow.sharekits.pattern;

/**
 * Common result codes
 */

public class ResultCodes {
    /**
     * Task states, kept apart from the error codes below.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;

    public static final int CODE_NETWORK_ERROR = 10000;
    public static final int CODE_SERVER_ERROR = 10001;
    public static final int CODE_TIMEOUT = 10002;
    public static final int CODE_IO_ERROR = 10003;
    public static final int CODE_DATA_ERROR = 10004;
    public static final int CODE_UNKNOWN_ERROR = 10005;

    public static final int CODE_AUTH_FAILED = 20000;
    public static final int CODE_AUTH_EXPIRED = 20001;
    public static final int CODE_AUTH_DENIED = 20002;

    public static final int CODE_PARAM_ERROR = 30000;
    public static final int CODE_PARAM_MISSING = 30001;
    public static final int CODE_PARAM_INVALID = 30002;

    /**
     * Cancellation and blocking use codes outside the grouped ranges.
     */
    public static final int CODE_CANCELLED = 55555;
    public static final int CODE_BLOCKED = 444444;
}
