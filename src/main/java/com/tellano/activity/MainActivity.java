/*
 * Hosts the app's main screen, where a bottom navigation bar swaps feed, radar, profile and chat
 * fragments into one container. Each fragment is tagged with the same string as its back-stack
 * name, so back navigation can recover which tab to highlight. On creation it clears
 * notifications, builds views, and requests notifications whose unread count feeds a badge. It
 * also schedules a location alarm, reads deep-link data, opens a messaging connection, registers
 * for push, and picks the first screen from intent extras. Search results, radar picks, deep links
 * and push extras pass a user id through the shared mFragmentBundle, which the next tab selection
 * hands to its new fragment and then clears. A flexible in-app update check runs alongside and
 * reports back through onActivityResult.
 */
package com.tellano.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.AppConstant;
import com.tellano.firebasePush.MyFirebaseInstanceIDService;
import com.tellano.fragment.ui.ChatFragment;
import com.tellano.fragment.ui.FeedFragment;
import com.tellano.fragment.ui.NotificationFragment;
import com.tellano.fragment.ui.ProfileMeFragment;
import com.tellano.fragment.ui.RadarFragment;
import com.tellano.handler.ServiceHandler;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.NotificationParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.preferences.GlobalPreference;
import com.tellano.receivers.MyLocationReceiver;
import com.tellano.utils.BadgeView;
import com.tellano.utils.BottomNavigationViewHelper;
import com.tellano.utils.TellaNoHelper;
import com.tellano.xmpp.MyXmppConnection;


import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * The activity itself is the click listener for the header icons and the floating button, and it
 * owns the navigation listener that performs every tab's fragment transaction.
 */
