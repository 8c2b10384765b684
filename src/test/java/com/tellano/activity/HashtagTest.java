package com.tellano.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.FeedTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tellanoserver.BackendServer;

/**
 * The hashtag feed: a #tag in a post opens HastagsFeedActivity with every post that
 * carries it (search/hashtag), and its posts take the same actions as the home feed's.
 */
@RunWith(RobolectricTestRunner.class)
public class HashtagTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void tagInAPostOpensItsFeedWithThePostActions() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Traveller");
        JSONObject[] cy = Backend.signUp("cy", "9000000003", "Traveller");
        FeedTest.follow(ana, bob);
        FeedTest.post(bob, "Tram 28 through #Lisbon");
        int pasteis = FeedTest.post(cy, "Pasteis de nata in #lisbon");
        FeedTest.post(cy, "Nothing tagged here");
        FeedTest.post(ana, "Sunset over #Lisbon");
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getAdapter() != null && FeedTest.listShows(feed, "Tram 28"));

        // The tag in bob's post is a link to the tag's feed.
        TextView text = FeedTest.row(feed, "Tram 28").findViewById(R.id.tv_post_mesg);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        links[links.length - 1].onClick(text);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HastagsFeedActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        HastagsFeedActivity tag = Robolectric.buildActivity(HastagsFeedActivity.class, open).setup().get();
        RecyclerView list = tag.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> list.getAdapter().getItemCount() == 3);
        FeedTest.row(list, "Pasteis de nata");
        FeedTest.row(list, "Sunset over");

        // Like and poke someone ana does not follow.
        FeedTest.row(list, "Pasteis de nata").findViewById(R.id.iv_like).performClick();
        Backend.runUntil(() -> FeedTest.details(ana, pasteis).optInt("likesCount") == 1);
        FeedTest.row(list, "Pasteis de nata").findViewById(R.id.iv_poke).performClick();
        Backend.runUntil(() -> FeedTest.told(tag, tag.getString(R.string.tv_poke)));

        // Chat with someone ana follows: the partner is the post's author.
        FeedTest.row(list, "Tram 28").findViewById(R.id.iv_chat).performClick();
        UserBean partner = PostingTest.started(tag, ChatActivity.class).getBundleExtra("bundle").getParcelable("parcel");
        assertEquals(bob[1].getInt("id"), partner.getId());

        // Report, block, and delete one's own post.
        FeedTest.row(list, "Pasteis de nata").findViewById(R.id.ic_delete).performClick();
        FeedTest.chooseItem("Report...");
        FeedTest.chooseItem("It's abusive or harmful.");
        Backend.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && StartUpTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tag.getString(R.string.reportTitle)));
        FeedTest.row(list, "Pasteis de nata").findViewById(R.id.ic_delete).performClick();
        FeedTest.chooseItem("Block");
        FeedTest.confirm();
        Backend.runUntil(() -> list.getAdapter().getItemCount() == 2 && !FeedTest.listShows(list, "Pasteis de nata"));
        FeedTest.row(list, "Sunset over").findViewById(R.id.ic_delete).performClick();
        FeedTest.chooseItem("Delete...");
        FeedTest.confirm();
        Backend.runUntil(() -> list.getAdapter().getItemCount() == 1 && FeedTest.listShows(list, "Tram 28"));
    }
}
