/*
 * Supplies the contents of Google Maps info windows by looking each marker up in a map from Marker
 * to UserBean. getInfoWindow returns null, so the default frame is kept, and getInfoContents
 * inflates a new view on every call. The title line prefers "@" plus the user name, falls back to
 * the name, and then to fixed text. Clicks on the container and both text lines are routed through
 * setListeners to this adapter's onClick, which replaces the anonymous listeners set just before
 * it.
 */
package com.tellano.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.beans.UserBean;

import java.util.HashMap;

public class RadarInfoAdapter implements GoogleMap.InfoWindowAdapter, View.OnClickListener {
    private MainActivity mActivity;

    TextView tvName, tvMobile;
    private View view;
    private LinearLayout radarContainer;
    private LayoutInflater inflater;
    private HashMap<Marker, UserBean> mHashmap;
    UserBean uBean;

    public RadarInfoAdapter(MainActivity fragmentActivity, HashMap<Marker, UserBean> mHashmap) {
        this.mActivity = fragmentActivity;
        this.mHashmap = mHashmap;
    }

    /**
     * Returning null keeps the map's default window frame and makes the map ask getInfoContents
     * for the inside.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        // The fields are overwritten on each call, so they always refer to the most recently shown
        // window.
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.adap_radar_info, null);
        radarContainer = (LinearLayout) view.findViewById(R.id.content);
        tvName = (TextView) view.findViewById(R.id.tv_username);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        final UserBean bean = mHashmap.get(marker);

        if (bean != null) {
            // A user name "abc" shows "@abc"; with no user name, the name is shown; with neither,
            // the fixed text is shown. The second line shows the name or its own fixed text.
            tvName.setText(bean.getUserName() != null ? "@" + bean.getUserName() : bean.getName() != null ? bean.getName() : "Name not updated");
            tvMobile.setText(bean.getName() != null ? bean.getName() : "Name Not Updated");
        }

        // The bean of the last rendered marker is kept for onClick. It is null when the marker is
        // not in the map.
        uBean = mHashmap.get(marker);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int userId = bean.getId();
                Bundle b = new Bundle();
                try {
                    b.putString("screen_type", "PROFILE");
                    b.putInt("userId", userId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        radarContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int userId = bean.getId();
                Bundle b = new Bundle();
                try {
                    b.putString("screen_type", "PROFILE");
                    b.putInt("userId", userId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // A view keeps a single click listener, so this call replaces the two anonymous ones on
        // the title and the container with this adapter.
        setListeners();
        return view;
    }

    @Override
    public void onClick(View v) {
        // All three views lead to the same profile, the one for the last rendered marker.
        switch (v.getId()) {
            case R.id.tv_username:
                openProfile(uBean.getId());
                break;
            case R.id.tv_mobile:
                openProfile(uBean.getId());
                break;
            case R.id.content:
                openProfile(uBean.getId());
                break;
        }
    }

    /**
     * Builds a Bundle with screen_type "PROFILE" and the given user id.
     */
    private void openProfile(int userId) {
        try {

            Bundle b = new Bundle();
            try {
                b.putString("screen_type", "PROFILE");
                b.putInt("userId", userId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this adapter as the click listener for the container and both text lines.
     */
    private void setListeners() {
        try {
            radarContainer.setOnClickListener(this);
            tvName.setOnClickListener(this);
            tvMobile.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
