package com.tellano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookTestAccount;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ContactActivity;
import com.tellano.activity.FacebookContactActivty;
import com.tellano.activity.IntroActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.NewLayout;
import com.tellano.activity.ProfileEditActivity;
import com.tellano.activity.RegisterActivity;
import com.tellano.activity.StartUpTest;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tellanoserver.BackendServer;

/**
 * NewLayout: log-in with a code sent to the e-mail address (getotp, OTPActivity), and
 * Facebook log-in (facebook/login) leading new users to sign-up and known ones in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailFacebookLogInTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** A complete profile that already follows someone: the log-in leads to MainActivity. */
    private static void makeReady(String token) throws Exception {
        String other = Backend.signUp("zed", "9000000009", "Traveller")[1].getString("id");
        Backend.post("invite/users", token, new JSONObject().put("user_ids", "[" + other + "]"));
    }

    @Test
    public void emailCodeLogsInAndAWrongCodeOrAddressIsRefused() throws Exception {
        mServer = Backend.start();
        makeReady(Backend.signUp("ana", "9000000001", "Traveller")[0].getString("token"));
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.btn_email_login).performClick();
        Activity email = Screens.openNext(intro);

        Screens.type(email, R.id.edt_email, "ana@");
        email.findViewById(R.id.btn_otp).performClick();
        assertTrue(Screens.says(email, email.getString(R.string.invalid_email_id)));
        ShadowToast.reset();
        Screens.type(email, R.id.edt_email, "nobody@example.com");
        email.findViewById(R.id.btn_otp).performClick();
        Backend.runUntil(() -> Screens.says(email, email.getString(R.string.invalid_email_id)));
        assertNull(Screens.started(email));

        Screens.type(email, R.id.edt_email, "ana@example.com");
        email.findViewById(R.id.btn_otp).performClick();
        Intent otpIntent = Screens.next(email);
        Activity otp = Screens.open(otpIntent);
        // The code the e-mail carries; getotp hands the app the same one.
        String code = otpIntent.getStringExtra("code");
        Screens.type(otp, R.id.edt_code1, code.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.says(otp, otp.getString(R.string.invalid_otp_code)));
        Screens.type(otp, R.id.edt_code1, code);
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivity.class.getName(), Screens.next(otp).getComponent().getClassName());
        JSONObject me = Backend.post("profile", AppSharedPreference.getLoginToken(), new JSONObject());
        assertEquals("ana", me.getJSONObject("data").getString("user_name"));
    }

    @Test
    public void newFacebookUserSignsUpAndIsOfferedFacebookFriends() throws Exception {
        mServer = Backend.start();
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.btn_facebook_login).performClick();
        Activity facebook = Screens.openNext(intro);

        Activity register = Screens.openNext(facebook);
        assertEquals(RegisterActivity.class, register.getClass());
        assertEquals(FacebookTestAccount.EMAIL, ((TextView) register.findViewById(R.id.edt_email)).getText().toString());
        SignUpTest.chooseCountryCode(register, "India");
        Screens.type(register, R.id.edt_mobile, "9000000003");
        register.findViewById(R.id.btnOtpSubmit).performClick();
        Activity otp = Screens.openNext(register);
        Screens.typeSmsCode(otp, "+919000000003");
        otp.findViewById(R.id.btn_submit).performClick();
        Activity contacts = Screens.openNext(otp);
        assertEquals(ContactActivity.class, contacts.getClass());

        contacts.findViewById(R.id.btnSkip).performClick();
        Activity friends = Screens.openNext(contacts);
        assertEquals(FacebookContactActivty.class, friends.getClass());
        Backend.runUntil(() -> StartUpTest.shows(friends.getWindow().getDecorView(), "Omar Haddad"));
    }

    @Test
    public void knownFacebookUserGoesToTheEditorOrIn() throws Exception {
        mServer = Backend.start();
        String tessa = Backend.post("authenticate/signup", null, new JSONObject().put("mobile", "9000000004")
                .put("isd_code", "91").put("email", FacebookTestAccount.EMAIL).put("role", "Traveller"))
                .getJSONArray("data").getJSONObject(0).getString("token");

        Intent editor = Screens.next(Robolectric.buildActivity(NewLayout.class,
                new Intent().putExtra("fbLogin", true)).setup().get());
        assertEquals(ProfileEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("fb", editor.getBundleExtra("bundle").getString("screen_type"));

        Backend.post("authenticate/update", tessa, new JSONObject().put("user_name", "tessa"));
        makeReady(tessa);
        Backend.newProcess();
        Activity facebook = Robolectric.buildActivity(NewLayout.class).setup().get();
        facebook.findViewById(R.id.rl_facebook).performClick();
        assertEquals(MainActivity.class.getName(), Screens.next(facebook).getComponent().getClassName());
    }
}
