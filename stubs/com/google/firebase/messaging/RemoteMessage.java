// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message read from the extras of the intent that delivers it: the keys
 * "gcm.notification.title", "gcm.notification.body", "gcm.notification.icon" and
 * "gcm.notification.click_action" form the notification part (present when any of them is), and
 * every other string extra is a data entry.
 */
public final class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        boolean hasNotification = false;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
            } else if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        notification = hasNotification ? new Notification(extras) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a message.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String icon;
        private final String clickAction;

        Notification(Bundle extras) {
            title = extras.getString(NOTIFICATION_PREFIX + "title");
            body = extras.getString(NOTIFICATION_PREFIX + "body");
            icon = extras.getString(NOTIFICATION_PREFIX + "icon");
            clickAction = extras.getString(NOTIFICATION_PREFIX + "click_action");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }

        public String getClickAction() {
            return clickAction;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + ", icon=" + icon + ", clickAction=" + clickAction + "}";
        }
    }
}
