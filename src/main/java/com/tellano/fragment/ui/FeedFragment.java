/*
 * Shows the home feed of posts in a RecyclerView and sends each post action (like, dislike,
 * repost, delete, block, report, follow, unfollow, poke) to the feed service through
 * BackgroundTask. On view creation it first draws the last saved batch from shared preferences,
 * then asks the server for the first page. Every feed reply passes through webFeedResult into
 * parseFeedData, which creates, replaces or appends to mFeedList depending on whether the adapter
 * exists, a swipe refresh is running, the reply is a next page, or cachedData is set. Scrolling to
 * the bottom requests the page after the last post's id. Action replies go to per-action
 * BackgroundTaskResult fields, some of which trigger a full refresh, and progress bundles posted
 * to a static MyResultReceiver drive the header progress bar.
 */
package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.PostFeedActivity;
import com.tellano.activity.ReplyScreenActivity;
import com.tellano.adapter.FeedAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.database.DBHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.receivers.MyResultReceiver;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.SharePost;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyResultReceiver.Receiver so onReceiveResult gets progress bundles; the FeedAdapter
 * is also handed this fragment when parseFeedData creates it.
 */
public class FeedFragment extends Fragment implements MyResultReceiver.Receiver {

    private RecyclerView rvFeed;
    private FeedAdapter mAdapter;
    private Activity mActivity;
    private SwipeRefreshLayout mSwipeRefresh;
    private ProgressBar mFeedProgressBar;
    /**
     * Static so code outside this fragment can post to it; each onCreateView replaces it with a
     * fresh receiver bound to the newest fragment instance.
     */
    public static MyResultReceiver mContantReceiver;
    private RelativeLayout rlHeader;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in initViews on the main thread and used only to delay the load-more request by one
     * second.
     */
    private Handler mHandler;
    /**
     * DEFAULT_ID 0 with the empty DEFAULT_DIRECTION asks for the first page of DEFAULT_COUNT
     * posts; NEXT_DIRECTION with a post id asks for the posts after that id.
     */
    public int DEFAULT_COUNT = 10;
    public int DEFAULT_ID = 0;
    public String DEFAULT_DIRECTION = "";
    public String NEXT_DIRECTION = "next";
    public String PREV_DIRECTION = "prev";
    String fromWhere = "";
    private GPSTracker mGPSTracker;
    /**
     * Read once in onCreateView; they stay 0.0 on a fresh fragment when no location can be read,
     * and are sent with every repost.
     */
    private double latitude, longitude;

