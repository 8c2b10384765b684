/*
 * Shows a profile screen: a header row plus that user's posts in a RecyclerView, filled from a
 * paged profile web service. `userId` picks whose profile is requested, and `mUserBean` (the
 * logged-in user from shared preferences) is compared with `mUserData` (the user in the last
 * reply) to tell your own profile from someone else's. `onCreateView` sets up views and `userId`,
 * then `onResume` calls `callRefresh`, which drops the adapter and fetches the first page. The
 * `webProfile` callback hands the reply to `parseFeedData`, which rebuilds, refills or appends to
 * `mFeedList` depending on the adapter and refresh state. Adapter actions (like, delete, block,
 * follow, report, share, chat, cover image change) post JSON through `BackgroundTask` or
 * `AsyncFileUpload`, and their `BackgroundTaskResult` fields handle the replies.
 */
package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.FollowersActivity;
import com.tellano.activity.FollowingActivity;
import com.tellano.activity.ImageCropperAvtivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ProfileActivity;
import com.tellano.activity.ProfileEditActivity;
import com.tellano.activity.ReplyScreenActivity;
import com.tellano.activity.SettingActivity;
import com.tellano.adapter.ProfileMeAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.AsyncFileUpload;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.interfaces.onProfileListener;
import com.tellano.parser.FeedParser;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.SharePost;
import com.tellano.utils.StringUtility;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The `onProfileListener` method `onProfileChange` switches `userId` and loads that user's feed
 * without dropping the current adapter.
 */
public class ProfileMeFragment extends Fragment implements onProfileListener {

