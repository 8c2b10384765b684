package com.tellano.fragment.parent;

import androidx.fragment.app.Fragment;

import com.tellano.fragment.ui.FeedFragment;

/**
 * HomeActivity's tab for the home feed.
 */
public class FeedParentFragment extends ParentFragment {

    @Override
    protected Fragment createChild() {
        return FeedFragment.newInstance();
    }
}
