package com.tellano.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tellano.Backend;
import com.tellano.activity.MainActivity;
import com.tellano.service.LocationUpdater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Location: MainActivity's alarm starts LocationUpdater, whose fixes reach
 * MyLocationReceiver, which sends them to set/location; the server keeps the last one for radar.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private BackendServer mServer;
    private JSONObject[] mAna;
    private String mBobToken;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Ana signed in on the device; Bob, another traveller, in Lisbon looking at his radar. */
    private MainActivity anaStarts() throws Exception {
        mServer = Backend.start();
        mAna = Backend.signUp("ana", "9000000001", "Traveller");
        mBobToken = Backend.signUp("bob", "9000000002", "Traveller")[0].getString("token");
        Backend.storeSession(mAna);
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** Starts the service that MainActivity's alarm holds, about a minute ahead, as the alarm does. */
    private static void alarmGoesOff(MainActivity main) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationUpdater.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LocationUpdater.class, start).create().startCommand(0, 1);
    }

    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** The users Bob's radar shows within 50 km of Lisbon. */
    private JSONArray radarInLisbon() {
        try {
            return Backend.post("radar/search", mBobToken, new JSONObject().put("lat", 38.7223).put("long", -9.1393))
                    .getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFixReachesTheServerAndItsRadar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        MainActivity main = anaStarts();
        alarmGoesOff(main);
        fix(38.7369, -9.1427);
        Backend.runUntil(() -> radarInLisbon().length() == 1);
        JSONObject ana = radarInLisbon().getJSONObject(0);
        assertEquals(mAna[1].getInt("id"), ana.getInt("id"));
        assertEquals(38.7369, ana.getDouble("lat"), 1e-9);
        assertEquals(-9.1427, ana.getDouble("long"), 1e-9);
    }

    /**
     * A later fix, after the updater's five-minute interval, replaces the kept one: from Porto, Ana
     * leaves Bob's radar in Lisbon.
     */
    @Test
    public void theLastFixIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        alarmGoesOff(anaStarts());
        fix(38.7369, -9.1427);
        Backend.runUntil(() -> radarInLisbon().length() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        fix(41.1579, -8.6291);
        Backend.runUntil(() -> radarInLisbon().length() == 0);
    }
}
