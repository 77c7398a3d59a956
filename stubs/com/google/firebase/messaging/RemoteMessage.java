/*
 * Stand-in for Firebase's RemoteMessage: getData() the data map, getFrom() the sender,
 * getNotification() the notification part, which a data message lacks.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
