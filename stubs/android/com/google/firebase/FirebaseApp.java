/*
 * Stand-in for com.google.firebase.FirebaseApp (firebase-common). Firebase is left out of this
 * build: firebase-auth is not served, FirebaseInstanceIdService is in no served version, and push
 * and phone sign-in need Google's servers. So every Firebase class the app uses is a small
 * stand-in in stubs/; this one keeps the application context that the others keep their state in.
 */
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app of the process.
 */
public class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    /**
     * Initialises the default app; later calls for the same application return it again. A
     * different application (a new test, under Robolectric) gets a new default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (sDefault == null || sDefault.mContext != application) {
            sDefault = new FirebaseApp(application);
        }
        return sDefault;
    }

    /**
     * The default app; fails, as Firebase does, when initializeApp has not run in this process.
     */
    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
