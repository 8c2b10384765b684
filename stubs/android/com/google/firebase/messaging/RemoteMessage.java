/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage. Firebase is not in this build (see
 * FirebaseApp); a push here is an Intent started at the app's FirebaseMessagingService, and this is
 * the message made from its extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data is the string extras it arrived with.
 */
public class RemoteMessage {

    private final Map<String, String> mData = new HashMap<String, String>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    mData.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + mData;
    }
}
