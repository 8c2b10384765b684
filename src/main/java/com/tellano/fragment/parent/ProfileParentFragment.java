package com.tellano.fragment.parent;

import androidx.fragment.app.Fragment;

import com.tellano.fragment.ui.ProfileMeFragment;

/**
 * HomeActivity's tab for the user's profile.
 */
public class ProfileParentFragment extends ParentFragment {

    @Override
    protected Fragment createChild() {
        return ProfileMeFragment.newInstance();
    }
}
