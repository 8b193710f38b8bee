package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.EventPaths;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's push messages and shows them through PushNotifier; a new token is
 * subscribed to the basic topics again.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        bbase.usage().record(EventPaths.FIREBASE_NOTIFICATION_RECEIVER_PATH);
        // Every received message goes to PushNotifier; nothing is filtered here.
        PushNotifier.showNotification(this, message);
    }

    @Override
    public void onNewToken(String token) {
        bbase.usage().record(EventPaths.FIREBASE_REFRESH_TOKEN_CALLBACK_PATH);
        // The server knows the device by its token, so a new token is subscribed again; the answer
        // is only logged.
        bbase.push().subscribeBasicTopic().subscribe(new FirebaseBaseSubscriber());
    }
}
