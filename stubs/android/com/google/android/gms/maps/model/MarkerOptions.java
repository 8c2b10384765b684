/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (see
 * com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker is: its position, title and snippet.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    LatLng getPosition() {
        return mPosition;
    }

    String getTitle() {
        return mTitle;
    }

    String getSnippet() {
        return mSnippet;
    }
}
