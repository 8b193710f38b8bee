/*
 * Holds the error code and message that Gson fills from the server's JSON.
 */
package com.daltedex.business.func.firebase.push.model;

/**
 * The push server's answer envelope: error_code 0 is success.
 */
public class BaseResult {
    private int error_code;
    private String msg;

    public int getErrorCode() {
        return error_code;
    }

    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        // getClass names the actual subclass, e.g. "SubscribeResult{error_code=0, msg=null}".
        return getClass().getSimpleName() + "{error_code=" + error_code + ", msg=" + msg + "}";
    }
}