    /**
     * Takes no arguments, so there is nothing to restore from a bundle when the fragment is
     * recreated.
     */
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }


    /*Post/Feed APIs*/
    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String webResult) {
            // Only a 200 whose shortMsg is "success" shows the poke toast; a 404 shows the
            // server's detailedMsg, and a null body or any other code shows nothing.
            if (webResult != null) {
                try {
                    // Malformed JSON lands in the catch below and is only logged.
                    final JSONObject jsonObject = new JSONObject(webResult);
                    if (jsonObject.getInt("responseCode") == 200) {
                        String shortMsg = jsonObject.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.tv_poke));
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared by goForLike and goForDisLike. A 200 reply changes nothing on screen, and getString
     * still throws if shortMsg is missing, which the catch logs.
     */
    BackgroundTaskResult webLikeResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);

                    if (jsonObject.getInt("responseCode") == 200) {
                        jsonObject.getString("shortMsg");
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles repost replies the same way as likes: success is silent and this handler does not
     * refresh the list.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);

                    if (jsonObject.getInt("responseCode") == 200) {
                        jsonObject.getString("shortMsg");
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A new SharePost is made on each call and the fragment keeps no reference to it.
     */
    public void sharePost(final FeedBean feed) {
        SharePost mSharePost = new SharePost();

        mSharePost.sharePost(feed, mActivity);
    }
    /**
     * Success opens the acknowledgement dialog rather than a toast; a 404 shows the server's
     * detailedMsg.
     */
    BackgroundTaskResult webReportUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);
                    if (jsonObject.getInt("responseCode") == 200) {
                        String shortMsg = jsonObject.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            reportAcknowledgement();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Also the reply handler for goForBlockUser. On success it turns the spinner on before
     * callRefresh, so parseFeedData takes its refresh branch and the first page from the server
     * replaces the whole list.
     */
    BackgroundTaskResult webDeletePostResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);
                    if (jsonObject.getInt("responseCode") == 200) {
                        String shortMsg = jsonObject.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            mSwipeRefresh.setRefreshing(true);
                            callRefresh();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds a cancelable dialog whose single neutral OK button only dismisses it. Any exception,
     * such as getString on a detached fragment, is logged and no dialog is shown.
     */
    private void reportAcknowledgement() {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(getString(R.string.reportTitle));
            mBuilder.setMessage(getString(R.string.reportMessage)).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog mAlertDialog = mBuilder.create();
            mAlertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These lifecycle overrides only call through to Fragment; all setup of views, receiver,
     * location, analytics and data happens in onCreateView.
     */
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
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment keeps no reference to the root, only to the
        // child views initViews looks up.
        View mRootView = inflater.inflate(R.layout.fragment_feed, null);
        mActivity = getActivity();
        // With no host activity nothing is wired and the bare layout is returned; every method
        // below relies on mActivity having been set here.
        if (mActivity != null) {
            // initViews must run first, because setListneres and the cache parse below use
            // mSwipeRefresh, rvFeed and mHandler.
            initViews(mRootView);
            registerReceivers();
            setListneres();

            try{

                // Location is read once per view creation; when it cannot be read the settings
                // prompt is shown and latitude and longitude keep their previous values.
                mGPSTracker = new GPSTracker(mActivity);
                if (mGPSTracker.canGetLocation()) {
                    latitude = mGPSTracker.getLatitude();
                    longitude = mGPSTracker.getLongitude();
                } else {
                    mGPSTracker.showSettingsAlert();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Analytics calls sit in their own try so a failure there never stops the cached list
            // or the first request below.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

            try {
                //Logs an app event.
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("JFFeedScreen", bundle);

                //Sets whether analytics collection is enabled for this app on this device.
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                //Sets the session timeout duration.
                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                // The same screen event name is logged through AppEventsLogger after activating it
                // for the application.
                AppEventsLogger.activateApp(mActivity.getApplication());

                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                logger.logEvent("JFFeedScreen");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Draws the last saved batch before the network answers; no saved list or bad JSON
                // just throws into the catch. When the cache holds at least one post, the adapter
                // is created here.
                String mFeedString = AppSharedPreference.getInstance(mActivity).getPrefFeedsList();
                JSONArray mFeedJsonArray = new JSONArray(mFeedString);
                parseFeedData(mFeedJsonArray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // First-page request: current_id 0, an empty flag and count 10.
                callFeedistingAPI(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
                // Once this is set, the first live reply that reaches parseFeedData with an
                // adapter in place takes the cachedData branch and replaces the cached rows
                // instead of being appended to them.
                cachedData = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mRootView;
    }

    private void registerReceivers() {
        // A Handler made with no looper argument binds to the calling thread, here the main
        // thread, so results posted through it can touch views.
        mContantReceiver = new MyResultReceiver(new Handler());
        mContantReceiver.setReceiver(this);
    }


    /*Post/Feed APIs*/
    public void callFeedistingAPI(int mId, int mCount, String mDiretion, boolean isShown) {
        // Every feed request, whether first page, pull-to-refresh or next page, goes through this
        // method.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                // Example body for the page after post 57: current_id 57, flag "next", count 10.
                mJsonObject.put("current_id", mId);
                mJsonObject.put("flag", mDiretion);
                mJsonObject.put("count", mCount);
                // Captured per request, so each reply marks mPageReply with its own direction even
                // when a refresh and a page load overlap.
                final boolean isPage = NEXT_DIRECTION.equals(mDiretion);
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/index", (AppCompatActivity) mActivity, new BackgroundTaskResult() {
                    @Override
                    public void webResult(String webResult) {
                        // Set before delegating, so webFeedResult and parseFeedData both read the
                        // flag of this particular reply.
                        mPageReply = isPage;
                        webFeedResult.webResult(webResult);
                    }
                }, isShown);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
            // Offline no reply comes, so a pull-to-refresh ends here.
            mSwipeRefresh.setRefreshing(false);
        }

    }

    /**
     * API for Likes
     */
    public boolean goForLike(FeedBean mFeedBean) {
        // Returns false on every path; the outcome reaches the user only through webLikeResult.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                // Only the post id is sent; goForDisLike sends the same body to its own endpoint.
                mJsonObject.put("id", mFeedBean.getId());
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/like", (AppCompatActivity) mActivity, webLikeResult, false);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * API for Dis-Likes
     */
    public boolean goForDisLike(FeedBean mFeedBean) {
        // Same shape as goForLike, including the constant false result and the shared
        // webLikeResult handler.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", mFeedBean.getId());
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/dislike", (AppCompatActivity) mActivity, webLikeResult, false);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * API for RePost/ Re-Tweet
     */
    public boolean goForRetweet(FeedBean mFeedBean) {
        // Returns true once the task is started and false when offline or when building the
        // request throws; the server's answer is handled by webRetweetResult.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                // The repost carries the original text and id, the fixed type "Re-Post", and the
                // coordinates read in onCreateView.
                mJsonObject.put("post", mFeedBean.getPost());
                mJsonObject.put("orginal_post_id", mFeedBean.getId());
                mJsonObject.put("post_type", "Re-Post");
                mJsonObject.put("lat", latitude);
                mJsonObject.put("long", longitude);

                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/add", (AppCompatActivity) mActivity, webRetweetResult, true);
                mBackgroundTask.execute();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
            return false;
        }
    }

    /**
     * API for User Block
     */
    public boolean goForBlockUser(String mUserId) {
        // Sends the user id as given; success refreshes the whole feed through
        // webDeletePostResult.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("user_id", mUserId);
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/user/block", (AppCompatActivity) mActivity, webDeletePostResult, false);
                mBackgroundTask.execute();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
            return false;
        }
    }

    /**
     * API for Deleting Post
     */
    public boolean goForDelete(int mPostId) {
        // Returns true once the request is started, false offline or on an exception.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", mPostId);
                // The local row is removed before the server answers, so it is gone from the
                // database even if the server later replies with an error.
                DBHelper.getInstance(mActivity).deleteFeed(mPostId);
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/delete", (AppCompatActivity) mActivity, webDeletePostResult, false);
                mBackgroundTask.execute();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
            return false;
        }
    }

    /**
     * Unlike the other actions, being offline does nothing here: no toast is shown and nothing is
     * sent.
     */
    public void callReport(FeedBean mBean, String mMessage) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObjec = new JSONObject();
                mJsonObjec.put("id", mBean.getId());
                mJsonObjec.put("message", mMessage);
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObjec, "https://api.feedservice.example/api/report/abuse", (AppCompatActivity) mActivity, webReportUser, true);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Follows a single user through the invite endpoint; success refreshes the feed through
     * webResultConnectContacts.
     */
    public void callFollow(int mId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                int id[] = new int[1];
                id[0] = mId;
                JSONObject mJsonObject = new JSONObject();
                // The id is sent as a bracketed string, not a JSON array: mId 42 becomes "[42]".
                mJsonObject.put("user_ids", Arrays.toString(id));
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/invite/users", (AppCompatActivity) mActivity, webResultConnectContacts, false);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }

    }

    /**
     * Sends one numeric user_id and shares the follow reply handler, so success also refreshes the
     * feed.
     */
    public void callUnFollow(int mId) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("user_id", mId);
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/invite/unfollow", (AppCompatActivity) mActivity, webResultConnectContacts, false);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Follow and unfollow share this handler. On success it turns on the swipe spinner before
     * refreshing, so parseFeedData replaces the list instead of appending the first page to it.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);
                    if (jsonObject.getInt("responseCode") == 200) {
                        String shortMsg = jsonObject.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            mSwipeRefresh.setRefreshing(true);
                            callRefresh();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Backing list handed to FeedAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same reference. A trailing null entry exists while a page
     * load is pending.
     */
    private ArrayList<FeedBean> mFeedList = new ArrayList<>();
    /**
     * Whether the reply that webFeedResult handles now answers a request for the next page. Each
     * request's own callback in callFeedistingAPI sets it first.
     */
    private boolean mPageReply = false;
    /**
     * Only a 200 response with "success" and a non-empty data array reaches parseFeedData. An
     * empty or missing array leaves the list as it is, and paging stays stopped (an empty page is
     * the end of the feed). Any reply but a page's then stops the refresh spinner; a page that
     * comes back during a refresh neither ends it nor replaces the list.
     */
    BackgroundTaskResult webFeedResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            // Logs the raw reply, post content included, on every call.
            Logger.e("Feed result==" + webResult);
            if (webResult != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(webResult);
                    // Codes other than 200 and 404 are ignored apart from the spinner rule at the
                    // end.
                    if (jsonObject.getInt("responseCode") == 200) {
                        String shortMsg = jsonObject.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            // optJSONArray yields null when data is absent or not an array, so
                            // both cases leave the list alone.
                            if (jsonObject.optJSONArray("data") != null) {
                                JSONArray mArray = jsonObject.optJSONArray("data");
                                if (mArray != null && mArray.length() > 0) {
                                    parseFeedData(mArray);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        String shortMsg = jsonObject.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(mActivity, shortMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after parsing: a refresh that replaced the list has already stopped the spinner
            // inside parseFeedData, and this also stops it for replies that carried no usable
            // data.
            if (!mPageReply) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    };
    /**
     * True from the first request in onCreateView until a reply is applied with an adapter in
     * place; it is also cleared whenever the adapter is first created.
     */
    private boolean cachedData = false;

    /**
     * Parses feed JSON into beans and applies them in one of three ways. The first batch creates
     * the adapter. A batch that arrives during a swipe refresh, unless it is a next page, or while
     * cachedData is set, replaces the list. Any other batch is appended as the next page.
     */
    private void parseFeedData(JSONArray mArray) {
        System.out.println("@@@@" + mArray);
        // Beans are collected first and only applied to mFeedList after the loop, so a batch is
        // never half applied.
        ArrayList<FeedBean> mFeedArr = new ArrayList<>();
        try {
            for (int i = 0; i < mArray.length(); i++) {
                // A malformed item is skipped, the rest of the feed is still parsed
                try {
                    FeedBean mFeedBean = new FeedBean();
                    // A non-object entry fails this cast and the surrounding catch skips that
                    // item.
                    JSONObject mObject = (JSONObject) mArray.get(i);
                    mFeedBean.setId(mObject.optInt("id"));
                    mFeedBean.setUserId(mObject.optInt("user_id"));
                    mFeedBean.setPostType(mObject.optString("post_type"));
                    mFeedBean.setPost(mObject.optString("post"));
                    System.out.println("@@@@error" + getCurrentTime() + "\n" + getDate(mObject.optString("created_at")) + "\n" + mObject.optString("created_at"));
                    try {
                        // Builds the relative time label; if created_at cannot be parsed, getDate
                        // gives null, calculateTime throws, and the post keeps no createdAt but is
                        // still listed.
                        mFeedBean.setCreatedAt(calculateTime(getCurrentTime(), getDate(mObject.optString("created_at")), mObject.optString("created_at")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mFeedBean.setUpdatedAt(mObject.optString("updated_at"));
                    mFeedBean.setName(mObject.optString("name"));
                    // A missing user_name gives just "@", since optString returns an empty string
                    // for absent keys.
                    mFeedBean.setUserName("@" + mObject.optString("user_name"));
                    mFeedBean.setPhoto(mObject.optString("photo"));
                    mFeedBean.setRepostAllowed(mObject.optBoolean("repostAllowed"));
                    // Counts are stored as strings exactly as the server sent them.
                    mFeedBean.setRePostCount(mObject.optString("rePostCount"));
                    mFeedBean.setCommentsCount(mObject.optString("comment_count"));
                    mFeedBean.setLikesCount(mObject.optString("likesCount"));
                    mFeedBean.setLikeAllowed(mObject.optBoolean("likeAllowed"));
                    mFeedBean.setVerifiedUser(mObject.optString("verified"));
                    mFeedBean.setRepliedTo(mObject.optString("repliedto"));
                    mFeedBean.setIsFriend(mObject.optString("isFriend"));
                    mFeedBean.setIsChatActive(mObject.optString("IsChatActive"));
                    mFeedBean.setOrginalPostId(mObject.optInt("orginal_post_id"));
                    try{
                        mFeedBean.setRoleId(mObject.optInt("role_id"));
                        // A missing role_id becomes 0 in the int field and "0" in the string copy.
                        mFeedBean.setFeedUserRoleId(String.valueOf(mObject.optInt("role_id")));
                        mFeedBean.setOriginalPostName(mObject.optString("original_post_name"));
                        mFeedBean.setOriginalPostUserName(mObject.optString("original_post_user_name"));
                        mFeedBean.setOriginalPostPhoto(mObject.optString("original_post_photo"));
                        mFeedBean.setOriginalPostUserRoleId(String.valueOf(mObject.optInt("original_post_role_id")));
                        mFeedBean.setOriginalPostUserId(mObject.optString("orginal_post_user_id"));
                        mFeedBean.setOriginalPostVerifiedUser(mObject.optString("orginal_post_user_verified"));
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // Replies embedded in the post are parsed recursively; an absent or empty
                    // array leaves the post's comment list unset.
                    JSONArray mCommentsArray = mObject.optJSONArray("comment");
                    if (mCommentsArray != null) {
                        if (mCommentsArray.length() > 0) {
                            ArrayList<CommentBean> mComment = getCommentListFronFeeds(mCommentsArray);
                            if (mComment != null) {
                                mFeedBean.setComment(mComment);
                            }
                        }
                    }

                    JSONArray mImagesArray = mObject.optJSONArray("images");
                    if (mImagesArray != null) {
                        if (mImagesArray.length() > 0) {
                            // Each image has its own try, so a bad image entry drops only that
                            // image.
                            ArrayList<MediaBean> mImageList = new ArrayList<>();
                            for (int j = 0; j < mImagesArray.length(); j++) {
                                try {
                                    MediaBean mImageBean = new MediaBean();
                                    JSONObject mImagesObject = (JSONObject) mImagesArray.get(j);
                                    mImageBean.setId(mImagesObject.optInt("id"));
                                    mImageBean.setUserId(mImagesObject.optInt("user_id"));
                                    mImageBean.setPostId(mImagesObject.optInt("post_id"));
                                    mImageBean.setFile(mImagesObject.optString("file"));
                                    mImageBean.setMediaType(mImagesObject.optString("media_type"));
                                    // This recomputes the post's relative time, not the image's;
                                    // if it throws, the image is dropped before it is added.
                                    mFeedBean.setCreatedAt(calculateTime(getCurrentTime(), getDate(mObject.optString("created_at")), mObject.optString("created_at")));
                                    mImageBean.setUpdatedId(mImagesObject.optString("updated_at"));
                                    mImageList.add(mImageBean);
                                    // Set inside the loop, so the post holds the list as it grows;
                                    // when every image fails, no list is set at all.
                                    mFeedBean.setImages(mImageList);
                                    Log.i("logparsefeed", "parseFeedData: "+mImageBean.getFile());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    JSONArray mVideoArray = mObject.optJSONArray("video");
                    if (mVideoArray != null) {
                        if (mVideoArray.length() > 0) {
                            ArrayList<MediaBean> mVideoList = new ArrayList<>();
                            // Unlike images, video entries share the post's try, so one bad video
                            // entry skips the whole post.
                            for (int j = 0; j < mVideoArray.length(); j++) {
                                MediaBean mVideoBean = new MediaBean();
                                JSONObject mVideoObject = (JSONObject) mVideoArray.get(j);
                                mVideoBean.setId(mVideoObject.optInt("id"));
                                mVideoBean.setUserId(mVideoObject.optInt("user_id"));
                                mVideoBean.setPostId(mVideoObject.optInt("post_id"));
                                mVideoBean.setFile(mVideoObject.optString("file"));
                                mVideoBean.setMediaType(mVideoObject.optString("media_type"));
                                mVideoBean.setCreatedAt(mVideoObject.optString("created_at"));
                                mVideoBean.setUpdatedId(mVideoObject.optString("updated_at"));
                                mVideoBean.setPoster(mVideoObject.optString("poster"));
                                mVideoList.add(mVideoBean);
                            }
                            mFeedBean.setVideos(mVideoList);
                        }
                    }
                    mFeedArr.add(mFeedBean);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A batch in which every item failed to parse changes nothing on screen or in the
            // cache.
            if (mFeedArr.size() > 0) {
                // First applied batch, from either the saved cache or the first server reply.
                if (mAdapter == null) {
                    mFeedList.clear();
                    mFeedList.addAll(mFeedArr);
                    if (mFeedList.size() > 0) {
                        // Only this batch's JSON is saved, not the whole list; after a page is
                        // appended, the saved cache holds that page alone.
                        AppSharedPreference.getInstance(mActivity).saveFeedList(mArray.toString());
                        mAdapter = new FeedAdapter(mActivity, mFeedList, this, rvFeed);
                        rvFeed.setAdapter(mAdapter);
                        // Cleared so nothing meant for cached data replaces this fresh list;
                        // onCreateView sets it again after it queues its request.
                        cachedData = false;

                    }
                } else {
                    // A refresh reply replaces the list and stops the spinner; a next-page reply
                    // that arrives during a refresh skips this branch and is handled below.
                    if (mSwipeRefresh.isRefreshing() && !mPageReply) {
                        mFeedList.clear();
                        mFeedList.addAll(mFeedArr);
                        AppSharedPreference.getInstance(mActivity).saveFeedList(mArray.toString());
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                        mSwipeRefresh.setRefreshing(false);
                    } else if (cachedData) {
                        mFeedList.clear();
                        mFeedList.addAll(mFeedArr);
                        AppSharedPreference.getInstance(mActivity).saveFeedList(mArray.toString());
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                        cachedData = false;
                    } else {/* Pagination purpose */
                        // Appends after the existing rows; posts repeated across pages are not
                        // filtered out.
                        mFeedList.addAll(mFeedArr);
                        AppSharedPreference.getInstance(mActivity).saveFeedList(mArray.toString());
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                }
            }
            // Store an OnLoadMoreListener in the adapter
            // which will be called when the RecyclerView is scrolled to
            // the bottom
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null row is the placeholder at the end of the list while the next page is
                    // fetched.
                    mFeedList.add(null);
                    mAdapter.notifyItemInserted(mFeedList.size() - 1);
                    //Load more data for reyclerview
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the placeholder before reading the last post, so the id
                            // taken below belongs to a real row.
                            mFeedList.remove(mFeedList.size() - 1);
                            mAdapter.notifyItemRemoved(mFeedList.size());
                            FeedBean mFeedBean = mFeedList.get(mFeedList.size() - 1);
                            // Example: with 10 posts whose last id is 57, the request is
                            // current_id 57, flag "next", count 10.
                            int mPostId = mFeedBean.getId();
                            System.out.println("@@@@@" + mFeedList.size() + " " + mAdapter.getItemCount());
                            callFeedistingAPI(mPostId, DEFAULT_COUNT, NEXT_DIRECTION, false);
                        }
                    }, 1000);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats now in UTC, then parses that text back in the default zone, giving a Date whose
     * local clock reads the UTC time. getDate parses created_at in the default zone too, so the
     * difference is the post's age when created_at is a UTC wall-clock time. Returns null if the
     * parse fails.
     */
    private Date getCurrentTime() {
        Calendar mCal = Calendar.getInstance();
        TimeZone mTimeZone = TimeZone.getTimeZone("UTC");
        mCal.setTimeZone(mTimeZone);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(mTimeZone);
        String formattedDate = dateFormat.format(mCal.getTime());
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date currentLocalTime = null;
        try {
            currentLocalTime = dateFormat.parse(formattedDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currentLocalTime;
    }

    private String calculateTime(Date mCurrentDate, Date mCreatedDate, String created_at) {
        // Throws if either date is null; both callers in parseFeedData wrap this in a try.
        long different = mCurrentDate.getTime() - mCreatedDate.getTime();
        Date startDate = mCurrentDate;
        Date endDate = mCreatedDate;

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Example: a difference of 3,725,000 ms is 0 days, 1 hour, 2 minutes and 5 seconds, so the
        // label is "1h ago".
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        // A day or more switches to an absolute date built from the raw created_at. A difference
        // of zero or less, as with a created_at in the future, leaves every part zero or negative
        // and gives an empty label.
        if (elapsedDays > 0) {
            return calculateDateTime(created_at);
        } else if (elapsedHours > 0) {
            return elapsedHours + "h ago";
        } else if (elapsedMinutes > 0) {
            return elapsedMinutes + "m ago";
        } else if (elapsedSeconds > 0) {
            return elapsedSeconds + "s ago";
        } else {
            return "";
        }
    }

    /**
     * Parses in the default zone; text that does not match the pattern is logged and null is
     * returned.
     */
    private Date getDate(String mDate) {
        Date strDate = null;
        System.out.println("@@@@Date" + mDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            strDate = sdf.parse(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Builds "MMM dd, hh:mm AM/PM" from "yyyy-MM-dd HH:mm:ss", for example "Mar 05, 02:30 PM".
     * Only ParseException is caught here. A value with no time part throws out of this method and
     * leaves the caller to catch it.
     */
    private String calculateDateTime(String date_time) {
        String mDateTime = null;
        String[] separatedValue = date_time.split("\\s+");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date newDate = sdf.parse(separatedValue[0]);
            // Reformatted as "dd MMM yyyy" so that after the split below, split[0] is the day and
            // split[1] the month name.
            String dateFormat = new SimpleDateFormat("dd MMM yyyy").format(newDate);
            String[] split;
            // Handles a formatted date joined by dashes as well as one joined by spaces; in both
            // cases the first two parts are day and month.
            if (dateFormat.contains("-")) {
                split = dateFormat.split("\\-");
            } else {
                split = dateFormat.split("\\s+");
            }
            // Drops the last three characters, the ":ss" seconds, leaving "HH:mm" for the 24-hour
            // parse.
            String split2 = separatedValue[1].substring(0, separatedValue[1].length() - 3);
            SimpleDateFormat displayFormat = new SimpleDateFormat("H:mm");
            Date date = displayFormat.parse(split2);
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa");
            String twelveHoursTime = parseFormat.format(date);
            // The year is dropped: the result is month, day, a comma, then the 12-hour time in
            // upper case.
            mDateTime = split[1] + " " + split[0] + ", " + twelveHoursTime.toUpperCase();
            System.out.println("Date is: " + mDateTime);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return mDateTime;
    }

    /**
     * Inserts the bitmap into the device's MediaStore images under the title "Title" and parses
     * the returned content path into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Returns null only for a null array; otherwise a list, possibly empty.
     */
    private ArrayList<CommentBean> getCommentListFronFeeds(JSONArray mMediaResultsArray) {
        if (mMediaResultsArray == null) {
            return null;
        }
        ArrayList<CommentBean> mCommentList = new ArrayList<>();

        try {
            // One try covers the whole loop, so a bad entry ends parsing there and the comments
            // already read are returned.
            for (int i = 0; i < mMediaResultsArray.length(); i++) {
                JSONObject mPostObject = (JSONObject) mMediaResultsArray.get(i);
                CommentBean mCommentBean = new CommentBean();
                mCommentBean.setId(mPostObject.optInt("id"));
                mCommentBean.setUserId(mPostObject.optInt("user_id"));
                mCommentBean.setOrginalPostId(mPostObject.optInt("orginal_post_id"));
                mCommentBean.setPostType(mPostObject.optString("post_type"));
                mCommentBean.setPost(mPostObject.optString("post"));
                // Comments keep created_at as the raw string; only top-level posts get the
                // relative label.
                mCommentBean.setCreatedAt(mPostObject.optString("created_at"));
                mCommentBean.setUpdatedAt(mPostObject.optString("updated_at"));
                mCommentBean.setName(mPostObject.optString("name"));
                mCommentBean.setUserName("@" + mPostObject.optString("user_name"));
                mCommentBean.setPhoto(mPostObject.optString("photo"));
                mCommentBean.setRepostAllowed(mPostObject.optBoolean("repostAllowed"));
                mCommentBean.setRePostCount(mPostObject.optString("rePostCount"));
                mCommentBean.setLikesCount(mPostObject.optString("likesCount"));
                mCommentBean.setLikeAllowed(mPostObject.optBoolean("likeAllowed"));
                mCommentBean.setRepliedTo(mPostObject.optString("repliedto"));
                mCommentBean.setIsFriend(mPostObject.optString("isFriend"));
                mCommentBean.setIsChatActive(mPostObject.optString("IsChatActive"));
                try {
                    mCommentBean.setOriginalPostName(mPostObject.optString("original_post_name"));
                    mCommentBean.setOriginalPostUserName(mPostObject.optString("original_post_user_name"));
                    mCommentBean.setOriginalPostPhoto(mPostObject.optString("original_post_photo"));
                    mCommentBean.setOriginalPostUserId(mPostObject.optString("orginal_post_user_id"));
                    // Role ids are read as strings here, unlike the posts, which read them with
                    // optInt.
                    mCommentBean.setFeedUserRoleId(mPostObject.optString("role_id"));
                    mCommentBean.setOriginalPostUserRoleId(mPostObject.optString("orginal_post_role_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray mCommentsArray = mPostObject.optJSONArray("comment");
                if (mCommentsArray != null && mCommentsArray.length() > 0) {
                    // Nested replies recurse with no depth limit beyond the data's own nesting.
                    ArrayList<CommentBean> mComment = getCommentListFronFeeds(mCommentsArray);
                    if (mComment != null) {
                        mCommentBean.setComment(mComment);
                    }
                }
                JSONArray mImagesArray = mPostObject.optJSONArray("images");
                if (mImagesArray != null) {
                    if (mImagesArray.length() > 0) {
                        ArrayList<MediaBean> mImageList = new ArrayList<>();
                        for (int j = 0; j < mImagesArray.length(); j++) {
                            MediaBean mImageBean = new MediaBean();
                            JSONObject mImagesObject = (JSONObject) mImagesArray.get(j);
                            mImageBean.setId(mImagesObject.optInt("id"));
                            mImageBean.setUserId(mImagesObject.optInt("user_id"));
                            mImageBean.setPostId(mImagesObject.optInt("post_id"));
                            mImageBean.setFile(mImagesObject.optString("file"));
                            mImageBean.setMediaType(mImagesObject.optString("media_type"));
                            mImageBean.setCreatedAt(mImagesObject.optString("created_at"));
                            mImageBean.setUpdatedId(mImagesObject.optString("updated_at"));
                            mImageList.add(mImageBean);
                        }
                        mCommentBean.setImages(mImageList);
                    }
                }
                JSONArray mVideoArray = mPostObject.optJSONArray("video");
                if (mVideoArray != null) {
                    // The video list is set even when the array is empty, so an empty "video"
                    // array gives an empty list here, unlike images.
                    ArrayList<MediaBean> mVideoList = new ArrayList<>();
                    if (mVideoArray.length() > 0) {
                        for (int j = 0; j < mVideoArray.length(); j++) {
                            MediaBean mVideoBean = new MediaBean();
                            JSONObject mVideoObject = (JSONObject) mVideoArray.get(j);
                            mVideoBean.setId(mVideoObject.optInt("id"));
                            mVideoBean.setUserId(mVideoObject.optInt("user_id"));
                            mVideoBean.setPostId(mVideoObject.optInt("post_id"));
                            mVideoBean.setFile(mVideoObject.optString("file"));
                            mVideoBean.setMediaType(mVideoObject.optString("media_type"));
                            mVideoBean.setCreatedAt(mVideoObject.optString("created_at"));
                            mVideoBean.setUpdatedId(mVideoObject.optString("updated_at"));
                            mVideoList.add(mVideoBean);
                        }
                    }
                    mCommentBean.setVideos(mVideoList);
                }
                mCommentList.add(mCommentBean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCommentList;
    }

    private void initViews(View mItemView) {
        // Bound to the main thread, since initViews runs from onCreateView; used for the delayed
        // load-more request.
        mHandler = new Handler();
        rvFeed = (RecyclerView) mItemView.findViewById(R.id.rvFeed);
        mSwipeRefresh = (SwipeRefreshLayout) mItemView.findViewById(R.id.sr_layout_feed);
        rlHeader = (RelativeLayout) mItemView.findViewById(R.id.header);
        mFeedProgressBar = (ProgressBar) mItemView.findViewById(R.id.pb_feed);
        // Both the indeterminate and the determinate drawables get the theme red tint.
        mFeedProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        mFeedProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);

        rvFeed.setHasFixedSize(true);
        rvFeed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.RecycledViewPool recycledViewPool = rvFeed.getRecycledViewPool();
        // View type 0 is never pooled, so each row of that type is inflated anew instead of being
        // reused.
        recycledViewPool.setMaxRecycledViews(0, 0);
    }

    private void setListneres() {
        // A pull runs the same first-page request as startup; because the layout is refreshing
        // when the reply lands, parseFeedData replaces the list.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callRefresh();
            }
        });
    }

    /**
     * With the spinner off and cachedData false, this first-page reply falls to the append branch
     * of parseFeedData, which is why the action handlers turn the spinner on before calling it.
     */
    private void callRefresh() {
        callFeedistingAPI(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
    }

    /**
     * Passes the post as a Parcelable in a nested bundle under "bundle" with screen_type "REPOST";
     * the slide-up animation runs on the host activity.
     */
    public void openRepost(FeedBean feed) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_type", "REPOST");
        bundle.putParcelable("parcelable_bundle", feed);
        Intent mIntent = new Intent(mActivity, PostFeedActivity.class);
        mIntent.putExtra("bundle", bundle);
        mActivity.startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    /**
     * Same bundle layout with screen_type "Comment", started from the fragment rather than the
     * activity.
     */
    public void goForReply(FeedBean mFeedBean) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_type", "Comment");
        bundle.putParcelable("parcelable_bundle", mFeedBean);
        Intent mIntent = new Intent(mActivity, ReplyScreenActivity.class);
        mIntent.putExtra("bundle", bundle);
        startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    /**
     * For another user's post it opens ChatActivity; for the signed-in user's own post it calls
     * openJauntierFragment on MainActivity instead.
     */
    public void goForChat(FeedBean mFeedBean) {
        try {
            String mUserameString = AppSharedPreference.getInstance(mActivity).getUserProfile();
            // The signed-in user comes from the JSON profile in shared preferences; a missing or
            // unreadable profile throws and is logged, and nothing opens.
            UserBean mUserBean = new Gson().fromJson(mUserameString, UserBean.class);
            // Own post: a repost goes to the original author's id when one is present, otherwise
            // to the post's own user id.
            if (mFeedBean.getUserId().intValue() == mUserBean.getId()) {
                if (mFeedBean.getOriginalPostUserId() != null && !mFeedBean.getOriginalPostUserId().isEmpty()) {
                    try {
                        // A non-numeric original author id falls back to the post's own user id in
                        // the catch below.
                        int mJauntierId = Integer.valueOf(mFeedBean.getOriginalPostUserId());
                        ((MainActivity) Objects.requireNonNull(getActivity())).openJauntierFragment(mJauntierId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ((MainActivity) Objects.requireNonNull(getActivity())).openJauntierFragment(mFeedBean.getUserId());
                    }
                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).openJauntierFragment(mFeedBean.getUserId());
                }
            } else {
                // Only id, name, user name and photo are copied; the user name already carries the
                // "@" prefix added in parseFeedData.
                UserBean mBean = new UserBean();
                mBean.setId(mFeedBean.getUserId());
                mBean.setName(mFeedBean.getName());
                mBean.setUserName(mFeedBean.getUserName());
                mBean.setUserImage(mFeedBean.getPhoto());
                Intent mIntent = new Intent(mActivity, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcel", mBean);
                mIntent.putExtra("bundle", bundle);
                startActivity(mIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goForUserProfile(FeedBean mBean) {
        try {
            // Prefers the original author of a repost; an empty id or the text "null" opens the
            // post author's profile instead.
            if (!mBean.getOriginalPostUserId().isEmpty() && mBean.getOriginalPostUserId() != null && !mBean.getOriginalPostUserId().equalsIgnoreCase("null")) {
                try {
                    // A non-numeric id is caught just below and no profile is opened.
                    int mOriginalPostUserId = Integer.valueOf(mBean.getOriginalPostUserId());
                    ((MainActivity) Objects.requireNonNull(getActivity())).openProfileFragment(mOriginalPostUserId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                ((MainActivity) Objects.requireNonNull(getActivity())).openProfileFragment(mBean.getUserId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goToUserProfile(FeedBean mBean) {
        try {
            // Opens the post author's profile regardless of any original author of a repost.
            int mUserId = mBean.getUserId();
            ((MainActivity) Objects.requireNonNull(getActivity())).openProfileFragment(mUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goForPoke(FeedBean mFeedBean) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                // Sends the post author's user id, not the post id, under the key "id".
                mJsonObject.put("id", mFeedBean.getUserId());
                BackgroundTask mBackgroundTask = new BackgroundTask(true, mJsonObject, "https://api.feedservice.example/api/feed/poke", (AppCompatActivity) mActivity, webPokeResult, false);
                mBackgroundTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet));
        }
    }


    @Override
    public void onReceiveResult(int mCode, Bundle mBundle) {
        // A null bundle, and any code other than 1000 or 2000, are ignored.
        if (mBundle != null) {
            try {
                if (mCode == 1000) {
                    // Example: progress 40 shows the bar at 40 with an off-white header; 100 hides
                    // the bar and restores the red header. A value above 100 only shows the bar
                    // and keeps the header off-white.
                    int progress = mBundle.getInt("progress");
                    mFeedProgressBar.setVisibility(View.VISIBLE);
                    rlHeader.setBackgroundColor(getResources().getColor(R.color.c_off_white));
                    if (progress < 100) {
                        mFeedProgressBar.setProgress(progress);
                    }
                    if (progress == 100) {
                        mFeedProgressBar.setVisibility(View.GONE);
                        rlHeader.setBackgroundColor(getResources().getColor(R.color.c_theme_red));
                    }
                } else if (mCode == 2000) {
                    mBundle.getString("result");
                    // INVISIBLE keeps the bar's layout space, unlike the GONE used when progress
                    // reaches 100.
                    mFeedProgressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
