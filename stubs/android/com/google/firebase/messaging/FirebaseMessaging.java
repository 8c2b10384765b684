/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging. Firebase is not in this build (see
 * FirebaseApp) and topics live on Google's servers, so a subscription is recorded in the device
 * log (tag "FirebaseMessaging").
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Topic subscriptions of this install.
 */
public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to a topic; names are checked as Firebase checks them.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Log.i(TAG, "Subscribed to topic " + topic);
        return Tasks.forResult(null);
    }
}
