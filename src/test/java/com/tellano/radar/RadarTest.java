package com.tellano.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.fragment.ui.ProfileMeFragment;
import com.tellano.fragment.ui.RadarFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Radar: the radar tab's RadarFragment sends the device's location to radar/search and
 * shows the users found near it as markers whose info window opens their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Signs ana in (location allowed, as at log-in) and opens MainActivity's radar tab. */
    private static MainActivity openRadar(JSONObject[] ana) {
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_radar).performClick();
        Backend.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("radar") != null);
        return main;
    }

    /** The map of the radar's map fragment, as the stand-in keeps it. */
    private static GoogleMap map(SupportMapFragment mapFragment) throws ReflectiveOperationException {
        Field field = SupportMapFragment.class.getDeclaredField("mMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(mapFragment);
    }

    @Test
    public void usersNearTheDeviceShowAsMarkersThatOpenTheirProfile() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bobby", "9000000002", "Supplier");
        Backend.post("set/location", bob[0].getString("token"), new JSONObject().put("lat", 38.72).put("long", -9.14));
        JSONObject[] cid = Backend.signUp("cid", "9000000003", "Supplier");
        Backend.post("set/location", cid[0].getString("token"), new JSONObject().put("lat", 41.15).put("long", -8.61));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.70);
        here.setLongitude(-9.20);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(here);

        MainActivity main = openRadar(ana);
        Fragment radar = main.getSupportFragmentManager().findFragmentByTag("radar");
        SupportMapFragment mapFragment = (SupportMapFragment) radar.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = map(mapFragment);
        // Bob is 6 km away, Cid in Porto 275 km away.
        Backend.runUntil(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals("bobby", marker.getTitle());
        assertEquals(38.72, marker.getPosition().latitude, 1e-9);

        // The map takes the touches on it, so none falls through to the feed added under the radar.
        assertTrue(mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        marker.showInfoWindow();
        View window = ((ViewGroup) mapFragment.getView()).getChildAt(0);
        assertTrue(StartUpTest.shows(window, "@bobby"));
        window.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(R.id.navigation_profile, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        ProfileMeFragment profile = (ProfileMeFragment) main.getSupportFragmentManager().findFragmentByTag("profile");
        assertEquals(bob[1].getInt("id"), profile.getArguments().getInt("userId"));
        // The profile is added over the radar, so it hides the map and its info window only if opaque.
        assertNotNull(profile.getView().getBackground());
    }

    /** Back from the profile tab returns to the radar, and Back again to the feed, without adding entries. */
    @Test
    public void backFromProfileAndRadarReturnsToTheFeed() throws Exception {
        mServer = Backend.start();
        MainActivity main = openRadar(Backend.signUp("ana", "9000000001", "Traveller"));
        main.findViewById(R.id.navigation_profile).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.id.navigation_feed, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void locationOffAsksToTurnItOnInTheSettings() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);

        MainActivity main = openRadar(ana);
        Backend.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartUpTest.shows(dialog.getWindow().getDecorView(), "Location is turned off"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
