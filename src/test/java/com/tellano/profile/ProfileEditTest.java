package com.tellano.profile;

import static com.tellano.profile.Steps.choose;
import static com.tellano.profile.Steps.next;
import static com.tellano.profile.Steps.open;
import static com.tellano.profile.Steps.pickCards;
import static com.tellano.profile.Steps.pickRows;
import static com.tellano.profile.Steps.returnTo;
import static com.tellano.profile.Steps.row;
import static com.tellano.profile.Steps.text;
import static com.tellano.profile.Steps.type;
import static com.tellano.profile.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.CertificationActivity;
import com.tellano.activity.CountryIntrestActivity;
import com.tellano.activity.CountryListActivity;
import com.tellano.activity.CountryOfferList;
import com.tellano.activity.DialogDestinationActivity;
import com.tellano.activity.DialogWishListActivity;
import com.tellano.activity.ImagePickerActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ProfileEditActivity;
import com.tellano.activity.SupplierExperienceActivity;
import com.tellano.activity.TravellerExperience;
import com.tellano.activity.UserSuggestionActivity;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import tellanoserver.BackendServer;

/**
 * Profile completion and editing in ProfileEditActivity: after sign-up, and from one's
 * own profile as a supplier and as a traveller.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private BackendServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Picks a photo from the gallery with the profile photo's or the cover's button. */
    private static void galleryPhoto(ProfileEditActivity edit, int button) throws Exception {
        edit.findViewById(button).performClick();
        choose(1);
        ImagePickerActivity picker = next(edit, ImagePickerActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        File photo = new File(edit.getExternalFilesDir(null), "picked.jpg");
        Steps.picture(new FileOutputStream(photo));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        returnTo(edit, picker);
    }

    /** Keeps the session as OTPActivity does, with the country list that the log-in caches, and opens the editor. */
    private static ProfileEditActivity editOwnProfile(JSONObject[] session) throws Exception {
        Backend.storeSession(session);
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication())
                .saveCountryList(Backend.post("getcountries", null, new JSONObject()).getJSONArray("data").toString());
        MainActivity main = Steps.ownProfile(session[1].getString("user_name"));
        Steps.menu(main.getWindow().getDecorView(), R.id.iv_edit_profile);
        return next(main, ProfileEditActivity.class);
    }

    private static void enterUserName(View form, String name) {
        form.findViewById(R.id.edtUserName).requestFocus();
        type(form, R.id.edtUserName, name);
        form.findViewById(R.id.edtFullName).requestFocus();
    }

    private static String first(JSONObject user, String list, String key) throws Exception {
        return user.getJSONArray(list).getJSONObject(0).getString(key);
    }

    @Test
    public void newTravellerCompletesTheProfile() throws Exception {
        Backend.signUp("taken", "9000000001", "Traveller");
        // What OTPActivity leaves after a sign-up from India.
        JSONObject signUp = Backend.post("authenticate/signup", null, new JSONObject().put("mobile", "9000000009")
                .put("isd_code", "91").put("email", "cleo@example.com").put("role", "Traveller"));
        String token = signUp.getJSONArray("data").getJSONObject(0).getString("token");
        AppSharedPreference preference = AppSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.saveLoginToken(token);
        preference.saveUserRole("Traveller");
        preference.saveUserMobile("9000000009");
        preference.saveUserCountry("India");
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());

        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        View form = edit.getWindow().getDecorView();
        assertEquals("India", text(form, R.id.edtCountry));
        type(form, R.id.edtFullName, "Cleo Tan");
        enterUserName(form, "taken");
        String taken = edit.getString(R.string.inValid_user_name);
        Backend.runUntil(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
        enterUserName(form, "cleo_t");

        CountryListActivity countries = open(edit, R.id.edtCountry, CountryListActivity.class);
        type(countries.getWindow().getDecorView(), R.id.edtSearch, "ital");
        ListView countryList = countries.findViewById(R.id.listview);
        Backend.runUntil(() -> countryList.getAdapter().getCount() == 1);
        shadowOf(countryList).performItemClick(0);
        returnTo(edit, countries);
        // No country of interest yet: the form says so and sends nothing.
        form.findViewById(R.id.btn_submit_profile).performClick();
        assertEquals(edit.getString(R.string.validation_c_intrest), ShadowToast.getTextOfLatestToast());
        pickRows(edit, R.id.edtCountryIntrest, CountryIntrestActivity.class, 200, 2, 4);
        assertEquals("Algeria,Andorra", text(form, R.id.edtCountryIntrest));
        galleryPhoto(edit, R.id.ivUserTraveller);
        assertEquals("Italy", text(form, R.id.edtCountry).trim());

        form.findViewById(R.id.btn_submit_profile).performClick();
        Backend.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(UserSuggestionActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        JSONObject cleo = user(token, 0);
        assertEquals("Cleo Tan", cleo.getString("name"));
        assertEquals("cleo_t", cleo.getString("user_name"));
        assertEquals("101", cleo.getString("country"));
        assertEquals("Andorra", cleo.getJSONArray("countryofinterest").getJSONObject(1).getString("country_name"));
        assertTrue(cleo.getString("userimage").endsWith(".jpg"));
        assertEquals("", cleo.getString("wall_image"));
        assertTrue(preference.getUserProfile().contains("\"userName\":\"cleo_t\""));
    }

    /** A touch on a heading that has no icon at its end (here the date of birth) leaves the editor open. */
    @Test
    public void touchOnAHeadingKeepsTheEditorOpen() throws Exception {
        ProfileEditActivity edit = editOwnProfile(Backend.signUp("ana", "9000000001", "Traveller"));
        edit.findViewById(R.id.dobHead).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Steps.idle();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void supplierEditsTheProfileFromTheProfileScreen() throws Exception {
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Supplier");
        String token = bob[0].getString("token");
        bob[1] = Backend.post("authenticate/update", token, new JSONObject().put("country", "69")).getJSONObject("data");
        ProfileEditActivity edit = editOwnProfile(bob);
        View form = edit.getWindow().getDecorView();
        assertEquals("@bob", text(form, R.id.edtUserName));
        assertEquals(View.GONE, form.findViewById(R.id.wishlistcard).getVisibility());
        form.findViewById(R.id.btnMoreCountryServices).performClick();
        assertEquals(edit.getString(R.string.serviceCountry),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

        pickRows(edit, R.id.edtOfferService, CountryOfferList.class, 12, 2, 4);
        assertEquals("Tours and Excursions, Cruises", text(form, R.id.edtOfferService));
        // The destination pickers open on the user's own country.
        DialogDestinationActivity service = open(edit, R.id.edtCountryServices, DialogDestinationActivity.class);
        RecyclerView places = service.findViewById(R.id.rv_destination);
        Steps.idle();
        assertEquals("France", text(row(places, 0), R.id.tv_destination));
        Steps.select(places, 2);
        returnTo(edit, service);
        assertEquals("PARIS", text(form, R.id.edtCountryServices));
        pickCards(edit, R.id.edtCountryIntrest, DialogDestinationActivity.class, R.id.rv_destination, 0);
        pickCards(edit, R.id.edtSupplierExperinece, SupplierExperienceActivity.class, R.id.rv_certification, 0, 1);
        assertEquals("ADVENTURE TRAVEL, LUXURY TRAVEL", text(form, R.id.edtSupplierExperinece));
        pickCards(edit, R.id.edtCertifications, CertificationActivity.class, R.id.rv_certification, 2);
        assertEquals("ABTA MEMBER", text(form, R.id.edtCertifications));
        type(form, R.id.edtTeamsize, "12");

        // A new profile photo from the camera.
        form.findViewById(R.id.ivUserSupplier).performClick();
        choose(0);
        ImagePickerActivity picker = next(edit, ImagePickerActivity.class);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        Steps.picture(edit.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        returnTo(edit, picker);

        form.findViewById(R.id.btn_submit_profile).performClick();
        Backend.runUntil(edit::isFinishing);
        JSONObject saved = user(token, 0);
        assertEquals("bob", saved.getString("user_name"));
        assertEquals("5", saved.getJSONArray("servicetooffer").getJSONObject(1).getString("id"));
        assertEquals("Paris", first(saved, "destination_of_services", "dest_name"));
        assertEquals("France", first(saved, "destination_of_interests", "country"));
        assertEquals(2, saved.getJSONArray("user_experiences").length());
        assertEquals("ABTA Member", first(saved, "user_certifications", "title"));
        assertEquals(12, saved.getInt("team_size"));
        assertTrue(saved.getString("userimage").endsWith(".jpg"));
    }

    @Test
    public void travellerEditsWishlistInterestsBioAndCover() throws Exception {
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        JSONObject[] bob = Backend.signUp("bob", "9000000002", "Supplier");
        String token = ana[0].getString("token");
        Backend.post("feed/add", bob[0].getString("token"), new JSONObject().put("post", "Sunset in #Rome and #Roma")
                .put("post_type", "Post").put("orginal_post_id", 0));
        ana[1] = Backend.post("authenticate/update", token, new JSONObject().put("country", "101").put("bio_data", "Hello")).getJSONObject("data");
        ProfileEditActivity edit = editOwnProfile(ana);
        View form = edit.getWindow().getDecorView();
        assertEquals(View.GONE, form.findViewById(R.id.serviceCard).getVisibility());

        pickCards(edit, R.id.edtCountryIntrest, DialogDestinationActivity.class, R.id.rv_destination, 2);
        // A long press lists the chosen interests, and the picker does not open after it.
        View interests = form.findViewById(R.id.edtCountryIntrest);
        interests.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2L * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        interests.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Steps.idle();
        assertEquals(text(form, R.id.edtCountryIntrest),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        assertNull(shadowOf(edit).getNextStartedActivity());
        DialogWishListActivity wishes = open(edit, R.id.edtwishlist, DialogWishListActivity.class);
        type(wishes.getWindow().getDecorView(), R.id.edtSearch, "Flo");
        Steps.select(wishes.findViewById(R.id.rv_destination), 0);
        returnTo(edit, wishes);
        assertEquals("FLORENCE", text(form, R.id.edtwishlist));
        pickRows(edit, R.id.edtExperinece, TravellerExperience.class, 12, 0, 3);
        assertEquals("ACCOMMODATION, CAR RENTAL", text(form, R.id.edtExperinece));
        // Untick one, then tick it again: the picker opens with what is chosen now (first).
        pickRows(edit, R.id.edtExperinece, TravellerExperience.class, 12, 1);
        assertEquals("ACCOMMODATION", text(form, R.id.edtExperinece));
        pickRows(edit, R.id.edtExperinece, TravellerExperience.class, 12, 1);
        assertEquals("ACCOMMODATION, CAR RENTAL", text(form, R.id.edtExperinece));

        // @ and # in the bio bring suggestions; a picked one completes the word.
        EditText bio = form.findViewById(R.id.edtBioData);
        ListView suggestions = form.findViewById(R.id.listView);
        bio.requestFocus();
        bio.setSelection(bio.length());
        bio.getText().append(", off to #Ro");
        Backend.runUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 2);
        shadowOf(suggestions).performItemClick(1);
        bio.getText().append("with @b");
        Backend.runUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
        shadowOf(suggestions).performItemClick(0);
        assertEquals("Hello, off to #Roma with @bob ", bio.getText().toString());

        galleryPhoto(edit, R.id.iv_camera);
        form.findViewById(R.id.btn_submit_profile).performClick();
        Backend.runUntil(edit::isFinishing);
        JSONObject saved = user(token, 0);
        assertEquals("Hello, off to #Roma with @bob", saved.getString("bio_data").trim());
        assertEquals("Rome", first(saved, "destination_of_interests", "dest_name"));
        assertEquals("Florence", first(saved, "wishlists", "dest_name"));
        assertEquals(2, saved.getJSONArray("interests").length());
        assertTrue(saved.getString("wall_image").endsWith(".jpg"));
        assertTrue(saved.getString("userimage").endsWith("avatar.png"));
    }
}
