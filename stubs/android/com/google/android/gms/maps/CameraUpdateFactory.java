/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (see GoogleMap).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centres the map on the point at a zoom level between 2 and 21.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, Math.max(2f, Math.min(21f, zoom)));
    }
}
