package com.tellano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.LoginActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ProfileEditActivity;
import com.tellano.activity.SplashActivity;
import com.tellano.activity.UserSuggestionActivity;
import com.tellano.beans.UserBean;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tellanoserver.BackendServer;

/**
 * Phone log-in: LoginActivity -> getotp -> OTPActivity (phone sign-in) -> authenticate,
 * the session and profile stored, and the next screen by the profile; the code SMS receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLogInTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Fills in LoginActivity and asks for the code; returns OTPActivity as it opens. */
    private static Activity askCode(Activity login, String mobile) throws Exception {
        Screens.type(login, R.id.etCountryCode, "+91");
        Screens.type(login, R.id.etMobile, mobile);
        login.findViewById(R.id.tvLogin).performClick();
        return Screens.openNext(login);
    }

    /** Logs in with the code the phone sign-in sent; returns the screen OTPActivity leads to. */
    static Intent logIn(String mobile) throws Exception {
        Activity otp = askCode(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile);
        Screens.typeSmsCode(otp, "+91" + mobile);
        otp.findViewById(R.id.btn_submit).performClick();
        return Screens.next(otp);
    }

    @Test
    public void logInFromSplashStoresTheSessionAndProfileAndOpensMain() throws Exception {
        mServer = Backend.start();
        String bo = Backend.signUp("bo", "9000000002", "Traveller")[1].getString("id");
        String ana = Backend.signUp("ana", "9000000001", "Traveller")[0].getString("token");
        Backend.post("authenticate/update", ana, new JSONObject().put("country_of_interest", "[5]"));
        Backend.post("invite/users", ana, new JSONObject().put("user_ids", "[" + bo + "]"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity intro = Screens.openNext(splash);
        intro.findViewById(R.id.btn_phone_login).performClick();
        Activity otp = askCode(Screens.openNext(intro), "9000000001");
        Screens.typeSmsCode(otp, "+919000000001");
        otp.findViewById(R.id.btn_submit).performClick();

        assertEquals(MainActivity.class.getName(), Screens.next(otp).getComponent().getClassName());
        AppSharedPreference preference = AppSharedPreference.getInstance(otp);
        JSONObject profile = Backend.post("profile", AppSharedPreference.getLoginToken(), new JSONObject());
        assertEquals("ana", profile.getJSONObject("data").getString("user_name"));
        UserBean stored = new Gson().fromJson(preference.getUserProfile(), UserBean.class);
        assertEquals("ana", stored.getUserName());
        assertEquals("Andorra", stored.getCountryOfIntrests().get(0).getCountryName());
        assertTrue(preference.getProfileCompleted());
    }

    @Test
    public void incompleteProfileOrNoFollowsLeadToTheirScreens() throws Exception {
        mServer = Backend.start();
        Backend.signUp("cy", "9000000003", "Traveller");
        Backend.post("authenticate/signup", null, new JSONObject().put("mobile", "9000000004")
                .put("isd_code", "91").put("email", "di@example.com").put("role", "Supplier"));

        assertEquals(UserSuggestionActivity.class.getName(), logIn("9000000003").getComponent().getClassName());
        assertEquals(ProfileEditActivity.class.getName(), logIn("9000000004").getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownNumberAndWrongCodeAreRefused() throws Exception {
        mServer = Backend.start();
        Backend.signUp("ed", "9000000005", "Traveller");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(Screens.says(login, login.getString(R.string.invalid_phone)));

        Screens.type(login, R.id.etCountryCode, "+91");
        Screens.type(login, R.id.etMobile, "9000000099");
        login.findViewById(R.id.tvLogin).performClick();
        Backend.runUntil(() -> Screens.says(login, "No account is registered with these details."));

        Activity otp = askCode(login, "9000000005");
        Screens.typeSmsCode(otp, "+919000000005");
        String code = ((EditText) otp.findViewById(R.id.edt_code1)).getText().toString();
        Screens.type(otp, R.id.edt_code1, code.equals("000000") ? "000001" : "000000");
        otp.findViewById(R.id.btn_submit).performClick();
        Backend.runUntil(() -> Screens.says(otp, otp.getString(R.string.invalid_otp_code)));
        assertNull(Screens.started(otp));
    }

    @Test
    public void codeSmsFromTheSenderIsForwardedAsOtp() {
        Backend.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        List<String> forwarded = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forwarded.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("otp"));

        app.sendBroadcast(sms("JNTFIX", "Your code is 482913"));
        app.sendBroadcast(sms("SHOPIN", "Your code is 111111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, forwarded.size());
        assertTrue(forwarded.get(0).contains("Your code is 482913"));
    }

    /** A received SMS as the system broadcasts it: one GSM deliver PDU from an alphanumeric sender. */
    private static Intent sms(String sender, String text) {
        byte[] address = pack(sender);
        byte[] body = pack(text);
        byte[] pdu = new byte[4 + address.length + 9 + 1 + body.length];
        pdu[1] = 0x04;
        pdu[2] = (byte) ((sender.length() * 7 + 3) / 4);
        pdu[3] = (byte) 0xD0;
        System.arraycopy(address, 0, pdu, 4, address.length);
        // Protocol and coding scheme 0, time stamp 2025-01-02 03:04:05.
        System.arraycopy(new byte[]{0, 0, 0x52, 0x10, 0x20, 0x30, 0x40, 0x50, 0}, 0, pdu, 4 + address.length, 9);
        pdu[13 + address.length] = (byte) text.length();
        System.arraycopy(body, 0, pdu, 14 + address.length, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
    }

    /** Packs letters, digits and spaces (the same codes in GSM's 7-bit alphabet as in ASCII). */
    private static byte[] pack(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        return packed;
    }
}
