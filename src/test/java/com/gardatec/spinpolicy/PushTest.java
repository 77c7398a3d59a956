/*
 * Hands data messages straight to MyFirebaseMessagingService and reads back the notification it
 * posts through the shadow NotificationManager. Each check covers the title and the screen that
 * tapping the notification opens.
 */
package com.gardatec.spinpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends ScreenTestBase {

    /** Hands a data message to the service and gives the one notification showing. */
    private Notification push(MyFirebaseMessagingService service, String message, String key) {
        return push(service, Map.of("message", message, "key123", key));
    }

    private Notification push(MyFirebaseMessagingService service, Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage("sender", data));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be showing after every push, so each push replaces the
        // previous one.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static String target(Notification notification) {
        // The content intent's saved Intent names the screen opened on tap.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensChatForCommElseHistory() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // key123 set to "comm" opens chat; any other value, or none, opens history.
        Notification chat = push(service, "New answer", "comm");
        assertEquals("New answer", shadowOf(chat).getContentTitle().toString());
        assertEquals(ChatActivity.class.getName(), target(chat));
        // a message with no data after it keeps nothing of it
        Notification empty = push(service, Map.of());
        // With no message in the data, the notification has no title.
        assertNull(shadowOf(empty).getContentTitle());
        assertEquals(HistoryActivity.class.getName(), target(empty));
        assertEquals(HistoryActivity.class.getName(), target(push(service, "Bonus day", "offers")));
    }
}
