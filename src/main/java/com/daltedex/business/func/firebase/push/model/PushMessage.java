package com.daltedex.business.func.firebase.push.model;

/**
 * A push from this device to another one.
 */
public class PushMessage {
    /**
     * The field names are the JSON keys and must not be renamed.
     */
    private String firebase_id;
    private String receiver_id;

    public String getFirebaseId() {
        return firebase_id;
    }

    public String getReceiverId() {
        return receiver_id;
    }
}
