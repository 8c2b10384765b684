package com.tellano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellano.API.ApiCall;
import com.tellano.activity.LoginActivity;
import com.tellano.activity.UserSuggestionActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ServiceGenerator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tellanoserver.BackendServer;

/**
 * The backend stand-in as the app's own request code reaches it: BackgroundTask (JSON posts,
 * with the stored token when asked) and ServiceGenerator's Retrofit ApiCall.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private static final String API = "https://api.app.example/api/";

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Posts the body through BackgroundTask, with the stored token if header is set. */
    private static JSONObject post(boolean header, String path, JSONObject body) throws Exception {
        String[] reply = new String[1];
        new BackgroundTask(header, body, API + path, RuntimeEnvironment.getApplication(), result -> reply[0] = result, false).execute();
        Backend.runUntil(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** The feed of the token's user through ApiCall, as the raw reply. */
    private static JSONObject feed(String token) throws Exception {
        return new JSONObject(ServiceGenerator.createService(ApiCall.class, token).following(API + "feed/index")
                .execute().body().string());
    }

    @Test
    public void logInGivesASessionThatPostsLikesAndReadsTheFeed() throws Exception {
        mServer = Backend.start();
        Backend.signUp("ana", "9000000001", "Traveller");
        AppSharedPreference preference = AppSharedPreference.getInstance(RuntimeEnvironment.getApplication());

        JSONObject phone = new JSONObject().put("mobile", "9000000001").put("isd", "+91");
        assertTrue(post(false, "getotp", phone).getString("data").matches("\\d{6}"));
        JSONArray session = post(false, "authenticate", phone).getJSONArray("data");
        assertEquals("ana", session.getJSONObject(1).getJSONObject("user").getString("user_name"));
        preference.saveLoginToken(session.getJSONObject(0).getString("token"));

        String id = post(true, "feed/add", new JSONObject().put("post", "Hello from Porto")
                .put("post_type", "Post").put("orginal_post_id", 0)).getString("data");
        JSONObject post = feed(AppSharedPreference.getLoginToken()).getJSONArray("data").getJSONObject(0);
        assertEquals(id, post.getString("id"));
        assertEquals("Hello from Porto", post.getString("post"));
        assertEquals(0, post.getInt("likesCount"));

        assertEquals(1, post(true, "feed/like", new JSONObject().put("id", id)).getInt("data"));
        assertEquals(1, feed(AppSharedPreference.getLoginToken()).getJSONArray("data").getJSONObject(0).getInt("likesCount"));
    }

    /** A request that gets no reply still reaches its callback, with the failure value. */
    @Test
    public void requestToAStoppedServerReachesItsCallback() throws Exception {
        mServer = Backend.start();
        mServer.stop();
        String[] reply = new String[1];
        new BackgroundTask(false, new JSONObject(), API + "getcountries", RuntimeEnvironment.getApplication(), result -> reply[0] = result, false).execute();
        Backend.runUntil(() -> reply[0] != null);
        assertEquals("", reply[0]);
    }

    @Test
    public void unknownTokenIsRefusedAndTheAppLogsOutWithTheReason() throws Exception {
        mServer = Backend.start();
        assertEquals("token_invalid", feed("no-such-token").getString("shortMsg"));

        Backend.storeSession(Backend.signUp("ana", "9000000001", "Traveller"));
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).saveLoginToken("no-such-token");
        Activity screen = Robolectric.buildActivity(UserSuggestionActivity.class).setup().get();
        Backend.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("token_invalid", login.getStringExtra("reason"));
        assertEquals(screen.getString(R.string.session_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppSharedPreference.getLoginToken());
        assertTrue(screen.isFinishing());
    }
}
