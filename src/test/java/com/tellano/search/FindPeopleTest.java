package com.tellano.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.AddUserActivity;
import com.tellano.activity.DialogDestinationActivity;
import com.tellano.activity.DialogServiceOfferActivity;
import com.tellano.activity.DialogTravelExperienceActivty;
import com.tellano.activity.DialogWishListActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Find people: AddUserActivity, opened from MainActivity's add-user button, with the
 * filters picked in DialogDestinationActivity, DialogTravelExperienceActivty,
 * DialogWishListActivity and DialogServiceOfferActivity over the bundled Destinations.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FindPeopleTest {

    private BackendServer mServer;
    private AddUserActivity mFind;
    private View mRoot;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Signs ana in, opens AddUserActivity from MainActivity and waits for the promoted people. */
    private void openFindPeople(JSONObject[] ana, String promoted) {
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_add_user).performClick();
        mFind = Robolectric.buildActivity(AddUserActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        mRoot = mFind.getWindow().getDecorView();
        Backend.runUntil(() -> StartUpTest.shows(mRoot, promoted));
    }

    /**
     * Taps the field, types the text's start into the picker's search field (if it has one), picks
     * the text and confirms with the button, and hands the picker's result back.
     */
    private void pick(int field, Class<? extends Activity> picker, int search, String text, String button) {
        mFind.findViewById(field).performClick();
        Intent intent = shadowOf(mFind).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(picker, intent).setup().get();
        View root = dialog.getWindow().getDecorView();
        if (search != 0) {
            ((EditText) root.findViewById(search)).setText(text.substring(0, 4));
        }
        Backend.runUntil(() -> StartUpTest.shows(root, text));
        SearchTest.click(root, text);
        SearchTest.click(root, button);
        shadowOf(mFind).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void destinationAndExperienceFindSuppliersToFollowAndOpen() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bobby", "9000000002", "Supplier");
        // Bob serves the region The Valley (Anguilla) and offers adventure travel.
        Backend.post("authenticate/update", bob[0].getString("token"), new JSONObject()
                .put("destination_of_services", "[{\"id\":\"2\",\"type\":\"region\"}]").put("user_experiences", "[1]"));
        Backend.signUp("dan", "9000000004", "Supplier");
        openFindPeople(ana, "@dan");
        assertTrue(StartUpTest.shows(mRoot, "@bobby"));

        mFind.findViewById(R.id.iv_flag).performClick();
        // Shoal Bay lies in The Valley: the search also sends the place's region and country.
        pick(R.id.edt_country, DialogDestinationActivity.class, R.id.edtSearch, "Shoal Bay", "Select");
        assertEquals("SHOAL BAY", ((EditText) mFind.findViewById(R.id.edt_country)).getText().toString());
        pick(R.id.edt_travel_experience_Search, DialogTravelExperienceActivty.class, 0, "Adventure Travel", "Select");
        mFind.findViewById(R.id.btnSubmit).performClick();
        Backend.runUntil(() -> StartUpTest.shows(mRoot, "@bobby") && !StartUpTest.shows(mRoot, "@dan"));

        // A user's first tap comes well after the app started (the follow button ignores taps
        // within 500 ms of boot time 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchTest.click(SearchTest.row(mRoot, "@bobby"), "Follow");
        Backend.runUntil(() -> SearchTest.following(ana).contains("bobby"));
        SearchTest.click(mRoot, "@bobby");
        Intent profile = shadowOf(mFind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob[1].getInt("id"), profile.getIntExtra("userId", 0));
    }

    @Test
    public void wishlistInterestsAndTypedTextFindTravellers() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.signUp("bobby", "9000000002", "Supplier");
        JSONObject[] cid = Backend.signUp("cid", "9000000003", "Traveller");
        Backend.post("authenticate/update", cid[0].getString("token"), new JSONObject()
                .put("wishlists", "[{\"id\":\"1\",\"type\":\"country\"}]").put("interests", "[5]"));
        JSONObject[] eve = Backend.signUp("eve", "9000000005", "Traveller");
        Backend.post("authenticate/update", eve[0].getString("token"), new JSONObject().put("interests", "[5]"));
        openFindPeople(ana, "@bobby");

        ((EditText) mFind.findViewById(R.id.edt_search)).setText("ev");
        Backend.runUntil(() -> StartUpTest.shows(mRoot, "@eve") && !StartUpTest.shows(mRoot, "@bobby"));

        mFind.findViewById(R.id.iv_flag).performClick();
        mFind.findViewById(R.id.rdTraveller).performClick();
        pick(R.id.edt_travel_experience_Search, DialogServiceOfferActivity.class, R.id.edt_search, "Cruises", "Submit");
        mFind.findViewById(R.id.btnSubmit).performClick();
        Backend.runUntil(() -> StartUpTest.shows(mRoot, "@cid") && StartUpTest.shows(mRoot, "@eve"));

        mFind.findViewById(R.id.iv_flag).performClick();
        pick(R.id.edt_wishlists, DialogWishListActivity.class, R.id.edtSearch, "Anguilla", "Select");
        mFind.findViewById(R.id.btnSubmit).performClick();
        Backend.runUntil(() -> StartUpTest.shows(mRoot, "@cid") && !StartUpTest.shows(mRoot, "@eve"));
    }

    @Test
    public void aFilterSearchNeedsAField() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.signUp("bobby", "9000000002", "Supplier");
        openFindPeople(ana, "@bobby");
        mFind.findViewById(R.id.iv_flag).performClick();
        mFind.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select any one field ", ShadowToast.getTextOfLatestToast());
        assertTrue(mFind.findViewById(R.id.filterSearch).getVisibility() == View.VISIBLE);
    }
}
