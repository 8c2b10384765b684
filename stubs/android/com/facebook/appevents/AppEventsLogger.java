/*
 * Stand-in for com.facebook.appevents.AppEventsLogger (see com.facebook.FacebookSdk). App events
 * go to Facebook's servers, so they are recorded in the device log (tag "AppEventsLogger").
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Records app events.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String mPackageName;

    private AppEventsLogger(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Records that the app came to the front.
     */
    public static void activateApp(Context context) {
        newLogger(context).logEvent("fb_mobile_activate_app");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, mPackageName + ": " + eventName);
    }
}
