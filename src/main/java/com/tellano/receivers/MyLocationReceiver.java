/*
 * Turns a location broadcast into a server update. onReceive reads the "bundle" extra with the
 * Latitude and Longitude keys that LocationUpdater's listener broadcasts. callLocationAPI then
 * posts them as "lat" and "long" JSON through a BackgroundTask, but only when the network is up.
 * The server's reply comes back to webLocationResult.
 */
package com.tellano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.utils.TellaNoHelper;

import org.json.JSONObject;

public class MyLocationReceiver extends BroadcastReceiver {

    /**
     * Parses the reply as JSON and reads responseCode. A null reply is skipped, and a non-JSON
     * body or a missing key only prints a stack trace.
     */
    BackgroundTaskResult webLocationResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    obj.getInt("responseCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Context mContext;

    public MyLocationReceiver() {
    }

    public MyLocationReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // callLocationAPI reads mContext, so it must hold this call's context before that call.
        this.mContext = context;

        if (intent.getExtras() != null) {
            Bundle bb = intent.getBundleExtra("bundle");

            // Bundle.getDouble returns 0.0 for a missing key.
            double latitude = bb.getDouble("Latitude");
            double longitude = bb.getDouble("Longitude");
            callLocationAPI(latitude, longitude);
        }

    }

    private void callLocationAPI(double latitude, double longitude) {

        if (TellaNoHelper.isNetworkAvailable(mContext)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", latitude);
                jsonObject.put("long", longitude);

                BackgroundTask locationTask = new BackgroundTask(true, jsonObject, "https://api.app.example/api/set/location"
                        , mContext, webLocationResult, false);
                locationTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
