package com.tellano.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.FeedActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.constants.AppConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

import tellanoserver.BackendServer;

/**
 * Notifications: other users' likes, replies, reposts, pokes and follows reach
 * MainActivity's badge and NotificationFragment's list, whose rows follow back and open the post
 * or the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private BackendServer mServer;
    private String mAnaToken;
    private String mBobToken;
    private int mBobId;
    private int mPostId;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Ana, signed in on the device with a post; Bob, another traveller, still without a photo. */
    private void anaAndBob() throws Exception {
        mServer = Backend.start();
        AppConstant.UNREAD_NOTIFICATION_COUNT = 0;
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Traveller");
        mAnaToken = ana[0].getString("token");
        mBobToken = bob[0].getString("token");
        mBobId = bob[1].getInt("id");
        mPostId = Backend.post("feed/add", mAnaToken, new JSONObject().put("post", "Hello from Lisbon")
                .put("post_type", "Post").put("orginal_post_id", 0)).getInt("data");
        Backend.storeSession(ana);
    }

    /** Gives a user a profile photo, uploaded as ProfileEditActivity does (multipart "photo"). */
    public static void givePhoto(String token) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        assertEquals(200, Backend.upload("authenticate/update", token, new JSONObject(), "photo", photo).getInt("responseCode"));
    }

    /** Starts the home screen, waits for the badge, and opens the list from the header icon. */
    private static RecyclerView openList(MainActivity main, int unread, int rows) {
        Backend.runUntil(() -> MainActivity.qBadgeView.getBadgeNumber() == unread);
        main.findViewById(R.id.iv_new_feed).performClick();
        Backend.runUntil(() -> {
            RecyclerView list = main.findViewById(R.id.rvNotification);
            return list != null && list.getChildCount() == rows;
        });
        return main.findViewById(R.id.rvNotification);
    }

    /** The row that shows the message. */
    private static View row(RecyclerView list, String message) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_noti_mesg);
            if (text.getText().toString().equals(message)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + message);
    }

    /** Whether the server has the token's user following the user. */
    private static boolean following(String token, int userId) {
        try {
            return Backend.post("profile", token, new JSONObject().put("user_id", userId)).getJSONObject("data")
                    .getString("isFollowing").equals("1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void othersActionsAreListedFollowedBackAndOpenThePost() throws Exception {
        anaAndBob();
        Backend.post("feed/like", mBobToken, new JSONObject().put("id", mPostId));
        Backend.post("feed/add", mBobToken, new JSONObject().put("post", "Lovely light")
                .put("post_type", "Comment").put("orginal_post_id", mPostId));
        Backend.post("feed/add", mBobToken, new JSONObject().put("post_type", "Re-Post").put("orginal_post_id", mPostId));
        Backend.post("invite/users", mBobToken, new JSONObject().put("user_ids", "[" + (mBobId - 1) + "]"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView list = openList(main, 4, 4);
        assertEquals(0, MainActivity.qBadgeView.getBadgeNumber());
        row(list, "bob liked your post");
        row(list, "bob replied to your post");
        row(list, "bob reposted your post");

        View follow = row(list, "bob started following you").findViewById(R.id.btn_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Backend.runUntil(() -> following(mAnaToken, mBobId));
        assertEquals(View.GONE, follow.getVisibility());

        row(list, "bob replied to your post").findViewById(R.id.rl_notification_ontainer).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        View post = Robolectric.buildActivity(FeedActivity.class, feed).setup().get().getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(post, "Hello from Lisbon") && StartUpTest.shows(post, "Lovely light"));
    }

    /** On a device east of UTC a new notification is seconds old, not hours. */
    @Test
    public void newNotificationAgeOnADeviceEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            anaAndBob();
            Backend.post("feed/like", mBobToken, new JSONObject().put("id", mPostId));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            TextView age = row(openList(main, 1, 1), "bob liked your post").findViewById(R.id.tv_noti_time);
            assertFalse(age.getText().toString(), age.getText().toString().endsWith("h"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A poke has no post, so its row opens the poker's profile; the badge counts only what was not
     * fetched before, so a second start shows only the newer notification.
     */
    @Test
    public void pokeRowOpensTheProfileAndOnlyNewNotificationsCount() throws Exception {
        anaAndBob();
        givePhoto(mBobToken);
        Backend.post("feed/poke", mBobToken, new JSONObject().put("id", mBobId - 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView list = openList(main, 1, 1);
        row(list, "bob poked you").findViewById(R.id.rl_notification_ontainer).performClick();
        Backend.runUntil(() -> StartUpTest.shows(main.getWindow().getDecorView(), "@bob"));

        Backend.post("feed/like", mBobToken, new JSONObject().put("id", mPostId));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        openList(again, 1, 2);
    }
}
