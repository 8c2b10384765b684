/*
 * Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common), which
 * OTPActivity tells apart from other sign-in errors. Firebase is not in this build (see
 * FirebaseApp); the phone sign-in stand-in sets no quota, so it never raises this one.
 */
package com.google.firebase;

/**
 * Raised when a device sent more requests than the service allows.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
