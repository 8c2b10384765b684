package com.tellano.profile;

import static com.tellano.activity.StartUpTest.shows;
import static com.tellano.profile.Steps.next;
import static com.tellano.profile.Steps.open;
import static com.tellano.profile.Steps.seen;
import static com.tellano.profile.Steps.text;
import static com.tellano.profile.Steps.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.BlockUserListActivity;
import com.tellano.activity.CommonActivity;
import com.tellano.activity.LoginActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.SettingActivity;
import com.tellano.database.ChatModel;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.xmpp.ChatDBHandler;
import com.tellano.xmpp.MyXmppConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tellanoserver.BackendServer;

/**
 * Settings from one's own profile: the info pages, invite, the push switch, the blocked
 * users, and log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void settingsPagesPushBlockedUsersAndLogOut() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Supplier");
        String token = ana[0].getString("token");
        int anaId = ana[1].getInt("id");
        Backend.post("user/block", token, new JSONObject().put("user_id", bob[1].getInt("id")));
        Backend.storeSession(ana);
        MainActivity main = Steps.ownProfile("ana");
        Steps.menu(main.getWindow().getDecorView(), R.id.iv_settings);
        SettingActivity settings = next(main, SettingActivity.class);

        String[][] pages = {{"About us", "/contact_us"}, {"Help", "/how-to-use-app"}, {"Privacy policy", "/privacy_policy"}};
        int[] items = {R.id.tv_aboutUs, R.id.tv_help, R.id.tv_privacy};
        for (int i = 0; i < items.length; i++) {
            CommonActivity page = open(settings, items[i], CommonActivity.class);
            assertEquals(pages[i][0], text(page.getWindow().getDecorView(), R.id.tv_headier));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(pages[i][1]));
        }
        settings.findViewById(R.id.tv_inviteFriends).performClick();
        Intent invite = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith("Click to install http"));

        // Push off and on again: the server keeps the device token's status.
        settings.findViewById(R.id.btnNotificationCheck).performClick();
        Backend.runUntil(() -> seen(token, anaId, "notification").equals("0"));
        settings.findViewById(R.id.btnNotificationCheck).performClick();
        Backend.runUntil(() -> seen(token, anaId, "notification").equals("1"));

        BlockUserListActivity blocked = open(settings, R.id.tv_blockedUsers, BlockUserListActivity.class);
        View list = blocked.getWindow().getDecorView();
        Backend.runUntil(() -> shows(list, "@bob"));
        blocked.findViewById(R.id.btn_unblock).performClick();
        yes();
        Backend.runUntil(() -> blocked.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals("0", seen(token, bob[1].getInt("id"), "isblock"));

        ChatModel chat = new ChatModel();
        chat.recentUser = "bob";
        chat.textMessage = "See you in Rome";
        new ChatDBHandler(settings).saveChat(chat, true);
        Backend.runUntil(() -> MyXmppConnection.getConnection() != null);
        settings.findViewById(R.id.rl_logout_container).performClick();
        yes();
        Backend.runUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", AppSharedPreference.getLoginToken());
        assertEquals("", AppSharedPreference.getInstance(settings).getUserProfile());
        assertTrue(new ChatDBHandler(settings).getRecentChats().isEmpty());
        assertNull(MyXmppConnection.getConnection());
        JSONObject expired = Backend.post("profile", token, new JSONObject());
        assertEquals("token_invalid", expired.getString("shortMsg"));
    }
}
