package com.tellano.service;

/**
 * The sign-up, log-in and change-mobile screens import the tracker from this package; it is the
 * same tracker as com.tellano.utils.GPSTracker.
 */
public class GPSTracker extends com.tellano.utils.GPSTracker {

    public GPSTracker(android.content.Context context) {
        super(context);
    }
}
