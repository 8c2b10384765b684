/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService. Firebase is not in this
 * build (see FirebaseApp) and pushes come from Google's servers, so a push is delivered by starting
 * the app's subclass (declared with the com.google.firebase.MESSAGING_EVENT action) with an Intent
 * whose string extras are the message data. A plain Service, so the subclass is a real Context.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the app's push receiver.
 */
public class FirebaseMessagingService extends Service {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Called on a background thread for every push.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Each start is one push: as with Firebase, it is handled off the main thread, and the service
     * stops itself when the message is done.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, final int startId) {
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                onMessageReceived(message);
            } finally {
                mainHandler.post(() -> stopSelf(startId));
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
