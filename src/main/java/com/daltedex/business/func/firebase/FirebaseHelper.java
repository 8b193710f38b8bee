package com.daltedex.business.func.firebase;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The install's Firebase id and messaging token; null while Firebase is not set up.
 */
public class FirebaseHelper {

    /**
     * Returns null instead of throwing while Firebase is not initialized; callers must handle
     * null.
     */
    public static String getFirebaseToken() {
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Same as the token: null rather than an IllegalStateException before Firebase is set up.
     */
    public static String getFirebaseId() {
        try {
            return FirebaseInstanceId.getInstance().getId();
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
