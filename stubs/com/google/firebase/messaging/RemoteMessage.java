/*
 * Unlike Firebase's, these are built directly from a title, body and data map; null data becomes
 * an empty map.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message (not served here): an optional notification and
 * the data map.
 */
public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data == null ? Collections.emptyMap() : data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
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
