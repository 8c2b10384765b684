/*
 * Stand-in for com.facebook.Profile (see FacebookSdk): the profile of the signed-in test account.
 */
package com.facebook;

import android.net.Uri;

/**
 * The public profile of the signed-in user.
 */
public final class Profile {

    private static Profile sCurrent;

    private final String mId;
    private final String mFirstName;
    private final String mLastName;

    public Profile(String id, String firstName, String lastName) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrent;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * The Graph address of the user's picture in the given size.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + mId + "/picture?width=" + width + "&height=" + height);
    }
}
