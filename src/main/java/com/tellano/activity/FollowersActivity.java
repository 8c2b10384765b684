/*
 * Shows a paged list of the followers of the user whose id arrives in the launching intent.
 * onCreate requests the first page, and the followers callback parses the returned JSON array into
 * FollowerBean rows. Those rows are appended to mFollowersList, which is the same list
 * FollowerAdapter displays, and skip advances by 20 for each non-empty page. Scrolling to the end
 * adds a null placeholder row, waits one second, removes it and requests the next page. Follow and
 * unfollow requests record the row position and redraw the adapter through followerEvent when the
 * server reports success.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.FollowerAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.FollowerBean;
import com.tellano.beans.UserBean;
import com.tellano.interfaces.FollowUnFollowListerner;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersActivity extends BaseActivity implements View.OnClickListener, FollowUnFollowListerner {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * destroying an older screen does not clear the reference held for a newer one.
     */
    public static FollowersActivity followersInstance;
    private ImageView ivBack;
    private UserBean mUserBean = null; // User bean object
    private BackgroundTask bgTask = null; // background task
    private ArrayList<UserBean> mUserDataList = null; // arraylist
    private ArrayList<UserBean> mPromotorList = null; // arraylist
    private UserParser mUserParser = null; // user parser object
    private Gson mGson;
    private RecyclerView rvUser;
    private TextView followerHint;
    /**
     * Row position of the latest follow or unfollow request, stored before that request is sent.
     */
    private int pos;
    private OnLoadMoreListener onLoadMoreListener;
    private FollowerAdapter adapter;
    private Animation fadeIn, fadeOut;
    private Handler mHandler;
    private int ADD_FOLLOWERS = 100;
    private int ADD_FOLLOWING = 200;
    private RecyclerView followersList;
    private int id;
    /**
     * Offset of the next page sent to the followers API; it starts at 0 and grows by 20 per
     * non-empty page, so after two full pages the next request asks for skip 40, take 20.
     */
    private int skip = 0;
    private int loggedUserID;
    /**
     * The adapter is built on this same list instance, so appending to it and then notifying the
     * adapter is how new rows appear; while a page loads it briefly ends with a null placeholder.
     */
    private ArrayList<FollowerBean> mFollowersList = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Handles each followers page; a null result is ignored and a JSONException from a missing key
     * is only logged.
     */
    BackgroundTaskResult followers = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject m = new JSONObject(result);
                    // Only 200 with a "success" shortMsg updates the list; 404, 400 and 405 show
                    // the server's detailedMsg, and any other code does nothing.
                    if (m.getInt("responseCode") == 200) {

                        if (m.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray response = m.getJSONArray("data");
                            if (response != null) {
                                // An empty page leaves skip unchanged, so the next load-more asks
                                // for the same offset again.
                                if (response.length() > 0)
                                    skip = skip + 20;

                                ArrayList<FollowerBean> followersList = parseFollowers(response.toString());

                                showFollowersList(followersList);
                                // The hint depends on the whole accumulated list, not just this
                                // page, so an empty later page keeps earlier rows visible.
                                showTextHint(mFollowersList.isEmpty());

                            } else {
                                showTextHint(true);
                            }
                        }
                    } else if (m.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
                    } else if (m.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
                    } else if (m.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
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
        setContentView(R.layout.activity_followers);
        try {
            followersInstance = this;
            setStatusBarColor();
            // initViews must run before setListners because it assigns ivBack, and it also creates
            // mHandler, which onDestroy uses.
            initViews();
            freeMemory();
            setListners();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Intent intent = getIntent();
            // A missing extra gives 0, and callFollowers then sends an empty params object with no
            // user_id, skip or take.
            id = intent.getIntExtra("user_id", 0);
            loggedUserID = intent.getIntExtra("loggedInUserId", 0);
            callFollowers(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (followersInstance == this) {
            followersInstance = null;
        }
        // Drops the pending delayed load-more runnable so it cannot run callFollowers after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                FollowersActivity.this.finish();
                break;
        }
    }

    // find view by id
    private void initViews() {

        this.mHandler = new Handler();
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        followerHint = (TextView) findViewById(R.id.followerHint);
        followersList = (RecyclerView) findViewById(R.id.listview);
        followersList.setLayoutManager(new LinearLayoutManager(this));

    }

    public void callFollow(int[] userIds, int pos) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject params = null;
            try {

                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("JFFollow", bundle);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                AppEventsLogger.activateApp(getApplication());
                AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());

                logger.logEvent("JFFollow");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // API call to follow the given users
                this.pos = pos;
                params = new JSONObject();
                // Arrays.toString sends the ids as one string, for example ids 3 and 7 become "[3,
                // 7]", not as a JSON array.
                params.put("user_ids", Arrays.toString(userIds));
                new BackgroundTask(true, params, "https://api.service.example/api/invite/users", this, followerEvent, false).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, this.getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Opens MainActivity with the chosen user's id under "userId" and "from" set to "search".
     */
    public void openProfileFragment(int id) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("from", "search");
        startActivity(intent);
    }


    public void callUnFollow(int id, int pos) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject params = null;
            try {
                // API call to unfollow the given user
                params = new JSONObject();
                // Unlike callFollow, a single id is sent as a number under "user_id".
                params.put("user_id", id);
                this.pos = pos;
                new BackgroundTask(true, params, "https://api.service.example/api/invite/unfollow", this, followerEvent, false).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, this.getString(R.string.no_internet).toUpperCase());
        }
    }

    @Override
    public void onFollowClicked(ArrayList<FollowerBean> mFollowerList) {

    }

    /*
    Get data from sharepreference and set list
    */
    private void initData() {
        try {
            // get data from shared preference in string
            String savedPreference = AppSharedPreference.getInstance(this).getUserProfile();

            mGson = new Gson();
            // Parses the profile string stored in shared preferences into a UserBean with Gson.
            this.mUserBean = mGson.fromJson(savedPreference, UserBean.class);
            this.mUserParser = new UserParser();
            this.mUserDataList = new ArrayList<>();

            // apply a vertical linear layout to the list
            this.rvUser.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.rvUser.setLayoutManager(linearLayoutManager);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    API Call for Followers List
     */
    private void callFollowers(int userid) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            // API Call for Followers List
            JSONObject params = null;
            try {
                // API Call for Followers List
                params = new JSONObject();
                if (userid != 0) {
                    // user_id is sent as a string while skip and take are sent as numbers; each
                    // page asks for 20 rows.
                    params.put("user_id", String.valueOf(userid));
                    params.put("skip", skip);
                    params.put("take", 20);
                }


                bgTask = new BackgroundTask(true, params, "https://api.service.example/api/firends/followers"
                        , this, followers, false);
                bgTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, this.getString(R.string.no_internet).toUpperCase());
        }
    }


    /**
     * Shared by follow and unfollow; on success it only redraws the adapter and does not change
     * mFollowersList, so any row state change must already be in the beans.
     */
    BackgroundTaskResult followerEvent = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject m = new JSONObject(result);
                    if (m.getInt("responseCode") == 200) {

                        if (m.getString("shortMsg").equalsIgnoreCase("success")) {

                            adapter.notifyDataSetChanged();
                        }
                    } else if (m.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
                    } else if (m.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
                    } else if (m.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(FollowersActivity.this, m.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void showTextHint(boolean checkhit) {

        if (checkhit) {
            followerHint.setVisibility(View.VISIBLE);
        } else {
            followerHint.setVisibility(View.GONE);
        }

    }

    /**
     * The first call creates the adapter on mFollowersList, and later calls append rows and
     * refresh the existing adapter; the load-more listener is installed again on every call.
     */
    private void showFollowersList(final ArrayList<FollowerBean> followersObj) {
        followersList.setHasFixedSize(true);

        if (adapter == null) {
            mFollowersList.addAll(followersObj);
            adapter = new FollowerAdapter(this, mFollowersList, this, followersList);
            followersList.setAdapter(adapter);

        } else {
            mFollowersList.addAll(followersObj);
            // Clearing the recycled view pool makes every row build a fresh holder after the
            // append instead of reusing cached views.
            followersList.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
            // Marks the current load as finished so the adapter can fire load-more again on the
            // next scroll to the end.
            adapter.setLoaded();
        }


        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add null , so the adapter will check view_type and show progress bar at bottom
                mFollowersList.add(null);
                // With 20 rows the placeholder is added at index 20, making the size 21.
                adapter.notifyItemInserted(mFollowersList.size() - 1);
                adapter.notifyDataSetChanged();
                // The one-second delay keeps the progress row visible before the next page is
                // requested.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //   remove progress item
                        mFollowersList.remove(mFollowersList.size() - 1);
                        adapter.notifyItemRemoved(mFollowersList.size());

                        callFollowers(id);

                    }
                }, 1000);
            }

        });
    }

    /**
     * Missing fields become empty strings through optString and false through optBoolean; any
     * exception, such as an element that is not an object, stops the loop and returns the rows
     * parsed so far.
     */
    private ArrayList<FollowerBean> parseFollowers(String jsonResponse) {

        ArrayList<FollowerBean> followersList = new ArrayList<FollowerBean>();

        try {
            JSONArray task_Response = new JSONArray(jsonResponse);
            if (task_Response.length() > 0) {

                for (int i = 0; i < task_Response.length(); i++) {
                    JSONObject obj = (JSONObject) task_Response.get(i);
                    FollowerBean followerObj = new FollowerBean();

                    followerObj.setId(obj.optString("id"));
                    followerObj.setfriendId(obj.optString("firend_id"));
                    followerObj.setMobileNo(obj.optString("mobile"));
                    followerObj.setName(obj.optString("name"));
                    followerObj.setUserName(obj.optString("user_name"));
                    followerObj.setUserImage(obj.optString("userimage"));
                    followerObj.setSelected(obj.optBoolean("isFollowing"));
                    followerObj.setRoleId(obj.optString("role_id"));
                    followerObj.setIsBlock(obj.optString("isblock"));
                    // Each row carries the logged-in user's id taken from the intent, or "0" when
                    // that extra was absent.
                    followerObj.setLoggedUserId(String.valueOf(loggedUserID));

                    followersList.add(followerObj);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<FollowerBean>(followersList);
    }

    /**
     * Only the back button is wired here; onClick finishes the activity for iv_back.
     */
    private void setListners(){
        ivBack.setOnClickListener(this);
    }

    /*
    Trims the app cache
     */
    private void freeMemory() {
        // Exceptions are caught here so a cache-trimming failure does not stop onCreate before the
        // first followers request.
        try {
            BaseActivity.getInstance();
            BaseActivity.trimCache(this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
