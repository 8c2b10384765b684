package com.tellano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tellano.Backend;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.FeedActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.firebasePush.MyFirebaseMessagingService;
import com.tellano.notification.NotificationsTest;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import tellanoserver.BackendServer;

/**
 * Push: a message delivered through the messaging stand-in shows the notification of its
 * type, whose tap opens the screen the code names; MainActivity's start sends the device token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendServer mServer;
    private JSONObject[] mAna;
    private JSONObject[] mBob;
    private int mPostId;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Ana signed in on the device (with her user id, as OTPActivity keeps it) and a post; Bob with
     * a photo; then the app's process is gone, as when a push wakes it.
     */
    private void anaAndBob() throws Exception {
        mServer = Backend.start();
        mAna = Backend.signUp("ana", "9000000001", "Traveller");
        mBob = Backend.signUp("bob", "9000000002", "Traveller");
        NotificationsTest.givePhoto(mAna[0].getString("token"));
        NotificationsTest.givePhoto(mBob[0].getString("token"));
        mPostId = post("Hello from Lisbon");
        Backend.storeSession(new JSONObject[]{mAna[0], Backend.post("profile", mAna[0].getString("token"),
                new JSONObject()).getJSONObject("data")});
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).saveUserId(mAna[1].getString("id"));
        Backend.newProcess();
    }

    private int post(String text) throws Exception {
        return Backend.post("feed/add", mAna[0].getString("token"), new JSONObject().put("post", text)
                .put("post_type", "Post").put("orginal_post_id", 0)).getInt("data");
    }

    /** Delivers a push with this data; returns the notification showing afterwards, or null. */
    private static Notification push(String... data) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, message)
                .create().startCommand(0, 1).get();
        Backend.runUntil(() -> shadowOf(service).isStoppedBySelf());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Taps the notification; returns the screen it starts, checked to be of the class given. */
    private static Intent tap(Notification notification, Class<?> screen) throws Exception {
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void likePushOpensThePost() throws Exception {
        anaAndBob();
        Notification like = push("type", "like", "message", "bob liked your post", "feeid", "" + mPostId, "badge", "1");
        assertEquals("bob liked your post", text(like));
        View post = Robolectric.buildActivity(FeedActivity.class, tap(like, FeedActivity.class)).setup().get()
                .getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(post, "Hello from Lisbon"));
    }

    /**
     * Profile opens one's own profile, even in a process whose preferences nothing has opened yet;
     * a chat push opens the conversation with its sender; poke and followed open the sender's
     * profile on the home screen; a message without a type shows nothing.
     */
    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        anaAndBob();
        String bobId = mBob[1].getString("id");
        Notification profile = push("type", "Profile", "message", "Complete your profile", "feeid", "0",
                "custom", "{\"custom data\": {\"mediaUrl\": \"\"}}");
        assertEquals("Complete your profile", text(profile));
        View own = Robolectric.buildActivity(MainActivity.class, tap(profile, MainActivity.class)).setup().get()
                .getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(own, "@ana"));

        Notification chat = push("type", "chat", "sender", "bob", "fullname", "bob", "senderPic", "");
        assertEquals("bob sent you a message", text(chat));
        Intent conversation = tap(chat, ChatActivity.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = conversation.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        View chatScreen = Robolectric.buildActivity(ChatActivity.class, conversation).setup().get().getWindow().getDecorView();
        assertTrue(StartUpTest.shows(chatScreen, "bob"));

        for (String type : new String[]{"poke", "followed"}) {
            Notification poke = push("type", type, "message", "bob " + type + " you", "userid", bobId);
            assertEquals("bob " + type + " you", text(poke));
            View home = Robolectric.buildActivity(MainActivity.class, tap(poke, MainActivity.class)).setup().get()
                    .getWindow().getDecorView();
            Backend.runUntil(() -> StartUpTest.shows(home, "@bob"));
        }

        assertEquals(null, push("message", "no type"));
    }

    /** Two pushes before a tap: the notification showing opens the latest one's post. */
    @Test
    public void aNewerPushOpensItsOwnPost() throws Exception {
        anaAndBob();
        int second = post("Sunset in Porto");
        push("type", "reply", "message", "bob replied to your post", "feeid", "" + mPostId);
        Notification reposted = push("type", "reposted", "message", "bob reposted your post", "feeid", "" + second);
        View post = Robolectric.buildActivity(FeedActivity.class, tap(reposted, FeedActivity.class)).setup().get()
                .getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(post, "Sunset in Porto"));
    }

    @Test
    public void startSendsTheDeviceToken() throws Exception {
        mServer = Backend.start();
        Backend.storeSession(Backend.signUp("ana", "9000000001", "Traveller"));
        AppSharedPreference preference = AppSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Backend.runUntil(preference::getisTokenRegistered);
    }
}