@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "Deprecation"})
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String HASHTAG_SCREEN = "HASHTAG";
    // Written as "screen_type" into mFragmentBundle before a profile is opened, and compared
    // case-insensitively against the "screen_type" a global search returns.
    public static final String PROFILE_SCREEN = "PROFILE";
    // Passed to startUpdateFlowForResult and matched in onActivityResult; it differs from 1000,
    // 2000 and the result code 5001 that onActivityResult also branches on.
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    // Each string is both the fragment tag and the back-stack entry name in loadFragment, which
    // lets getCurrentFragment and switchView map the top entry back to a tab. NOTIFICATION has no
    // case in switchView, so going back to it keeps the current header.
    private static final String FEEDS = "feeds", RADAR = "radar", PROFILE = "profile", CHAT = "chat", NOTIFICATION = "notifications";
    public final static int REQUEST_SEARCH_USER = 1000;
    // Compared with the result code, not the request code: the add-user screen returns it to ask
    // for a chat instead of a profile.
    public final static int REQUEST_CHAT_USER = 3000;
    public final static int REQUEST_GLOBAL_SEARCH = 2000;
    // Static and created in onCreate; webNotificationResult binds it to the second navigation
    // item, and opening notifications resets it to 0.
    public static QBadgeView qBadgeView;
    // Looked up only once the notification response arrives, so it stays null until then.
    public static TextView mTvnotificationNumber;
    // Set in onCreate to the running activity so getInstance returns it.
    private static MainActivity instance;
    public TextView tvHeader;
    BadgeView badgeView;
    public FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment currentFragment;
    private boolean homeScreen = true;
    private ImageView ivAddUser, ivBackBt, ivNewPost, ivSearch;
    private BottomNavigationView navigation;
    private FloatingActionButton mFloatingNewFeed;
    // Pending arguments for the next radar, profile, chat or notification fragment; whichever tab
    // consumes it sets it to null, and callers that need it recreate it first.
    private Bundle mFragmentBundle;
    //BroadCast
    private MyLocationReceiver mReceiver;
    // Null means no connection is held by this activity; onCreate, onResume and onBackPressed open
    // one when it is null.
    private MyXmppConnection mXmppConnection;
    private ServiceHandler mServiceHandler;
    private UserBean mUserBean;
    private Gson mGson;
    // Value of the "from" extra; when it is "search" and only one back-stack entry is left, back
    // finishes the activity.
    private String fromSearch;

    // After onCreate has run, this returns the started activity. Before that, it creates and
    // caches a plain instance outside the activity lifecycle.
    public static MainActivity getInstance() {
        if (instance == null)
            return instance = new MainActivity();
        else
            return instance;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super stores nothing, so a recreated activity gets an empty
        // savedInstanceState and builds its first fragment again.
        outState.clear();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so getInstance callers reached during setup already see this activity.
        instance = this;
        // With permitAll, StrictMode raises no penalty for disk or network work on the main
        // thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());

        TellaNoHelper.checkLogin(this);
        setContentView(R.layout.activity_main);

        // Must exist before checkUpdate, which reads appUpdateManager.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();
        Intent appLinkIntent = getIntent();        // get the intent which launched this Activity
        // With no data URI, getLastPathSegment is called on null and the exception only reaches
        // the catch.
        try {
            String appLinkAction = appLinkIntent.getAction();   // get the action of intent
            Uri appLinkData = appLinkIntent.getData();
            String userId_ = appLinkData.getLastPathSegment();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // Applies the same "Profile_fragement" handling as a later delivered intent to the
            // launching one, wrapped so a failure does not stop creation.
            onNewIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Opening the screen cancels every notification the app has posted and sets the
            // launcher icon badge to 0.
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            ShortcutBadger.applyCount(getApplicationContext(), 0);
            // Created before callNotificationWS so webNotificationResult has a badge to bind when
            // the response arrives.
            qBadgeView = new QBadgeView(this);
            // initViews must run before the calls after it: setListeners needs the views,
            // setServiceInterval needs mServiceHandler, and checkForTag writes into
            // mFragmentBundle.
            initViews();
            callNotificationWS();
            setListeners();
            setServiceInterval();
            checkForTag();
            try {
                // May rewrite the "userId" extra, which is read further down to choose the first
                // screen.
                getIdFromData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if setup threw. initViews leaves mXmppConnection null after disconnecting
            // an existing shared connection, so a new one is opened here in that case.
            try {
                if (mXmppConnection == null) {
                    connectingSocketForMessaging();
                }
                initFireBase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // The flag is cleared before the overlay starts, so the overlay appears on the first
            // launch only.
            if (GlobalPreference.getInstance(this).isFirstTimeOverlayScreen()) {
                GlobalPreference.getInstance(this).setIsFirstTimeOverlayScreen(false);
                Intent intent = new Intent(this, OverlayScreen.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Remove shift mode
        BottomNavigationViewHelper.removeShiftMode(navigation);
        // Set click listener
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // 0 means no profile was requested, and the feed is shown instead.
        int userId = getIntent().getIntExtra("userId", 0);

        try{
            // With no extras, getExtras returns null and the call throws into the catch. When
            // "jauntier" is true, the chat tab opens with the user id, and the return skips adding
            // the feed.
            boolean isParent =  getIntent().getExtras().getBoolean("jauntier");
            if (isParent) {
                openJauntierFragment(userId);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fromSearch = getIntent().getStringExtra("from");
            // For example, a push bundle with "push_feed_id" 42 becomes "userId" 42 in
            // getIdFromData, so the profile tab opens for user 42 instead of the feed.
            if (userId != 0) {
                openProfileFragment(userId);
            } else {
                FeedFragment feedFragment = new FeedFragment();
                // The back-stack name "feeds" equals FEEDS, so getCurrentFragment can find the
                // feed by its entry name.
                fragmentManager.beginTransaction().add(R.id.fragment_container, feedFragment
                        , FEEDS).addToBackStack("feeds").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AppUpdateManager appUpdateManager;

    // Fetches update info asynchronously. Only an available update that allows the FLEXIBLE type
    // starts the flow, and its outcome comes back in onActivityResult under
    // FLEXIBLE_APP_UPDATE_REQ_CODE.
    private void checkUpdate(){

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> {
            if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                startUpdateFlow(result);
            } else{
                result.installStatus();
            }
        });

    }

    private void startUpdateFlow(AppUpdateInfo result) {
        try {
            // Starts the platform update dialog with this activity as the result receiver; if the
            // intent cannot be sent, the exception is only printed.
            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.FLEXIBLE, this, FLEXIBLE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    // Firebase is initialised explicitly before the token is read. With no token yet, nothing else
    // happens here.
    private void initFireBase() {
        try {
            FirebaseApp.initializeApp(this);
            if (FirebaseInstanceId.getInstance().getToken() != null) {


                // Subscribes to the "test" topic, then calls onTokenRefresh directly on a new
                // service object, without waiting for the system callback.
                FirebaseMessaging.getInstance().subscribeToTopic("test");
                MyFirebaseInstanceIDService myFirebaseInstanceIDService = new MyFirebaseInstanceIDService(this);
                myFirebaseInstanceIDService.onTokenRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current fragment as profile when the intent carries the profile flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("Profile_fragement")){
            // getCurrentFragment reads the top back-stack entry, so this cast needs at least one
            // entry and a ProfileMeFragment on top.
            final ProfileMeFragment profileFragment = (ProfileMeFragment) getCurrentFragment();
            tvHeader.setText(getResources().getString(R.string.tv_header_profile));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,profileFragment,"profilefrag").commit();
            // After the replace, onBackPressed either pops one entry or, with a single entry left,
            // starts the double-back exit check.
            onBackPressed();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filterLocation = new IntentFilter();
            filterLocation.addAction("com.tellano.service.ACTION_LOCATION");
            // Registered on every resume and unregistered in onPause, so the receiver is only
            // active while the screen is in the foreground.
            registerReceiver(mReceiver, filterLocation);
            // Clears the selected state that onClick put on the header icons before it opened
            // another screen.
            ivAddUser.setSelected(false);
            ivSearch.setSelected(false);
            ivNewPost.setSelected(false);
            ivBackBt.setSelected(false);
            try {
                if (mXmppConnection == null) {
                    connectingSocketForMessaging();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared unread counter is copied onto the badge and then zeroed, so a later resume
        // shows 0 unless other code raises it again.
        qBadgeView.setBadgeNumber(AppConstant.UNREAD_NOTIFICATION_COUNT);
        AppConstant.UNREAD_NOTIFICATION_COUNT = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // instance when registration in onResume failed; the catch absorbs it.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Method to free memory using BaseActivity
    private void freeMemory() {
        try {
            BaseActivity.getInstance();
            BaseActivity.trimCache(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Works only because loadFragment uses one string as both tag and entry name. With an empty
    // back stack the index is -1 and getBackStackEntryAt throws; with no fragment under that tag
    // the result is null.
    private Fragment getCurrentFragment() {
        String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        return fragmentManager.findFragmentByTag(tag);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Two or more entries: pop one. One entry: the screen is at its root, and back means
        // leaving.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            getCurrentFragment();
            fragmentManager.popBackStack();
            // popBackStack is asynchronous, so the tab and header are synced 100 ms later, once
            // the new top entry is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment currentFragment = getCurrentFragment();
                    if (currentFragment != null && currentFragment.getTag() != null) {
                        switchView(currentFragment.getTag());
                    }
                }
            }, 100);
            // Back navigation also reopens the messaging connection when none is held.
            if (mXmppConnection == null) {
                connectingSocketForMessaging();
            }
        } else {
            try {
                // With no "from" extra, fromSearch is null, and equalsIgnoreCase throws into the
                // catch.
                if (fromSearch.equalsIgnoreCase("search")){
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first press shows the exit message and arms a 3000 ms window. A second press
            // inside it disconnects the shared connection and finishes; after the window the flag
            // resets.
            if (!doubleBackToExitPressedOnce) {
                doubleBackToExitPressedOnce = true;
                TellaNoHelper.showToastSnackbar(MainActivity.this, getString(R.string.exit_app));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            } else {
                if (MyXmppConnection.getConnection() != null) {
                    mXmppConnection = MyXmppConnection.getConnection();
                    mXmppConnection.disconnect();
                }
                finish();
            }
        }
    }

    // mOnNavigationItemSelectedListener is detached while setSelectedItemId runs, so only the
    // selection and header change, with no fragment transaction. Tags other than the four cases leave the
    // header as it is. PROFILE leaves the back and add-user buttons untouched.
    private void switchView(String currentFragment) {
        //Switch View
        navigation.setOnNavigationItemSelectedListener(null);
        // A string switch on a null tag would throw; the only caller in this class checks for null
        // first.
        switch (currentFragment) {
            case FEEDS:
                tvHeader.setText(R.string.tv_hastag_feeds);
                navigation.setSelectedItemId(R.id.navigation_feed);
                ivBackBt.setVisibility(View.GONE);
                ivAddUser.setVisibility(View.GONE);
                break;
            case CHAT:
                tvHeader.setText(R.string.tv_header_chat);
                navigation.setSelectedItemId(R.id.navigation_chat);
                ivBackBt.setVisibility(View.GONE);
                ivAddUser.setVisibility(View.GONE);
                break;
            case RADAR:
                tvHeader.setText(R.string.tv_header_radar);
                navigation.setSelectedItemId(R.id.navigation_radar);
                ivBackBt.setVisibility(View.GONE);
                ivAddUser.setVisibility(View.GONE);
                break;
            case PROFILE:
                tvHeader.setText("");
                navigation.setSelectedItemId(R.id.navigation_profile);
                break;
        }
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    private void connectingSocketForMessaging() {
        // Gson parses the stored profile JSON, so mGson must already exist; initViews creates it
        // before calling this method.
        String userProfile = AppSharedPreference.getInstance(this).getUserProfile();
        //Login Connect
        mUserBean = mGson.fromJson(userProfile, UserBean.class);
        // Host, port and domain are fixed here; only the user name comes from the stored profile.
        mXmppConnection = MyXmppConnection.getInstance(this, "203.0.113.10", "5222", "chat.socialapp.example", mUserBean.getUserName(), "XMPP_PASSWORD_PLACEHOLDER");
        mXmppConnection.connect("OnCreate");
    }

    //Set listeners
    private void setListeners() {
        // One listener, this activity, handles all five clicks and dispatches them by view id in
        // onClick.
        ivAddUser.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivNewPost.setOnClickListener(this);
        ivBackBt.setOnClickListener(this);
        mFloatingNewFeed.setOnClickListener(this);
    }

    //Initialize views
    private void initViews() {
        // Must be created before the connectingSocketForMessaging call at the end of this method.
        mGson = new Gson();
        mUserBean = new UserBean();
        mServiceHandler = new ServiceHandler(this);
        // Bottom navigation
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        //Text View
        tvHeader = (TextView) findViewById(R.id.tv_header);
        //Image Views
        ivAddUser = (ImageView) findViewById(R.id.iv_add_user);
        ivBackBt = (ImageView) findViewById(R.id.iv_back_bt);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivNewPost = (ImageView) findViewById(R.id.iv_new_feed);
        // The default bundle has an empty "screen_type" and "fromWhere" set to "feed". It waits
        // for the first radar, profile, chat or notification fragment, because the feed never
        // takes arguments.
        mFragmentBundle = new Bundle();
        mFragmentBundle.putString("screen_type", "");
        mFragmentBundle.putString("fromWhere", "feed");
        tvHeader.setText(getResources().getString(R.string.tv_header_feed));

        //Broadcast Receivers
        mReceiver = new MyLocationReceiver(this);
        mFloatingNewFeed = (FloatingActionButton) findViewById(R.id.floating_new_feed);

        // An existing shared connection is disconnected and the field is cleared, so the null
        // check in onCreate opens a new one. With no
        // shared connection, a new one is opened here.
        mXmppConnection = MyXmppConnection.getConnection();
        if (MyXmppConnection.getConnection() != null) {
            mXmppConnection = MyXmppConnection.getConnection();
            Log.e("xmppResponse", "null");
            mXmppConnection.disconnect();
            mXmppConnection = null;
        } else {
            Log.e("xmppResponse", "not null");
            connectingSocketForMessaging();
        }
    }

    // Uses add, not replace, so earlier fragments stay in the container underneath. A null
    // fragment is ignored.
    private void loadFragment(Fragment fragment, String name) {
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, name)
                    .addToBackStack(name)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is checked first; result code 5001 is tested only for requests other
        // than user search and global search.
        if (requestCode == REQUEST_SEARCH_USER) {
            if (data != null) {
                // REQUEST_CHAT_USER as the result forwards the returned bundle to the chat screen;
                // any other result opens the profile of the returned "userId".
                if (resultCode == REQUEST_CHAT_USER) {
                    Intent i = new Intent(this, ChatActivity.class);
                    i.putExtra("bundle", data.getBundleExtra("bundle"));
                    startActivity(i);
                } else {
                    openProfileFragment(data.getBundleExtra("bundle").getInt("userId", 0));
                }
            }
        } else if (requestCode == REQUEST_GLOBAL_SEARCH) {
            if (data != null) {
                Bundle mBundle = data.getBundleExtra("bundle");
                // A "screen_type" equal to PROFILE, in any letter case, opens that user's profile;
                // anything else is treated as a hashtag and passed to the hashtag feed under
                // "parcel".
                if (mBundle.getString("screen_type").equalsIgnoreCase(PROFILE_SCREEN)) {
                    openProfileFragment(mBundle.getInt("userId", 0));
                } else {
                    String hashTag = mBundle.getString("hashtag");
                    Bundle bundle = new Bundle();
                    bundle.putString("parcel", hashTag);
                    Intent following1 = new Intent(this, HastagsFeedActivity.class);
                    following1.putExtra("bundle", bundle);
                    startActivity(following1);
                }
            }
        } else if (resultCode == 5001) {
            if (data != null) {
                try {
                    Bundle b = data.getBundleExtra("bundle");
                    int userID = b.getInt("userId", 0);

                    // Both paths open the profile. "otherUser" also finishes the followers screen
                    // through its static instance.
                    if (b.getBoolean("otherUser")) {
                        openProfileFragment(userID);
                        FollowersActivity.followersInstance.finish();
                    } else {
                        openProfileFragment(userID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE){
            // RESULT_CANCELED and RESULT_OK only show a toast; any other code shows the failure
            // toast and runs checkUpdate again.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }

    public void openProfileFragment(int userId) {
        // Recreated when an earlier tab selection has already consumed and cleared it.
        if (mFragmentBundle == null) {
            mFragmentBundle = new Bundle();
        }
        mFragmentBundle.putInt("userId", userId);
        mFragmentBundle.putString("screen_type", PROFILE_SCREEN);
        // Selecting the item makes the navigation listener create a ProfileMeFragment with this
        // bundle as its arguments and then clear the field.
        navigation.setSelectedItemId(R.id.navigation_profile);

    }

    public void openJauntierFragment(int userId) {
        try{
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            // Same hand-off as openProfileFragment, except the chat tab receives the bundle, with
            // "screen_type" PROFILE and the user id.
            mFragmentBundle.putString("screen_type", PROFILE_SCREEN);
            mFragmentBundle.putInt("userId", userId);

            navigation.setSelectedItemId(R.id.navigation_chat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the new-post icon as selected and opens the post screen with "screen_type"
            // "POST".
            case R.id.floating_new_feed:
                ivAddUser.setSelected(false);
                ivSearch.setSelected(false);
                ivNewPost.setSelected(true);
                Bundle bundle = new Bundle();
                bundle.putString("screen_type", "POST");
                Intent i = new Intent(this, PostFeedActivity.class);
                i.putExtra("bundle", bundle);
                startActivity(i);
                break;
            case R.id.iv_new_feed:
                // Opening notifications clears both the badge and the shared unread counter.
                qBadgeView.setBadgeNumber(0);
                AppConstant.UNREAD_NOTIFICATION_COUNT = 0;
                // An existing notification fragment is reused by tag; otherwise a new one is
                // created.
                Fragment fragment = fragmentManager.findFragmentByTag(NOTIFICATION);
                if (fragment==null){
                    fragment = NotificationFragment.newInstance();
                }
                if (fragmentManager.findFragmentByTag(PROFILE) != null) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(PROFILE)).commit();
                }
                tvHeader.setText(getResources().getString(R.string.tv_header_notification));
                if (mFragmentBundle != null) {
                    // The pending bundle goes to the notification fragment, whether new or reused,
                    // and is then cleared.
                    fragment.setArguments(mFragmentBundle);
                    mFragmentBundle = null;
                }
                if (!fragment.isAdded()) {
                    loadFragment(fragment,NOTIFICATION);
                } else {
                    // With flag 0, the entries above NOTIFICATION are popped and NOTIFICATION
                    // itself stays on top; the visible fragment is then asked to reload its list.
                    fragmentManager.popBackStack(NOTIFICATION, 0);
                    ((NotificationFragment) getSupportFragmentManager()
                            .findFragmentByTag(NOTIFICATION)).callNotificationWS(true);
                }
                ivBackBt.setVisibility(View.GONE);
                ivAddUser.setVisibility(View.GONE);

                break;

            case R.id.iv_search:
                ivAddUser.setSelected(false);
                ivSearch.setSelected(true);
                ivNewPost.setSelected(false);
                // The search result arrives in onActivityResult under REQUEST_GLOBAL_SEARCH.
                startActivityForResult(new Intent(this, GlobalSearchActivity.class), REQUEST_GLOBAL_SEARCH);
                break;

            case R.id.iv_add_user:
                ivAddUser.setSelected(true);
                ivSearch.setSelected(false);
                ivNewPost.setSelected(false);
                // The picked user comes back in onActivityResult under REQUEST_SEARCH_USER.
                startActivityForResult(new Intent(this, AddUserActivity.class), REQUEST_SEARCH_USER);
                break;

            case R.id.iv_back_bt:
                onBackPressed();
                break;
        }
    }

    private void setServiceInterval() {
        // The alarm fires once, 60000 ms (one minute) after now, and RTC_WAKEUP wakes the device
        // to start the service. Request code 0 and flags 0 give an equal PendingIntent on each
        // call, so a repeat call replaces the pending alarm.
        Intent alarmIntent = mServiceHandler.getLocationUpdaterWS();
        PendingIntent pIntentLogin = PendingIntent.getService(this, 0, alarmIntent, 0);
        AlarmManager aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        aManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pIntentLogin);
    }


    private void checkForTag() {
        try {
            // With no data URI, toString throws into the catch and nothing happens.
            Uri uri = getIntent().getData();
            Uri data1 = getIntent().getData();
            // A link matching the first pattern is only logged.
            if (data1.toString().contains("http://onelink.to/4t5wp3")) {
                Log.i("dp", "onCreate: " + data1.toString().equalsIgnoreCase("http://onelink.to/4t5wp3"));
            } else if (data1.toString().contains("www.socialapp.example")) {
                String path = data1.getPath();

                // The last path segment is the name looked up; for example, path "/u/anna" splits
                // into "", "u", "anna", and "anna" is used.
                String[] segments = path.split("/");
                callGlobalSearchWS(segments[segments.length - 1]);
            } else if (uri != null) {
                mFragmentBundle.putString("fromWhere", "profile");
                String userName = uri.toString().replaceAll(".*" + "@", "");
                callGlobalSearchWS(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Global Search WS
     */
    BackgroundTaskResult userIdResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            // A null result is ignored. Code 200 with "success" opens the profile, 404 shows the
            // server's detailed message, and other codes do nothing.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            parseUserId(jsonObject);
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(MainActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void callGlobalSearchWS(String userName) {
        if (TellaNoHelper.isNetworkAvailable(MainActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request body is {"user_name": name}, and the response is handled by
                // userIdResult.
                jsonObject.put("user_name", userName);
                BackgroundTask backgroundTask = new BackgroundTask(true, jsonObject
                        , "https://api.socialapp.example/api/getid/byusername"
                        , MainActivity.this, userIdResult, false);
                backgroundTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network, the request is skipped and an upper-cased no-internet message is
            // shown.
            TellaNoHelper.showToastSnackbar(MainActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    private void parseUserId(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // "data" holds the numeric user id; 0 means no match, and a missing or non-numeric
                // value throws into the catch.
                int userId = jsonObject.getInt("data");
                if (userId != 0) {
                    openProfileFragment(userId);
                } else {
                    TellaNoHelper.showToastSnackbar(MainActivity.this, getString(R.string.no_user));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIdFromData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            // A missing bundle or "screen_type" throws into the catch. Only "push_type" copies
            // "push_feed_id" into the extra, and a default of 0 opens nothing.
            if (bundle.getString("screen_type").equalsIgnoreCase("push_type")) {
                // Opened as the "userId" extra at the end of onCreate, once the tabs answer.
                getIntent().putExtra("userId", bundle.getInt("push_feed_id", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set and reset only within openRadarProfile.
    private boolean fromRadar = false;
    private int radarUserId = 0;

    /**
     * Opens the profile of a user picked on the radar.
     */
    public void openRadarProfile(int userID) {
        try {
            if (mFragmentBundle == null) {
                mFragmentBundle = new Bundle();
            }
            // The profile tab is selected first, then the id is broadcast locally under
            // "TAG_REFRESH".
            radarUserId = userID;
            fromRadar = true;
            mFragmentBundle.putString("screen_type", PROFILE_SCREEN);
            mFragmentBundle.putInt("userId", radarUserId);
            navigation.setSelectedItemId(R.id.navigation_profile);
            if (fromRadar) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                Intent intent = new Intent("TAG_REFRESH");
                intent.putExtra("userId", radarUserId);
                intent.putExtra("fromRadar", fromRadar);
                localBroadcastManager.sendBroadcast(intent);
                // Both fields are reset after the broadcast, so every call starts clean.
                radarUserId = 0;
                fromRadar = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Flag switches to exit for back press
    private boolean doubleBackToExitPressedOnce = false;
    // Unread count from the most recent notification response.
    private int notificationCount;

    /**
     * Response Listener for the notification WS
     */
    /**
     * Asks for the first page of notifications; webNotificationResult shows its unread count on
     * the badge.
     */
    private void callNotificationWS() {
        // Without a network, the request is skipped silently and the badge keeps its current
        // value.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonRequest = new JSONObject();
                // Asks for the first page of at most 30 entries, so the badge counts unread items
                // among those only.
                jsonRequest.put("take", 30);
                jsonRequest.put("skip", 0);
                new BackgroundTask(true, jsonRequest, "https://api.service.example/api/get/notifications",
                        this, webNotificationResult, false).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    BackgroundTaskResult webNotificationResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            Logger.e("Notification List result==" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The notification list is nested as data.data in the response.
                            JSONArray jsonArray = object.getJSONArray("data");
                            NotificationParser notificationParser = new NotificationParser();
                            notificationCount = notificationParser.unreadNotificationCount(jsonArray);
                            //Fragment Header view
                            View target = ((BottomNavigationMenuView) navigation.getChildAt(0)).getChildAt(1);
                            System.out.println("notification-->" + notificationCount);
                            mTvnotificationNumber = (TextView) findViewById(R.id.tvnotificationNumber);
                            qBadgeView.bindTarget(target);
                            // The badge is offset 15 by 1 in dp, since the last argument marks the
                            // values as dp.
                            qBadgeView.setGravityOffset(15, 1, true);
                            qBadgeView.setBadgeNumber(notificationCount);
                            // A count of 0 leaves the text view's visibility as it was.
                            if (notificationCount != 0) {
                                mTvnotificationNumber.setVisibility(View.VISIBLE);
                                mTvnotificationNumber.setText(String.valueOf(notificationCount));
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        // Codes 404 and 400 both show the server's detailed message; any other
                        // code is ignored.
                        TellaNoHelper.showToastSnackbar(MainActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(MainActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("NonConstantResourceId")
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Every handled item sets the header and loads or revisits its fragment. Returning
            // true shows the item as selected.
            switch (item.getItemId()) {
                case R.id.navigation_feed:
                    // The feed fragment is reused by tag; it never receives mFragmentBundle, so a
                    // pending bundle survives for the next tab.
                    Fragment fragment = fragmentManager.findFragmentByTag(FEEDS);
                    if (fragment == null) {
                        fragment = FeedFragment.newInstance();
                    }
                    // Any profile fragment is removed in its own transaction when leaving for the
                    // feed, radar or chat.
                    if (fragmentManager.findFragmentByTag(PROFILE) != null) {
                        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(PROFILE)).commit();
                    }
                    tvHeader.setText(getResources().getString(R.string.tv_header_feed));
                    if (!fragment.isAdded()) {
                        loadFragment(fragment,FEEDS);
                    } else {
                        // The feed is already added, so the entries above "feeds" are popped to
                        // bring it back on top.
                        fragmentManager.popBackStack(FEEDS, 0);
                    }
                    ivBackBt.setVisibility(View.GONE);
                    ivAddUser.setVisibility(View.GONE);
                    break;
                case R.id.navigation_radar:
                    // A new radar fragment is created and added on top on every selection, taking
                    // any pending bundle.
                    Fragment fragment2 = RadarFragment.newInstance();
                    tvHeader.setText(getResources().getString(R.string.tv_header_radar));
                    if (mFragmentBundle != null) {
                        fragment2.setArguments(mFragmentBundle);
                        mFragmentBundle = null;
                    }
                    if (fragmentManager.findFragmentByTag(PROFILE) != null) {
                        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(PROFILE)).commit();
                    }
                    loadFragment(fragment2,RADAR);
                    ivBackBt.setVisibility(View.GONE);
                    ivAddUser.setVisibility(View.GONE);

                    break;
                case R.id.navigation_profile:
                    // A new ProfileMeFragment is created each time and takes the pending bundle.
                    // This is how openProfileFragment and openRadarProfile deliver the user id.
                    Fragment fragment4 = ProfileMeFragment.newInstance();
                    if (mFragmentBundle != null) {
                        fragment4.setArguments(mFragmentBundle);
                        mFragmentBundle = null;
                    }
                    // Profile shows an empty header and leaves the back and add-user buttons as
                    // they were.
                    tvHeader.setText("");
                    if (!fragment4.isAdded()) {
                        loadFragment(fragment4,PROFILE);
                    } else {
                        fragmentManager.popBackStack(PROFILE, 0);
                    }
                    break;
                case R.id.navigation_chat:
                    // The chat fragment is reused by tag; the pending bundle is set on it whether
                    // it is new or reused, as openJauntierFragment relies on.
                    Fragment fragment1 = fragmentManager.findFragmentByTag(CHAT);
                    if (fragment1 == null) {
                        fragment1 = ChatFragment.newInstance();
                    }
                    tvHeader.setText(getResources().getString(R.string.tv_header_chat));
                    if (mFragmentBundle != null) {
                        fragment1.setArguments(mFragmentBundle);
                        mFragmentBundle = null;
                    }

                    if (fragmentManager.findFragmentByTag(PROFILE) != null) {
                        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(PROFILE)).commit();
                    }
                    if (!fragment1.isAdded()) {
                        loadFragment(fragment1,CHAT);
                    } else {
                        fragmentManager.popBackStack(CHAT, 0);
                    }
                    ivBackBt.setVisibility(View.GONE);
                    ivAddUser.setVisibility(View.GONE);

                    break;
            }
            return true;
        }

    };
}
