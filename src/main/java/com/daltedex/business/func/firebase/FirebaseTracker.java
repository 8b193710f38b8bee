/*
 * Wraps one lazily created FirebaseAnalytics instance and logs events to it, flattening the given
 * map into a Bundle.
 */
package com.daltedex.business.func.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Logs usage events to Firebase Analytics, the map's values as the event's parameters.
 */
public class FirebaseTracker {
    private static FirebaseTracker instance;

    private final FirebaseAnalytics analytics;

    private FirebaseTracker(Context context) {
        // The application context keeps the singleton from holding the first caller's activity;
        // contexts passed by later callers are ignored.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static synchronized FirebaseTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseTracker(context);
        }
        return instance;
    }

    public void logEvent(String name, Map<?, ?> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Keys and values both go through String.valueOf, so every parameter is sent as
                // text, e.g. 3 as "3" and null as "null".
                bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        analytics.logEvent(name, bundle);
    }
}
