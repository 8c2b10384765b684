/*
 * Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException. firebase-auth is
 * not served here (see FirebaseAuth); the phone sign-in stand-in raises it for a malformed number
 * and for a wrong code, as Firebase does.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * A phone number or verification code that the service refuses.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
