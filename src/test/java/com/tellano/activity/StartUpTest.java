package com.tellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellano.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Start-up: SplashActivity checks the required version and routes by the stored profile
 * and session.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs SplashActivity until it starts the next screen, and returns that screen's intent. */
    private static Intent routeFromSplash() {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Backend.runUntil(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    @Test
    public void nothingStoredLeadsToIntro() throws Exception {
        mServer = Backend.start();
        assertEquals(IntroActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    /** A splash paused and resumed before its timer runs still starts the next screen only once. */
    @Test
    public void pausedAndResumedSplashStartsTheNextScreenOnce() throws Exception {
        mServer = Backend.start();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().resume();
        ShadowActivity splash = shadowOf(controller.get());
        Backend.runUntil(() -> splash.peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(IntroActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.getNextStartedActivity());
    }

    @Test
    public void storedProfileAndSessionLeadToMainAndItsFeed() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.post("feed/add", ana[0].getString("token"), new JSONObject().put("post", "Hello from Lisbon")
                .put("post_type", "Post").put("orginal_post_id", 0));
        Backend.storeSession(ana);

        Intent main = routeFromSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        View root = Robolectric.buildActivity(MainActivity.class, main).setup().get().getWindow().getDecorView();
        Backend.runUntil(() -> shows(root, "Hello from Lisbon"));
    }

    @Test
    public void newerRequiredVersionShowsTheUpdateDialog() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        Files.writeString(new File(data, "version.json").toPath(), "{\"android\": {\"version\": \"45\", \"message\": \"Please update\"}}");
        mServer = Backend.start(data);

        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Backend.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertNull(splash.getNextStartedActivity());
    }

    /** Whether a visible text view under root shows the text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
