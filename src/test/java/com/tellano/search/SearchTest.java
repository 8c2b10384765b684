package com.tellano.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.DialogServiceOfferActivity;
import com.tellano.activity.GlobalSearchActivity;
import com.tellano.activity.HastagsFeedActivity;
import com.tellano.activity.LoginActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Search: GlobalSearchActivity (global/search) and its FragmentFilterSearch
 * (search/user, follow, unfollow), opened from MainActivity's search button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchTest {

    private BackendServer mServer;
    private MainActivity mMain;
    private ShadowActivity.IntentForResult mStarted;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The visible text view under root showing exactly the text, or else one containing it. */
    static TextView find(View root, String text) {
        TextView found = find(root, text, true);
        return found != null ? found : find(root, text, false);
    }

    private static TextView find(View root, String text, boolean exact) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && (exact ? ((TextView) root).getText().toString().equals(text)
                : ((TextView) root).getText().toString().contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the click goes to the nearest clickable view holding it. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row that shows the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The user names the user follows, as the server has them. */
    static String following(JSONObject[] user) {
        try {
            return Backend.post("firends/following", user[0].getString("token"), new JSONObject()).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs ana in and opens the search screen from MainActivity's search button. */
    private GlobalSearchActivity openSearch(JSONObject[] ana) {
        Backend.storeSession(ana);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.iv_search).performClick();
        mStarted = shadowOf(mMain).getNextStartedActivityForResult();
        return Robolectric.buildActivity(GlobalSearchActivity.class, mStarted.intent).setup().get();
    }

    @Test
    public void typedTextFindsPeopleAndTagsWhichOpenTheirProfileAndFeedOnce() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bobby", "9000000002", "Supplier");
        Backend.post("feed/add", bob[0].getString("token"), new JSONObject().put("post", "Sunset in #lisbon")
                .put("post_type", "Post").put("orginal_post_id", 0));
        GlobalSearchActivity search = openSearch(ana);
        View results = search.findViewById(R.id.rv_GlobalSearch);

        Backend.runUntil(() -> StartUpTest.shows(search.findViewById(R.id.rv_trendingTags), "#lisbon"));
        ((EditText) search.findViewById(R.id.edt_search)).setText("bob");
        Backend.runUntil(() -> StartUpTest.shows(results, "@bobby"));
        click(results, "@bobby");
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(bob[1].getInt("id"), profile.getIntExtra("userId", 0));
        assertEquals("search", profile.getStringExtra("from"));

        ((EditText) search.findViewById(R.id.edt_search)).setText("#lis");
        Backend.runUntil(() -> StartUpTest.shows(results, "#lisbon") && !StartUpTest.shows(results, "@bobby"));
        while (shadowOf(search).getNextStartedActivity() != null) {
            // The activities started so far (the list is the application's).
        }
        click(results, "#lisbon");
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(search.isFinishing());
        shadowOf(mMain).receiveResult(mStarted.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent feed = null;
        for (Intent next = shadowOf(mMain).getNextStartedActivity(); next != null; next = shadowOf(mMain).getNextStartedActivity()) {
            if (next.getComponent().getClassName().equals(HastagsFeedActivity.class.getName())) {
                assertNull("the feed opens once", feed);
                feed = next;
            }
        }
        View feedRoot = Robolectric.buildActivity(HastagsFeedActivity.class, feed).setup().get().getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(feedRoot, "Sunset in #lisbon"));
    }

    @Test
    public void filterPanelListsPromotedPeopleFollowsUnfollowsAndFilters() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bobby", "9000000002", "Supplier");
        Backend.post("authenticate/update", bob[0].getString("token"), new JSONObject().put("service_to_offer", "[3]"));
        Backend.signUp("dan", "9000000004", "Supplier");
        Backend.signUp("cid", "9000000003", "Traveller");
        GlobalSearchActivity search = openSearch(ana);
        search.findViewById(R.id.ivFilter).performClick();
        View panel = search.findViewById(R.id.llFragment);

        // Promoted people are the suppliers with a complete profile.
        Backend.runUntil(() -> StartUpTest.shows(panel, "@bobby") && StartUpTest.shows(panel, "@dan"));
        assertFalse(StartUpTest.shows(panel, "@cid"));
        // A user's first tap comes well after the app started (the follow button ignores taps
        // within 500 ms of boot time 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(row(panel, "@bobby"), "Follow");
        Backend.runUntil(() -> following(ana).contains("bobby"));
        assertTrue(StartUpTest.shows(panel, "Unfollow"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(row(panel, "@bobby"), "Unfollow");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.runUntil(() -> !following(ana).contains("bobby"));

        ((EditText) panel.findViewById(R.id.edt_search)).setText("ci");
        Backend.runUntil(() -> StartUpTest.shows(panel, "@cid") && !StartUpTest.shows(panel, "@bobby"));
        // The search icon shows the promoted people again, in place of the typed search's results.
        panel.findViewById(R.id.search_icon).performClick();
        Backend.runUntil(() -> StartUpTest.shows(panel, "@bobby") && StartUpTest.shows(panel, "@dan"));
        assertFalse(StartUpTest.shows(panel, "@cid"));

        panel.findViewById(R.id.iv_flag).performClick();
        panel.findViewById(R.id.edt_service).performClick();
        Intent offers = shadowOf(search).getNextStartedActivity();
        DialogServiceOfferActivity dialog = Robolectric.buildActivity(DialogServiceOfferActivity.class, offers).setup().get();
        View dialogRoot = dialog.getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(dialogRoot, "Tours and Excursions"));
        click(dialogRoot, "Tours and Excursions");
        dialog.findViewById(R.id.btnSubmit).performClick();
        shadowOf(search).receiveResult(offers, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        panel.findViewById(R.id.btnSubmit).performClick();
        Backend.runUntil(() -> StartUpTest.shows(panel, "@bobby") && !StartUpTest.shows(panel, "@dan")
                && !StartUpTest.shows(panel, "@cid"));

        // A follow on a session that has ended logs out to the log-in screen.
        while (shadowOf(search).getNextStartedActivity() != null) {
            // the screens the filter started
        }
        AppSharedPreference.getInstance(search).saveLoginToken("no-such-token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(row(panel, "@bobby"), "Follow");
        Backend.runUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppSharedPreference.getLoginToken());
    }
}
