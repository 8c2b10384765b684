/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback. play-services-maps draws with
 * Google Play services, which this build does not have, so the maps classes the app uses are a
 * small stand-in in stubs/ (see GoogleMap).
 */
package com.google.android.gms.maps;

/**
 * Hears that a map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
