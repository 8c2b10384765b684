/*
 * Stand-in for com.google.android.gms.maps.GoogleMap. play-services-maps draws with Google Play
 * services, which this build does not have, so the map keeps its markers, camera, info window
 * adapter and click listener as plain objects, and calls the map-ready callback at once. Not in
 * the real API: getMarkers and getOnInfoWindowClickListener, so that a test can act as a user who
 * taps a marker (Marker.showInfoWindow) and then its info window, and the info window methods that
 * back Marker's.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map with markers; a marker's info window comes from the InfoWindowAdapter.
 */
public class GoogleMap {

    /**
     * Makes the view of a marker's info window: the whole window, or else its contents.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /**
     * Hears taps on an info window.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private CameraUpdate mCamera;
    private ViewGroup mView;
    private Marker mInfoWindowMarker;

    GoogleMap() {
    }

    void setView(ViewGroup view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Removes every marker, closing an open info window.
     */
    public void clear() {
        if (mInfoWindowMarker != null) {
            hideInfoWindow(mInfoWindowMarker);
        }
        mMarkers.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /**
     * The markers on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    /**
     * Opens the marker's info window, closing any other (Marker.showInfoWindow). Its view is the
     * adapter's (or, when there is no adapter or it gives none, the title and snippet); it is shown
     * over the map, and a tap on it goes to the OnInfoWindowClickListener, as on a real map, not to
     * the views inside it.
     */
    public void showInfoWindow(final Marker marker) {
        if (mInfoWindowMarker != null) {
            hideInfoWindow(mInfoWindowMarker);
        }
        mInfoWindowMarker = marker;
        View content = null;
        if (mInfoWindowAdapter != null) {
            content = mInfoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (mView == null) {
            return;
        }
        if (content == null) {
            TextView text = new TextView(mView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            content = text;
        }
        FrameLayout window = new FrameLayout(mView.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        window.addView(content);
        window.setOnClickListener(v -> {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Closes the marker's info window if it is open (Marker.hideInfoWindow).
     */
    public void hideInfoWindow(Marker marker) {
        if (mInfoWindowMarker == marker) {
            mInfoWindowMarker = null;
            if (mView != null) {
                mView.removeAllViews();
            }
        }
    }

    /**
     * Whether the marker's info window is open (Marker.isInfoWindowShown).
     */
    public boolean isInfoWindowShown(Marker marker) {
        return mInfoWindowMarker == marker;
    }
}
