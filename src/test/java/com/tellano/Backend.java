package com.tellano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tellanoserver.BackendServer;

/**
 * The tests' side of the backend stand-in: starts it in-process on a free port, points the app's
 * API and chat settings at it, and runs the main looper while the app waits on it.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the server with its reference data on a free port and points the app at it. */
    public static BackendServer start() throws IOException {
        return start(new File("stubs/server/data"));
    }

    /**
     * What a new process of the app starts without: Robolectric gives each test a new application
     * but keeps the classes, so these singletons would still hold the last test's one.
     */
    private static final String[][] SINGLETONS = {
            {"com.tellano.preferences.AppSharedPreference", "uniqInstance"},
            {"com.tellano.preferences.AppSharedPreference", "sSharedPreferences"},
            {"com.tellano.preferences.AppSharedPreference", "editor"},
            {"com.tellano.preferences.GlobalPreference", "uniqInstance"},
            {"com.tellano.database.DBHelper", "mInstance"},
            {"com.tellano.database.DatabaseAccess", "instance"},
            {"com.tellano.xmpp.MyXmppConnection", "instance"},
            {"com.activeandroid.ActiveAndroid", "sDatabaseHelper"},
            {"com.google.firebase.FirebaseApp", "sDefault"},
            {"com.facebook.AccessToken", "sCurrent"},
            {"com.facebook.Profile", "sCurrent"},
            {"com.tellano.fragment.ui.FeedFragment", "mContantReceiver"},
            {"com.tellano.activity.MainActivity", "instance"},
            // FileProvider's roots, cached from the last test's storage folders
            {"androidx.core.content.FileProvider", "sCache"},
    };

    /** Lets the app start as a new process: drops the singletons that hold the last test's app. */
    public static void newProcess() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the server with the reference data of dataDir on a free port, points the app at it,
     * and lets the app start as a new process.
     */
    public static BackendServer start(File dataDir) throws IOException {
        newProcess();
        BackendServer server = new BackendServer(dataDir);
        server.start(0);
        System.setProperty("tellano.api", server.getApiUrl());
        System.setProperty("tellano.xmpp.host", "127.0.0.1");
        // What Android's VM reports: Retrofit then hands its callbacks to the main thread, as on
        // a device.
        System.setProperty("java.vm.name", "Dalvik");
        // The device plays the app's sounds (posting waits on one): every source plays for 1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /**
     * Runs the main looper, its clock moving 100 ms a round, until the condition holds; fails
     * after 20 s of real time.
     */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a user up on the server and names them, so their profile is complete; returns the
     * token and the user's profile as the server gives them.
     */
    public static JSONObject[] signUp(String name, String mobile, String role) throws Exception {
        JSONObject data = post("authenticate/signup", null, new JSONObject().put("mobile", mobile)
                .put("isd_code", "91").put("email", name + "@example.com").put("role", role));
        String token = data.getJSONArray("data").getJSONObject(0).getString("token");
        JSONObject user = post("authenticate/update", token, new JSONObject().put("name", name)
                .put("user_name", name)).getJSONObject("data");
        return new JSONObject[]{new JSONObject().put("token", token), user};
    }

    /** Keeps a signed-in user's session and complete profile on the device, as OTPActivity does. */
    public static void storeSession(JSONObject[] session) {
        AppSharedPreference preference = AppSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.saveLoginToken(session[0].optString("token"));
        AppSharedPreference.saveUserProfile(new Gson().toJson(new UserParser().getUserObject(session[1])));
        preference.saveProfileCompleted(true);
    }

    /** Posts a JSON body to the server as the app does, with the token if one is given. */
    public static JSONObject post(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("tellano.api") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        }
    }

    /**
     * Posts text fields and one file as a multipart form to the server, as the app's uploads do;
     * returns the reply.
     */
    public static JSONObject upload(String path, String token, JSONObject fields, String fileField, File file) throws Exception {
        String boundary = "tellano" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                    + fields.get(key) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("tellano.api") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("Authorization", token);
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
