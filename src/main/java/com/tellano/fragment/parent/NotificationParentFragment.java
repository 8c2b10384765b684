package com.tellano.fragment.parent;

import androidx.fragment.app.Fragment;

import com.tellano.fragment.ui.NotificationFragment;

/**
 * HomeActivity's tab for the notifications.
 */
public class NotificationParentFragment extends ParentFragment {

    @Override
    protected Fragment createChild() {
        return NotificationFragment.newInstance();
    }
}
