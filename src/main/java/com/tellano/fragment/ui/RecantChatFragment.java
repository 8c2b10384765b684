package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.adapter.RecentChatAdapter;
import com.tellano.beans.RecentChatBean;
import com.tellano.beans.UserBean;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;
import com.tellano.xmpp.ChatDBHandler;

/**
 * Recent chats tab of ChatFragment: the conversations kept in the local chat database, newest
 * first, with their unread counts and a search filter. A row opens its chat.
 */
public class RecantChatFragment extends Fragment {

    private Activity mActivity;
    private RecyclerView rvRecentChat;
    private RecentChatAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_recent_chat, container, false);
        mActivity = getActivity();
        rvRecentChat = (RecyclerView) rootview.findViewById(R.id.rvRecentChat);
        rvRecentChat.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mActivity));
        ((EditText) rootview.findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return rootview;
    }

    /**
     * Reloads the list each time the tab shows, so that a chat just read or received is current.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter = new RecentChatAdapter(mActivity, this, new ChatDBHandler(mActivity).getRecentChats());
        rvRecentChat.setAdapter(mAdapter);
        String query = ((EditText) getView().findViewById(R.id.edtSearch)).getText().toString();
        if (query.length() > 0) {
            mAdapter.getFilter().filter(query);
        }
    }

    /**
     * Opens the chat with the row's partner, passed the way ChatActivity reads it.
     */
    public void openChatWindow(RecentChatBean bean) {
        UserBean mPartner = new UserBean();
        mPartner.setUserName(bean.getRecentUser());
        mPartner.setName(bean.getRecentUserFullName());
        mPartner.setUserImage(bean.getRecentUserPic());
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", mPartner);
        startActivity(new Intent(mActivity, ChatActivity.class).putExtra("bundle", bundle));
    }
}
