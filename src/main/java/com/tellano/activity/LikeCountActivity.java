/*
 * Lists the users who liked a post and lets the viewer follow or unfollow them. onCreate reads
 * "post_id" and "loggedUserID" (0 when absent) and requests the liker list; likedListResult parses
 * the reply into FollowerBean items and installs a new adapter. Follow and unfollow requests share
 * followerEvent, which on success requests the list again so follow states refresh, and shows the
 * server's detailedMsg for codes 400, 404 and 405. Requests go out only when TellaNoHelper reports
 * a network.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellano.R;
import com.tellano.adapter.LikedUserAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.FollowerBean;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeCountActivity extends AppCompatActivity {

    private RecyclerView rvLikeList;
    /**
     * id is the post whose likes are listed; loggedUserID is copied into every parsed item.
     */
    private int id, loggedUserID;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_count);
        ImageView iv_back;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rvLikeList = (RecyclerView) findViewById(R.id.rv_liked);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View Imgv) {

                LikeCountActivity.this.finish();
            }
        });
        id = getIntent().getIntExtra("post_id", 0);
        loggedUserID = getIntent().getIntExtra("loggedUserID", 0);
        callforLikeCount();

    }

    /**
     * Sends the post id under "id". Without a network it returns silently, while the follow calls
     * show a no-internet snackbar.
     */
    private void callforLikeCount() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject mainObject = new JSONObject();
                mainObject.put("id", id);

                new BackgroundTask(true, mainObject, "https://api.feedapp.example/api/feed/iliked/users", this, likedListResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens MainActivity with the target user id and the otherUser flag; this activity stays on
     * the back stack.
     */
    public void openProfileFragment(int user_id, boolean is_profile) {
        Intent profileintent = new Intent(this, MainActivity.class);
        profileintent.putExtra("otherUser", is_profile);
        profileintent.putExtra("userId", user_id);
        startActivity(profileintent);
    }

    public void callFollow(int id) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                // Analytics sits in its own try block so a failure there still lets the follow
                // request below go out. The session timeout is given in milliseconds.
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("JFFollow", params);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                AppEventsLogger logger;
                com.facebook.appevents.AppEventsLogger.activateApp(this.getApplication());
                logger = com.facebook.appevents.AppEventsLogger.newLogger(this.getApplication());

                logger.logEvent("JFFollow");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayList<Integer> users = new ArrayList<>();
                users.add(id);

                JSONObject jsonObject = new JSONObject();
                // user_ids is sent as a string, not a JSON array: for id 42, Arrays.toString gives
                // "[42]".
                jsonObject.put("user_ids", Arrays.toString(users.toArray()));

                new BackgroundTask(true, jsonObject, "https://api.feedapp.example/api/invite/users", this, followerEvent, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Responses with other codes, a null result or malformed JSON are dropped after printing the
     * stack trace.
     */
    BackgroundTaskResult followerEvent = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            try {
                                // Reloads the whole liker list, replacing the adapter, so the
                                // changed follow state shows.
                                callforLikeCount();
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(LikeCountActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(LikeCountActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(LikeCountActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void callUnFollow(int id) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {

                JSONObject jsonObject = new JSONObject();
                // Unfollow sends a single user_id number, unlike follow's stringified list.
                jsonObject.put("user_id", id);
                new BackgroundTask(true, jsonObject, "https://api.feedapp.example/api/invite/unfollow", this, followerEvent, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    BackgroundTaskResult likedListResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The list is shown only for responseCode 200 with shortMsg "success" in any
                    // letter case; otherwise the screen keeps what it had.
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            // getJSONArray throws rather than returning null when "data" is
                            // missing or not an array, so that case goes to the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                ArrayList<FollowerBean> mBlockList = parseLikedUsers(jsonArray.toString());
                                showLikedUserList(mBlockList);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Re-parses the array from its string form, and missing keys become empty strings through
     * optString. If an element is not an object, the exception ends the loop and the items parsed
     * so far are returned.
     */
    private ArrayList<FollowerBean> parseLikedUsers(String result) {
        ArrayList<FollowerBean> mBlockList = new ArrayList<>();
        try {

            JSONArray jarray = new JSONArray(result);

            if (jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsonobj = (JSONObject) jarray.get(i);
                    FollowerBean followerItem = new FollowerBean();
                    followerItem.setId(jsonobj.optString("id"));
                    followerItem.setName(jsonobj.optString("name"));
                    followerItem.setUserName(jsonobj.optString("user_name"));
                    followerItem.setUserImage(jsonobj.optString("photo"));
                    followerItem.setIsFollowing(jsonobj.optString("isFollowing"));
                    followerItem.setRoleId(jsonobj.optString("role_id"));
                    followerItem.setLoggedUserId(String.valueOf(loggedUserID));

                    mBlockList.add(followerItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBlockList;
    }

    /**
     * Builds a new adapter and layout manager on every call, so each reload replaces the list and
     * starts it again from the top.
     */
    private void showLikedUserList(final ArrayList<FollowerBean> mBlockList) {

        final LikedUserAdapter likedUserAdapter = new LikedUserAdapter(this, mBlockList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLikeList.setLayoutManager(mLayoutManager);
        rvLikeList.setItemAnimator(new DefaultItemAnimator());
        rvLikeList.setAdapter(likedUserAdapter);
    }

}
