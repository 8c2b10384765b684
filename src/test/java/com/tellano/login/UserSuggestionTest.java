package com.tellano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.activity.UserSuggestionActivity;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tellanoserver.BackendServer;

/**
 * Follow suggestions: after log-in, UserSuggestionActivity lists service/suggestion and
 * follows five or more chosen people (invite/users) before MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSuggestionTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Signs up people with the given names, those sharing a country of service with "mo" (who is
     * interested in it) first, and logs mo in; returns the suggestion screen the log-in leads to.
     */
    private static Activity logInToSuggestions(int sharing, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            String token = Backend.signUp(names[i], "90000001" + (10 + i), "Supplier")[0].getString("token");
            if (i < sharing) {
                Backend.post("authenticate/update", token, new JSONObject().put("country_of_service", "[5]"));
            }
        }
        String mo = Backend.signUp("mo", "9000000100", "Traveller")[0].getString("token");
        Backend.post("authenticate/update", mo, new JSONObject().put("country_of_interest", "[5]"));
        Activity suggestions = Screens.open(PhoneLogInTest.logIn("9000000100"));
        assertEquals(UserSuggestionActivity.class, suggestions.getClass());
        return suggestions;
    }

    /** Taps the row showing the name in the list. */
    private static void choose(Activity activity, int listId, String name) {
        RecyclerView list = activity.findViewById(listId);
        // As a user sees it: shown and laid out since the last change.
        Backend.runUntil(() -> StartUpTest.shows(list, "@" + name) && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartUpTest.shows(row, "@" + name)) {
                row.findViewById(R.id.container).performClick();
            }
        }
    }

    /** The user names that the logged-in user follows, in order. */
    private static List<String> followed() throws Exception {
        List<String> users = new ArrayList<>();
        JSONArray following = Backend.post("firends/following", AppSharedPreference.getLoginToken(),
                new JSONObject().put("skip", 0).put("take", 50)).getJSONArray("data");
        for (int i = 0; i < following.length(); i++) {
            users.add(following.getJSONObject(i).getString("user_name"));
        }
        Collections.sort(users);
        return users;
    }

    @Test
    public void fiveChosenAreFollowedAndFewerAreRefused() throws Exception {
        mServer = Backend.start();
        Activity suggestions = logInToSuggestions(2, "pia", "pel", "qua", "qui", "qed", "qor");
        Backend.runUntil(() -> StartUpTest.shows(suggestions.findViewById(R.id.mContactListview), "@pel"));
        choose(suggestions, R.id.mContactListview2, "qua");
        choose(suggestions, R.id.mContactListview2, "qui");
        suggestions.findViewById(R.id.btnConnect).performClick();
        assertTrue(Screens.says(suggestions, "Please select at least five suggestions"));
        assertNull(Screens.started(suggestions));

        choose(suggestions, R.id.mContactListview2, "qor");
        suggestions.findViewById(R.id.btnConnect).performClick();
        assertEquals(MainActivity.class.getName(), Screens.next(suggestions).getComponent().getClassName());
        assertEquals(List.of("pel", "pia", "qor", "qua", "qui"), followed());
    }

    @Test
    public void fewerThanFivePreselectedAloneAreRefused() throws Exception {
        mServer = Backend.start();
        Activity suggestions = logInToSuggestions(3, "pia", "pel", "pom");
        Backend.runUntil(() -> StartUpTest.shows(suggestions.findViewById(R.id.mContactListview), "@pom"));
        suggestions.findViewById(R.id.btnConnect).performClick();
        assertTrue(Screens.says(suggestions, "Please select at least five suggestions"));
        assertNull(Screens.started(suggestions));
        assertEquals(List.of(), followed());
    }
}
