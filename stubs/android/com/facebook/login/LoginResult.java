/*
 * Stand-in for com.facebook.login.LoginResult (see com.facebook.FacebookSdk).
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * What a successful log-in gives: its token.
 */
public class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
