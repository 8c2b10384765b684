/*
 * Stand-in for com.facebook.FacebookSdk. Facebook's SDK is left out of this build: its log-in and
 * Graph API need Facebook's servers and app. The stand-ins in com.facebook answer for one test
 * account, FacebookTestAccount.
 */
package com.facebook;

import android.content.Context;

/**
 * Start-up of the Facebook stand-in.
 */
public final class FacebookSdk {

    private static boolean sInitialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
