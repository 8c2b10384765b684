/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which is in no served Firebase
 * version (and Firebase is not in this build, see FirebaseApp). A plain Service, so that the app's
 * subclass is a real Context.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's service that hears of a new device token.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the device token is made or changed; the app sends it to its server here.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
