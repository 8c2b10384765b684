package com.tellano.helperFunction;

import android.content.Context;

/**
 * Helper the feed, thread and hashtag adapters make for their screen. They only create it and
 * call nothing on it, so it holds nothing yet.
 */
public class FuntionHelper {

    public FuntionHelper(Context context) {
    }
}
