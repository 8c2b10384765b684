/*
 * Shows a feed of posts for one hashtag and sends the actions a user takes on those posts to a web
 * service. The hashtag is read once from the launching intent, and onResume and swipe-to-refresh
 * both search for it through BackgroundTask. The search callback webFeedResult clears mFeedList
 * and refills it through FeedParser. HashtagsAdapter was built on that same list, so the list is
 * changed in place and the adapter is notified after each change. The action methods (like,
 * dislike, delete, repost, poke, block, unfollow, report) each post a small JSON body to their own
 * endpoint while the network is available. Delete, repost, block and unfollow then run the hashtag
 * search again on success, so the list shows the change.
 */
package com.tellano.activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.HashtagsAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.FeedBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.FeedParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.SharePost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HastagsFeedActivity extends BaseActivity {

    private ImageView ivBack;

    public int DEFAULT_COUNT = 10;
    public int DEFAULT_ID = 0;
    public String DEFAULT_DIRECTION = "";
    public String NEXT_DIRECTION = "next";
    public String PREV_DIRECTION = "prev";
    public static HastagsFeedActivity hashTagActivityInstance;

    private RecyclerView rvFeed;
    private SwipeRefreshLayout mSwipeRefresh;
    private ProgressBar mFeedProgressBar;
    /**
     * This instance is passed to HashtagsAdapter in initViews. Updates must clear or add to this
     * object and then notify the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<FeedBean> mFeedList = new ArrayList<>();
    private Activity mActivity;
    private Handler mHandler;

    /**
     * Set once by getData in onCreate. callRefresh and onResume reuse it for every search.
     */
    private String hashtag = "";
    private HashtagsAdapter mAdapter;
    private GPSTracker mGPSTracker;
    /**
     * Filled once in onCreate. They stay 0.0 when the tracker cannot give a location. goForRetweet
     * sends them with each repost.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must run before setListneres, because the listeners are
        // attached to views it looks up. The feed is not fetched here; onResume does that, and it
        // also runs after onCreate. The GPSTracker block comes last and is wrapped in a try/catch,
        // so a location failure is only printed and the screen still opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hastag_feeds);
        initViews();
        setStatusBarColor();
        getData();
        setListneres();
        try {
            mGPSTracker = new GPSTracker(this);
            if (mGPSTracker.canGetLocation()) {
                latitude = mGPSTracker.getLatitude();
                longitude = mGPSTracker.getLongitude();
            } else {
                // When location is unavailable, only the settings prompt is shown. latitude and
                // longitude keep their default 0.0.
                mGPSTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {

        try {
            hashtag = getIntent().getBundleExtra("bundle").getString("parcel");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Without a bundled hashtag, take the text after the last '#' of the intent data
            if (hashtag == null || hashtag.isEmpty()) {
                hashtag = getIntent().getData().toString();
                // The greedy pattern removes everything up to and including the last '#'. For
                // example, data "feed#music#travel" becomes "travel". Data with no '#' does not
                // match, so the whole string is kept.
                hashtag = hashtag.replaceAll(".*#", "");
            }
        }
    }

    private void initViews() {

        mActivity = this;
        mHandler = new Handler();
        ivBack = findViewById(R.id.iv_back);
        rvFeed = findViewById(R.id.rvFeed);
        mSwipeRefresh = findViewById(R.id.sr_layout_feed);
        mFeedProgressBar = findViewById(R.id.pb_feed);
        // Both the spinning and the progress drawables are tinted with the theme red. Tinting both
        // means the bar looks the same in either mode.
        mFeedProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        mFeedProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        mAdapter = new HashtagsAdapter(this, mFeedList, rvFeed);
        // Tells RecyclerView that changes to its items do not change the size of the view itself,
        // so item updates do not trigger a new layout of the parent.
        rvFeed.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeed.setLayoutManager(mLayoutManager);
        rvFeed.setAdapter(mAdapter);
    }

    private void setListneres() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callRefresh();

            }
        });
    }

    private void callRefresh() {
        // Searches for the stored hashtag, passing the same false flag that onResume passes.
        // Delete, repost, block and unfollow callbacks also call this after success.
        callHashtagWS(hashtag, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the search 100 ms later on a new Handler, so it runs after the activity has
        // resumed. Because the search runs on every resume, returning from the reply, chat or
        // profile screens reloads the hashtag feed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                callHashtagWS(hashtag, false);
            }
        }, 100);

    }

    public void callHashtagWS(String hashtag, boolean isShown) {

        // Sends {"hashtag": value} to the hashtag search endpoint, and the reply goes to
        // webFeedResult. Without a network no callback will arrive, so the spinner is stopped here
        // along with the upper-cased no-internet message.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("hashtag", hashtag);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/search/hashtag", this, webFeedResult, isShown).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet).toUpperCase());
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Handles the search reply. A null result is ignored. Otherwise the list is cleared and the
     * adapter notified before parsing. Because of that, a 404, a non-success shortMsg, an empty
     * "data" array or malformed JSON all leave the feed empty. Posts are parsed only when
     * responseCode is 200, shortMsg is "success" and "data" holds at least one entry.
     */
    BackgroundTaskResult webFeedResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                mFeedList.clear();
                mAdapter.notifyDataSetChanged();
                ArrayList<FeedBean> mList = new ArrayList<>();
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            if (mObj.optJSONArray("data") != null) {
                                JSONArray mArray = mObj.optJSONArray("data");
                                if (mArray != null && mArray.length() > 0) {
                                    parseFeedData(mArray);
                                    trimCache(HastagsFeedActivity.this);
                                }
                            }
                        }

                    } else if (mObj.getInt("responseCode") == 404) {
                        // For a 404, the server's detailedMsg is shown as the snackbar text.
                        // optString gives an empty string when that key is absent.
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // Placed after the try/catch, so the refresh spinner stops even when parsing threw
                // a JSONException.
                mSwipeRefresh.setRefreshing(false);
            }
        }
    };

    /**
     * FeedParser turns the array into FeedBean objects, and an empty parse changes nothing. Three
     * cases are possible. If no adapter exists, one is built on the filled list. If a swipe
     * refresh is running, the list is replaced and the spinner stopped. Otherwise the posts are
     * appended. webFeedResult has already cleared the list, so appending 5 parsed posts gives a
     * list of exactly those 5. Either non-null branch therefore ends with the list equal to the
     * latest reply.
     */
    private void parseFeedData(JSONArray mArray) {
        ArrayList<FeedBean> feedList = new ArrayList<>();

        FeedParser parser = new FeedParser();
        feedList = parser.parseFeedData(mArray);
        if (feedList.size() > 0) {

            Logger.e("mFeedList " + mFeedList.toString());

            if (mAdapter == null) {
                mFeedList.clear();
                mFeedList.addAll(feedList);
                if (mFeedList.size() > 0) {
                    mAdapter = new HashtagsAdapter(this, mFeedList, rvFeed);
                    rvFeed.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rvFeed.setLayoutManager(mLayoutManager);
                    rvFeed.setAdapter(mAdapter);
                }

            } else if (mSwipeRefresh.isRefreshing()) {
                mFeedList.clear();
                mFeedList.addAll(feedList);
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
                mSwipeRefresh.setRefreshing(false);
            } else {
                mFeedList.addAll(feedList);
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
            }
        }
    }

    public void goForReply(FeedBean feed) {
        // Opens ReplyScreenActivity in "Comment" mode. The post is passed as a parcelable inside a
        // Bundle stored under the extra "bundle". The screen slides up from the bottom.
        Bundle mReplyBundle = new Bundle();
        mReplyBundle.putString("screen_type", "Comment");
        mReplyBundle.putParcelable("parcelable_bundle", feed);
        Intent mIntent = new Intent(HastagsFeedActivity.this, ReplyScreenActivity.class);
        mIntent.putExtra("bundle", mReplyBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    public void goForChat(FeedBean feed) {
        // Reads the logged-in user from the profile JSON stored in AppSharedPreference and
        // compares ids with the post author. For your own post it opens MainActivity with the
        // "jauntier" flag. For someone else's post it opens ChatActivity with that author. A
        // missing profile makes mLoggedInUser null. The NullPointerException this causes is caught
        // by the outer try, and nothing opens.
        try {
            String mProfileJson = AppSharedPreference.getInstance(HastagsFeedActivity.this).getUserProfile();
            Gson mGson = new Gson();
            UserBean mLoggedInUser = mGson.fromJson(
                    mProfileJson, UserBean.class);
            if (feed.getUserId() == mLoggedInUser.getId()) {
                Intent mIntent;
                String userId = feed.getOriginalPostUserId();
                // The literal text "null" is treated the same as an absent original poster. For a
                // repost, this means navigation goes to the original author. Otherwise it goes to
                // the post's author.
                if (userId != null && !userId.isEmpty() && !userId.equalsIgnoreCase("null")) {
                    try {
                        // A non-numeric original poster id makes Integer.valueOf throw
                        // NumberFormatException. It is caught here, so the tap does nothing.
                        int originalUserId = Integer.valueOf(feed.getOriginalPostUserId());
                        mIntent = new Intent(HastagsFeedActivity.this, MainActivity.class);
                        mIntent.putExtra("userId", originalUserId);
                        mIntent.putExtra("jauntier", true);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mIntent = new Intent(HastagsFeedActivity.this, MainActivity.class);
                    mIntent.putExtra("jauntier", true);
                    mIntent.putExtra("userId", feed.getUserId());
                    startActivity(mIntent);
                }
            } else {
                // Builds the chat partner from the post fields only. The author's user name fills
                // both the name and the user-name fields, and the post's photo becomes the user
                // image.
                UserBean mBean = new UserBean();
                mBean.setId(feed.getUserId());
                mBean.setName(feed.getUserName());
                mBean.setUserName(feed.getUserName());
                mBean.setUserImage(feed.getPhoto());
                Intent mIntent = new Intent(HastagsFeedActivity.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("parcel", mBean);
                mIntent.putExtra("bundle", mBundle);
                startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sharePost(final FeedBean bean) {
        // Hands the post and this activity to SharePost, which carries out the sharing.
        SharePost sharePost = new SharePost();
        sharePost.sharePost(bean, mActivity);
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // Inserts the bitmap into the shared MediaStore image collection with the title "Title"
        // and no description. The content Uri is parsed from the string that insertImage returns.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void goForPoke(FeedBean bean) {
        // The poke request sends the post author's user id, not the post id. The reply goes to
        // webPokeResult.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("id", bean.getUserId());
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/feed/poke", this, webPokeResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
        }
    }

    public void goToUserProfile(final FeedBean bean) {

        try {
            int userId = bean.getUserId();
            MainActivity.getInstance().openProfileFragment(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForDelete(int id) {
        // Sends the post id to the delete endpoint. On success webDeletePostResult reloads the
        // feed, so the deleted post drops out of the next search result.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("id", id);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/feed/delete", this, webDeletePostResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
        }

    }


    BackgroundTaskResult webDeletePostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {
                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {

                            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                            // The spinner is set before callRefresh. This makes parseFeedData take
                            // its replace branch, and webFeedResult's final setRefreshing(false)
                            // then hides it. Scrolling to position 0 puts the view at the top of
                            // the reloaded list.
                            mSwipeRefresh.setRefreshing(true);
                            rvFeed.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    public boolean goForLike(FeedBean bean) {

        boolean isLike = false;
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("id", bean.getId());
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/feed/like", this, webPostResult, false).execute();
            } catch (Exception e) {
                isLike = false;
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
            isLike = false;
        }
        return isLike;
    }

    public boolean goForDisLike(FeedBean bean) {

        boolean isDisLike = false;

        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("id", bean.getId());
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/feed/dislike", this, webPostResult, false).execute();
            } catch (Exception e) {
                isDisLike = false;
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
            isDisLike = false;
        }
        return isDisLike;
    }

    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(final String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        mObj.getString("ashortMsg").equalsIgnoreCase("success");

                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        // The snackbars here use BaseActivity.getInstance() as their context rather than this
        // activity. The message appears on whatever activity that call returns.
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(BaseActivity.getInstance(), getString(R.string.tv_poke));
                        }
                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(BaseActivity.getInstance(), mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    public boolean goForRetweet(FeedBean bean) {

        boolean isLike = false;
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("post", bean.getPost());
                mObject.put("orginal_post_id", bean.getId());
                mObject.put("post_type", "Re-Post");
                mObject.put("lat", latitude);
                mObject.put("long", longitude);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/feed/add", this, webRetweetResult, true).execute();
                isLike = true;
            } catch (Exception e) {
                isLike = false;
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
            isLike = false;
        }
        return isLike;
    }

    /**
     * On a successful repost, the feed is scrolled to the top and reloaded with the spinner
     * showing, so parseFeedData replaces the list. The new repost is then included if the hashtag
     * search returns it.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(final String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            mSwipeRefresh.setRefreshing(true);
                            rvFeed.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    public void callUnFollow(int userId) {
        // Sends the user id as a JSON number. The reply goes to webResultConnectContacts, which
        // reloads the feed on success.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("user_id", userId);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/invite/unfollow", HastagsFeedActivity.this, webResultConnectContacts, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            // Unlike the delete and block callbacks, this does not set the spinner
                            // first. parseFeedData therefore takes its append branch, onto the
                            // list that webFeedResult has just cleared.
                            callRefresh();
                        }

                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    public void goForBlockUser(String memberId) {
        // memberId is put into the body as a string. This differs from callUnFollow, which sends
        // its user id as an int.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("user_id", memberId);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/user/block", this, webBlockUser, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, getString(R.string.no_internet));
        }
    }

    BackgroundTaskResult webBlockUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {
                        String shortMsg = mObj.getString("shortMsg");

                        if (shortMsg.equalsIgnoreCase("success")) {
                            // After a block succeeds, the feed is reloaded from the top with the
                            // spinner showing, so the list is replaced by the new search result.
                            mSwipeRefresh.setRefreshing(true);
                            rvFeed.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    public void callReport(FeedBean bean, String msg) {
        // Sends the post id together with the user's message. With no network nothing is sent and
        // no message is shown. The reply goes to webReportUser, which shows reportAcknowledgement
        // on success.
        if (TellaNoHelper.isNetworkAvailable(HastagsFeedActivity.this)) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("id", bean.getId());
                mObject.put("message", msg);
                new BackgroundTask(true, mObject, "https://api.feedapp.example/api/report/abuse", HastagsFeedActivity.this, webReportUser, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BackgroundTaskResult webReportUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mObj = new JSONObject(result);

                    if (mObj.getInt("responseCode") == 200) {

                        String shortMsg = mObj.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {
                            reportAcknowledgement();
                        }
                    } else if (mObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(HastagsFeedActivity.this, mObj.optString("detailedMsg"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    private void reportAcknowledgement() {
        // Shows a cancelable dialog with a single OK button that only dismisses it. Any exception
        // while building or showing the dialog is printed and swallowed.
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(HastagsFeedActivity.this);
            builder1.setCancelable(true);
            builder1.setTitle(getString(R.string.reportTitle));
            builder1.setMessage(getString(R.string.reportMessage))
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openProfileFragment(int userId, boolean isFromFeed) {
        // Opens a profile through an Intent to MainActivity, passing "otherUser" and "userId".
        // goToUserProfile instead calls the instance returned by MainActivity.getInstance().
        Intent mIntent = new Intent(this, MainActivity.class);
        mIntent.putExtra("otherUser", isFromFeed);
        mIntent.putExtra("userId", userId);
        startActivity(mIntent);
    }
}
