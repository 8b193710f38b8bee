package com.daltedex.business.func.firebase.push.model;

/**
 * The state of the alarm messages to query.
 */
public class QueryState {
    /**
     * Serialized under its field name, so renaming changes the request.
     */
    private int state;

    public int getState() {
        return state;
    }
}
