package com.tellano.fragment.parent;

import androidx.fragment.app.Fragment;

import com.tellano.fragment.ui.ChatFragment;

/**
 * HomeActivity's tab for the chats.
 */
public class ChatParentFragment extends ParentFragment {

    @Override
    protected Fragment createChild() {
        return ChatFragment.newInstance();
    }
}
