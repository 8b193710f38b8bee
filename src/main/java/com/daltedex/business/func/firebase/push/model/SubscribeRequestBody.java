/*
 * Builds the subscribe request from the current Firebase id and token with sub_on_client set to
 * true. The field names are the JSON keys Gson writes.
 */
package com.daltedex.business.func.firebase.push.model;

import com.daltedex.business.func.firebase.FirebaseHelper;

/**
 * Asks the push server to subscribe this device to the app's basic topics.
 */
public class SubscribeRequestBody {
    private String firebase_id;
    private String firebase_token;
    private boolean sub_on_client;

    public static SubscribeRequestBody createSubscribeRequestBody() {
        SubscribeRequestBody body = new SubscribeRequestBody();
        // Both values are null while Firebase is not set up; the default Gson used by the Retrofit
        // converter leaves null fields out of the JSON.
        body.firebase_id = FirebaseHelper.getFirebaseId();
        body.firebase_token = FirebaseHelper.getFirebaseToken();
        body.sub_on_client = true;
        return body;
    }

    public String getFirebaseId() {
        return firebase_id;
    }

    public String getFirebaseToken() {
        return firebase_token;
    }

    public boolean isSubOnClient() {
        return sub_on_client;
    }

    @Override
    public String toString() {
        // sub_on_client is not part of the text.
        return "SubscribeRequestBody{firebase_id=" + firebase_id + ", firebase_token=" + firebase_token + "}";
    }
}
