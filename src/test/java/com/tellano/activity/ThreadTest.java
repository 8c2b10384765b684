package com.tellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fxn.pix.Pix;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.FeedTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tellanoserver.BackendServer;

/**
 * A post's thread: CommentListActivity and FeedActivity show a post with its comments and
 * act on them, ReplyScreenActivity and PostFeedActivity reply, LikeCountActivity lists the likers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    private BackendServer mServer;
    private JSONObject[] mAna;
    private JSONObject[] mBob;
    private JSONObject[] mCy;
    private int mPost;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** ana follows bob, who posted; cy, whom ana does not follow, commented and liked it. */
    private MainActivity start() throws Exception {
        mServer = Backend.start();
        mAna = Backend.signUp("ana", "9000000001", "Traveller");
        mBob = Backend.signUp("bob", "9000000002", "Traveller");
        mCy = Backend.signUp("cy", "9000000003", "Traveller");
        FeedTest.follow(mAna, mBob);
        mPost = FeedTest.post(mBob, "Sunrise over the Douro");
        Backend.post("feed/add", mCy[0].getString("token"), new JSONObject().put("post", "Lovely light")
                .put("post_type", "Comment").put("orginal_post_id", mPost));
        Backend.post("feed/like", mCy[0].getString("token"), new JSONObject().put("id", mPost));
        Backend.storeSession(mAna);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The feed's row of the post, once the feed shows it. */
    private static View postRow(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && FeedTest.listShows(feed, "Sunrise over the Douro"));
        return FeedTest.row(feed, "Sunrise over the Douro");
    }

    /** Taps the post in the feed and opens its thread. */
    private static CommentListActivity openThread(MainActivity main) {
        postRow(main).findViewById(R.id.tv_post_mesg).performClick();
        return Robolectric.buildActivity(CommentListActivity.class, PostingTest.started(main, CommentListActivity.class)).setup().get();
    }

    /** The comments of the post, as the server gives them. */
    private JSONArray comments() {
        return FeedTest.details(mAna, mPost).optJSONArray("comment");
    }

    @Test
    public void threadListsCommentsRepliesAndActsOnThem() throws Exception {
        MainActivity main = start();
        CommentListActivity thread = openThread(main);
        RecyclerView list = thread.findViewById(R.id.rvComment);
        Backend.runUntil(() -> FeedTest.listShows(list, "Lovely light"));

        // Like a comment: the server counts it and the reloaded thread shows it.
        FeedTest.row(list, "Lovely light").findViewById(R.id.iv_like).performClick();
        Backend.runUntil(() -> comments().optJSONObject(0).optInt("likesCount") == 1
                && StartUpTest.shows(FeedTest.row(list, "Lovely light").findViewById(R.id.iv_like_count), "1"));

        // Poke the comment's author, whom ana does not follow.
        FeedTest.row(list, "Lovely light").findViewById(R.id.iv_poke).performClick();
        String poked = thread.getString(R.string.tv_poke);
        Backend.runUntil(() -> FeedTest.told(thread, poked));
        JSONArray notices = Backend.post("get/notifications", mCy[0].getString("token"), new JSONObject()
                .put("skip", 0).put("take", 30)).getJSONObject("data").getJSONArray("data");
        assertEquals("poke", notices.getJSONObject(0).getString("msg_type"));

        // Chat with the post's author: the partner is the author, not the post.
        thread.findViewById(R.id.iv_chat).performClick();
        Intent chat = PostingTest.started(thread, ChatActivity.class);
        UserBean partner = chat.getBundleExtra("bundle").getParcelable("parcel");
        assertEquals(mBob[1].getInt("id"), partner.getId());

        // Reply: the composer's post becomes a comment of this post.
        thread.findViewById(R.id.iv_reply).performClick();
        PostFeedActivity reply = Robolectric.buildActivity(PostFeedActivity.class, PostingTest.started(thread, PostFeedActivity.class)).setup().get();
        ((TextView) reply.findViewById(R.id.edt_post_message)).setText("@bob worth the early start");
        reply.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(reply::isFinishing);
        assertEquals(2, comments().length());
        assertEquals("Comment", comments().getJSONObject(1).getString("post_type"));

        // Back on the feed, the thread lists the reply, which its author can delete.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, PostingTest.started(reply, MainActivity.class)).setup().get();
        CommentListActivity again = openThread(home);
        RecyclerView comments = again.findViewById(R.id.rvComment);
        Backend.runUntil(() -> FeedTest.listShows(comments, "worth the early start"));
        FeedTest.row(comments, "worth the early start").findViewById(R.id.ic_delete).performClick();
        FeedTest.confirm();
        Backend.runUntil(() -> comments().length() == 1 && !FeedTest.listShows(comments, "worth the early start"));
        assertTrue(FeedTest.listShows(comments, "Lovely light"));
    }

    @Test
    public void likersAreListedAndFollowed() throws Exception {
        MainActivity main = start();
        postRow(main).findViewById(R.id.iv_like_count).performClick();
        LikeCountActivity likes = Robolectric.buildActivity(LikeCountActivity.class, PostingTest.started(main, LikeCountActivity.class)).setup().get();
        RecyclerView list = likes.findViewById(R.id.rv_liked);
        String follow = likes.getString(R.string.tv_follow);
        String unfollow = likes.getString(R.string.tv_unFollow);
        Backend.runUntil(() -> list.getAdapter() != null && FeedTest.listShows(list, "cy"));

        FeedTest.row(list, "cy").findViewById(R.id.btn_follow).performClick();
        Backend.runUntil(() -> StartUpTest.shows(FeedTest.row(list, "cy"), unfollow));
        JSONArray following = Backend.post("firends/following", mAna[0].getString("token"), new JSONObject()).getJSONArray("data");
        assertEquals(2, following.length());

        FeedTest.row(list, "cy").findViewById(R.id.btn_follow).performClick();
        FeedTest.confirm();
        Backend.runUntil(() -> StartUpTest.shows(FeedTest.row(list, "cy"), follow));
        assertEquals(1, Backend.post("firends/following", mAna[0].getString("token"), new JSONObject()).getJSONArray("data").length());
    }

    @Test
    public void replyScreenRepliesWithAPhoto() throws Exception {
        MainActivity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostingTest.photo("douro.jpg");
        postRow(main).findViewById(R.id.iv_reply).performClick();
        ReplyScreenActivity reply = Robolectric.buildActivity(ReplyScreenActivity.class, PostingTest.started(main, ReplyScreenActivity.class)).setup().get();
        RecyclerView list = reply.findViewById(R.id.rvComment);
        Backend.runUntil(() -> list.getAdapter() != null && FeedTest.listShows(list, "Lovely light"));

        reply.findViewById(R.id.iv_camera).performClick();
        FeedTest.chooseItem("Image");
        Intent pick = PostingTest.started(reply, Pix.class);
        Pix pix = Robolectric.buildActivity(Pix.class, pick).setup().get();
        ((ListView) pix.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        pix.findViewById(android.R.id.button1).performClick();
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, shadowOf(pix).getResultIntent());
        ((TextView) reply.findViewById(R.id.tv_reply)).setText("Same view from the bridge");
        reply.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(() -> comments().length() == 2);
        PostingTest.runUpload();
        Backend.runUntil(() -> comments().optJSONObject(1).optJSONArray("images").length() == 1);
        Backend.runUntil(() -> FeedTest.listShows(list, "Same view from the bridge"));
    }

    @Test
    public void notificationOpensThePostWithItsComments() throws Exception {
        MainActivity main = start();
        int port = FeedTest.post(mAna, "Port tasting in Gaia");
        Backend.post("feed/add", mCy[0].getString("token"), new JSONObject().put("post", "Cheers from across the river")
                .put("post_type", "Comment").put("orginal_post_id", port));
        Backend.post("feed/like", mBob[0].getString("token"), new JSONObject().put("id", port));

        // The post opens as a tap on the notification of bob's like opens it (NoticationAdapter).
        Bundle bundle = new Bundle();
        bundle.putInt("key", port);
        bundle.putString("screen_type", "NOTIFICATON");
        FeedActivity post = Robolectric.buildActivity(FeedActivity.class, new Intent(main, FeedActivity.class)
                .putExtra("bundle", bundle)).setup().get();
        RecyclerView list = post.findViewById(R.id.rvComment);
        Backend.runUntil(() -> StartUpTest.shows(post.findViewById(R.id.tv_post_mesg), "Port tasting in Gaia")
                && list.getAdapter() != null && FeedTest.listShows(list, "Cheers from across the river"));

        post.findViewById(R.id.iv_like).performClick();
        Backend.runUntil(() -> FeedTest.details(mAna, port).optInt("likesCount") == 2
                && StartUpTest.shows(post.findViewById(R.id.iv_like_count), "2"));

        // A refresh once the post is deleted ends too.
        Backend.post("feed/delete", mAna[0].getString("token"), new JSONObject().put("id", port));
        FeedTest.pullToRefresh(post, R.id.sr_layout_feed);
        SwipeRefreshLayout swipe = post.findViewById(R.id.sr_layout_feed);
        Backend.runUntil(() -> !swipe.isRefreshing());
    }
}
