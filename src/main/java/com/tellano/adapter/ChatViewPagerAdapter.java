/*
 * Supplies the two chat tabs to a ViewPager. The constructor creates one RecantChatFragment at
 * index 0 and one JauntierFragment at index 1, and getItem hands back those same instances each
 * time.
 */
package com.tellano.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tellano.fragment.ui.JauntierFragment;
import com.tellano.fragment.ui.RecantChatFragment;

import java.util.ArrayList;

public class ChatViewPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;
        private ArrayList<Fragment> fragList = new ArrayList<>();

        public ChatViewPagerAdapter(FragmentManager fm, Activity mActivity, int tabCount) {
            super(fm);
            // getCount returns this value, so it must be at most 2, because getItem returns null
            // for any position above 1.
            this.tabCount = tabCount;
            RecantChatFragment recantChat = new RecantChatFragment();
            JauntierFragment jauntier = new JauntierFragment();
            fragList.add(0, recantChat);
            fragList.add(1, jauntier);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map straight to list indexes, and FragmentStatePagerAdapter calls this
            // whenever it needs a fragment for a page it does not currently hold.
            switch (position) {
                case 0:
                    if (fragList.get(0) == null)
                        fragList.add(0, new RecantChatFragment());

                    return fragList.get(0);
                case 1:
                    if (fragList.get(1) == null)
                        fragList.add(1, new JauntierFragment());

                    return fragList.get(1);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

}
