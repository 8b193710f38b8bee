/*
 * getChannelId returns one fixed id. On API 26 and later it first makes sure the channel exists in
 * the system, so callers can post under that id right away.
 */
package com.daltedex.business.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.daltedex.business.bbase;

/**
 * The channel of push notifications; created on first use on Android 8 and later.
 */
public class NotificationChannelHelper {
    private static final String CHANNEL_ID = "push_01";
    private static final String CHANNEL_NAME = "Messages";

    public static String getChannelId() {
        // Before Android 8 there are no channels, so only the id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) bbase.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Checking first keeps repeat calls from creating the channel again. A null manager
            // skips creation, but the id is still returned.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }
}
