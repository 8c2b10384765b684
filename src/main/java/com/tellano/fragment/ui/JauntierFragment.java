/*
 * Shows a searchable, paged list of the user's contacts fetched from a web service.
 * callMyJauntiersWS posts skip and take values (count and 30), and webResultMyJauntiers parses the
 * reply, advances count and passes the page to setAdapter. setAdapter either builds the adapter
 * from a name-sorted first page or appends to the shared myJauntierList. The adapter's load-more
 * callback shows a placeholder row briefly, then requests the next page. Pull-to-refresh resets
 * count and sets mRefresh so that the next result clears the list and rebuilds the adapter. Typing
 * in edtSearch filters through the adapter, and result code 3000 from a launched activity is
 * passed on to the host activity as result 1000.
 */
package com.tellano.fragment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellano.R;
import com.tellano.adapter.JauntierAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.JauntiersBean;
import com.tellano.beans.RecentChatBean;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.parser.MyJauntierParser;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JauntierFragment extends Fragment {

    private Activity mActivity;
    private View rootview;
    private EditText edtSearch;
    private RecyclerView rvJauntiers;
    /**
     * Backing list shared by reference with the adapter. setAdapter appends to it, and load-more
     * briefly puts a null placeholder at its end.
     */
    private ArrayList<JauntiersBean> myJauntierList = new ArrayList<>();
    private JauntierAdapter mAdapter;
    private RecentChatBean mRecentChatBean;
    private SwipeRefreshLayout mSwipe;
    /**
     * The skip offset for the next request. It grows by 30 per non-empty page and is reset to 0 on
     * refresh; after two non-empty pages it is 60, so the third request skips 60.
     */
    private int count=0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by pull-to-refresh and cleared by the next successful (200) result, which then replaces
     * the list instead of appending.
     */
    private boolean mRefresh = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootview= inflater.inflate(R.layout.fragment_my_jauntier,null);
        mActivity = getActivity();
        initViews();
        setSearchlisterners();
        // The first page loads without a progress dialog, starting from the skip offset count,
        // which is 0 here.
        callMyJauntiersWS(false);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        try {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("JFJauntierScreen", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // The duration is in milliseconds, so 1000000 gives a session timeout of about 16.7
            // minutes.
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
            AppEventsLogger.activateApp(mActivity.getApplication());
            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
            logger.logEvent("JFJauntierScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootview;
    }


    /**
     * Listener to change the text inside the adapter and filter list
     */
    private void setSearchlisterners() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Refilters on every keystroke with the full current text. Before the first
                    // page creates mAdapter, this call throws and is caught, and setAdapter later
                    // applies whatever text is in the box.
                    mAdapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * WebService callback method
     */
    BackgroundTaskResult webResultMyJauntiers = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            // The refresh spinner is stopped for every reply, including a null one or one with an
            // error code.
            mSwipe.setRefreshing(false);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only codes 200 and 404 are acted on; any other code, and any JSON that fails
                    // to parse, is silently dropped.
                    if (jsonObject.getInt("responseCode") == 200) {
                        JSONArray mData = jsonObject.getJSONArray("data");

                        // count moves by the requested page size, not by the number of items
                        // received, so a last page of 12 items still moves it from 60 to 90.
                        if (mData.length() > 0) {
                            count = count + 30;
                        }

                        // Clearing the list and nulling the adapter sends setAdapter down its
                        // first-page branch, so the refreshed data is sorted and gets a fresh
                        // adapter.
                        if (mRefresh) {
                            mRefresh = false;
                            myJauntierList.clear();
                            // The new adapter adds its own load-more scroll listener.
                            rvJauntiers.clearOnScrollListeners();
                            mAdapter = null;
                        }

                        MyJauntierParser myjauntierParser = new MyJauntierParser();
                        // An empty data array still reaches setAdapter; on the append branch it
                        // adds nothing but still notifies the adapter and calls setLoaded.
                        setAdapter(myjauntierParser.getMyJauntierList(mData));
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(mActivity, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Initilization of xml views
     */
    private void initViews() {
        edtSearch = (EditText) rootview.findViewById(R.id.edtSearch);
        rvJauntiers = (RecyclerView) rootview.findViewById(R.id.lvJauntiers);
        mSwipe = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from the first page; the list is replaced when it arrives.
                count = 0;
                mRefresh = true;
                callMyJauntiersWS(false);
            }
        });
        rvJauntiers.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mActivity));

    }

    /**
     * Call WebServices
     *
     * @param isProgressShow
     */
    public void callMyJauntiersWS(boolean isProgressShow) {
        // When offline, no request is sent and count is unchanged; the spinner is stopped so a
        // pull-to-refresh doesn't hang.
        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
            String url = "https://api.sample-service.example/api/firends/all";
            JSONObject json = new JSONObject();
            try {
                // The skip and take values must agree with the +30 step in webResultMyJauntiers,
                // or pages would overlap or be skipped.
                json.put("skip", count);
                json.put("take", 30);

                // The cast requires the host to be an AppCompatActivity; if it is not, the
                // ClassCastException is caught below and nothing is sent.
                BackgroundTask bgTask = new BackgroundTask(true, json, url, (AppCompatActivity) mActivity,
                        webResultMyJauntiers, isProgressShow);
                bgTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mSwipe.setRefreshing(false);
            TellaNoHelper.showToastSnackbar(mActivity, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Setting of adapter
     *
     * @param myjauntierlist
     */
    private void setAdapter(final ArrayList<JauntiersBean> myjauntierlist) {

        rvJauntiers.setHasFixedSize(true);

        // mAdapter is null on the very first load and again after a refresh has reset it.
        if (mAdapter == null) {

            // Sort the first page by name
            Collections.sort(myjauntierlist, new Comparator<JauntiersBean>() {
                @Override
                public int compare(JauntiersBean first, JauntiersBean second) {
                    // Case is ignored, so "alice" sorts before "Bob".
                    return first.getName().compareToIgnoreCase(second.getName());
                }
            });

            myJauntierList.addAll(myjauntierlist);
            mAdapter = new JauntierAdapter(mActivity, JauntierFragment.this, myJauntierList, rvJauntiers);
            rvJauntiers.setAdapter(mAdapter);
            // A new adapter starts unfiltered, so text typed while the page was loading is applied
            // again here.
            if (edtSearch.getText().length() > 0) {
                mAdapter.getFilter().filter(edtSearch.getText().toString());
            }

        } else {

            // Later pages are appended in the order the parser returns them, without sorting.
            myJauntierList.addAll(myjauntierlist);
            // Discards cached view holders so every row is bound afresh after the full data-set
            // change.
            rvJauntiers.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }

        // The listener is set again after every page and always closes over the current
        // myJauntierList and mAdapter.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry serves as the loading row at the end of the list.
                myJauntierList.add(null);
                mAdapter.notifyItemInserted(myJauntierList.size() - 1);
                mAdapter.notifyDataSetChanged();


                // After one second the placeholder is removed: with 30 rows plus the null, index
                // 30 is removed and, since the size is then 30, position 30 is reported removed.
                // The next page is then requested with the current count.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myJauntierList.remove(myJauntierList.size() - 1);
                        mAdapter.notifyItemRemoved(myJauntierList.size());

                        callMyJauntiersWS(false);
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3000 is expected to carry a "bundle" extra with a userId; that id is repackaged
        // and set as result 1000 on the host activity.
        if (resultCode == 3000) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                int userId = bundle.getInt("userId");
                Intent chatIntent = new Intent();
                Bundle bundleChat = new Bundle();
                bundleChat.putInt("userId", userId);
                chatIntent.putExtra("bundle", bundleChat);
                // setResult only records the result; it reaches the host's caller when the host
                // activity finishes.
                mActivity.setResult(1000, chatIntent);
            }
        }
    }
}
