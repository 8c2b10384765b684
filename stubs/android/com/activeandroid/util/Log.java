/*
 * Stand-in for com.activeandroid.util.Log, ActiveAndroid's log (ActiveAndroid is not served here,
 * see com.activeandroid.ActiveAndroid). It hands on to android.util.Log.
 */
package com.activeandroid.util;

/**
 * Log calls under a tag.
 */
public final class Log {

    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, msg, tr);
    }
}
