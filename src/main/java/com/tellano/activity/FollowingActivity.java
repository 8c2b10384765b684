/*
 * Shows a paged list of the accounts one user follows and keeps each row's follow state in step
 * with the server. onCreate reads the viewed user id and the logged-in user id from the Intent,
 * then callFollowings posts a page request (skip, take 20). The followings callback parses the
 * reply's "data" array through parseFollowing, and showFollowersList appends the rows to
 * mFollowersList, the list the FollowingAdapter shares. When the adapter calls onLoadMore, a null
 * placeholder row is shown for one second before the next page is requested. The public callFollow
 * and callUnFollow post requests whose replies pass through followingEventFor, which sets pos for
 * followingEvent to flip that row's isSelected flag.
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
import com.tellano.adapter.FollowingAdapter;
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
import com.tellano.views.CircularImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingActivity extends BaseActivity implements View.OnClickListener,
        FollowUnFollowListerner
{
    private ImageView      ivBack;
    private RecyclerView   followersList;
    private TextView       followingHint;
    private UserBean       mUserBean        = null;
    private ImageView      ivUser;
    private CircularImageView iv_user_circular;
    private Animation fadeIn,fadeOut;
    private BackgroundTask bgTask           = null;
    private RecyclerView rvUser;
    private Gson           mGson;
    private ArrayList<UserBean> mUserDataList   = null;
    private ArrayList<UserBean> mPromotorList   = null;
    private UserParser mUserParser     = null;
    private int ADD_FOLLOWERS = 100;
    private int ADD_FOLLOWING = 200;
    /**
     * User whose followings are listed, from the "user_id" extra (0 when absent); every load-more
     * request reuses it.
     */
    private int id;
    /**
     * Offset of the next page; it grows by 20 after each successful page reply, so requests go 0,
     * 20, 40 and so on.
     */
    private int skip =0;
    /**
     * The one list the adapter reads. Pages are appended and never replaced, so row positions used
     * by pos stay valid; during load more it briefly ends with a null placeholder.
     */
    private ArrayList<FollowerBean> mFollowersList = new ArrayList<>();
    /**
     * Null until the first page arrives; non-null means later pages are appended to the existing
     * adapter.
     */
    private FollowingAdapter adapter;
    /**
     * Created in initViews; onDestroy clears its pending callbacks.
     */
    private Handler mHandler;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Copied into every parsed FollowerBean as its logged user id.
     */
    private int loggedUserID;
    /**
     * Row index of the follow or unfollow reply being handled. Each request's own callback sets it
     * just before followingEvent runs.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        // initViews must run before setListners and the request, because both the listeners and
        // the reply callbacks use its views. Any exception here is only logged, leaving the screen
        // without data.
        try {
            setStatusBarColor();
            initViews();
            freeMemory();
            setListners();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Intent intent = getIntent();
            // getIntExtra returns 0 for a missing extra; callFollowings then sends an empty body.
            id = intent.getIntExtra("user_id",0);
            loggedUserID = intent.getIntExtra("loggedInUserId",0);
            callFollowings(id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed load-more runnable so it cannot touch the list or start a request
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Because the position is captured per request, two overlapping follow or unfollow requests
     * each flip their own row, even though they share one pos field.
     */
    private BackgroundTaskResult followingEventFor(final int position) {
        return new BackgroundTaskResult() {
            @Override
            public void webResult(String result) {
                pos = position;
                followingEvent.webResult(result);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void initViews() {
        // The handler is built here, on the UI thread, so delayed load-more work runs there too.
        mHandler = new Handler();
        ivBack = findViewById(R.id.iv_back);
        followersList = (RecyclerView) findViewById(R.id.listview);
        followingHint = findViewById(R.id.followingHint);
        iv_user_circular = findViewById(R.id.iv_user);
        ivUser = findViewById(R.id.ivUserSupplier);
        // The layout manager is set before any adapter, which showFollowersList adds later.
        followersList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setListners(){
        ivBack.setOnClickListener(this);
    }

    /**
     * Parses the stored profile JSON into mUserBean with Gson and gives rvUser a vertical linear
     * layout; any exception is caught and only logged.
     */
    private void initData() {
        try
        {
            String userProfile = AppSharedPreference.getInstance(this).getUserProfile();
            mGson = new Gson();
            mUserBean = mGson.fromJson(userProfile, UserBean.class);
            mUserParser = new UserParser();
            mUserDataList = new ArrayList<>();
            rvUser.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvUser.setLayoutManager(layoutManager);
        }
        catch(Exception fsException){
            fsException.printStackTrace();
        }
    }

    /**
     * Page request for the given user. With id 42 and skip 20 the body is
     * {"user_id":"42","skip":20,"take":20}, with user_id sent as a string; a zero id sends an
     * empty object. Offline, only a snackbar is shown and skip stays unchanged.
     */
    private void callFollowings(int id){
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                if (id != 0){
                    mJsonObject.put("user_id",String.valueOf(id));
                    mJsonObject.put("skip",skip);
                    mJsonObject.put("take",20);
                }
                bgTask = new BackgroundTask(true, mJsonObject, "https://api.travelapp.example/api/firends/following",
                        this, followings,false);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Handles a page reply. Only responseCode 200 with shortMsg "success" adds rows; 404, 400 and
     * 405 show detailedMsg and the hint; other codes or messages change nothing, a null result is
     * ignored, and unparsable JSON shows the hint.
     */
    BackgroundTaskResult followings = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray mReaction = mJsonObject.getJSONArray("data");
                            if (null != mReaction) {
                                // An empty "data" array still advances skip; the hint shows only
                                // while the list is empty.
                                skip = skip +20;
                                ArrayList<FollowerBean> mFollowList = parseFollowing(mReaction.toString());
                                showFollowersList(mFollowList);
                                // The hint depends on the whole accumulated list, not on this
                                // page, so an empty later page keeps earlier rows visible.
                                showTextHint(mFollowersList.isEmpty());
                            }else {
                                showTextHint(true);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                        showTextHint(true);
                    } else if (mJsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                        showTextHint(true);
                    } else if (mJsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                        showTextHint(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTextHint(true);
                }
            }
        }
    };

    /**
     * GONE rather than INVISIBLE, so the hidden hint takes no layout space.
     */
    private void showTextHint(boolean b){
        if (b){
            followingHint.setVisibility(View.VISIBLE);
        }else {
            followingHint.setVisibility(View.GONE);
        }
    }


    /**
     * The first call creates the adapter over mFollowersList; later calls append, clear the
     * recycled view pool, redraw everything and call setLoaded so the adapter can request another
     * page. The load-more listener is set again on every page.
     */
    private void showFollowersList(final ArrayList<FollowerBean> mFollowList){
        followersList.setHasFixedSize(true);
        if (adapter == null){
            mFollowersList.addAll(mFollowList);
            adapter = new FollowingAdapter(this, mFollowersList, this, followersList);
            followersList.setAdapter(adapter);
        }else {
            mFollowersList.addAll(mFollowList);
            followersList.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
            adapter.setLoaded();
        }

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry at the end of the list stands for the loading row while the next
                // page is fetched.
                mFollowersList.add(null);
                adapter.notifyItemInserted(mFollowersList.size() - 1);
                adapter.notifyDataSetChanged();
                // After 1000 ms the placeholder is removed before the request, so the next page
                // lands right after the real rows. notifyItemRemoved(size) after the removal names
                // the index the placeholder had.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFollowersList.remove(mFollowersList.size() - 1);
                        adapter.notifyItemRemoved(mFollowersList.size());
                        //Load more data for reyclerview
                        callFollowings(id);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds one FollowerBean per array element. optString gives "" and optBoolean gives false for
     * missing keys. Any failure stops the loop but still returns the rows parsed so far, and an
     * empty array gives an empty list.
     */
    private ArrayList<FollowerBean> parseFollowing(String json){
        ArrayList<FollowerBean> mFollowList = new ArrayList<>();
        try{
            JSONArray mUsersData = new JSONArray(json);
            if (mUsersData.length()>0) {
                for (int i = 0; i < mUsersData.length(); i++) {
                    // A non-object element throws ClassCastException, which is caught below and
                    // ends parsing at that element.
                    JSONObject mUser = (JSONObject) mUsersData.get(i);
                    FollowerBean mFollowBean = new FollowerBean();
                    mFollowBean.setId(mUser.optString("id"));
                    mFollowBean.setfriendId(mUser.optString("firend_id"));
                    mFollowBean.setMobileNo(mUser.optString("mobile"));
                    mFollowBean.setName(mUser.optString("name"));
                    mFollowBean.setUserName(mUser.optString("user_name"));
                    mFollowBean.setUserImage(mUser.optString("userimage"));
                    mFollowBean.setSelected(mUser.optBoolean("isFollowing"));
                    mFollowBean.setRoleId(mUser.optString("role_id"));
                    mFollowBean.setIsBlock(mUser.optString("isblock"));
                    // Every row gets the same logged-in id, taken from the Intent in onCreate.
                    mFollowBean.setLoggedUserId(String.valueOf(loggedUserID));

                    mFollowList.add(mFollowBean);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return mFollowList;
    }

    private void freeMemory() {
        try {
            // Cache trimming goes through whatever getInstance returns; failures are logged and do
            // not stop onCreate.
            getInstance().trimCache(this, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for follow and unfollow replies. On 200 with "success" it flips isSelected of
     * the row at pos and redraws; an out-of-range pos is caught. On 404, 400 or 405 it only shows
     * detailedMsg, so the row keeps its old state.
     */
    BackgroundTaskResult followingEvent = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            try {
                                FollowerBean mFollowBean = mFollowersList.get(pos);
                                // For example, a row with isSelected false becomes true after a
                                // successful reply, and true becomes false; the remove and add at
                                // the same index keep the list order.
                                if (!mFollowBean.isSelected()) {
                                    mFollowBean.setSelected(true);
                                    mFollowersList.remove(pos);
                                    mFollowersList.add(pos, mFollowBean);
                                } else if (mFollowBean.isSelected()) {
                                    mFollowBean.setSelected(false);
                                    mFollowersList.remove(pos);
                                    mFollowersList.add(pos, mFollowBean);
                                }
                                adapter.notifyDataSetChanged();
                            }catch (Exception x){
                                x.printStackTrace();
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                    } else if (mJsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                    } else if (mJsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(FollowingActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    };

    @Override
    public void onFollowClicked(ArrayList<FollowerBean> mFollowerList) {
    }
    /**
     * Opens MainActivity with the chosen userId and from set to "search".
     */
    public void openProfileFragment(int UserID){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId",UserID);
        intent.putExtra("from","search");
        FollowingActivity.this.startActivity(intent);
    }

    /**
     * Posts {"user_id": user_id} as an int. pos is set here and again by the wrapper when the
     * reply arrives, so the reply always toggles this request's row.
     */
    public void callUnFollow(int user_id,int position){
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("user_id",user_id);
                this.pos = position;
                new BackgroundTask(true, mJsonObject, "https://api.travelapp.example/api/invite/unfollow",
                        this, followingEventFor(position),false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Analytics events are logged first in their own try, so an analytics failure never blocks the
     * follow request. pos names the row to toggle on success.
     */
    public void callFollow(int[] user_id,int pos){
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                try {

                    // Firebase Analytics Code
                    Bundle params = new Bundle();
                    mFirebaseAnalytics.logEvent("JFFollow", params);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                    AppEventsLogger.activateApp(getApplication());

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                    logger.logEvent("JFFollow");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.pos = pos;
                JSONObject mJsonObject = new JSONObject();
                // The ids are sent as one string, so {5, 9} becomes "[5, 9]".
                mJsonObject.put("user_ids",Arrays.toString(user_id));
                new BackgroundTask(true, mJsonObject, "https://api.travelapp.example/api/invite/users",
                        this, followingEventFor(pos),false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

}
