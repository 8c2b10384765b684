/*
 * Started service that listens to the GPS and network location providers and broadcasts each fix
 * that beats the last one. initLocation registers one MyLocationListener with both enabled
 * providers. onLocationChanged checks each fix with isBetterLocation against previousBestLocation.
 * On success it stores the fix and sends LOCATION_ACTION, limited to this app's package, with a
 * "bundle" holding Latitude and Longitude, the keys MyLocationReceiver reads. The Intent built in
 * onCreate is reused for every broadcast, and onDestroy unregisters the listener.
 */
package com.tellano.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class LocationUpdater extends Service {
    Intent intent;
    /**
     * 300000 ms: the minimum time between updates, and the gap beyond which a fix counts as
     * significantly newer or older.
     */
    private static final int FIVE_MINUTES = 1000 * 60 * 5;

    /**
     * Used both as the minimum distance in metres between updates and as the accuracy margin in
     * isBetterLocation.
     */
    private static final int DISTANCE_IN_METER = 200;
    public LocationManager locationManager;
    public MyLocationListener listener;
    /**
     * The last fix that was broadcast; null until the first one arrives.
     */
    public Location previousBestLocation = null;
    int counter = 0;
    public static final String LOCATION_ACTION = "com.tellano.service.ACTION_LOCATION";

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(LOCATION_ACTION);
    }

    /**
     * Every start request calls initLocation again with the same listener.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        initLocation();
    }

    /**
     * Requests location updates from the enabled GPS and network providers.
     */
    public void initLocation() {
        // requestLocationUpdates throws SecurityException without location permission. The catch
        // below only prints it, leaving the service running with no updates.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The same listener is kept so onDestroy removes exactly what was registered.
        if (listener == null) {
            listener = new LocationUpdater.MyLocationListener();
        }

        try {
            if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
                locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,FIVE_MINUTES,DISTANCE_IN_METER, listener);

            }
            if (locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )){
                locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, FIVE_MINUTES,DISTANCE_IN_METER, listener);

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates arrive later through the listener, so on the first call this still returns null.
     */
    public Location getLocation() {
        if (previousBestLocation == null) {
            initLocation();
        }
        return previousBestLocation;
    }

    /**
     * Example: take a fix 2 minutes newer with accuracy 30 m against 20 m. accuracyDelta is 10, so
     * the fix is newer and less accurate, but not by more than 200, and it wins only if both come
     * from the same provider. A fix over five minutes newer wins whatever its accuracy.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > FIVE_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -FIVE_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            // If the new fix is much newer than the current location, use the new location
            return true;
            // If the new fix is much older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // accuracyDelta was truncated to int, so 20.7 against 20.0 gives 0, counted as neither
        // more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > DISTANCE_IN_METER;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;

        }
        return false;

    }

    /**
     * Two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {

        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("STOP_SERVICE", "DONE");
        if (null != locationManager) {
            try {

                locationManager.removeUpdates(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the thread before returning it, so callers can only join or interrupt it.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location loc) {
            if (isBetterLocation(loc, previousBestLocation)) {
                previousBestLocation = loc;
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                Bundle b = new Bundle();
                b.putDouble("Latitude", loc.getLatitude());
                b.putDouble("Longitude", loc.getLongitude());
                intent.putExtra("bundle", b);
                intent.setAction(LOCATION_ACTION);
                // Restricts delivery to receivers in this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;

    }
}
