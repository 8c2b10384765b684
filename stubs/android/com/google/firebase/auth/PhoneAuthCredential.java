/*
 * Stand-in for com.google.firebase.auth.PhoneAuthCredential. firebase-auth is not served here and
 * phone sign-in needs Google's servers (see FirebaseAuth).
 */
package com.google.firebase.auth;

/**
 * A verification id with the code the user gives for it.
 */
public class PhoneAuthCredential {

    final String mVerificationId;
    private final String mSmsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        mVerificationId = verificationId;
        mSmsCode = smsCode;
    }

    public String getSmsCode() {
        return mSmsCode;
    }
}
