package com.tellano.profile;

import static com.tellano.activity.StartUpTest.shows;
import static com.tellano.profile.Steps.next;
import static com.tellano.profile.Steps.open;
import static com.tellano.profile.Steps.row;
import static com.tellano.profile.Steps.seen;
import static com.tellano.profile.Steps.text;
import static com.tellano.profile.Steps.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.FollowersActivity;
import com.tellano.activity.FollowingActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ProfileActivity;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.FeedTest;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Profiles: one's own and another user's in ProfileMeFragment, and the pages of
 * FollowersActivity and FollowingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static void follow(JSONObject[] follower, JSONObject[] followed) throws Exception {
        Backend.post("invite/users", follower[0].getString("token"), new JSONObject().put("user_ids", "[" + followed[1].getInt("id") + "]"));
    }

    /** A tap on a follow button; the lists drop taps within half a second of the last one. */
    private static void tap(View button) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
    }

    @Test
    public void ownProfileShowsItselfWithItsPostsAndLeadsOn() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        String token = ana[0].getString("token");
        ana[1] = Backend.post("authenticate/update", token, new JSONObject().put("country", "101")
                .put("destination_of_interests", "[{\"id\": 3, \"type\": \"destination\"}]")).getJSONObject("data");
        Backend.post("feed/add", token, new JSONObject().put("post", "Ana in Rome").put("post_type", "Post"));
        follow(Backend.signUp("bob", "9000000002", "Supplier"), ana);
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Steps.ownProfile("ana");
        View root = main.getWindow().getDecorView();
        View profile = Steps.profileOf(main);
        assertEquals("1", text(profile, R.id.tv_followers));
        assertEquals("0", text(profile, R.id.tv_following));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_follow).getVisibility());
        ((RecyclerView) profile.findViewById(R.id.rvFeed)).scrollToPosition(1);
        Backend.runUntil(() -> shows(profile, "Ana in Rome"));

        // Ana follows no one yet: the list says so.
        FollowingActivity following = open(main, R.id.tv_following_text, FollowingActivity.class);
        RecyclerView none = following.findViewById(R.id.listview);
        Backend.runUntil(() -> none.getAdapter() != null);
        assertEquals(View.VISIBLE, following.findViewById(R.id.followingHint).getVisibility());

        root.findViewById(R.id.iv_wall_cover).performClick();
        next(main, ImageViewerActivity.class);
        Steps.menu(root, R.id.iv_shareprofile);
        Backend.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/profile.php/ana"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // Saving the profile's details keeps the country.
        AppSharedPreference.getInstance(main).saveCountryList(Backend.post("getcountries", null, new JSONObject()).getJSONArray("data").toString());
        Steps.menu(root, R.id.btn_view_profile);
        ProfileActivity details = next(main, ProfileActivity.class);
        details.findViewById(R.id.btn_submit_profile).performClick();
        Backend.runUntil(details::isFinishing);
        assertEquals("101", seen(token, 0, "country"));
    }

    /** Scrolling one's own profile to its end loads the next page below the first, each post once. */
    @Test
    public void ownProfilePagesEachPostOnce() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        for (int i = 1; i <= 12; i++) {
            FeedTest.post(ana, "Day " + i + " in Rome");
        }
        Backend.storeSession(ana);
        RecyclerView feed = Steps.profileOf(Steps.ownProfile("ana")).findViewById(R.id.rvFeed);
        assertEquals(11, feed.getAdapter().getItemCount());
        feed.scrollToPosition(10);
        Backend.runUntil(() -> feed.getAdapter().getItemCount() >= 13);
        Steps.idle();
        assertEquals(13, feed.getAdapter().getItemCount());
        assertTrue(FeedTest.listShows(feed, "Day 1 in Rome"));

        // A refresh that gets no reply ends too.
        mServer.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Backend.runUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void anotherUsersProfileFollowsPokesChatsAndBlocks() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Supplier");
        String token = ana[0].getString("token");
        int bobId = bob[1].getInt("id");
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", bobId)).setup().get();
        View root = main.getWindow().getDecorView();
        Backend.runUntil(() -> shows(root, "@bob") && shows(root, "Follow"));

        // His details open read-only, with no save, also when he has no picture (as
        // ProfileMeFragment.openEditProfile opens them).
        Bundle extras = new Bundle();
        extras.putParcelable("parcel", new UserParser().getUserObject(bob[1].put("userimage", "")));
        extras.putString("screen_type", "profile_frag");
        ProfileActivity details = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("bundle", extras)).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.btn_submit_profile).getVisibility());

        // Followed at once: a second tap before the page reloads asks to unfollow.
        root.findViewById(R.id.btn_follow).performClick();
        assertEquals("Unfollow", text(root, R.id.btn_follow));
        root.findViewById(R.id.btn_follow).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Backend.runUntil(() -> seen(token, bobId, "isFollowing").equals("1"));
        Backend.runUntil(() -> text(root, R.id.tv_followers).equals("1") && root.findViewById(R.id.iv_chat).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getBundleExtra("bundle").<UserBean>getParcelable("parcel").getUserName());

        root.findViewById(R.id.btn_follow).performClick();
        yes();
        Backend.runUntil(() -> seen(token, bobId, "isFollowing").equals("0"));
        Backend.runUntil(() -> text(root, R.id.tv_followers).equals("0"));
        Steps.menu(root, R.id.iv_poke);
        Backend.runUntil(() -> "Poke sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject notices = Backend.post("get/notifications", bob[0].getString("token"), new JSONObject()).getJSONObject("data");
        assertEquals("poke", notices.getJSONArray("data").getJSONObject(0).getString("msg_type"));

        root.findViewById(R.id.iv_list).performClick();
        yes();
        Backend.runUntil(() -> seen(token, bobId, "isblock").equals("1"));
        Backend.runUntil(() -> root.findViewById(R.id.btn_follow).getVisibility() == View.GONE);
        root.findViewById(R.id.iv_list).performClick();
        yes();
        Backend.runUntil(() -> seen(token, bobId, "isblock").equals("0"));
        Backend.runUntil(() -> root.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followersAndFollowingListPagesWithFollowAndUnfollow() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        String token = ana[0].getString("token");
        int[] ids = new int[22];
        for (int i = 0; i < ids.length; i++) {
            JSONObject[] fan = Backend.signUp("fan" + i, "90000001" + (10 + i), "Traveller");
            ids[i] = fan[1].getInt("id");
            follow(fan, ana);
        }
        Backend.post("invite/users", token, new JSONObject().put("user_ids", "[" + ids[0] + "]"));
        Backend.storeSession(ana);
        MainActivity main = Steps.ownProfile("ana");
        View profile = Steps.profileOf(main);
        assertEquals("22", text(profile, R.id.tv_followers));

        FollowersActivity followers = open(main, R.id.tv_follower_text, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.listview);
        Backend.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        Backend.runUntil(() -> list.getAdapter().getItemCount() == 22);
        list.scrollBy(0, -100000);
        Steps.idle();
        assertEquals("Unfollow", text(row(list, 0), R.id.btn_follow));
        tap(row(list, 1).findViewById(R.id.btn_follow));
        Backend.runUntil(() -> seen(token, ids[1], "isFollowing").equals("1"));
        tap(row(list, 0).findViewById(R.id.btn_follow));
        yes();
        Backend.runUntil(() -> seen(token, ids[0], "isFollowing").equals("0"));
        Backend.runUntil(() -> text(row(list, 0), R.id.btn_follow).equals("Follow"));

        FollowingActivity following = open(main, R.id.tv_following_text, FollowingActivity.class);
        RecyclerView list2 = following.findViewById(R.id.listview);
        Backend.runUntil(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 1);
        Steps.idle();
        View row = row(list2, 0);
        assertEquals("@fan1", text(row, R.id.tv_user_name));
        tap(row.findViewById(R.id.btn_follow));
        yes();
        Backend.runUntil(() -> seen(token, ids[1], "isFollowing").equals("0"));
        Backend.runUntil(() -> text(row(list2, 0), R.id.btn_follow).equals("Follow"));
        row(list2, 0).findViewById(R.id.detail_container).performClick();
        Intent open = shadowOf((Activity) following).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ids[1], open.getIntExtra("userId", 0));
    }
}
