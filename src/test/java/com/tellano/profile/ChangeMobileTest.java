package com.tellano.profile;

import static com.tellano.profile.Steps.next;
import static com.tellano.profile.Steps.open;
import static com.tellano.profile.Steps.returnTo;
import static com.tellano.profile.Steps.text;
import static com.tellano.profile.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ChangeMobilActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ProfileEditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tellanoserver.BackendServer;

/**
 * Changing the mobile number: from the profile editor to ChangeMobilActivity, a code to
 * the new number, and the number back in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void newNumberIsVerifiedByCodeAndComesBackToTheEditor() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        MainActivity main = Steps.ownProfile("ana");
        Steps.menu(main.getWindow().getDecorView(), R.id.iv_edit_profile);
        ProfileEditActivity edit = next(main, ProfileEditActivity.class);
        ChangeMobilActivity change = open(edit, R.id.edtMobileNumber, ChangeMobilActivity.class);
        View screen = change.getWindow().getDecorView();
        // The screen fills in the device's country code by itself, off the main thread.
        Backend.runUntil(() -> !text(screen, R.id.edt_code).isEmpty());

        change.findViewById(R.id.edt_code).performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        type(codes.getWindow().getDecorView(), R.id.search, "indi");
        ListView countries = codes.findViewById(R.id.listview);
        Backend.runUntil(() -> countries.getAdapter().getCount() == 1);
        shadowOf(countries).performItemClick(0);
        assertEquals("+91", text(screen, R.id.edt_code));

        type(screen, R.id.edt_mobile, "9876543210");
        change.findViewById(R.id.btnOtpSubmit).performClick();
        Backend.runUntil(() -> change.findViewById(R.id.OTPField).getVisibility() == View.VISIBLE);
        String code = mServer.getCodeSentTo("+919876543210");

        type(screen, R.id.otp_code, code.equals("123456") ? "654321" : "123456");
        change.findViewById(R.id.btnOtpSubmit).performClick();
        assertEquals(change.getString(R.string.invalid_otp_code), ShadowToast.getTextOfLatestToast());
        Steps.idle();
        assertFalse(change.isFinishing());
        assertEquals("9000000001", Steps.seen(ana[0].getString("token"), 0, "mobile"));

        type(screen, R.id.otp_code, code);
        change.findViewById(R.id.btnOtpSubmit).performClick();
        Backend.runUntil(change::isFinishing);
        returnTo(edit, change);
        assertEquals("9876543210", text(edit.getWindow().getDecorView(), R.id.edtMobileNumber));
        assertEquals("9876543210", Steps.seen(ana[0].getString("token"), 0, "mobile"));
    }
}
