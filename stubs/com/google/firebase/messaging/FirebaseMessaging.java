// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): messaging settings.
package com.google.firebase.messaging;

/**
 * Messaging settings of the app. No token is fetched from a server.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private boolean autoInitEnabled;

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
