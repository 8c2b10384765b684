/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh, fetched as JSON
 * from a web service. onCreateView inflates the layout, binds the views and logs a screen event to
 * Firebase and Facebook. onResume and the swipe gesture request the first page, which resets the
 * list and the shared offset `count`. callNotificationWSloadmore requests the page at the current
 * offset instead. Each request runs through a BackgroundTask and reports to one of two callbacks,
 * which parse the reply, update the global unread count and badge, and either rebuild the adapter
 * or append to the shared list.
 */
package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellano.R;
import com.tellano.activity.MainActivity;
import com.tellano.adapter.NoticationAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.NotifcaitonBean;
import com.tellano.constants.AppConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.NotificationParser;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private RecyclerView rvNotification;
    private Activity mActivity;
    private Handler mHandler;
    private SwipeRefreshLayout mSwipe;
    private View rootview = null;

    /**
     * The single backing list handed to each new adapter; load-more appends to it in place, while
     * a first-page request swaps in a fresh empty list.
     */
    private ArrayList<NotifcaitonBean> mNotificationList = new ArrayList<>();
    private TextView notifyDefaultView;

    private NoticationAdapter adapter;
    public static NotificationFragment notificationFragment;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Lazily creates one shared instance and caches it in the static field, whereas newInstance
     * returns a new fragment each time without storing it.
     */
    public static NotificationFragment getNotificationInstance() {
        if (notificationFragment == null)
            notificationFragment = new NotificationFragment();
        return notificationFragment;
    }

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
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
    public void onResume() {
        super.onResume();

        // mActivity is assigned only in onCreateView, so no fetch happens before a view exists;
        // every resume reloads the first page.
        if (mActivity != null)
            callNotificationWS(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout parameters are not resolved against
        // the container.
        rootview = inflater.inflate(R.layout.fragment_notification, null);
        mActivity = getActivity();
        // Must run before any request, because callNotificationWS and both callbacks use mSwipe,
        // rvNotification and notifyDefaultView bound here.
        initViews();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        // Any analytics failure is caught and printed, so the view is still returned.
        try {
            Bundle params = new Bundle();

            mFirebaseAnalytics.logEvent("JFNotificationScreen", params);

            //Enable Firebase
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            //set session timeout duration
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

            AppEventsLogger.activateApp(mActivity.getApplication());
            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
            logger.logEvent("JFNotificationScreen");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootview;
    }

    /**
     * With dialogShow true it resets to the first page (skip 0); with false it asks for the next
     * page at skip = count. Both ask for 30 items. For example, after two non-empty pages count is
     * 60, so a false call sends take 30, skip 60. The reply always goes to webNotificationResult,
     * which rebuilds the adapter.
     */
    public void callNotificationWS(boolean dialogShow) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject jsonRequest = new JSONObject();
                if (dialogShow) {
                    // The old adapter keeps its reference to the previous list until setAdapter
                    // builds a new adapter on this one in the callback.
                    mNotificationList = new ArrayList<>();
                    count = 0;
                    jsonRequest.put("take", 30);
                    jsonRequest.put("skip", 0);
                } else {
                    jsonRequest.put("take", 30);
                    jsonRequest.put("skip", count);
                }

                // Turned on before the request; both callbacks switch it off first thing.
                mSwipe.setRefreshing(true);

                BackgroundTask task = new BackgroundTask(true, jsonRequest,
                        "https://api.service.example/api/get/notifications", (AppCompatActivity) mActivity,
                        webNotificationResult, false);

                task.execute();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline, nothing is sent and the spinner is not started, so the list and offset
            // stay as they were.
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Builds the same request as callNotificationWS, but the reply goes to webloadmoreresult,
     * which appends to the existing list and calls the existing adapter directly, so a first page
     * must already have been shown.
     */
    public void callNotificationWSloadmore(boolean dialogShow) {
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            try {
                JSONObject jsonRequest = new JSONObject();
                if (dialogShow) {
                    mNotificationList = new ArrayList<>();
                    count = 0;
                    jsonRequest.put("take", 30);
                    jsonRequest.put("skip", 0);
                } else {
                    jsonRequest.put("take", 30);
                    jsonRequest.put("skip", count);
                }

                mSwipe.setRefreshing(true);

                BackgroundTask task = new BackgroundTask(true, jsonRequest,
                        "https://api.service.example/api/get/notifications", (AppCompatActivity) mActivity,
                        webloadmoreresult, false);
                task.execute();


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * On responseCode 200 with shortMsg "success" it shows the list, advances the offset, sets the
     * unread count and badge from this page, and passes the parsed items to setAdapter. On 404 or
     * 400 it shows the placeholder and the server's detailedMsg. Any other code, or 200 with
     * another shortMsg, only stops the spinner. A null result or unparsable JSON shows the
     * placeholder.
     */
    BackgroundTaskResult webNotificationResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Notification List result==" + result);
            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
            if (result != null) {
                JSONObject resultObj;
                try {
                    resultObj = new JSONObject(result);
                    if (resultObj.getInt("responseCode") == 200) {
                        if (resultObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            showDefaultMessage(false);
                            JSONArray jsonArray = resultObj.getJSONObject("data").getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // The offset grows by the fixed page size, not by the number of
                                // items returned: a page of 12 still moves count from 0 to 30. An
                                // empty page leaves it unchanged.
                                count += 30;
                            }
                            NotificationParser parser = new NotificationParser();
                            // Replaces the global count with a value computed from this page's
                            // items alone.
                            AppConstant.UNREAD_NOTIFICATION_COUNT = parser.unreadNotificationCount(jsonArray);
                            MainActivity.qBadgeView.setBadgeNumber(AppConstant.UNREAD_NOTIFICATION_COUNT);
                            setAdapter(parser.getAllNotificationList(jsonArray));
                        }
                    } else if (resultObj.getInt("responseCode") == 404) {
                        showDefaultMessage(true);
                        TellaNoHelper.showToastSnackbar(mActivity,
                                resultObj.optString("detailedMsg"));
                    } else if (resultObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(mActivity,
                                resultObj.optString("detailedMsg"));
                        showDefaultMessage(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showDefaultMessage(true);
                    if (mSwipe.isRefreshing()) {
                        mSwipe.setRefreshing(false);
                    }
                }
            } else {
                showDefaultMessage(true);
            }
        }
    };

    /**
     * Both branches append the new items and build a fresh adapter over the shared list. After a
     * reset that list starts empty, so it then holds exactly the new page. setHasStableIds is
     * called before setAdapter, because RecyclerView rejects a change to stable ids once the
     * adapter has observers.
     */
    private void setAdapter(final ArrayList<NotifcaitonBean> mNotificationsList) {
        rvNotification.setHasFixedSize(true);

        if (adapter == null) {
            mNotificationList.addAll(mNotificationsList);
            adapter = new NoticationAdapter(mActivity, this, mNotificationList, rvNotification);
            adapter.setHasStableIds(true);
            rvNotification.setAdapter(adapter);
        } else {
            mNotificationList.addAll(mNotificationsList);
            adapter = new NoticationAdapter(mActivity, this, mNotificationList, rvNotification);
            adapter.setHasStableIds(true);
            rvNotification.setAdapter(adapter);
            // Called only when an adapter already existed.
            adapter.setLoaded();
        }
    }

    private void initViews() {
        mHandler = new Handler();
        rvNotification = (RecyclerView) rootview.findViewById(R.id.rvNotification);
        mSwipe = (SwipeRefreshLayout) rootview.findViewById(R.id.notiSwipeRefresh);
        notifyDefaultView = (TextView) rootview.findViewById(R.id.notifyDefaultView);
        // Pull-to-refresh always reloads from the first page.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callNotificationWS(true);
            }


        });

        LinearLayoutManagerWithSmoothScroller mLayoutManager = new LinearLayoutManagerWithSmoothScroller(mActivity);
        rvNotification.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // offset of the next page of notifications to request
    private int count = 0;

    /**
     * Parses like webNotificationResult, but on success it appends the parsed items to the shared
     * list in place, hides mTvnotificationNumber and keeps the current adapter rather than
     * creating one. The error paths show the placeholder only when nothing has been loaded yet, so
     * pages already on screen stay visible.
     */
    BackgroundTaskResult webloadmoreresult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Notification List result==" + result);
            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
            if (result != null) {
                JSONObject resultObj;
                try {
                    resultObj = new JSONObject(result);
                    if (resultObj.getInt("responseCode") == 200) {
                        if (resultObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            showDefaultMessage(false);
                            JSONArray jsonArray = resultObj.getJSONObject("data").getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // Same rule as the first-page path: +30 per non-empty page,
                                // whatever its size.
                                count += 30;
                            }
                            NotificationParser parser = new NotificationParser();

                            AppConstant.UNREAD_NOTIFICATION_COUNT = parser.unreadNotificationCount(jsonArray);
                            MainActivity.qBadgeView.setBadgeNumber(AppConstant.UNREAD_NOTIFICATION_COUNT);
                            MainActivity.mTvnotificationNumber.setVisibility(View.GONE);


                            rvNotification.setHasFixedSize(true);
                            mNotificationList.addAll(parser.getAllNotificationList(jsonArray));
                            adapter.setHasStableIds(true);
                            adapter.setLoaded();
                        }
                    } else if (resultObj.getInt("responseCode") == 404) {
                        // For example, with 30 items already shown, a 404 on the next page leaves
                        // the list visible and only shows the message.
                        showDefaultMessage(mNotificationList.isEmpty());
                        TellaNoHelper.showToastSnackbar(mActivity,
                                resultObj.optString("detailedMsg"));
                    } else if (resultObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(mActivity,
                                resultObj.optString("detailedMsg"));
                        showDefaultMessage(mNotificationList.isEmpty());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showDefaultMessage(mNotificationList.isEmpty());
                    if (mSwipe.isRefreshing()) {
                        mSwipe.setRefreshing(false);
                    }
                }
            } else {
                showDefaultMessage(mNotificationList.isEmpty());
            }
        }
    };

    /**
     * Exactly one of the two views is visible afterwards: true shows the placeholder text and
     * hides the list, false does the reverse.
     */
    private void showDefaultMessage(boolean flag) {
        if (flag) {
            notifyDefaultView.setVisibility(View.VISIBLE);
            rvNotification.setVisibility(View.GONE);
        } else {
            notifyDefaultView.setVisibility(View.GONE);
            rvNotification.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds one to the global unread counter for each element whose status is 1, without resetting
     * it first, and returns the new total. For example, with the counter at 2 and three status-1
     * items, it returns 5. Items with a missing status read as 0 and are not counted. Only
     * JSONException is caught.
     */
    public int unreadNotificationCount(JSONArray notificationArray) {
        for (int i = 0; i < notificationArray.length(); i++) {
            JSONObject notifyObject;
            try {
                notifyObject = (JSONObject) notificationArray.get(i);
                if (notifyObject.optInt("status") == 1) {
                    AppConstant.UNREAD_NOTIFICATION_COUNT++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return AppConstant.UNREAD_NOTIFICATION_COUNT;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Casts the host to MainActivity to open the profile. A null host or a different activity type
     * throws, and the exception is caught and printed, so no profile is opened.
     */
    public void goForUserProfile(int userId) {
        try {

            ((MainActivity) getActivity()).openProfileFragment(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
