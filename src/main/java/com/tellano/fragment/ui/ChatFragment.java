/*
 * Shows a two-tab chat screen in which a TabLayout and a ViewPager stay in step: picking a tab
 * moves the pager, and swiping the pager selects the matching tab. onCreateView inflates the
 * layout, wires the views in initViews, then trims the app cache through BaseActivity.
 * replaceFragment places child fragments into the fl_chat container with the child fragment
 * manager, either stacking one on top with a back-stack entry or swapping out what is there.
 * Because fl_chat lives in the inflated layout, replaceFragment relies on onCreateView having run
 * first.
 */
package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellano.R;
import com.tellano.adapter.ChatViewPagerAdapter;
import com.tellano.app.BaseActivity;

public class ChatFragment extends Fragment {
    private Activity mActivity;
    private View rootview;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FrameLayout flChat;
    private ChatViewPagerAdapter mViewPagerAdapter;
    /**
     * The fragment most recently passed to replaceFragment; it is set before the transaction
     * commits and is not cleared when the back stack pops.
     */
    private Fragment mCurrentFragment;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // The parent passed is null, so the layout is built without the container's layout params;
        // the fragment framework attaches the returned view itself.
        rootview = inflater.inflate(R.layout.fragment_chat, null);
        // Captured here because optimizeUsage, called two lines later, needs an application
        // context from it.
        mActivity = getActivity();
        initViews();
        optimizeUsage();
        return rootview;
    }

    /**
     * Takes no arguments and puts no arguments Bundle on the fragment.
     */
    public static ChatFragment newInstance()
    {
        ChatFragment chatFragment = new ChatFragment();
        return chatFragment;
    }

    /**
     * Initialization of variables
     */
    private void initViews()
    {
        flChat = (FrameLayout)rootview.findViewById(R.id.fl_chat);
        mTabLayout = (TabLayout)rootview.findViewById(R.id.tabLayout);
        // Tabs are added in this order, so "recent" is position 0 and "my jauntiers" is position
        // 1; both listeners below compare against exactly these two positions.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tv_recent)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tv_my_jauntiers)));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager = (ViewPager)rootview.findViewById(R.id.viewpager);
        // The pager's pages are children of this fragment, and it is given the tab count (2 here)
        // so the number of pages matches the tabs.
        mViewPagerAdapter = new ChatViewPagerAdapter(getChildFragmentManager(),getActivity(),mTabLayout.getTabCount());
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.c_dark_white));
        // The height is in pixels, so the indicator is 5 px thick on every screen density.
        mTabLayout.setSelectedTabIndicatorHeight(5);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);


        // Keeps the pager in step with the tabs: a tap on tab N moves the pager to page N.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                mViewPager.setCurrentItem(tab.getPosition());
                int selectedPos=mViewPager.getCurrentItem();
                if(selectedPos==0)
                {
                    mTabLayout.getTabAt(0);
                }else if(selectedPos==1)
                {
                    mTabLayout.getTabAt(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                int tabPosition = tab.getPosition();
            }
        });



        // Keeps the tabs in step with the pager in the other direction: swiping to page N selects
        // tab N.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mViewPager.setCurrentItem(position);

                // Only pages 0 and 1 are mapped; any other position leaves the tab selection as it
                // is.
                if(position==0)
                {
                    mTabLayout.getTabAt(0).select();
                }else if(position==1)
                {
                    mTabLayout.getTabAt(1).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Replace the child fragment inside the main element
     * @param fragment
     */
    public void replaceFragment(Fragment fragment,boolean isBackStack)
    {
        mCurrentFragment=fragment;

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // With a back stack, add keeps the current child under the new one and a back press pops
        // back to it; without one, replace removes whatever is in fl_chat and leaves no back
        // entry.
        if( isBackStack )
        {
            transaction.addToBackStack(null);
            transaction.add(R.id.fl_chat,fragment);
        }else
        {
            transaction.replace(R.id.fl_chat,fragment);
        }

        transaction.commit();
        // Runs the committed transaction at once, so the new child is attached by the time this
        // method returns instead of on a later main-thread pass.
        fragmentManager.executePendingTransactions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Method used to remove unused files
     */
    private void optimizeUsage()
    {
        // Any exception from cache trimming is printed and swallowed, so view creation still
        // finishes and returns the root view.
        try
        {
            BaseActivity.getInstance();
            BaseActivity.trimCache(mActivity.getApplicationContext());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
