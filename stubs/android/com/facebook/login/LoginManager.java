/*
 * Stand-in for com.facebook.login.LoginManager (see com.facebook.FacebookSdk). Facebook log-in
 * needs Facebook's app or servers, so log-in signs FacebookTestAccount in at once, with the
 * permissions asked for, and answers the registered callback on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookTestAccount;
import com.facebook.Profile;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * Logs the user in to and out of Facebook.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Signs the test account in with a new token for these permissions; the current token and
     * profile are set and the registered callback gets the result.
     */
    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        byte[] tokenBytes = new byte[48];
        RANDOM.nextBytes(tokenBytes);
        final AccessToken accessToken = new AccessToken(
                Base64.encodeToString(tokenBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                FacebookTestAccount.ID, permissions);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(FacebookTestAccount.ID, FacebookTestAccount.FIRST_NAME,
                FacebookTestAccount.LAST_NAME));
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new LoginResult(accessToken)));
        }
    }

    public synchronized void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
