/*
 * Accepts a broadcast and takes no action, since onReceive has an empty body.
 */
package com.tellano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
