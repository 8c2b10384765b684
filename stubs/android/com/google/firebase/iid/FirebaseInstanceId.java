/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId. Firebase is not in this build (see
 * FirebaseApp) and real tokens come from Google's servers, so the device token is made here: once
 * per install, kept in the app's own preferences.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * The install's identity for push messages.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    /**
     * The instance id of the default app; FirebaseApp.initializeApp must have run first.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * The device token: made on first use and the same from then on, until the app's data is
     * cleared.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = randomText(8) + ":" + randomText(96);
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    private static String randomText(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
