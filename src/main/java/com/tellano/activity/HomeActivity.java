/*
 * Runs the app's main tabbed screen: a ViewPager of pages tied to a TabLayout, plus header buttons
 * that launch search, add-user and new-post screens. onCreate builds the views and adapter and
 * then routes the launch intent to a page. That intent can carry a tab position, a push payload,
 * an "@name" link resolved through a web lookup, or a user id. onCreate also makes sure a chat
 * connection and push registration exist. Navigation methods write screen_type, fromWhere and
 * userId into one shared bundle, hand it to a fresh adapter when they rebuild, then move the
 * pager, and search results from onActivityResult reuse those methods. Back presses pop fragments,
 * return to the first tab, or need a second press within two seconds on the feed to exit.
 */
package com.tellano.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.HomeViewPagerAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.AppConstant;
import com.tellano.firebasePush.MyFirebaseInstanceIDService;
import com.tellano.handler.ServiceHandler;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.preferences.GlobalPreference;
import com.tellano.receivers.MyLocationReceiver;
import com.tellano.utils.BadgeView;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.xmpp.MyXmppConnection;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private HomeViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private MyXmppConnection mXmppConnection;
    private ServiceHandler mServiceHandler;
    /**
     * Shared argument bundle: each open method overwrites its screen_type, fromWhere and userId
     * keys, and setFragmentAdapter passes it to a new HomeViewPagerAdapter, so the last values
     * written before a rebuild are what the pages receive.
     */
    private Bundle mFragmentBundle;
    /**
     * Assigned in onCreate and cleared in onDestroy only while it still points at that same
     * object, so an older instance finishing does not wipe a newer one.
     */
    public static HomeActivity instance;
    private String screenType;
    /**
     * Obtained when the activity object is constructed and used for every HomeViewPagerAdapter
     * built in setFragmentAdapter.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    private BadgeView badge;
    private HomeActivity currentlyActive;
    private Gson mGson;
    private UserBean mUserBean;
    public TextView tvHeader;
    private ImageView ivAddUser, ivSearch, ivNewPost;
    /**
     * Menu sound created in initViews and released and nulled in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Created in initViews, registered in onResume and unregistered in onPause, so it only
     * receives location broadcasts while this screen is in the foreground.
     */
    private MyLocationReceiver mReceiver;
    /**
     * Held so setFragmentAdapter can detach the previous listener before attaching a new one;
     * otherwise each rebuild would stack another listener and a single tab tap would run the
     * handlers several times.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    /**
     * Id taken from a push payload in getIdFromData.
     */
    private int userId;

    private static final String ONLINE = "Online";
    private static final String OFFLINE = "Offline";
    /**
     * Set to true by the two-argument openProfileFragment.
     */
    private boolean isOtherUserProfile = false;
    /**
     * radarUserId and fromRadar form a one-shot hand-off: openRadarProfile sets both, and
     * selecting tab 4 broadcasts them as TAG_REFRESH and then resets them to 0 and false.
     */
    private int radarUserId = 0;
    private boolean fromRadar = false;
    /**
     * The exit flag stays armed for 2000 ms after the first back press; homeScreen is true only
     * while page 0 (feed) is showing and decides whether a back press can arm it.
     */
    private boolean doubleBackToExitPressedOnce = false, homeScreen = true;
    /**
     * Compared case-insensitively with the screen_type returned by GlobalSearchActivity.
     */
    public static final String PROFILE_SCREEN = "PROFILE", HASHTAG_SCREEN = "HASHTAG";
    /**
     * REQUEST_CHAT_USER is used as a result code, not a request code: AddUserActivity returning it
     * means open a chat instead of a profile.
     */
    public static final int REQUEST_SEARCH_USER = 1000, REQUEST_GLOBAL_SEARCH = 2000, REQUEST_CHAT_USER = 3000;

    public static HomeActivity getInstance() {
        if (instance == null) {
            instance = new HomeActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so other screens can reach this activity through the static field while
        // setup is still running.
        instance = this;
        setContentView(R.layout.activity_home);
        try {
            // Clears every notification this app has posted, since the user is now inside the app.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            // Order matters: initViews creates the pager, adapter, buttons and shared bundle that
            // setListeners, setScreen, checkForTag and the profile openers all use.
            initViews();
            setListeners();
            setStatusBarColor();
            setServiceInterval();
            setScreen();
            checkForTag();
            // Guarded separately so a missing push payload cannot skip the plain userId check that
            // follows.
            try {
                getIdFromData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Throws and is caught when the intent has no extras; getInt gives 0 for an absent
                // key, and 0 means no profile to open.
                int otherUserId = getIntent().getExtras().getInt("userId");
                if (otherUserId != 0) {
                    // The boolean is read from the extra key spelled exactly as shown, so a sender
                    // must use that same key.
                    openProfileFragment(otherUserId, getIntent().getExtras().getBoolean("ohterUser"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the chat connection and push registration are attempted even when
            // view setup throws.
            try {
                // Reuses the process-wide connection when one exists and opens a new one only when
                // it is null.
                mXmppConnection = MyXmppConnection.getConnection();
                if (mXmppConnection == null) {
                    connectingSocketForMessaging();
                }
                initFireBase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The overlay screen is shown once: the flag is cleared before starting it so later
            // launches skip it.
            if (GlobalPreference.getInstance(HomeActivity.this).isFirstTimeOverlayScreen()) {
                GlobalPreference.getInstance(HomeActivity.this).setIsFirstTimeOverlayScreen(false);
                startActivity(new Intent(HomeActivity.this, OverlayScreen.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreen() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when "position" is absent, so a bundle without it lands on the feed
            // page.
            int position = bundle.getInt("position");
            mViewPager.setCurrentItem(position);
        }
    }

    private void getIdFromData() {
        try {
            // A missing "bundle" extra returns null, and the resulting exception is caught,
            // leaving screenType null and nothing opened.
            Bundle bundleData = getIntent().getBundleExtra("bundle");
            screenType = bundleData.getString("screen_type");
            // Only "push_type" payloads act; "push_feed_id" defaults to 0 and is opened as another
            // user's profile.
            if (screenType.equalsIgnoreCase("push_type")) {
                userId = bundleData.getInt("push_feed_id", 0);
                openProfileFragment(userId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectingSocketForMessaging() {
        String profileJson = AppSharedPreference.getInstance(this).getUserProfile();
        // Needs mGson from initViews; reached from onCreate's finally block and onResume only
        // while no connection is held.
        mUserBean = mGson.fromJson(profileJson, UserBean.class);
        String IP = "203.0.113.10";
        String PORT = "5222";
        String SERVER_NAME = "chat.tripapp.example";
        // The chat login name is the user name from the profile JSON stored in
        // AppSharedPreference.
        String USER_NAME = mUserBean.getUserName();
        String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
        mXmppConnection = MyXmppConnection.
                getInstance(this, IP, PORT, SERVER_NAME, USER_NAME, PASSWORD);
        mXmppConnection.connect("OnCreate");
    }

    private void initFireBase() {
        try {
            String pushToken = FirebaseInstanceId.getInstance().getToken();

            // Nothing is registered until a token exists; when one does, the app subscribes to a
            // topic and runs the token-refresh handler directly so the current token is handled
            // now rather than on a later refresh callback.
            if (pushToken != null) {

                FirebaseMessaging.getInstance().subscribeToTopic("test");
                MyFirebaseInstanceIDService myFirebaseInstanceIDService = new MyFirebaseInstanceIDService(this);
                myFirebaseInstanceIDService.onTokenRefresh();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        // All three header buttons route to this activity's onClick.
        ivAddUser.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivNewPost.setOnClickListener(this);
    }

    private void initViews() {
        currentlyActive = this;
        mGson = new Gson();
        mUserBean = new UserBean();
        mp = MediaPlayer.create(this, R.raw.menu);
        mServiceHandler = new ServiceHandler(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        ivAddUser = (ImageView) findViewById(R.id.iv_add_user);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivNewPost = (ImageView) findViewById(R.id.iv_new_feed);
        // Initial arguments seen by the first adapter: empty screen_type and fromWhere "feed".
        mFragmentBundle = new Bundle();
        mFragmentBundle.putString("screen_type", "");
        mFragmentBundle.putString("fromWhere", "feed");
        // The adapter must exist before setCurrentItem here and in setScreen can select a page.
        setFragmentAdapter();
        mViewPager.setCurrentItem(0);
        tvHeader.setText(getResources().getString(R.string.tv_header_feed));
        // Only created here; registration waits for onResume.
        mReceiver = new MyLocationReceiver(this);
    }

    private void playSound() {
        try {
            if (mp.isPlaying()) {
                mp.stop();
            } else {
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGPSAlertDialog() {
        GPSTracker gpsTracker = new GPSTracker(this);
        // Prompts for location settings only when GPS is off.
        if (!gpsTracker.isGPSEnabled) {
            gpsTracker.showSettingsAlert();
        }
    }

    private void setFragmentAdapter() {
        try {
            // Each call builds a new adapter with the current shared bundle, which is how the open
            // methods deliver new arguments to the pages.
            mViewPagerAdapter = new HomeViewPagerAdapter(fragmentManager, HomeActivity.this, mFragmentBundle);
            mViewPager.setAdapter(mViewPagerAdapter);
            // Keeps up to five pages on each side of the current one alive instead of destroying
            // them when swiped away.
            mViewPager.setOffscreenPageLimit(5);
            // setupWithViewPager recreates the tabs from the adapter, replacing any custom views,
            // so setCustomViewTabs must run after it on every rebuild.
            mTabLayout.setupWithViewPager(mViewPager);
            setCustomViewTabs();
            if (mTabSelectedListener != null) {
                mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
            }
            mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Page mapping: 0 feed, 1 notifications, 2 chat, 3 radar (also checks GPS), 4
                    // profile; only page 0 sets homeScreen true.
                    mViewPager.setCurrentItem(tab.getPosition());
                    int currentTab = mViewPager.getCurrentItem();
                    if (currentTab == 0) {
                        homeScreen = true;
                        tvHeader.setText(getResources().getString(R.string.tv_header_feed));
                    } else if (currentTab == 1) {
                        homeScreen = false;
                        tvHeader.setText(getResources().getString(R.string.tv_header_notification));
                    } else if (currentTab == 2) {
                        homeScreen = false;
                        tvHeader.setText(getResources().getString(R.string.tv_header_chat));
                    } else if (currentTab == 3) {
                        homeScreen = false;
                        showGPSAlertDialog();
                        tvHeader.setText(getResources().getString(R.string.tv_header_radar));
                    } else if (currentTab == 4) {
                        homeScreen = false;
                        tvHeader.setText(getResources().getString(R.string.tv_header_profile));
                        // Pending radar hand-off: the profile page is told via a local broadcast
                        // which user to show, then the hand-off is cleared so a later plain
                        // selection of tab 4 sends nothing.
                        if (fromRadar == true) {

                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(HomeActivity.this);
                            Intent intent = new Intent("TAG_REFRESH");
                            intent.putExtra("userId", radarUserId);
                            intent.putExtra("fromRadar", fromRadar);
                            broadcastManager.sendBroadcast(intent);

                            radarUserId = 0;
                            fromRadar = false;
                        }
                    }
                    // Stored in a global so code outside this activity can read which page is
                    // showing.
                    AppConstant.CURRENT_TABS = currentTab;
                    Logger.e("Current Selected tabs==" + AppConstant.CURRENT_TABS);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    try {
                        // Reselecting the profile tab reopens the signed-in user's own profile,
                        // taken from the stored profile JSON, which rebuilds the adapter.
                        String profileJson = AppSharedPreference.getInstance(HomeActivity.this).getUserProfile();
                        UserBean userBean = new Gson().fromJson(profileJson, UserBean.class);
                        String id = String.valueOf(userBean.getId());
                        if (tab.getPosition() == 4 && String.valueOf(userBean.getId()).equalsIgnoreCase(id)) {
                            homeScreen = false;
                            openProfileFragment(userBean.getId());
                        } else if (tab.getPosition() == 4 && !isOtherUserProfile) {
                            homeScreen = false;
                            isOtherUserProfile = false;
                        } else {
                            // For the other tabs, reselecting feed, notifications or radar reopens
                            // that page through its open method; reselecting the chat tab does
                            // nothing.
                            if (tab.getPosition() == 1) {
                                try {
                                    homeScreen = false;
                                    openNotificationFragment();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (tab.getPosition() == 0) {
                                try {
                                    homeScreen = true;
                                    openFeedFragment();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (tab.getPosition() == 3) {
                                try {
                                    homeScreen = false;
                                    showGPSAlertDialog();
                                    openRadarFragment();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPage(int tab, Bundle bundle) {
        // Moving the pager selects the matching tab, which fires onTabSelected and updates the
        // header and homeScreen.
        mViewPager.setCurrentItem(tab);
    }

    @SuppressLint("NewApi")
    private void setCustomViewTabs() {

        // Swaps each tab's default view for the adapter's view at the same index; a null tab is
        // skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mViewPagerAdapter.getTabView(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each button marks itself selected and clears the other two before launching; onResume
        // clears all three when the user comes back. Search and add-user return through
        // onActivityResult, while a new post is started with screen_type "POST" and no result.
        switch (view.getId()) {

            case R.id.iv_search:
                ivAddUser.setSelected(false);
                ivSearch.setSelected(true);
                ivNewPost.setSelected(false);
                startActivityForResult(new Intent(HomeActivity.this, GlobalSearchActivity.class), REQUEST_GLOBAL_SEARCH);
                break;
            case R.id.iv_new_feed:
                ivAddUser.setSelected(false);
                ivSearch.setSelected(false);
                ivNewPost.setSelected(true);
                Bundle intentBundle = new Bundle();
                intentBundle.putString("screen_type", "POST");
                Intent chatIntent = new Intent(HomeActivity.this, PostFeedActivity.class);
                chatIntent.putExtra("bundle", intentBundle);
                startActivity(chatIntent);
                break;
            case R.id.iv_add_user:
                ivAddUser.setSelected(true);
                ivSearch.setSelected(false);
                ivNewPost.setSelected(false);
                startActivityForResult(new Intent(HomeActivity.this, AddUserActivity.class), REQUEST_SEARCH_USER);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.tellano.service.ACTION_LOCATION");
            // Paired with unregisterReceiver in onPause; the filter takes only the location
            // action.
            registerReceiver(mReceiver, filter);
            ivAddUser.setSelected(false);
            ivSearch.setSelected(false);
            ivNewPost.setSelected(false);

            try {
                // Re-creates the chat connection on return if this activity holds none.
                if (mXmppConnection == null) {
                    connectingSocketForMessaging();
                }
                freeMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mReceiver);
            freeMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From AddUserActivity: result code REQUEST_CHAT_USER forwards the returned bundle
        // unchanged to ChatActivity; any other result opens the profile for the bundle's userId,
        // which is 0 when the key is absent.
        if (requestCode == REQUEST_SEARCH_USER) {
            if (data != null) {
                if (resultCode == REQUEST_CHAT_USER) {
                    Intent intentChat = new Intent(HomeActivity.this, ChatActivity.class);
                    intentChat.putExtra("bundle", data.getBundleExtra("bundle"));
                    startActivity(intentChat);
                } else {
                    Bundle bundle = data.getBundleExtra("bundle");
                    int user_id = bundle.getInt("userId", 0);
                    openProfileFragment(user_id);
                }
            }
        } else if (requestCode == REQUEST_GLOBAL_SEARCH) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                // From global search: a screen_type of PROFILE in any letter case opens that
                // profile; anything else is treated as a hashtag and forwarded under the key
                // "parcel".
                if (bundle.getString("screen_type").equalsIgnoreCase(PROFILE_SCREEN)) {
                    int user_id = bundle.getInt("userId", 0);
                    openProfileFragment(user_id);
                } else {
                    String hashTagString = bundle.getString("hashtag");
                    Bundle hashtagBundle = new Bundle();
                    hashtagBundle.putString("parcel", hashTagString);
                    Intent intentHashTag = new Intent(HomeActivity.this, HastagsFeedActivity.class);
                    intentHashTag.putExtra("bundle", hashtagBundle);
                    startActivity(intentHashTag);
                }
            }
        } else if (resultCode == 5001) {
            if (data != null) {
                try {
                    Bundle bundle = data.getBundleExtra("bundle");
                    int user_id = bundle.getInt("userId", 0);
                    boolean isOtherUser = bundle.getBoolean("otherUser");
                    if (isOtherUser) {
                        openProfileFragment(user_id, true);
                        FollowersActivity.followersInstance.finish();
                    } else {
                        openProfileFragment(user_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void openNotificationFragment() {
        if (mFragmentBundle == null) {
            mFragmentBundle = new Bundle();
        }
        // Only sets screen_type and moves to page 1; unlike the radar, feed and profile openers,
        // it does not rebuild the adapter.
        mFragmentBundle.putString("screen_type", "NOTIFICATON");
        mViewPager.setCurrentItem(1);
    }

    public void openRadarFragment() {
        if (mFragmentBundle == null) {
            mFragmentBundle = new Bundle();
        }
        mFragmentBundle.putString("screen_type", "RADAR");
        // Rebuilds so the radar page is created with screen_type "RADAR", then shows page 3.
        setFragmentAdapter();
        mViewPager.setCurrentItem(3);
    }

    public void openProfileFragment(int userID) {
        if (mFragmentBundle == null) {
            mFragmentBundle = new Bundle();
        }
        // Example: openProfileFragment(42) leaves the bundle as fromWhere "profile", userId 42,
        // screen_type "PROFILE", rebuilds the adapter and shows page 4.
        mFragmentBundle.putString("fromWhere", "profile");
        mFragmentBundle.putInt("userId", userID);
        mFragmentBundle.putString("screen_type", "PROFILE");
        setFragmentAdapter();
        mViewPager.setCurrentItem(4);
    }

    private void openFeedFragment() {
        try {
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            // Only fromWhere and screen_type are reset; a userId written by an earlier profile
            // call stays in the bundle.
            mFragmentBundle.putString("fromWhere", "feed");
            mFragmentBundle.putString("screen_type", "FEED");
            setFragmentAdapter();
            mViewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openProfileFragment(int userID, boolean isOtherUser) {
        try {
            if (mFragmentBundle == null && isOtherUser) {
                mFragmentBundle = new Bundle();
            }
            // Trims the cache before the rebuild creates a fresh set of pages.
            freeMemory();
            isOtherUserProfile = true;
            mFragmentBundle.putString("fromWhere", "profile");
            mFragmentBundle.putString("screen_type", "PROFILE");
            mFragmentBundle.putInt("userId", userID);
            setFragmentAdapter();
            mViewPager.setCurrentItem(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openRadarProfile(int userID) {
        try {
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            // No rebuild on the normal path: the id reaches the profile page through the
            // TAG_REFRESH broadcast sent when tab 4 is selected; only the catch path rebuilds and
            // retries.
            radarUserId = userID;
            fromRadar = true;
            mFragmentBundle.putString("screen_type", "PROFILE");
            mFragmentBundle.putInt("userId", radarUserId);
            mViewPager.setCurrentItem(4);
        } catch (Exception e) {
            e.printStackTrace();
            setFragmentAdapter();
            mViewPager.setCurrentItem(4);
        }
    }

    /***
     *
     * Opens the profile tab for the given user.
     */
    public void openProfile(int userId) {
        try {
            mFragmentBundle.putString("fromWhere", "profile");
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            mFragmentBundle.putString("screen_type", "PROFILE");
            mFragmentBundle.putInt("userId", userId);
            mViewPager.setCurrentItem(4);
        } catch (Exception e) {
            e.printStackTrace();
            setFragmentAdapter();
            mViewPager.setCurrentItem(4);
        }
    }

    public void openJauntierFragment(int userID) {
        try {
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            // Writes a profile id but shows page 2, the page the tab handler labels as chat.
            mFragmentBundle.putString("screen_type", "PROFILE");
            mFragmentBundle.putInt("userId", userID);
            setFragmentAdapter();
            mViewPager.setCurrentItem(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setServiceInterval() {
        // Schedules one wake-up alarm at now plus 1000 × 60 = 60000 ms to start the
        // location-updater service; it fires once and does not repeat.
        PendingIntent pendingIntent = PendingIntent.getService(HomeActivity.this, 0, mServiceHandler.getLocationUpdaterWS(), 0);
        Calendar cal = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60), pendingIntent);
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed onto the back stack are popped before any tab or exit handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Trace from radar: the first press jumps to page 0, which sets homeScreen; the second
            // arms the flag and shows the toast; a third within 2000 ms disconnects chat and
            // finishes. On the feed only the last two presses are needed.
            if (!doubleBackToExitPressedOnce) {
                if (homeScreen) {
                    doubleBackToExitPressedOnce = true;
                    TellaNoHelper.showToastSnackbar(this, this.getString(R.string.exit_app));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Disarms the flag after 2000 ms, so a later press starts the sequence
                            // again.
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
                mViewPager.setCurrentItem(0);
            } else {
                // The shared chat connection is closed before the activity finishes.
                if (MyXmppConnection.getConnection() != null) {
                    mXmppConnection = MyXmppConnection.getConnection();
                    mXmppConnection.disconnect();
                }
                finish();
            }
        }
    }

    private void callConfirmationDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.app_name));
        dialogBuilder.setMessage(getResources().getString(R.string.tv_sure_exit)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                if (MyXmppConnection.getConnection() != null) {
                    mXmppConnection = MyXmppConnection.getConnection();
                    mXmppConnection.disconnect();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void callStatusUpdateWS(String status) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("chat_status", status);
                String urlWithParameter = "https://api.tripapp.example/api/chat/status/set";

                new BackgroundTask(true, parameters, urlWithParameter, this,
                        webChatUserStatus, false).execute(new List[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    private void freeMemory() {
        try {
            // Delegates to BaseActivity's trimCache; failures are only logged.
            BaseActivity.getInstance().trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BackgroundTaskResult webChatUserStatus = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            try {
                if (result != null) {
                    JSONObject jsonobj = new JSONObject(result);
                    if (jsonobj.getInt("responseCode") == 200) {
                        if (jsonobj.getString("shortMsg").equalsIgnoreCase("success")) {

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void checkForTag() {
        try {
            Uri data = getIntent().getData();
            // A deep-link URI means open the profile of the named user once its id is looked up.
            if (data != null) {
                // user name is whatever follows the last '@' in the link
                String tag = data.toString().replaceAll(".*@", "");
                mFragmentBundle.putString("fromWhere", "profile");
                // The id arrives asynchronously through userIdResult, which then opens the
                // profile.
                callGlobalSearchWS(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callGlobalSearchWS(String userName) {

        // Without a network only a toast is shown, and no lookup is attempted.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("user_name", userName);
                String urlWithParameter = "https://api.tripapp.example/api/getid/byusername";

                // BackgroundTask receives the JSON parameters and the endpoint, and its reply is
                // delivered to userIdResult.webResult.
                new BackgroundTask(true, parameters, urlWithParameter, this,
                        userIdResult, false).execute(new List[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }

    }

    BackgroundTaskResult userIdResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            try {
                if (result != null) {
                    JSONObject jsonobj = new JSONObject(result);
                    // A 200 with shortMsg "success" goes on to parseUserId, a 404 shows the
                    // server's detailedMsg, and any other code is ignored.
                    if (jsonobj.getInt("responseCode") == 200) {
                        if (jsonobj.getString("shortMsg").equalsIgnoreCase("success")) {
                            parseUserId(jsonobj);
                        }
                    } else if (jsonobj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HomeActivity.this, jsonobj.optString("detailedMsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void parseUserId(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // "data" holds the numeric id; 0 means no such user and shows a toast, while any
                // other value opens that profile as another user's.
                int userId = jsonObject.getInt("data");
                if (userId != 0) {
                    openProfileFragment(userId, true);
                } else {
                    TellaNoHelper.showToastSnackbar(this, getString(R.string.no_user));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
