/*
 * Stand-in for com.google.firebase.auth.PhoneAuthOptions and its Builder. firebase-auth is not
 * served here and phone sign-in needs Google's servers (see FirebaseAuth).
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

/**
 * What PhoneAuthProvider.verifyPhoneNumber needs: the number, the screen and its callbacks.
 */
public final class PhoneAuthOptions {

    final String mPhoneNumber;
    final Activity mActivity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    private PhoneAuthOptions(Builder builder) {
        mPhoneNumber = builder.mPhoneNumber;
        mActivity = builder.mActivity;
        mCallbacks = builder.mCallbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    /**
     * Builds the options of one verification.
     */
    public static final class Builder {

        private String mPhoneNumber;
        private Activity mActivity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

        private Builder() {
        }

        /**
         * The number in international form, "+" and country code first.
         */
        public Builder setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        /**
         * How long Firebase waits to read the SMS by itself. Nothing reads SMS here, so the code is
         * always typed in and the timeout has nothing to end.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        /**
         * The screen the callbacks belong to; they are dropped once it is destroyed.
         */
        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            return new PhoneAuthOptions(this);
        }
    }
}
