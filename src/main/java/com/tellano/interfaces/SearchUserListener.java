package com.tellano.interfaces;

import android.content.res.Resources;

/**
 * The screen whose user search SearchUserAdapter lists (FragmentFilterSearch, AddUserActivity):
 * it follows, unfollows and opens the profile of a row's user.
 */
public interface SearchUserListener {
    /**
     * Follows the users with these ids in one request.
     */
    void callFollow(int[] userIds);

    void callUnFollow(int userId);

    void openProfileFragment(int userId, int loggedUserId);

    /**
     * The screen's resources, for the rows' labels and colours.
     */
    Resources getResources();
}
