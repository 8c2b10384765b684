package com.tellano.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.StartUpTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps of the log-in and sign-up tests: following the app from one screen to the next, and what
 * a user reads and types there.
 */
final class Screens {

    private Screens() {
    }

    /**
     * The next of the app's own screens that the activity has started, or null; the system's and
     * Google Play's screens (permission requests, the phone-number picker) are passed over, as on
     * a device without Play services.
     */
    static Intent started(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
            continue;
        }
        return intent;
    }

    /** Runs the app until the activity starts one of the app's own screens; returns its intent. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Backend.runUntil(() -> (next[0] = started(from)) != null);
        return next[0];
    }

    /** Opens the screen the intent names, as the system does. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens the next screen the activity starts. */
    static Activity openNext(Activity from) throws ClassNotFoundException {
        return open(next(from));
    }

    /** Whether the screen tells the user the text, in a toast or a snackbar. */
    static boolean says(Activity activity, String text) {
        return text.equals(ShadowToast.getTextOfLatestToast()) || StartUpTest.shows(activity.getWindow().getDecorView(), text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Types into OTPActivity the code that the phone sign-in sent to the number when the screen
     * opened, once its onCodeSent has arrived.
     */
    static void typeSmsCode(Activity otp, String number) {
        shadowOf(Looper.getMainLooper()).idle();
        type(otp, R.id.edt_code1, PhoneAuthProvider.getLastCodeSentTo(number));
    }
}
