/*
 * Creates the messaging service through Robolectric and hands it a message with only bb_title and
 * bb_body data entries. It then checks, through the shadow notification manager, that exactly one
 * notification was posted with those texts as title and body. With no notification payload in the
 * message, the shown texts can only come from the service reading the data.
 */
package com.daltedex.business.func.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message handed to the app's messaging service shows its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Test
    public void receivedMessageIsNotified() {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("bb_title", "Time for a walk")
                .addData("bb_body", "2,000 steps to your goal")
                .build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one, so posting a second notification for the same message fails here.
        assertEquals(1, notifications.size());
        assertEquals("Time for a walk", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2,000 steps to your goal", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
