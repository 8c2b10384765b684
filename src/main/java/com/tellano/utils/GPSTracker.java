package com.tellano.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tellano.R;
import com.tellano.helperFunction.Logger;

/**
 * The device's current position for the screens that tag posts and requests with it. It takes the
 * last known fix of the enabled GPS and network providers; when they have none yet it asks them
 * for updates and keeps the first fix that arrives.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates are asked for at most once a minute and after ten metres of movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    public boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean canGetLocation = false;
    private Location mLocation;
    private LocationManager mLocationManager;
    private final LifecycleEventObserver mDestroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mLocationManager.removeUpdates(GPSTracker.this);
            }
        }
    };

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    /**
     * Returns the newest fix, or null when no provider is enabled, the location permission is
     * missing, or no fix is known yet. A GPS fix wins over a network one.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            canGetLocation = isGPSEnabled || isNetworkEnabled;
            Location lastKnown = null;
            if (isNetworkEnabled) {
                lastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    lastKnown = gpsLocation;
                }
            }
            if (lastKnown != null) {
                mLocation = lastKnown;
            } else if (mLocation == null) {
                if (isNetworkEnabled) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
                if (isGPSEnabled) {
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
                if (mContext instanceof LifecycleOwner) {
                    ((LifecycleOwner) mContext).getLifecycle().addObserver(mDestroyObserver);
                }
            }
        } catch (SecurityException e) {
            Logger.e("GPSTracker has no location permission: " + e.getMessage());
        }
        return mLocation;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 when no fix is known.
     */
    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on, with a button that opens the system's location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage("Location is turned off. Turn it on in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        // One fix is all the callers wait for.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
