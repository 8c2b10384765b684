/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics. Firebase is not in this build (see
 * FirebaseApp) and analytics needs Google's servers, so events are recorded in the device log
 * (tag "FirebaseAnalytics") instead of being uploaded.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

/**
 * Records the app's analytics events, with a session_start event whenever a session begins.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;
    private long mSessionTimeoutMillis = 30 * 60 * 1000;
    private long mLastEventTime = -1;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * A session ends after this much time without events; the next event starts a new one.
     */
    public synchronized void setSessionTimeoutDuration(long milliseconds) {
        mSessionTimeoutMillis = milliseconds;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mLastEventTime < 0 || now - mLastEventTime > mSessionTimeoutMillis) {
            Log.i(TAG, "Logging event: name=session_start");
        }
        mLastEventTime = now;
        Log.i(TAG, "Logging event: name=" + name + ", params=" + params);
    }
}
