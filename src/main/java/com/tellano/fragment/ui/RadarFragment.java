package com.tellano.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.adapter.RadarInfoAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.ServiceConstant;
import com.tellano.parser.UserParser;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Radar tab: sends the current location to radar/search and shows the users that the server
 * finds near it as map markers. A marker's info window (RadarInfoAdapter) shows its user, and a
 * tap on the window opens that user's profile.
 */
public class RadarFragment extends Fragment implements OnMapReadyCallback {

    private static final float RADAR_ZOOM = 10f;
    private MainActivity mActivity;
    private GoogleMap mMap;
    private LatLng mCurrentLatLng;
    private HashMap<Marker, UserBean> mMarkerUsers = new HashMap<>();

    public static RadarFragment newInstance() {
        return new RadarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_radar, container, false);
        mActivity = (MainActivity) getActivity();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return rootview;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new RadarInfoAdapter(mActivity, mMarkerUsers));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                UserBean mUser = mMarkerUsers.get(marker);
                if (mUser != null) {
                    mActivity.openRadarProfile(mUser.getId());
                }
            }
        });
        callRadarWS();
    }

    /**
     * Sends the current location to radar/search; without a location fix it asks to turn GPS on.
     */
    private void callRadarWS() {
        GPSTracker mGPSTracker = new GPSTracker(mActivity);
        if (!mGPSTracker.canGetLocation()) {
            mGPSTracker.showSettingsAlert();
            return;
        }
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                mCurrentLatLng = new LatLng(mGPSTracker.getLatitude(), mGPSTracker.getLongitude());
                JSONObject json = new JSONObject();
                json.put("lat", mCurrentLatLng.latitude);
                json.put("long", mCurrentLatLng.longitude);
                new BackgroundTask(true, json, ServiceConstant.RADAR_SEARCH, mActivity, webRadarResult, true).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
    }

    /**
     * Puts a marker on the map for each user found, replacing the markers of an earlier search.
     */
    private BackgroundTaskResult webRadarResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("responseCode") == 200) {
                    mMap.clear();
                    mMarkerUsers.clear();
                    for (UserBean mUser : new UserParser().getAllUserData(jsonObject.getJSONArray("data"))) {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(mUser.getLat(), mUser.getLng()))
                                .title(mUser.getName()));
                        mMarkerUsers.put(marker, mUser);
                    }
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, RADAR_ZOOM));
                } else {
                    TellaNoHelper.showToastSnackbar(mActivity, jsonObject.optString("detailedMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
