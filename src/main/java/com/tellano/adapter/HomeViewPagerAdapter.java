/*
 * Supplies the five home tabs to a ViewPager as fragments, in the order feed, notifications, chat,
 * radar, profile, along with an icon view for each tab. The constructor creates all five fragments
 * once and gives the passed bundle as arguments to the feed and profile fragments only. getItem
 * returns those stored instances by position. getItemPosition maps a fragment back to its index by
 * class, and getTabView inflates a tab whose icon comes from imageResId at the same index.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tellano.R;
import com.tellano.fragment.parent.ChatParentFragment;
import com.tellano.fragment.parent.FeedParentFragment;
import com.tellano.fragment.parent.NotificationParentFragment;
import com.tellano.fragment.parent.ProfileParentFragment;
import com.tellano.fragment.parent.RadarParentFragment;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragList = new ArrayList<>();
    private Activity mActivity;
    private Bundle mFragmentBundle;
    /**
     * The icon order matches the fragment order in fragList, so index 0 is the home icon for the
     * feed tab and index 4 the profile icon.
     */
    private int[] imageResId = {
            R.drawable.sltr_home,
            R.drawable.sltr_notification,
            R.drawable.sltr_chat,
            R.drawable.sltr_radar,
            R.drawable.sltr_me
    };

    public HomeViewPagerAdapter(FragmentManager fm, Activity mActivity, Bundle bundle) {
        super(fm);
        mFragmentBundle = bundle;
        this.mActivity = mActivity;
        FeedParentFragment feedParentFragment = new FeedParentFragment();
        feedParentFragment.setArguments(mFragmentBundle);
        NotificationParentFragment notificationParentFragment = new NotificationParentFragment();
        ChatParentFragment chatParentFragment = new ChatParentFragment();
        RadarParentFragment radarParentFragment = new RadarParentFragment();
        ProfileParentFragment profileParentFragment = new ProfileParentFragment();
        profileParentFragment.setArguments(mFragmentBundle);
        // Fills indices 0 to 4 in tab order; getItem and getItemPosition both rely on this order.
        fragList.add(0, feedParentFragment);
        fragList.add(1, notificationParentFragment);
        fragList.add(2, chatParentFragment);
        fragList.add(3, radarParentFragment);
        fragList.add(4, profileParentFragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 return the stored fragments; any other position returns null, and
        // getCount keeps the pager within 0 to 4.
        switch (position) {
            case 0:
                if (fragList.get(0) == null) {
                    fragList.add(0, new FeedParentFragment());
                }
                return fragList.get(0);
            case 1:
                if (fragList.get(1) == null) {
                    fragList.add(1, new NotificationParentFragment());
                }
                return fragList.get(1);
            case 2:
                if (fragList.get(2) == null) {
                    fragList.add(2, new ChatParentFragment());
                }
                return fragList.get(2);
            case 3:
                if (fragList.get(3) == null) {
                    fragList.add(3, new RadarParentFragment());
                }
                return fragList.get(3);
            case 4:
                if (fragList.get(4) == null) {
                    fragList.add(4, new ProfileParentFragment());
                }
                return fragList.get(4);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }


    /**
     * A known fragment class returns its fixed index, which tells the pager the page has not
     * moved, so notifyDataSetChanged keeps it. Any other object gets POSITION_NONE and is removed.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = -1;
        if (object instanceof FeedParentFragment) {
            position = 0;
        } else if (object instanceof NotificationParentFragment) {
            position = 1;
        } else if (object instanceof ChatParentFragment) {
            position = 2;
        } else if (object instanceof RadarParentFragment) {
            position = 3;
        } else if (object instanceof ProfileParentFragment) {
            position = 4;
        }
        if (position >= 0) {
            return position;
        } else {
            return POSITION_NONE;
        }
    }
    /**
     * position must be 0 to 4, or indexing imageResId throws. The tab is inflated without a
     * parent, so the caller attaches the view it returns.
     */
    public View getTabView(int position) {
        // Inflating the tab layout.
        View rlTab = LayoutInflater.from(mActivity).inflate(
                R.layout.custom_tab, null);
        ImageView ivTab = (ImageView) rlTab.findViewById(R.id.iv_tab);

        ivTab.setImageResource(imageResId[position]);
        return rlTab;
    }
}
