package com.tellano.helperFunction;

import android.util.Log;

/**
 * The app's one log call: every message goes to the error log under the app's tag.
 */
public class Logger {

    private static final String TAG = "Tellano";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
