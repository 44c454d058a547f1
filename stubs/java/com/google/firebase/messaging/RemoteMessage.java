// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: one push message, read from the
// extras it is delivered with. Every String extra is a data entry; a Bundle extra "notification"
// holding "title" and "body" is the notification payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        Bundle payload = extras.getBundle("notification");
        notification = payload == null ? null : new Notification(payload.getString("title"), payload.getString("body"));
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