    /**
     * Holds the object that `getInstance` hands out; `newInstance` never touches it.
     */
    public static ProfileMeFragment profileMeFragment;
    /**
     * `cameraImageIntent` starts the camera with `GALLERY_IMAGE_PICKER` and `galleryImageintent`
     * starts the picker with `IMAGE_CAPTURE_RESULT`, and `onActivityResult` reads each code that
     * way round.
     */
    public static final int IMAGE_CAPTURE_RESULT = 1000;
    public static final int GALLERY_IMAGE_PICKER = 2000;
    public static final int IMAGE_CROPPER_RESULT = 3000;
    /**
     * Page size sent as "count" on every profile request, including each load-more page.
     */
    public int DEFAULT_COUNT = 10;//total Size
    /**
     * Sent as "current_id" for a first-page load; `initData` also falls back to it as `userId`
     * when no logged-in profile is stored.
     */
    public int DEFAULT_ID = 0;
    /**
     * Empty "flag" marks a first-page or refresh request; `NEXT_DIRECTION` is sent when the list
     * scrolls to its end.
     */
    public String DEFAULT_DIRECTION = "";
    public String NEXT_DIRECTION = "next";
    public String PREV_DIRECTION = "prev";
    private View rootView;
    private Activity mActivity;
    private Handler mHandler;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView rvFeed;
    private ProfileMeAdapter mAdapter;
    private GPSTracker mGPSTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Gson mGson = new Gson();
    private TextView tv_h;
    private ImageView imageView, ivAddUser, share_profile;
    /**
     * Reply handler for the cover image upload started by `callProfileCoverWS`; it only parses the
     * JSON and prints a parse error.
     */
    BackgroundTaskResult webProfileCoverResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                        }

                    } else if (mJsonObject.getInt("responseCode") == 404) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private File imageFile;
    private double latitude, longitude;
    private ArrayList<FeedBean> mFeedList = new ArrayList<>();
    public ArrayList<FeedBean> mFeedTempList;
    /**
     * Reply handler for `goForPoke`: a 200 reply with shortMsg "success" shows the poke string,
     * and a 404 shows the server's detailedMsg.
     */
    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.tv_poke));
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared by `goForLike` and `goForDisLike`; on success nothing changes locally, so the
     * adapter's own state stands until the next reload.
     */
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {

                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Set by `ProfileChangeReceiver` after it starts a fetch; it makes the next `parseFeedData`
     * pass replace the list instead of appending, and is cleared there.
     */
    private boolean refreshFullScreen;
    /**
     * A new receiver is made and registered in each `onResume` and unregistered in `onPause`.
     */
    ProfileChangeReceiver profileChangeReceiver;
    /**
     * Reply handler for `callReport`; on success it shows the report confirmation dialog.
     */
    BackgroundTaskResult webReportUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            reportAcknowledgement();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Logged-in user parsed from the stored profile JSON in `initData`; `callProfileMeWS` reads
     * its id, so it must be non-null before the first fetch.
     */
    private UserBean mUserBean = null;
    /**
     * User whose profile is shown, parsed from the "data" object of the last profile reply;
     * `parseFeedData`, `openEditProfile` and the cover crop result read it.
     */
    private UserBean mUserData = null;
    /**
     * Id of the profile to fetch, sent as "user_id". It is set by `initData`,
     * follower/following/chat results, `onProfileChange`, `profileChange` and the broadcast
     * receiver.
     */
    private int userId = 0;
    /**
     * Shared by `callFollow` and `callUnFollow`; on success `callRefresh` drops the adapter and
     * reloads the first page so follow state is redrawn.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            callRefresh();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Used by both `goForDelete` and `goForBlockUser`, so a successful block reloads the feed the
     * same way a delete does.
     */
    BackgroundTaskResult webDeletePostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            // Because `callRefresh` nulls the adapter, the reply takes
                            // `parseFeedData`'s rebuild branch, which turns this spinner off
                            // again.
                            mSwipeRefresh.setRefreshing(true);
                            rvFeed.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reply handler for `unBlockUser`; success scrolls to the top and reloads exactly as a delete
     * does.
     */
    BackgroundTaskResult unblockingEvent = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            mSwipeRefresh.setRefreshing(true);
                            rvFeed.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reply handler for `goForRetweet`; only failures are shown, and the list is not reloaded.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {

                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives every profile fetch. A success reply carries a "data" object holding the user
     * fields and a "feeds" array.
     */
    BackgroundTaskResult webProfile = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null && !result.isEmpty()) {
                Logger.e("Profile Me List result==" + result);
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")
                                && mJsonObject.optJSONObject("data") != null) {
                            UserParser userParser = new UserParser();
                            JSONObject dataObject = mJsonObject.optJSONObject("data");
                            JSONArray feeds = dataObject.optJSONArray("feeds");
                            // `mUserData` must be set before `parseFeedData` runs, since that
                            // method compares its id and name with the logged-in user's and hands
                            // it to a new adapter.
                            mUserData = userParser.getUserObject(dataObject);
                            parseFeedData(feeds);
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null or empty reply is treated as a failed request and only shows a retry
                // message.
                TellaNoHelper.showToastSnackbar(mActivity, getResources().getString(R.string.please_retry));
            }
            // Whatever the reply, a pull-to-refresh ends here.
            mSwipeRefresh.setRefreshing(false);
        }
    };
    /**
     * Copied from the broadcast extra of the same name and reset to false after a full-screen
     * refresh is applied.
     */
    private boolean fromRadar;

    /**
     * Returns the shared instance of this fragment, creating it on first use.
     *
     * @return the shared ProfileMeFragment.
     */
    public static ProfileMeFragment getInstance() {
        // The instance is created on the first call only; later calls return that same object, not
        // a new one.
        if (profileMeFragment == null) {
            profileMeFragment = new ProfileMeFragment();
        }
        return profileMeFragment;
    }

    /**
     * Returns a fresh fragment each time, separate from the one kept in `profileMeFragment`.
     */
    public static ProfileMeFragment newInstance() {
        return new ProfileMeFragment();
    }

    /**
     * shows a confirmation dialog after a report was accepted
     */
    private void reportAcknowledgement() {
        // `getString` needs an attached fragment and throws `IllegalStateException` otherwise; the
        // catch keeps a late reply from crashing.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.reportTitle));
            builder.setMessage(getString(R.string.reportMessage)).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_me, null);
        // These header views belong to the host activity's layout, not to `rootView`.
        // `requireNonNull` throws if the fragment has no activity yet.
        tv_h = (TextView) Objects.requireNonNull(getActivity()).findViewById(R.id.tv_header);
        imageView = (ImageView) getActivity().findViewById(R.id.iv_back_bt);
        ivAddUser = (ImageView) getActivity().findViewById(R.id.iv_add_user);

        // `mActivity` is assigned here; if it is null no views, location, analytics, data or
        // listeners are set up and only the bare layout is returned.
        if ((mActivity = getActivity()) != null) {
            try {
                // Must run before `setListeners`, which uses the `mSwipeRefresh` found here.
                inittViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Location is read once per view creation. `latitude` and `longitude` stay 0.0 if
                // no fix is available, and only `goForRetweet` sends them.
                mGPSTracker = new GPSTracker(mActivity);
                if (mGPSTracker.canGetLocation()) {
                    latitude = mGPSTracker.getLatitude();
                    longitude = mGPSTracker.getLongitude();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs the screen view to Firebase Analytics and the Facebook `AppEventsLogger`; any
            // failure there is printed and does not stop setup.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
            try {
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("JFProfileScreen", params);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                // Firebase takes this timeout in milliseconds: 1,000,000 ms is 1,000 seconds,
                // about 16.7 minutes.
                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                AppEventsLogger.activateApp(mActivity.getApplication());
                AppEventsLogger.newLogger(mActivity.getApplication()).logEvent("JFProfileScreen");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sets `userId` and `mUserBean`, which the first `callProfileMeWS` from `onResume`
            // needs.
            initData();
            setListeners();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in `onResume`, so no broadcasts reach the fragment while
            // it is paused.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(profileChangeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from a child screen, drops the adapter and reloads the
        // first page with the loader flag set.
        callRefresh();

        try {
            profileChangeReceiver = new ProfileChangeReceiver();
            // Only local broadcasts with action "TAG_REFRESH" reach `ProfileChangeReceiver`.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver((profileChangeReceiver),
                    new IntentFilter("TAG_REFRESH")
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Trims the app cache on every resume; errors are printed and ignored.
            freeMemory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData() {
        Bundle extraBundle = getArguments();
        // The stored profile JSON is parsed with Gson. If nothing is stored, `mUserBean` ends up
        // null, and `callProfileMeWS` dereferences it.
        String profile = AppSharedPreference.getInstance(mActivity).getUserProfile();
        mUserBean = mGson.fromJson(profile, UserBean.class);
        if (extraBundle != null) {
            // When arguments are present they must carry "screen_type": `requireNonNull` throws
            // otherwise. An empty value means the logged-in user's own profile.
            if (Objects.requireNonNull(extraBundle.getString("screen_type")).equalsIgnoreCase("")) {
                if (mUserBean != null) {
                    userId = mUserBean.getId();
                } else {
                    userId = DEFAULT_ID;
                }
            } else {
                // Any other "screen_type" takes "userId" from the arguments only when it is
                // non-zero. Otherwise `userId` keeps its current value, 0 on a fresh fragment.
                if (extraBundle.getInt("userId") != 0) {
                    userId = extraBundle.getInt("userId", 0);
                }
            }

        } else {
            // With no arguments at all, the own profile is shown; here `mUserBean` must be
            // non-null.
            userId = mUserBean.getId();
        }
    }

    private void inittViews() {
        // A `Handler` built with no looper argument binds to the calling thread's looper, so the
        // load-more `postDelayed` runs on the main thread that created the view.
        mHandler = new Handler();
        mSwipeRefresh = rootView.findViewById(R.id.sr_layout_feed);
        rvFeed = rootView.findViewById(R.id.rvFeed);
        try {
            rvFeed.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mActivity));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * call profile webService to get profile details.
     *
     * @param currentId id of the last loaded feed, paging start.
     * @param count     number of data to fetch
     * @param direction paging parameters.
     */
    public void callProfileMeWS(int currentId, int count, String direction, boolean isLoader) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                // Request body: "current_id" is the paging start (0 for a first page, last item's
                // id for load-more), "flag" the direction, "count" the page size and "user_id" the
                // profile.
                localJSONObject.put("current_id", currentId);
                localJSONObject.put("flag", direction);
                localJSONObject.put("count", count);
                localJSONObject.put("user_id", userId);

                // Picks the endpoint by comparing with the logged-in id. For `userId` 42 and own
                // id 7 the user id is appended as a query parameter; for `userId` 7 the plain
                // profile endpoint is used. If both ids are 0, `serviceName` stays empty and is
                // passed on as is.
                String serviceName = "";
                if (userId != mUserBean.getId()) {
                    serviceName = "https://api.wanderly.example/api/profile?user_id=" + userId;
                } else if (userId != 0) {
                    serviceName = "https://api.wanderly.example/api/profile";
                }
                // The reply goes to `webProfile`. `isLoader` is passed straight through:
                // `callRefresh` sends true, while pull-to-refresh, load-more and profile switches
                // send false.
                new BackgroundTask(true, localJSONObject, serviceName, (AppCompatActivity) mActivity, webProfile, isLoader).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
            // Offline no reply comes, so a pull-to-refresh ends here.
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * parsing profile data from response .
     *
     * @param mArray JSONArray
     */
    private void parseFeedData(JSONArray mArray) {
        System.out.println("@@@@Profile" + mArray);
        try {
            // The logged-in user is re-read from preferences on each reply so the ownership check
            // below uses the stored profile.
            String profile = AppSharedPreference.getInstance(mActivity).getUserProfile();
            UserBean userBean = new Gson().fromJson(profile, UserBean.class);
            // A different id shows the back button from the host layout; your own profile hides
            // it. `ivAddUser` is hidden in both cases.
            if (userBean.getId() != mUserData.getId()) {
                imageView.setVisibility(View.VISIBLE);
                ivAddUser.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                ivAddUser.setVisibility(View.GONE);
            }
            mFeedTempList = new ArrayList<>();
            FeedParser feedParser = new FeedParser();
            // Replaces the empty list created just above with the parser's list for this page.
            mFeedTempList = feedParser.parseFeedData(mArray);
            // Four outcomes. No adapter (after `callRefresh` or a profile switch) builds a new
            // list and adapter. A running pull-to-refresh refills the list. `refreshFullScreen`
            // refills the list and clears the flags. Anything else is a load-more page and is
            // appended.
            if (mAdapter == null) {
                mFeedList = new ArrayList<>();
                // Index 0 always holds a null placeholder, given to the adapter along with
                // `mUserData`; each rebuild and refill re-adds it before the feed items.
                mFeedList.add(null);
                mFeedList.addAll(mFeedTempList);
                System.out.println("Count1");
                mAdapter = new ProfileMeAdapter(mActivity, mUserData, mFeedList, this, rvFeed);
                rvFeed.setAdapter(mAdapter);
                // The header title is decided by name, not id: equal names show "Me", otherwise
                // the shown user's name. It is only updated when the adapter is rebuilt.
                if (!userBean.getName().equals(mUserData.getName())) {
                    tv_h.setText(mUserData.getName());
                } else {
                    tv_h.setText("Me");
                }
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
            } else {
                if (mSwipeRefresh.isRefreshing()) {
                    // The same list object is emptied and refilled rather than replaced, then the
                    // existing adapter is notified of the new contents.
                    mFeedList.clear();
                    mFeedList.add(null);
                    mFeedList.addAll(mFeedTempList);
                    System.out.println("Count2");
                    if (mAdapter == null) {
                        mAdapter = new ProfileMeAdapter(mActivity, mUserData, mFeedList, this, rvFeed);
                        rvFeed.setAdapter(mAdapter);
                    } else {
                        // Clearing the recycled pool before notifyDataSetChanged keeps stale row
                        // views from being reused after the list contents are replaced.
                        rvFeed.getRecycledViewPool().clear();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    // Reached when the adapter exists and no pull-to-refresh is running, after
                    // `ProfileChangeReceiver` has started a fetch and set this flag.
                    if (refreshFullScreen) {
                        mFeedList.clear();
                        mFeedList.add(null);
                        mFeedList.addAll(mFeedTempList);
                        System.out.println("Count3");
                        if (mAdapter == null) {
                            mAdapter = new ProfileMeAdapter(mActivity, mUserData, mFeedList, this, rvFeed);
                            rvFeed.setAdapter(mAdapter);
                        } else {
                            rvFeed.getRecycledViewPool().clear();
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        }
                        // Both flags are cleared so the next reply without a pull-to-refresh is
                        // treated as a load-more page and appended.
                        fromRadar = false;
                        refreshFullScreen = false;
                    } else {
                        System.out.println("Count4");
                        // The list can be empty here after `clearFeedBeforeLoad`, so the
                        // placeholder is restored first. Example: [] becomes [null, A, B] for a
                        // page of A and B.
                        if (mFeedList.size() == 0) {
                            mFeedList.add(null);
                        }
                        mFeedList.addAll(mFeedTempList);
                        rvFeed.getRecycledViewPool().clear();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                }
            }
            // The listener is set again after every reply, so it always refers to the current
            // adapter.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        // A trailing null is added and the list redrawn, so for one second the
                        // list ends in an extra null row before the next page is requested.
                        mFeedList.add(null);
                        rvFeed.getRecycledViewPool().clear();
                        mAdapter.notifyDataSetChanged();
                        //load more data for recyclerView
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mFeedList.remove(mFeedList.size() - 1);
                                    rvFeed.getRecycledViewPool().clear();
                                    mAdapter.notifyDataSetChanged();
                                    // The leading null at index 0 and the trailing null added
                                    // above are the only nulls this code puts in the list; after
                                    // the trailing one is removed, index size-1 is read. For
                                    // [null, A, B] that is B's id. With only [null] it reads the
                                    // leading null and sends 0.
                                    int id = mFeedList.get(mFeedList.size() - 1) != null ? mFeedList.get(mFeedList.size() - 1).getId() : 0;
                                    // Requests the next page in `NEXT_DIRECTION` without the
                                    // loader. The reply reaches `parseFeedData` with an existing
                                    // adapter and no refresh, so it is appended.
                                    callProfileMeWS(id, DEFAULT_COUNT, NEXT_DIRECTION, false);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }, 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * `mFeedList` is emptied first. `mFeedTempList` stays null until the first reply arrives, in
     * which case its `clear` throws and is caught after `mFeedList` is already empty.
     */
    private void clearFeedBeforeLoad() {
        try {
            mFeedList.clear();
            mFeedTempList.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter shadows the `userId` field and is sent as a string. The reply shares
     * `webDeletePostResult`, so success scrolls up and reloads.
     */
    public void goForBlockUser(String userId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("user_id", userId);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/user/block", (AppCompatActivity) mActivity, webDeletePostResult, false).execute();

            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
    }

    /**
     * Sends the post id as "id"; on success `webDeletePostResult` reloads the first page.
     */
    public void goForDelete(int postId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("id", postId);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/feed/delete", (AppCompatActivity) mActivity, webDeletePostResult, false).execute();

            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
    }

    /**
     * Sends the user id as a string under "user_id"; `unblockingEvent` reloads on success.
     */
    public void unBlockUser(String userId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("user_id", userId);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/user/unblock", (AppCompatActivity) mActivity, unblockingEvent, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Builds `CommentBean`s from a JSON array, following nested "comment" arrays recursively. It
     * returns null for a null array, and the entries parsed so far if an element fails to parse.
     */
    private ArrayList<CommentBean> getCommentListFronFeeds(JSONArray mArrayList) {
        ArrayList<CommentBean> mCommentBeans = null;
        ArrayList<MediaBean> mMedias = new ArrayList<>();
        if (mArrayList != null) {
            try {
                mCommentBeans = new ArrayList<>();
                for (int i = 0; i < mArrayList.length(); i++) {
                    JSONObject jsonObject = (JSONObject) mArrayList.get(i);
                    CommentBean mCommentBean = new CommentBean();
                    mCommentBean.setId(jsonObject.optInt("id"));
                    mCommentBean.setUserId(jsonObject.optInt("user_id"));
                    mCommentBean.setOrginalPostId(jsonObject.optInt("orginal_post_id"));
                    mCommentBean.setPostType(jsonObject.optString("post_type"));
                    mCommentBean.setPost(jsonObject.optString("post"));
                    mCommentBean.setCreatedAt(jsonObject.optString("created_at"));
                    mCommentBean.setUpdatedAt(jsonObject.optString("updated_at"));
                    mCommentBean.setName(jsonObject.optString("name"));
                    // Stored with a leading "@", so a user_name of "sam" becomes "@sam".
                    mCommentBean.setUserName("@" + jsonObject.optString("user_name"));
                    mCommentBean.setPhoto(jsonObject.optString("photo"));
                    mCommentBean.setRepostAllowed(jsonObject.optBoolean("repostAllowed"));
                    mCommentBean.setRePostCount(jsonObject.optString("rePostCount"));
                    mCommentBean.setLikesCount(jsonObject.optString("likesCount"));
                    mCommentBean.setCommentCount(jsonObject.optString("comment_count"));
                    mCommentBean.setLikeAllowed(jsonObject.optBoolean("likeAllowed"));
                    mCommentBean.setRepliedTo(jsonObject.optString("repliedto"));

                    JSONArray mCommentArray = jsonObject.optJSONArray("comment");
                    // Nested replies are parsed only when the array exists and is non-empty;
                    // otherwise the comment's reply list is left unset.
                    if (mCommentArray != null && mCommentArray.length() > 0) {
                        ArrayList<CommentBean> mComents = getCommentListFronFeeds(mCommentArray);
                        if (mComents != null) {
                            mCommentBean.setComment(mComents);
                        }
                    }

                    JSONArray mImages = jsonObject.optJSONArray("images");
                    // Images are set only for a non-empty array, so an empty "images" array leaves
                    // the field unset.
                    if (mImages != null && mImages.length() > 0) {
                        ArrayList<MediaBean> bean = new ArrayList<>();
                        for (int j = 0; j < mImages.length(); j++) {
                            MediaBean mediaBean = new MediaBean();
                            JSONObject mObject = (JSONObject) mImages.get(j);
                            mediaBean.setId(mObject.optInt("id"));
                            mediaBean.setUserId(mObject.optInt("user_id"));
                            mediaBean.setPostId(mObject.optInt("post_id"));
                            mediaBean.setFile(mObject.optString("file"));
                            mediaBean.setMediaType(mObject.optString("media_type"));
                            mediaBean.setCreatedAt(mObject.optString("created_at"));
                            mediaBean.setUpdatedId(mObject.optString("updated_at"));
                            bean.add(mediaBean);
                        }
                        mCommentBean.setImages(bean);
                    }

                    JSONArray mVideo = jsonObject.optJSONArray("video");
                    // Unlike images, videos are set whenever the key is present, so an empty
                    // "video" array gives an empty list rather than leaving the field unset.
                    if (mVideo != null) {
                        mMedias = new ArrayList<>();
                        if (mVideo.length() > 0) {
                            for (int k = 0; k < mVideo.length(); k++) {
                                MediaBean mediaBean = new MediaBean();
                                JSONObject mVideoObject = (JSONObject) mVideo.get(k);
                                mediaBean.setId(mVideoObject.optInt("id"));
                                mediaBean.setUserId(mVideoObject.optInt("user_id"));
                                mediaBean.setPostId(mVideoObject.optInt("post_id"));
                                mediaBean.setFile(mVideoObject.optString("file"));
                                mediaBean.setMediaType(mVideoObject.optString("media_type"));
                                mediaBean.setCreatedAt(mVideoObject.optString("created_at"));
                                mediaBean.setUpdatedId(mVideoObject.optString("updated_at"));
                                mMedias.add(mediaBean);
                            }
                        }
                        mCommentBean.setVideos(mMedias);
                    }
                    mCommentBeans.add(mCommentBean);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mCommentBeans;
    }

    private void setListeners() {
        // The swipe layout is already refreshing when this fires. The adapter is kept, so the
        // reply takes `parseFeedData`'s refill branch, which stops the spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
            }
        });
    }

    /**
     * Passes `mUserData` as "parcel" with screen_type "profile_frag". Your own profile opens the
     * edit screen; any other opens `ProfileActivity`.
     */
    public void openEditProfile(boolean isMyProfile) {
        Intent intent;
        Bundle extras = new Bundle();
        extras.putParcelable("parcel", mUserData);
        extras.putString("screen_type", "profile_frag");
        if (isMyProfile) {
            intent = new Intent(mActivity, ProfileEditActivity.class);
        } else {
            intent = new Intent(mActivity, ProfileActivity.class);
        }
        intent.putExtra("bundle", extras);
        mActivity.startActivity(intent);
    }

    public void openSetting() {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Works off the main thread and needs the static `ProfileMeAdapter.bitmap` to be set; until
     * then it only shows a wait message.
     */
    public void shareProfile() {
        new Thread(new Runnable() {
            public void run() {
                Bitmap shareBitmap = null;
                if (ProfileMeAdapter.bitmap != null) {
                    String hashtag = "\n\nShared from Wanderly \n";
                    // The share text uses the logged-in user's name and user name from
                    // `mUserBean`, not `mUserData`.
                    String name = "By " + mUserBean.getName();

                    try {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = ProfileMeAdapter.bitmap.getWidth();
                        int height = ProfileMeAdapter.bitmap.getHeight();
                        // Both axes are scaled by `scaledDensity`: a 400x300 bitmap with
                        // `scaledDensity` 2.0 becomes 800x600. If scaling throws, `shareBitmap`
                        // stays null.
                        float newWidth = metrics.scaledDensity;
                        float newHeight = metrics.scaledDensity;
                        Matrix matrix = new Matrix();
                        matrix.postScale(newWidth, newHeight);
                        shareBitmap = Bitmap.createBitmap(ProfileMeAdapter.bitmap, 0, 0, width, height, matrix, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Writes the image into the shared MediaStore images collection and gets back
                    // its content URI as a string.
                    String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), shareBitmap, "profile_sc", null);
                    Uri uri = Uri.parse(path);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "www.wanderly.example/profile.php/" + mUserBean.getUserName() + hashtag + name + "\n\n");


                    // `setType` replaces the earlier "text/plain", so the intent goes out as
                    // image/jpeg carrying both the text and the image stream.
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivity(Intent.createChooser(intent, "Share Profile to"));
                } else {
                    // a Toast needs the main thread's looper
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Please wait we load your profile", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Result code 5001 comes back to `onActivityResult`, which can switch this fragment to the
     * tapped user.
     */
    public void openFollower(int userId, int loggedInId) {
        Intent intent = new Intent(mActivity, FollowersActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("loggedInUserId", loggedInId);
        startActivityForResult(intent, 5001);
    }

    public void openFollowing(int userId, int loggedInId) {
        Intent intent = new Intent(mActivity, FollowingActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("loggedInUserId", loggedInId);
        startActivityForResult(intent, 5001);
    }

    /**
     * Cover images are opened through `StringUtility.getLargeImageFilePath`; other URLs are passed
     * as is. The viewer gets a one-item list starting at index 0.
     */
    public void openImageView(String imgUrl, boolean isCover) {
        ArrayList<String> listUrl = new ArrayList<>();
        StringUtility utility = new StringUtility();
        if (isCover) {
            listUrl.add(utility.getLargeImageFilePath(imgUrl));
        } else {
            listUrl.add(imgUrl);
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("parcel", listUrl);
        extras.putInt("key", 0);
        Intent mIntent = new Intent(mActivity, ImageViewerActivity.class);
        mIntent.putExtra("bundle", extras);
        startActivity(mIntent);
    }

    public void openDialogForImagePicker() {
        // The click handler matches on these exact labels, so changing a label here means changing
        // its check below.
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        TextView title = new TextView(mActivity);
        // You Can Customise your Title here
        title.setText("Add Photo!");
        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCustomTitle(title);
        // Each pick leads to a result that `onActivityResult` sends on to the cropper.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    cameraImageIntent();
                } else if (items[item].equals("Choose from Library")) {
                    galleryImageintent();
                }
            }
        });
        builder.show();
    }

    private void cameraImageIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A subdirectory of external storage is created on first use; the camera writes its photo
        // there.
        File dir = new File(Environment.getExternalStorageDirectory(), "/wanderly");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file. The field keeps the path
        // until the camera result arrives.
        imageFile = new File(dir, System.currentTimeMillis() + "_profile.jpg");
        // The authority "com.tellano.provider" must match a `FileProvider` declared for the app,
        // or `getUriForFile` throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.tellano.provider", imageFile));
        startActivityForResult(intent, GALLERY_IMAGE_PICKER);
    }

    private void galleryImageintent() {
        Intent targetIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picker returns a content URI in the result data; it arrives under
        // `IMAGE_CAPTURE_RESULT`.
        startActivityForResult(targetIntent, IMAGE_CAPTURE_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_IMAGE_PICKER) {
            // imageFile is the field set in cameraImageIntent; if the fragment was recreated in
            // between it is null and this throws. Only a successful capture opens the cropper.
            if (resultCode == Activity.RESULT_OK) {
                String picturePath = imageFile.getAbsolutePath();
                setExtraForCropper(picturePath);
            }
        } else if (requestCode == IMAGE_CAPTURE_RESULT) {
            // Gallery pick: the URI is turned into a file path before cropping. Adding "" turns a
            // null path into the text "null".
            if (data != null) {
                Uri selectedImage = data.getData();
                String imgPath = selectedImage.toString();
                if (!imgPath.isEmpty()) {
                    String picPath = getImagesRealPathFromURI(selectedImage);
                    setExtraForCropper(picPath + "");
                }
            }
        } else if (requestCode == IMAGE_CROPPER_RESULT) {
            if (data != null) {
                // The cropper reports success through the boolean extra "val" and returns its
                // output under "image_uri".
                boolean isSuccess = data.getBooleanExtra("val", false);
                if (isSuccess) {
                    Uri returnImgUri = Uri.parse(data.getStringExtra("image_uri"));
                    String picturePath = getImagesRealPathFromURI(returnImgUri);
                    // The new wall image is set on `mUserData` and drawn at once, before the
                    // upload started below finishes.
                    mUserData.setWallImage(picturePath);
                    mAdapter.notifyDataSetChanged();
                    Logger.e("picturepath::" + picturePath);
                    callProfileCoverWS(picturePath);
                }
            }
        } else if (requestCode == 5001) {
            // All three screen types act the same way: if "otherUser" is true, `userId` switches,
            // the adapter is dropped and the first page loads. A missing "screen_type" throws and
            // is caught below.
            if (data != null) {
                try {
                    Bundle extraBundle = data.getBundleExtra("bundle");
                    if (Objects.requireNonNull(extraBundle.getString("screen_type")).equalsIgnoreCase("profile_follower")) {
                        int follower_userId = extraBundle.getInt("userId", 0);
                        boolean isOtherUser = extraBundle.getBoolean("otherUser");
                        if (isOtherUser) {
                            userId = follower_userId;
                            mAdapter = null;
                            callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);

                        }
                    } else if (Objects.requireNonNull(extraBundle.getString("screen_type")).equalsIgnoreCase("profile_following")) {
                        int following_userId = extraBundle.getInt("userId", 0);
                        boolean isOtherUser = extraBundle.getBoolean("otherUser");
                        if (isOtherUser) {
                            userId = following_userId;
                            mAdapter = null;
                            callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
                        }

                    } else if (Objects.requireNonNull(extraBundle.getString("screen_type")).equalsIgnoreCase("chat_screen")) {
                        int chat_userId = extraBundle.getInt("userId", 0);
                        boolean isOtherUser = extraBundle.getBoolean("otherUser");
                        if (isOtherUser) {
                            userId = chat_userId;
                            mAdapter = null;
                            callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void setExtraForCropper(String picturePath) {
        // The cropper reads the source path from "image_uri" and replies under
        // `IMAGE_CROPPER_RESULT`.
        Intent extrasForCropper = new Intent(mActivity, ImageCropperAvtivity.class);
        extrasForCropper.putExtra("image_uri", picturePath);
        startActivityForResult(extrasForCropper, IMAGE_CROPPER_RESULT);
    }

    private void callProfileCoverWS(String path) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                HashMap<String, String> param = new HashMap<>();
                // Only the local file path is passed, under "wall_image"; `AsyncFileUpload` does
                // the upload, and its reply goes to `webProfileCoverResult`.
                param.put("wall_image", path);
                new AsyncFileUpload(true, param, "https://api.wanderly.example/api/wall/image", (AppCompatActivity) mActivity, webProfileCoverResult, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    // share a post
    public void sharePost(final FeedBean feedBean) {
        new SharePost().sharePost(feedBean, mActivity);
    }

    /**
     * Queries the MediaStore DATA column for the URI. `loadInBackground` runs synchronously on the
     * calling thread here. A null cursor or an empty result throws before a path is returned.
     */
    public String getImagesRealPathFromURI(Uri contentUri) { //convert Uri to string path
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(mActivity, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the bitmap into the shared images collection under the title "Title" and returns the
     * new content URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void goForReply(final FeedBean mFeedBean) {
        // Opens the reply screen on this post as a "Comment" and slides it up from the bottom.
        Bundle extras = new Bundle();
        extras.putString("screen_type", "Comment");
        extras.putParcelable("parcelable_bundle", mFeedBean);
        Intent mIntent = new Intent(mActivity, ReplyScreenActivity.class);
        mIntent.putExtra("bundle", extras);
        startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);

    }

    /**
     * Your own post opens a fragment in `MainActivity` for the original poster's id if it parses,
     * else for your own id. Example: "15" opens 15, while "abc" falls back to the post's user id.
     * Someone else's post opens a chat with them.
     */
    public void goForChat(FeedBean mFeedBean) {
        try {
            String profile = AppSharedPreference.getInstance(mActivity).getUserProfile();
            UserBean userBean = new Gson().fromJson(profile, UserBean.class);
            if (mFeedBean.getUserId() == userBean.getId()) {
                if (mFeedBean.getOriginalPostUserId() != null) {
                    if (!mFeedBean.getOriginalPostUserId().isEmpty()) {
                        try {
                            int id = Integer.valueOf(mFeedBean.getOriginalPostUserId());

                            ((MainActivity) getActivity()).openJauntierFragment(id);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ((MainActivity) getActivity()).openJauntierFragment(mFeedBean.getUserId());
                        }
                    } else {
                        ((MainActivity) getActivity()).openJauntierFragment(mFeedBean.getUserId());
                    }
                } else {
                    ((MainActivity) getActivity()).openJauntierFragment(mFeedBean.getUserId());
                }
            } else {
                UserBean mbean = new UserBean();
                mbean.setId(mFeedBean.getUserId());
                // Both name and user name come from `getUserName`, and the photo from the post's
                // photo field.
                mbean.setName(mFeedBean.getUserName());
                mbean.setUserName(mFeedBean.getUserName());
                mbean.setUserImage(mFeedBean.getPhoto());
                Intent mIntent = new Intent(mActivity, ChatActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("parcel", mbean);
                mIntent.putExtra("bundle", extras);
                startActivity(mIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goForPoke(int userId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                // The user id is sent under "id"; `webPokeResult` shows the outcome.
                localJSONObject.put("id", userId);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/feed/poke", (AppCompatActivity) mActivity, webPokeResult, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
    }

    /**
     * Always returns false; the server's answer only surfaces through `webPostResult`.
     */
    public boolean goForLike(final FeedBean mFeedBean) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("id", mFeedBean.getId());
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/feed/like", (AppCompatActivity) mActivity, webPostResult, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
        return false;
    }

    public boolean goForDisLike(final FeedBean mFeedBean) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("id", mFeedBean.getId());
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/feed/dislike", (AppCompatActivity) mActivity, webPostResult, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * Returns true only once the repost request has been queued. The lat/long sent are the values
     * read in `onCreateView`, 0.0 if no fix was available.
     */
    public boolean goForRetweet(final FeedBean mFeedBean) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("post", mFeedBean.getPost());
                localJSONObject.put("orginal_post_id", mFeedBean.getId());
                localJSONObject.put("post_type", "Re-Post");
                localJSONObject.put("lat", latitude);
                localJSONObject.put("long", longitude);

                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/feed/add", (AppCompatActivity) mActivity, webRetweetResult, true).execute();
                return true;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
        return false;
    }

    private boolean isVisble = false;

    private void callRefresh() {
        // A null adapter forces `parseFeedData`'s rebuild branch on the next reply, which also
        // updates the header title.
        mAdapter = null;
        callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, true);
    }

    public void callFollow(int user_id) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                int[] id = new int[]{user_id};
                JSONObject localJSONObject = new JSONObject();
                // `Arrays.toString` sends the id as a bracketed string: 42 is sent as "[42]".
                localJSONObject.put("user_ids", Arrays.toString(id));
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/invite/users", (AppCompatActivity) mActivity, webResultConnectContacts, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    public void callUnFollow(int user_id) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("user_id", user_id);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/invite/unfollow", (AppCompatActivity) mActivity, webResultConnectContacts, false).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Offline, nothing is sent and no message is shown, unlike the other actions here.
     */
    public void callReport(FeedBean mFeedBean, String msg) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("id", mFeedBean.getId());
                localJSONObject.put("message", msg);
                new BackgroundTask(true, localJSONObject, "https://api.wanderly.example/api/report/abuse", (AppCompatActivity) mActivity, webReportUser, true).execute();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileChange(int userId) {
        // The user id is also sent as "current_id". The adapter is kept, so unless
        // `refreshFullScreen` or a pull-to-refresh is active the reply is appended to the current
        // list.
        this.userId = userId;
        callProfileMeWS(userId, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
    }

    /**
     * Same request as `onProfileChange`; the broadcast receiver uses it before setting
     * `refreshFullScreen`.
     */
    public void profileChange(int userId) {
        this.userId = userId;
        callProfileMeWS(userId, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
    }

    private void freeMemory() {
        try {
            // Cache trimming is left to `BaseActivity.trimCache` with the application context.
            BaseActivity.getInstance();
            BaseActivity.trimCache(mActivity.getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The host activity must be `MainActivity`; any other host throws a `ClassCastException`,
     * which is caught and printed.
     */
    public void goToUserProfile(FeedBean feedBean) {
        try {
            int userId = Integer.valueOf(feedBean.getUserId());
            ((MainActivity) getActivity()).openProfileFragment(userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The original poster is used when the id is non-empty and not the text "null". If that id
     * does not parse, nothing opens, unlike `goForChat`, which falls back.
     */
    public void goForUserProfile(FeedBean feedBean) {
        try {
            if (feedBean.getOriginalPostUserId() != null && !feedBean.getOriginalPostUserId().isEmpty()
                    && !feedBean.getOriginalPostUserId().equalsIgnoreCase("null")) {
                try {
                    int userId = Integer.valueOf(feedBean.getOriginalPostUserId());
                    ((MainActivity) Objects.requireNonNull(getActivity())).openProfileFragment(userId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                ((MainActivity) Objects.requireNonNull(getActivity())).openProfileFragment(feedBean.getUserId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens chat with the given user as the "parcel" inside the "bundle" extra.
     */
    public void goToChat(UserBean mUserData) {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("parcel", mUserData);
        intent.putExtra("bundle", extras);
        startActivity(intent);
    }

    /**
     * Reacts to the "TAG_REFRESH" broadcast registered in `onResume`.
     */
    public class ProfileChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast empties the lists first. Without the "fromRadar" extra nothing is
            // fetched afterwards.
            clearFeedBeforeLoad();
            fromRadar = intent.getBooleanExtra("fromRadar", false);
            if (fromRadar) {
                userId = intent.getIntExtra("userId", 0);
                profileChange(userId);
                // Set after the fetch has started; `parseFeedData` reads it when the reply arrives
                // and replaces the list instead of appending.
                refreshFullScreen = true;
            }
        }
    }

    /**
     * Method to create Bitmap from the Screen shot of a view.
     *
     * @param v the view to draw
     * @return a bitmap of the view on its background, white if it has none
     */
    public Bitmap createBitmapFromView(View v) {
        // The view must be laid out: a width or height of 0 makes `createBitmap` throw
        // `IllegalArgumentException`.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            drawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        // The view draws on top of the background or white fill, so transparent areas show that
        // fill rather than staying clear.
        v.draw(c);
        return bitmap;
    }

}
