/*
 * Shows another user's profile and that user's paged feed, which can be reached by a user id in
 * the intent extras or by intent data whose text after the last '@' is looked up as a user name.
 * Every server call starts a BackgroundTask or AsyncFileUpload with one of the
 * BackgroundTaskResult fields as its callback. The profile callback stores the parsed user in
 * mUserData, then hands the feeds to parseFeedData, which builds or refreshes the
 * UserProfileAdapter over the shared mFeedList and sets up delayed load-more paging keyed on the
 * last feed's id. Feed actions, follow, unfollow and navigation are public methods that post to
 * the server or start other screens. For a cover image, a dialog opens the camera or the gallery,
 * the picked image goes through a cropper activity, and the cropped path is shown at once and then
 * uploaded.
 */
package com.tellano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.UserProfileAdapter;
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
import com.tellano.parser.FeedParser;
import com.tellano.parser.UserParser;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersProfileActviity extends BaseActivity {
    /**
     * Holds the latest created instance so that onCreate can finish an earlier one, which keeps at
     * most one instance of this screen alive.
     */
    private static UsersProfileActviity usersProfileActviityInstance;
    /**
     * Request codes for startActivityForResult: the camera intent is started with
     * GALLERY_IMAGE_PICKER and the gallery intent with IMAGE_CAPTURE_RESULT, and onActivityResult
     * reads each result to match that pairing.
     */
    public static final int IMAGE_CAPTURE_RESULT = 1000;
    public static final int GALLERY_IMAGE_PICKER = 2000;
    public static final int IMAGE_CROPPER_RESULT = 3000;
    /**
     * Paging parameters sent to the profile call: page size 10, current id 0 and an empty flag for
     * a first-page load, and "next" for load-more requests.
     */
    public int DEFAULT_COUNT = 10;
    public int DEFAULT_ID = 0;
    public String DEFAULT_DIRECTION = "";
    public String NEXT_DIRECTION = "next";
    public String PREV_DIRECTION = "prev";
    /**
     * Shared by callFollow and callUnFollow. A success response changes nothing on screen, and a
     * 404 shows the server's detailedMsg. A missing responseCode or shortMsg throws a
     * JSONException, which is printed, and a null result is ignored.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives the cover upload response. onActivityResult has already put the new cover into
     * mUserData and redrawn the list before the upload, so this callback does not touch the view.
     */
    BackgroundTaskResult webProfileCoverResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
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
    /**
     * Poke result: on success shows the tv_poke text, and on 404 shows the server message.
     */
    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, getString(R.string.tv_poke));
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView rvFeed;
    private Handler mHandler;
    /**
     * Backing list handed to the adapter's constructor, so parseFeedData and the load-more code
     * change this same list and then notify the adapter instead of replacing it.
     */
    private ArrayList<FeedBean> mFeedList = new ArrayList<>();
    private UserProfileAdapter mAdapter;
    /**
     * Parcelable read from the intent when the screen opens with a user id; the profile shown on
     * screen comes from mUserData, which the server response fills.
     */
    private UserBean mUserBean = null;
    private UserBean mUserData = null;
    /**
     * Id of the profile being shown: it comes from the "userId" extra, or from parseUserId after a
     * user-name lookup. Zero means it is not yet known.
     */
    private int userId = 0;
    private boolean isVisble = false;
    private Gson mGson = new Gson();
    /**
     * Last user-name lookup task, kept so that a new lookup can cancel it.
     */
    private BackgroundTask bgTask;
    // Web Service result for MeProfile
    BackgroundTaskResult webProfile = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                // Logs the raw response before parsing.
                Logger.e("Profile List result==" + webResult);
                ArrayList<FeedBean> mFeedList = new ArrayList<>();
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (mJsonObject.optJSONObject("data") != null) {
                                UserParser mParser = new UserParser();
                                JSONObject mDataObject = mJsonObject.optJSONObject("data");
                                JSONArray mFeedArray = mDataObject.optJSONArray("feeds");
                                // The user object is parsed before the feeds so that an adapter
                                // created inside parseFeedData gets the current mUserData.
                                mUserData = mParser.getUserObject(mDataObject);
                                // A missing or empty feeds array skips parseFeedData. The list and
                                // the load-more listener then stay as they were, so a refresh that
                                // returns no feeds keeps the old items.
                                if (mFeedArray != null && mFeedArray.length() > 0) {
                                    parseFeedData(mFeedArray);
                                }
                            }

                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The refresh spinner is stopped after every response, including null, error and empty
            // results, so it cannot stay on after a reply arrives.
            mSwipeRefresh.setRefreshing(false);
        }
    };
    /**
     * Repost result: on success the list scrolls to the top and the spinner is turned on before
     * refreshing. With the spinner on, parseFeedData replaces the list instead of appending, so
     * the new repost shows first.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            rvFeed.smoothScrollToPosition(0);
                            mSwipeRefresh.setRefreshing(true);
                            callRefresh();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared by like and dislike. Only a 404 is shown to the user, and a success leaves the list
     * unchanged.
     */
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {


                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * User-name lookup result: on success the whole response goes to parseUserId, which reads the
     * id from its "data" field.
     */
    BackgroundTaskResult userIdResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResult) {
            if (webResult != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(webResult);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            parseUserId(mJsonObject);
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile_me);
        // Finishes any earlier instance before this one becomes the static instance.
        if (usersProfileActviityInstance != null) {
            usersProfileActviityInstance.finish();
        }
        usersProfileActviityInstance = this;
        // Views must exist before initData, because the requests it starts have callbacks that use
        // mSwipeRefresh and rvFeed. Listeners are attached last.
        initViews();
        initData();
        setListeners();
        try {
            // Forces a redraw of the content view. Any failure is only printed.
            getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static instance only if it still points to this object. A newer instance may
        // have replaced it already, and clearing it then would stop the next onCreate from
        // finishing that newer screen.
        if (usersProfileActviityInstance == this) {
            usersProfileActviityInstance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        mHandler = new Handler();
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sr_layout_feed);
        rvFeed = (RecyclerView) findViewById(R.id.rvFeed);
        // Uses the smooth-scrolling layout manager so that smoothScrollToPosition after a repost
        // animates to the top.
        rvFeed.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
    }

    /**
     * Initialize basic object or Variable
     */
    private void initData() {
        // getExtras returns null when the intent has no extras. getInt then throws, the exception
        // is printed, and userId stays 0. A missing "userId" key also gives 0.
        Bundle mBundle = getIntent().getExtras();
        Bundle mUserBundle = getIntent().getBundleExtra("bundle");
        try {
            userId = mBundle.getInt("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With extras present, both the data path and the id path are tried. If both the data and
        // a non-zero userId are present, two profile loads start.
        if (mBundle != null) {
            Uri uri = null;
            try {
                // When the intent has no data, uri is null and toString throws. That is caught, so
                // no user-name lookup starts.
                uri = getIntent().getData();
                callGlobalSearchWS(uri.toString().replaceAll(".*@", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userId != 0) {
                // Resetting the adapter makes the first parsed page build a new adapter instead of
                // appending to an old one.
                mAdapter = null;
                // Reads the parcelable stored under "bundle" inside the "bundle" extra.
                mUserBean = getIntent().getBundleExtra("bundle").getParcelable("bundle");
                callProfileMeWS(userId, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
            }
        }
    }

    /**
     * Make Profile Webservice call
     */
    private void callProfileMeWS(int currentId, int count, String flag, boolean isShown) {
        // When the device is offline, no request starts and only a toast is shown.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                // current_id and flag select the page: the first load and callRefresh send userId
                // with an empty flag, pull-to-refresh sends 0 with an empty flag, and load-more
                // sends the last feed id with "next". The user id goes both in the body and in the
                // query string.
                mParams.put("current_id", currentId);
                mParams.put("flag", flag);
                mParams.put("count", count);
                mParams.put("user_id", userId);
                String mUrl = "https://api.social-app.example/api/profile?user_id=" + userId;
                // The isShown flag is passed to BackgroundTask as given; only the path through
                // parseUserId passes true.
                new BackgroundTask(true, mParams, mUrl, this, webProfile, isShown).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, getString(R.string.no_internet).toUpperCase());
        }
    }


    /**
     * Set Adapter Data
     */
    private void parseFeedData(JSONArray mData) {
        ArrayList<FeedBean> mFeedList = new ArrayList<>();
        FeedParser mParser = new FeedParser();
        // A local list with the same name as the field holds the parsed page, and the code below
        // picks between them with this.
        mFeedList = mParser.parseFeedData(mData);
        // An empty page leaves the shown list unchanged.
        if (mFeedList.size() > 0) {

            // First page after a reset: the field list is filled, and the adapter is created over
            // it, together with mUserData and the RecyclerView.
            if (mAdapter == null) {
                this.mFeedList.clear();
                this.mFeedList.addAll(mFeedList);
                if (this.mFeedList.size() > 0) {
                    mAdapter = new UserProfileAdapter(this, mUserData, this.mFeedList, rvFeed);
                    rvFeed.setAdapter(mAdapter);
                }
            } else {
                // The spinner being on marks a full reload from pull-to-refresh or a repost: the
                // list is replaced and the spinner is stopped here. Otherwise the response is a
                // load-more page and is appended.
                if (mSwipeRefresh.isRefreshing()) {
                    this.mFeedList.clear();
                    this.mFeedList.addAll(mFeedList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    this.mFeedList.addAll(mFeedList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                }
            }
        }
        // The load-more listener is set again on each parsed response that reaches this point.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    // An empty list makes get throw, which is caught, so no page is requested.
                    FeedBean mShowBean = UsersProfileActviity.this.mFeedList.get(UsersProfileActviity.this.mFeedList.size() - 1);
                    // Appends a null placeholder row only when the last item is a real feed, so
                    // repeated triggers do not stack placeholders.
                    if (mShowBean != null) {
                        UsersProfileActviity.this.mFeedList.add(null);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // After 2000 ms the last row, which is the placeholder, is removed and the
                    // next page is requested.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UsersProfileActviity.this.mFeedList.remove(UsersProfileActviity.this.mFeedList.size() - 1);
                            if (mAdapter != null) {
                                // After the removal, the size equals the index of the removed row.
                                // For example, 10 feeds plus the placeholder make 11 rows;
                                // removing the last one leaves 10, and row 10 is reported as
                                // removed.
                                mAdapter.notifyItemRemoved(UsersProfileActviity.this.mFeedList.size());
                                // request the next page after the last loaded feed
                                FeedBean mFeedBean = UsersProfileActviity.this.mFeedList.get(UsersProfileActviity.this.mFeedList.size() - 1);
                                int id = mFeedBean.getId();
                                callProfileMeWS(id, DEFAULT_COUNT, NEXT_DIRECTION, false);
                            }
                        }
                    }, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Parser Function to make List of comment from single or multiple comment from json array
     */
    private ArrayList<CommentBean> getCommentListFronFeeds(JSONArray mArray) {
        // Builds comment beans from a JSON array and recurses into nested "comment" arrays, so
        // nesting depth follows the JSON. A null array returns null. An element that is not an
        // object throws inside the try, and the list parsed so far is returned.
        ArrayList<CommentBean> mCommentList = null;
        ArrayList<MediaBean> mVideoList = new ArrayList<>();
        ArrayList<MediaBean> mImageList = new ArrayList<>();
        CommentBean mCommentBean;
        try {
            if (mArray != null) {
                mCommentList = new ArrayList<>();
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mVideosObject = (JSONObject) mArray.get(i);
                    mCommentBean = new CommentBean();
                    mCommentBean.setId(mVideosObject.optInt("id"));
                    mCommentBean.setUserId(mVideosObject.optInt("user_id"));
                    mCommentBean.setOrginalPostId(mVideosObject.optInt("orginal_post_id"));
                    mCommentBean.setPostType(mVideosObject.optString("post_type"));
                    mCommentBean.setPost(mVideosObject.optString("post"));
                    mCommentBean.setCreatedAt(mVideosObject.optString("created_at"));
                    mCommentBean.setUpdatedAt(mVideosObject.optString("updated_at"));
                    mCommentBean.setName(mVideosObject.optString("name"));
                    // The user name is stored with a leading "@".
                    mCommentBean.setUserName("@" + mVideosObject.optString("user_name"));
                    mCommentBean.setPhoto(mVideosObject.optString("photo"));
                    mCommentBean.setRepostAllowed(mVideosObject.optBoolean("repostAllowed"));
                    mCommentBean.setRePostCount(mVideosObject.optString("rePostCount"));
                    mCommentBean.setLikesCount(mVideosObject.optString("likesCount"));
                    mCommentBean.setCommentCount(mVideosObject.optString("comment_count"));
                    mCommentBean.setLikeAllowed(mVideosObject.optBoolean("likeAllowed"));
                    mCommentBean.setRepliedTo(mVideosObject.optString("repliedto"));

                    // Get Multiple comment list from Multi Level comment array
                    JSONArray mCommentArray = mVideosObject.optJSONArray("comment");
                    // The nested list is set only when the nested array has at least one entry.
                    if (mCommentArray != null && mCommentArray.length() > 0) {
                        ArrayList<CommentBean> mCommentListFronFeeds = getCommentListFronFeeds(mCommentArray);
                        if (mCommentListFronFeeds != null) {
                            mCommentBean.setComment(mCommentListFronFeeds);
                        }
                    }

                    // Get from Images from Images Array
                    JSONArray mImagesArray = mVideosObject.optJSONArray("images");
                    // Images are set only when the array has entries, while videos below are set
                    // whenever the array exists. An empty "video" array therefore gives an empty
                    // list, and an empty "images" array gives no list.
                    if (mImagesArray != null && mImagesArray.length() > 0) {
                        mImageList = new ArrayList<>();
                        for (int j = 0; j < mImagesArray.length(); j++) {
                            MediaBean mMediaBean = new MediaBean();
                            JSONObject mImagesObject = (JSONObject) mImagesArray.get(j);
                            mMediaBean.setId(mImagesObject.optInt("id"));
                            mMediaBean.setUserId(mImagesObject.optInt("user_id"));
                            mMediaBean.setPostId(mImagesObject.optInt("post_id"));
                            mMediaBean.setFile(mImagesObject.optString("file"));
                            mMediaBean.setMediaType(mImagesObject.optString("media_type"));
                            mMediaBean.setCreatedAt(mImagesObject.optString("created_at"));
                            mMediaBean.setUpdatedId(mImagesObject.optString("updated_at"));
                            mImageList.add(mMediaBean);
                        }
                        // Set Image List Object into CommentBean
                        mCommentBean.setImages(mImageList);
                    }


                    // Parsing Videos list from Video Array

                    JSONArray mVideoArray = mVideosObject.optJSONArray("video");
                    if (mVideoArray != null) {
                        mVideoList = new ArrayList<>();
                        if (mVideoArray.length() > 0) {
                            for (int j = 0; j < mVideoArray.length(); j++) {
                                MediaBean mMediaBean = new MediaBean();
                                JSONObject mImagesObject = (JSONObject) mVideoArray.get(j);
                                mMediaBean.setId(mImagesObject.optInt("id"));
                                mMediaBean.setUserId(mImagesObject.optInt("user_id"));
                                mMediaBean.setPostId(mImagesObject.optInt("post_id"));
                                mMediaBean.setFile(mImagesObject.optString("file"));
                                mMediaBean.setMediaType(mImagesObject.optString("media_type"));
                                mMediaBean.setCreatedAt(mImagesObject.optString("created_at"));
                                mMediaBean.setUpdatedId(mImagesObject.optString("updated_at"));
                                mVideoList.add(mMediaBean);
                            }
                        }
                        // Set Videos List object into CommentBean
                        mCommentBean.setVideos(mVideoList);
                    }

                    mCommentList.add(mCommentBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCommentList;
    }

    private void setListeners() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends current id 0 with an empty flag. The spinner is already on
                // at this point, so parseFeedData replaces the list.
                callProfileMeWS(DEFAULT_ID, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
            }
        });
    }

    /**
     * Make Call Follow Webservice
     */
    public void callFollow(int userId) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                // Arrays.toString turns the single id into text such as "[42]", and user_ids is
                // sent as that string rather than as a JSON array.
                int[] mArray = new int[1];
                mArray[0] = userId;
                mParams = new JSONObject();
                mParams.put("user_ids", Arrays.toString(mArray));
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/invite/users", this, webResultConnectContacts, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Make Call for UnFollow API
     */

    public void callUnFollow(int userId) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                // Unfollow sends the id as a plain integer under user_id, unlike follow.
                mParams.put("user_id", userId);
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/invite/unfollow", this, webResultConnectContacts, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Show a dialog to take a photo with the camera or choose one from the gallery
     */
    public void openDialogForImagePicker() {

        // Choices are told apart by comparing their label text, so any change to these labels must
        // also change the comparisons below.
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        TextView view = new TextView(this);
        view.setText("Add Photo!");
        view.setBackgroundColor(Color.RED);
        view.setPadding(10, 15, 15, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(22);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(view);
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

    /**
     * Request to capture from camera
     */
    private void cameraImageIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera capture uses the GALLERY_IMAGE_PICKER code; onActivityResult reads the returned
        // bitmap from the "data" extra under that code.
        startActivityForResult(cameraIntent, GALLERY_IMAGE_PICKER);
    }

    /**
     * Request to pick an image from the gallery
     */
    private void galleryImageintent() {
        Intent mGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Gallery picking uses the IMAGE_CAPTURE_RESULT code; onActivityResult reads the chosen
        // item's URI from getData under that code.
        startActivityForResult(mGalleryIntent, IMAGE_CAPTURE_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Each branch relies only on data being non-null.
        if (requestCode == GALLERY_IMAGE_PICKER) {
            if (data != null) {
                try {
                    // The camera returns a bitmap, which is saved to the media store to get a
                    // content URI and then resolved to a file path for the cropper. Any failure
                    // along the way is printed.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri imageUri = getImageUri(this, photo);
                    if (!imageUri.toString().isEmpty()) {
                        // Concatenating with "" turns a null path into the text "null" instead of
                        // null.
                        String mImagPath = "" + getImagesRealPathFromURI(imageUri);
                        setExtraForCropper(mImagPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == IMAGE_CAPTURE_RESULT) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                if (!selectedImageUri.toString().isEmpty()) {
                    String mImagPath = "" + getImagesRealPathFromURI(selectedImageUri);
                    setExtraForCropper(mImagPath);
                }
            }
        } else if (requestCode == IMAGE_CROPPER_RESULT) {
            if (data != null) {
                // The cropper reports success with "val" set to true and returns its image
                // location in "image_uri", which is resolved to a path again.
                if (data.getBooleanExtra("val", false)) {
                    String picturePath = getImagesRealPathFromURI(Uri.parse(data.getStringExtra("image_uri")));
                    // The new cover is put into mUserData and redrawn before the upload, so it
                    // shows at once. This relies on a profile having loaded already.
                    mUserData.setWallImage(picturePath);
                    mAdapter.notifyDataSetChanged();
                    callProfileCoverWS(picturePath);
                }
            }
        }
    }

    /**
     * navigate to image cropper activity
     */
    private void setExtraForCropper(String mImagePath) {
        // Passes the file path to the cropper as "image_uri" and waits for its result under
        // IMAGE_CROPPER_RESULT.
        Intent mCropperIntent = new Intent(this, ImageCropperAvtivity.class);
        mCropperIntent.putExtra("image_uri", mImagePath);
        startActivityForResult(mCropperIntent, IMAGE_CROPPER_RESULT);
    }

    /**
     * Get The image path from the given uri
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        // Queries the media store's DATA column for the URI. Calling loadInBackground directly
        // runs the query on the calling thread.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row, and the cursor is closed in every case by the finally block.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Store the bitmap in the media store and return its uri
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap under the title "Title" and returns its content location
        // as a string, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Upload the selected image as the profile cover
     */
    private void callProfileCoverWS(String mImagePath) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                // The image path goes to AsyncFileUpload as the wall_image entry of the parameter
                // map, and the response goes to webProfileCoverResult.
                HashMap<String, String> mParmsMap = new HashMap<>();
                mParmsMap.put("wall_image", mImagePath);
                new AsyncFileUpload(true, mParmsMap, "https://api.social-app.example/api/wall/image", this, webProfileCoverResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Navigate to edit profile activity for edit Profile
     */
    public void openEditProfile() {
        Bundle mBundle = new Bundle();
        // Sends the server-loaded profile to the editor as "parcel" inside the "bundle" extra.
        mBundle.putParcelable("parcel", mUserData);
        Intent in = new Intent(this, ProfileEditActivity.class);
        in.putExtra("bundle", mBundle);
        startActivity(in);
    }

    /**
     * Navigate to the settings screen
     */
    public void openSetting() {
        Intent in = new Intent(this, SettingActivity.class);
        startActivity(in);
    }

    // For  Feed Action Listener

    public boolean goForLike(FeedBean mFeedbean) {
        // Returns false on every path. The outcome arrives only through webPostResult.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                mParams.put("id", mFeedbean.getId());
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/feed/like", this, webPostResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return false;
    }

    public void goForChat(FeedBean mData) {
    }

    public void goForReply(FeedBean mData) {
        Bundle mBundle = new Bundle();
        // Opens the post screen in comment mode with the feed under "parcelable_bundle", using a
        // bottom slide animation.
        mBundle.putString("screen_type", "Comment");
        mBundle.putParcelable("parcelable_bundle", mData);
        Intent mIntent = new Intent(this, PostFeedActivity.class);
        mIntent.putExtra("bundle", mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    public void goForPoke(FeedBean mData) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                // The poke is sent for the feed's id, and the confirmation toast comes from
                // webPokeResult.
                mParams.put("id", mData.getId());
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/feed/poke", this, webPokeResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }

    }


    public void goForFollowers(int id) {
        Intent intent = new Intent(this, FollowersActivity.class);
        // Passes the profile id as "user_id" to the followers screen.
        intent.putExtra("user_id", id);
        startActivity(intent);
    }

    public void goForFollowing(int id) {
        Intent intent = new Intent(this, FollowingActivity.class);
        // Passes the profile id as "user_id" to the following screen.
        intent.putExtra("user_id", id);
        startActivity(intent);
    }

    /**
     * Returns false on every path, as goForLike does.
     */
    public boolean goForDisLike(FeedBean mData) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                mParams.put("id", mData.getId());
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/feed/dislike", this, webPostResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return false;
    }

    public boolean goForRetweet(FeedBean mData) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                // A repost is a new feed post with the original text, orginal_post_id set to the
                // feed's id and post_type "Re-Post". A successful reply makes webRetweetResult
                // reload the list.
                mParams.put("post", mData.getPost());
                mParams.put("orginal_post_id", mData.getId());
                mParams.put("post_type", "Re-Post");
                new BackgroundTask(true, mParams, "https://api.social-app.example/api/feed/add", UsersProfileActviity.this, webRetweetResult, false).execute();
                // Returns true only once the request has been started; being offline or failing to
                // build the request returns false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(UsersProfileActviity.this, getString(R.string.no_internet));
            return false;
        }
        return false;
    }

    /**
     * Reload the profile of the current user from the first page
     */
    private void callRefresh() {
        // Reloads the shown user's first page, sending userId as the current id.
        callProfileMeWS(userId, DEFAULT_COUNT, DEFAULT_DIRECTION, false);
    }

    /**
     * Look up the user id for the given user name
     */
    private void callGlobalSearchWS(String mUserName) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject mParams = null;
            try {
                mParams = new JSONObject();
                mParams.put("user_name", mUserName);
                // A pending lookup is cancelled before a new one starts, so only the newest
                // lookup's task is kept in bgTask.
                if (bgTask != null) {
                    bgTask.cancel(true);
                }
                bgTask = new BackgroundTask(true, mParams, "https://api.social-app.example/api/getid/byusername", this, userIdResult, false);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    private void parseUserId(JSONObject mJsonObject) {
        if (mJsonObject != null) {
            try {
                // getInt throws when "data" is missing or not numeric, and that is caught. A value
                // of 0 means no such user: a no_user message is shown and the screen closes. Any
                // other value loads that profile with isShown set to true.
                userId = mJsonObject.getInt("data");
                if (userId != 0) {
                    callProfileMeWS(userId, DEFAULT_COUNT, DEFAULT_DIRECTION, true);
                } else {
                    TellaNoHelper.showToastSnackbar(this, getString(R.string.no_user));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
