/*
 * Stand-in for Firebase's RemoteMessage: b() the data map, c() the sender, d() the notification
 * part, which a data message lacks.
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

    public Map<String, String> b() {
        return data;
    }

    public String c() {
        return from;
    }

    public Notification d() {
        return null;
    }

    public static class Notification {
    }
}
