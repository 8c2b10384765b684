package com.tellano.handler;

import android.content.Context;
import android.content.Intent;

import com.tellano.service.LocationUpdater;

/**
 * Builds the intents of the app's background services for the home screen, which schedules them
 * with the AlarmManager.
 */
public class ServiceHandler {

    private final Context mContext;

    public ServiceHandler(Context context) {
        mContext = context;
    }

    /**
     * The intent that starts LocationUpdater, which sends the device's location on to the server.
     */
    public Intent getLocationUpdaterWS() {
        return new Intent(mContext, LocationUpdater.class);
    }
}
