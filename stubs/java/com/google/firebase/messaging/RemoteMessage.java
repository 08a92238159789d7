// Stand-in for com.google.firebase.messaging.RemoteMessage with the obfuscated members the app
// reads: a = the raw extras, b = the data map (built from a when null), getNotification().
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {

    /** The message extras as delivered. */
    public Bundle a;
    /** The data payload; null until built. */
    public Map<String, String> b;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        this(extras, null);
    }

    public RemoteMessage(Bundle extras, Notification notification) {
        this.a = extras;
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification payload. */
    public static class Notification {
        public final String title;
        public final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
