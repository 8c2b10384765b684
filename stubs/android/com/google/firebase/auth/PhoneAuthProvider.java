/*
 * Stand-in for com.google.firebase.auth.PhoneAuthProvider with its callbacks and
 * ForceResendingToken. firebase-auth is not served here and sending an SMS needs Google's servers,
 * so verifyPhoneNumber makes the verification id and a six-digit code itself, "sends" the code as a
 * log line (tag "PhoneAuthProvider") and keeps it, readable through getLastCodeSentTo, for
 * FirebaseAuth.signInWithCredential to check.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Phone number verification by a one-time code.
 */
public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Codes sent and not used yet, by verification id.
     */
    private static final Map<String, String> sPendingCodes = new HashMap<String, String>();

    /**
     * The last code sent to each number.
     */
    private static final Map<String, String> sLastCodes = new HashMap<String, String>();

    private PhoneAuthProvider() {
    }

    /**
     * Sends a new code to the options' number and tells the callbacks, on the main thread, the
     * verification id (onCodeSent), or that the number is not in international form
     * (onVerificationFailed with FirebaseAuthInvalidCredentialsException).
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.mCallbacks;
        final String phoneNumber = options.mPhoneNumber;
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect: " + phoneNumber);
            post(options, () -> callbacks.onVerificationFailed(error));
            return;
        }
        byte[] idBytes = new byte[24];
        RANDOM.nextBytes(idBytes);
        final String verificationId = Base64.encodeToString(idBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (sPendingCodes) {
            sPendingCodes.put(verificationId, code);
            sLastCodes.put(phoneNumber, code);
        }
        Log.i(TAG, "SMS to " + phoneNumber + ": " + code + " is your verification code.");
        post(options, () -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The last code sent to a number (as given to PhoneAuthOptions.Builder.setPhoneNumber), or
     * null: what the user would read in the SMS.
     */
    public static String getLastCodeSentTo(String phoneNumber) {
        synchronized (sPendingCodes) {
            return sLastCodes.get(phoneNumber);
        }
    }

    /**
     * True when the credential holds the code sent for its verification id; that code is then
     * used up.
     */
    static boolean useCode(PhoneAuthCredential credential) {
        synchronized (sPendingCodes) {
            String code = sPendingCodes.get(credential.mVerificationId);
            if (code == null || !code.equals(credential.getSmsCode())) {
                return false;
            }
            sPendingCodes.remove(credential.mVerificationId);
            return true;
        }
    }

    private static void post(final PhoneAuthOptions options, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options.mActivity == null || !options.mActivity.isDestroyed()) {
                callback.run();
            }
        });
    }

    /**
     * What a verification reports to the screen that asked for it.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        /**
         * The code was read without the user; never here, as no SMS is read by itself.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /**
     * Lets a screen ask for the same code to be sent again.
     */
    public static class ForceResendingToken {

        private ForceResendingToken() {
        }
    }
}
