package com.tellano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ContactActivity;
import com.tellano.activity.ProfileEditActivity;
import com.tellano.activity.RegisterActivity;
import com.tellano.activity.SplashActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.beans.CountryBean;
import com.tellano.preferences.AppSharedPreference;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import tellanoserver.BackendServer;

/**
 * Sign-up: RegisterActivity -> verify/mobile -> OTPActivity -> authenticate/signup ->
 * ContactActivity (phone book -> search/mobile, connect) -> ProfileEditActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Picks the country's code in RegisterActivity's list of countries from getcountries. */
    static void chooseCountryCode(Activity register, String country) {
        register.findViewById(R.id.edt_code).performClick();
        Backend.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CountryBean) list.getAdapter().getItem(i)).getCountryName().equals(country)) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    @Test
    public void signUpFromSplashCreatesTheAccountAndConnectsPhoneBookFriends() throws Exception {
        mServer = Backend.start();
        String ana = Backend.signUp("ana", "9000000001", "Traveller")[1].getString("id");
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook("Ana", "+91 90000 00001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String name = "su" + Long.toString(System.currentTimeMillis(), 36);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity intro = Screens.openNext(splash);
        intro.findViewById(R.id.btn_sign_up).performClick();
        Activity register = Screens.openNext(intro);
        register.findViewById(R.id.tvSupplier).performClick();
        Screens.type(register, R.id.edt_email, name + "@example.com");
        chooseCountryCode(register, "India");
        assertEquals("+91", ((TextView) register.findViewById(R.id.edt_code)).getText().toString());
        Screens.type(register, R.id.edt_mobile, "9000000002");
        register.findViewById(R.id.btnOtpSubmit).performClick();
        Activity otp = Screens.openNext(register);
        Screens.typeSmsCode(otp, "+919000000002");
        otp.findViewById(R.id.btn_submit).performClick();

        Activity contacts = Screens.openNext(otp);
        assertEquals(ContactActivity.class, contacts.getClass());
        Backend.runUntil(() -> StartUpTest.shows(contacts.findViewById(R.id.mContactListview), "Ana"));
        contacts.findViewById(R.id.btnConnect).performClick();
        assertEquals(ProfileEditActivity.class.getName(), Screens.next(contacts).getComponent().getClassName());
        assertEquals("[\"" + ana + "\"]", AppSharedPreference.getInstance(contacts).getAndClearUserContactsTempList());

        JSONObject me = Backend.post("profile", AppSharedPreference.getLoginToken(), new JSONObject()).getJSONObject("data");
        assertEquals(name + "@example.com", me.getString("email"));
        assertEquals(2, me.getInt("role_id"));
        XMPPConnection chat = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
        chat.connect();
        chat.login(me.getString("user_name"), "XMPP_PASSWORD_PLACEHOLDER");
        chat.disconnect();
    }

    @Test
    public void missingOrWrongFieldsAndATakenNumberAreRefused() throws Exception {
        mServer = Backend.start();
        Backend.signUp("ana", "9000000001", "Traveller");
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] cases = {
                {"", "+91", "9000000002", register.getString(R.string.please_enter_email)},
                {"bo@", "+91", "9000000002", register.getString(R.string.invalid_email_id)},
                {"bo@example.com", "", "9000000002", register.getString(R.string.invalid_country_code)},
                {"bo@example.com", "+91", "", register.getString(R.string.empty_phone)},
                {"bo@example.com", "+91", "90000", register.getString(R.string.invalid_phone)},
        };
        for (String[] form : cases) {
            Screens.type(register, R.id.edt_email, form[0]);
            ((TextView) register.findViewById(R.id.edt_code)).setText(form[1]);
            Screens.type(register, R.id.edt_mobile, form[2]);
            register.findViewById(R.id.btnOtpSubmit).performClick();
            assertTrue(form[3], Screens.says(register, form[3]));
        }

        Screens.type(register, R.id.edt_email, "bo@example.com");
        ((TextView) register.findViewById(R.id.edt_code)).setText("+91");
        Screens.type(register, R.id.edt_mobile, "9000000001");
        register.findViewById(R.id.btnOtpSubmit).performClick();
        Backend.runUntil(() -> Screens.says(register, "This mobile number is already registered."));
        assertNull(Screens.started(register));
    }

    /** The device's phone book: one number for each contact. */
    static class PhoneBook extends ContentProvider {

        private final String[] mEntries;

        /** @param entries names and numbers, in turn */
        PhoneBook(String... entries) {
            mEntries = entries;
        }

        /**
         * Contacts, phone numbers (of the contact in the selection) and the numbers matching the
         * filter uri, with the columns ContactActivity reads.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "has_phone_number", "display_name", "data1"});
            for (int i = 0; i < mEntries.length; i += 2) {
                String id = String.valueOf(i / 2 + 1);
                boolean filtered = uri.getPath().contains("/filter/");
                String digits = mEntries[i + 1].replaceAll("\\D", "");
                if (args != null ? args[0].equals(id) : !filtered || digits.endsWith(uri.getLastPathSegment().replaceAll("\\D", ""))) {
                    cursor.addRow(new Object[]{id, "1", mEntries[i], mEntries[i + 1]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
