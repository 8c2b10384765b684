/*
 * Stand-in for com.facebook.FacebookException (see FacebookSdk), the error a log-in callback gets.
 */
package com.facebook;

/**
 * An error of the Facebook SDK.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
