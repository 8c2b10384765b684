package com.tellano.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.fragment.ui.ProfileMeFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;

/**
 * What a user does on the profile screens, as the profile, editor and settings tests share it.
 */
final class Steps {

    private Steps() {
    }

    /** Builds the screen that the app started last, from the app's own intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view of `from` and builds the screen that it starts. */
    static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        return next(from, type);
    }

    /** Hands a finished picker's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the list picker behind `field`, ticks rows once it shows `least`, and hands them back. */
    static void pickRows(Activity form, int field, Class<? extends Activity> type, int least, int... rows) {
        Activity picker = open(form, field, type);
        ListView list = picker.findViewById(R.id.listview);
        Backend.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= least);
        shadowOf(list).populateItems();
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
        picker.findViewById(R.id.btnSelect).performClick();
        returnTo(form, picker);
    }

    /** The same for the pickers of cards (destinations, experiences, certifications). */
    static void pickCards(Activity form, int field, Class<? extends Activity> type, int list, int... rows) {
        Activity picker = open(form, field, type);
        select(picker.findViewById(list), rows);
        returnTo(form, picker);
    }

    /** Taps cards of a picker's list, then its Select button (the screen's last view). */
    static void select(RecyclerView list, int... rows) {
        idle();
        for (int position : rows) {
            row(list, position).performClick();
        }
        ViewGroup screen = (ViewGroup) list.getParent().getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
    }

    static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Lets the app run for a second of its clock. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Answers "Yes" in the confirmation dialog shown last. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks an entry of the list dialog shown last. */
    static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Writes a small picture, as a camera or gallery would. */
    static void picture(OutputStream out) throws Exception {
        try (OutputStream stream = out) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** The user as the server shows them to the holder of token (id 0: the holder). */
    static JSONObject user(String token, int id) throws Exception {
        return Backend.post("profile", token, new JSONObject().put("user_id", id)).getJSONObject("data");
    }

    static String seen(String token, int id, String key) {
        try {
            return user(token, id).optString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the signed-in user's own profile from the main screen's bottom bar. */
    static MainActivity ownProfile(String userName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        Backend.runUntil(() -> profileOf(main) != null && StartUpTest.shows(profileOf(main), "@" + userName));
        // What the main screen started so far (its first-run overlay) is behind the user now.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** The profile that the main screen shows, null if none. */
    static View profileOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileMeFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps an entry of the profile header's menu. */
    static void menu(View root, int entry) {
        root.findViewById(R.id.ivMenu).performClick();
        root.findViewById(entry).performClick();
    }
}
