package com.tellano.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

import tellanoserver.BackendServer;

/**
 * The home feed: MainActivity's FeedFragment pages through feed/index, refreshes, loads
 * more, and sends the post actions.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Posts text as the user with this token; returns the new post's id. */
    public static int post(JSONObject[] user, String text) throws Exception {
        return Backend.post("feed/add", user[0].getString("token"), new JSONObject().put("post", text)
                .put("post_type", "Post").put("orginal_post_id", 0)).getInt("data");
    }

    /** The user with this token follows the other user. */
    public static void follow(JSONObject[] user, JSONObject[] other) throws Exception {
        Backend.post("invite/users", user[0].getString("token"), new JSONObject().put("user_ids", "[" + other[1].getInt("id") + "]"));
    }

    /** A post as the server gives it to the user, with its replies. */
    public static JSONObject details(JSONObject[] user, int postId) {
        try {
            return Backend.post("feed/details", user[0].getString("token"), new JSONObject().put("id", postId))
                    .getJSONArray("data").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the list that shows the text, scrolled into view. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && StartUpTest.shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether any row of the list shows the text. */
    public static boolean listShows(RecyclerView list, String text) {
        try {
            row(list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Taps the item of the latest list dialog that starts with the label. */
    public static void chooseItem(String label) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().startsWith(label)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Taps the positive button of the latest dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Whether the screen told the user the text, in a snackbar or a toast. */
    public static boolean told(Activity activity, String text) {
        return StartUpTest.shows(activity.getWindow().getDecorView(), text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the list down as the user does to refresh it. */
    public static void pullToRefresh(Activity activity, int id) {
        SwipeRefreshLayout swipe = activity.findViewById(id);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Bob, whom Ana follows, posts twelve days in Porto; Ana's feed opens on its first page of ten. */
    private MainActivity portoFeed(JSONObject[] bob) throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        System.arraycopy(Backend.signUp("bob", "9000000002", "Traveller"), 0, bob, 0, 2);
        follow(ana, bob);
        for (int i = 1; i <= 12; i++) {
            post(bob, "Day " + i + " in Porto");
        }
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 10);
        return main;
    }

    @Test
    public void pagesRefreshAndLoadMore() throws Exception {
        JSONObject[] bob = new JSONObject[2];
        MainActivity main = portoFeed(bob);
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        assertTrue(listShows(feed, "Day 12 in Porto"));
        assertFalse(listShows(feed, "Day 2 in Porto"));

        // Scrolling to the bottom appends the next page below the first.
        feed.scrollToPosition(9);
        Backend.runUntil(() -> feed.getAdapter().getItemCount() == 12);
        assertTrue(listShows(feed, "Day 12 in Porto"));
        assertTrue(listShows(feed, "Day 1 in Porto"));

        // A refresh brings the first page again, with the newest post on top.
        post(bob, "Day 13 in Porto");
        pullToRefresh(main, R.id.sr_layout_feed);
        Backend.runUntil(() -> feed.getAdapter().getItemCount() == 10 && listShows(feed, "Day 13 in Porto"));
        assertTrue(StartUpTest.shows(row(feed, "Day 13 in Porto"), "@bob"));
    }

    /** A refresh pulled while the next page is on its way still brings the newest posts on top. */
    @Test
    public void refreshWhileTheNextPageLoads() throws Exception {
        JSONObject[] bob = new JSONObject[2];
        MainActivity main = portoFeed(bob);
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        SwipeRefreshLayout swipe = main.findViewById(R.id.sr_layout_feed);
        feed.scrollToPosition(9);
        // The loading row shows, and a second later the next page is asked for.
        Backend.runUntil(() -> feed.getAdapter().getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        post(bob, "Day 13 in Porto");
        pullToRefresh(main, R.id.sr_layout_feed);
        Backend.runUntil(() -> !swipe.isRefreshing());
        feed.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartUpTest.shows(feed.findViewHolderForAdapterPosition(0).itemView, "Day 13 in Porto"));
    }

    /** A refresh that brings no posts ends too, and so does one offline. */
    @Test
    public void refreshOfAnEmptyFeedEnds() throws Exception {
        mServer = Backend.start();
        Backend.storeSession(Backend.signUp("ana", "9000000001", "Traveller"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.sr_layout_feed);
        pullToRefresh(main, R.id.sr_layout_feed);
        Backend.runUntil(() -> !swipe.isRefreshing());
        // Offline too.
        for (NetworkInfo network : ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        pullToRefresh(main, R.id.sr_layout_feed);
        assertFalse(swipe.isRefreshing());
    }

    /** Ana posts the text and opens her feed, which shows it. */
    private RecyclerView feedWithOwnPost(String text) throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        post(ana, text);
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && listShows(feed, text));
        return feed;
    }

    /** On a device east of UTC a new post is seconds old, not hours. */
    @Test
    public void newPostAgeOnADeviceEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            RecyclerView feed = feedWithOwnPost("Tea in Munnar");
            assertFalse(StartUpTest.shows(row(feed, "Tea in Munnar"), "5h ago"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void likeRepostReportAndBlockOthersPosts() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Traveller");
        JSONObject[] cy = Backend.signUp("cy", "9000000003", "Traveller");
        follow(ana, bob);
        follow(ana, cy);
        int surf = post(bob, "Surf at dawn");
        post(cy, "Night market");
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && listShows(feed, "Surf at dawn"));

        // Like, then take the like back: the count shows and the server counts it.
        row(feed, "Surf at dawn").findViewById(R.id.iv_like).performClick();
        Backend.runUntil(() -> details(ana, surf).optInt("likesCount") == 1);
        assertTrue(StartUpTest.shows(row(feed, "Surf at dawn").findViewById(R.id.iv_like_count), "1"));
        row(feed, "Surf at dawn").findViewById(R.id.iv_like).performClick();
        Backend.runUntil(() -> details(ana, surf).optInt("likesCount") == 0);
        assertEquals(View.INVISIBLE, row(feed, "Surf at dawn").findViewById(R.id.iv_like_count).getVisibility());

        // Repost.
        row(feed, "Surf at dawn").findViewById(R.id.iv_comment).performClick();
        Backend.runUntil(() -> details(ana, surf).optInt("rePostCount") == 1);

        // Report, with one of the reasons: the server thanks.
        row(feed, "Night market").findViewById(R.id.ic_delete).performClick();
        chooseItem("Report...");
        chooseItem("It's spam.");
        String thanks = main.getString(R.string.reportTitle);
        Backend.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && StartUpTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), thanks));

        // Block: the blocked user's posts leave the feed.
        row(feed, "Night market").findViewById(R.id.ic_delete).performClick();
        chooseItem("Block");
        confirm();
        Backend.runUntil(() -> !listShows(feed, "Night market"));
        assertEquals(1, Backend.post("user/blocked", ana[0].getString("token"), new JSONObject()).getJSONArray("data").length());
    }

    @Test
    public void shareDeleteOwnPostAndUnfollow() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Traveller");
        follow(ana, bob);
        post(bob, "Surf at dawn");
        post(ana, "Hiking the Levadas");
        post(ana, "Sunset in Sintra");
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);

        // Share a text post: a chooser for its text.
        row(feed, "Sunset in Sintra").findViewById(R.id.ic_delete).performClick();
        chooseItem("Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunset in Sintra"));

        // Delete, after the confirmation.
        row(feed, "Sunset in Sintra").findViewById(R.id.ic_delete).performClick();
        chooseItem("Delete...");
        confirm();
        Backend.runUntil(() -> feed.getAdapter().getItemCount() == 2 && !listShows(feed, "Sunset in Sintra"));

        // Unfollow: their posts leave the feed, which then holds only one's own.
        row(feed, "Surf at dawn").findViewById(R.id.ic_delete).performClick();
        chooseItem("Unfollow");
        confirm();
        Backend.runUntil(() -> feed.getAdapter().getItemCount() == 1 && listShows(feed, "Hiking the Levadas"));
        assertEquals(0, Backend.post("firends/following", ana[0].getString("token"), new JSONObject()).getJSONArray("data").length());
    }

    /** An http:// address in a post links to that same address in the feed row. */
    @Test
    public void httpAddressInAPostLinksToItself() throws Exception {
        RecyclerView feed = feedWithOwnPost("Map at http://douro.example/map");
        TextView text = row(feed, "Map at").findViewById(R.id.tv_post_mesg);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://douro.example/map", links[0].getURL());
    }
}
