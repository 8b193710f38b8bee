/*
 * Declares the callbacks an app supplies to handle notification intents, wrap launch intents and
 * learn of shown notifications.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;

import java.util.Map;

/**
 * The app's handler of push notifications.
 */
public interface NotificationListener {
    void handleIntent(Intent intent);

    Intent wrapLaunchIntent(Intent launchIntent);

    void onNotificationShown(Map<String, String> data);
}
