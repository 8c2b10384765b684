/*
 * Searches hashtags and people while the user types, and shows trending hashtags. onCreate sends
 * an empty query to fill the lists at start. On each edit the GlobalSearch watcher strips "#" and
 * calls timertask_Typing, which sends the query after one second only if no later keystroke came
 * within that second. callGlobalSearchWS cancels the previous task before starting a new one.
 * webPromotedUsers passes successful replies to GlobalSearchParser, and setAdapter rebuilds both
 * lists. The filter icon swaps the search box for a fragment panel; openHashTags hands a chosen
 * tag back to the calling screen.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.FragmentFilterSearch;
import com.tellano.R;
import com.tellano.adapter.GlobalSearchAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.GlobalSearchBean;
import com.tellano.parser.GlobalSearchParser;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView mIvFilter, mIvClose;
    private LinearLayout mllFragment;
    private RecyclerView rvGloabalSearch, rvTtrendingHashTags;
    private TextView textView_trending;
    private BackgroundTask bgTask;
    private GlobalSearchAdapter mAdapter;
    private ArrayList<Object> mSearchList, trendingList;

    private int     radioIndex = 0;

    private ArrayList<GlobalSearch> mGlobalSearchList;
    private EditText edtSearch, edtCountry, edtService, destination, edt_travel_experiences, edt_wishlist;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStatusBarColor();
        initViews();
        setListners();
        callGlobalSearchWS("");
        setUpSearchFragment();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        mIvFilter = (ImageView) findViewById(R.id.ivFilter);
        mllFragment = (LinearLayout) findViewById(R.id.llFragment);
        mIvClose = (ImageView) findViewById(R.id.ivClose);
        rvGloabalSearch = (RecyclerView) findViewById(R.id.rv_GlobalSearch);
        rvTtrendingHashTags = (RecyclerView) findViewById(R.id.rv_trendingTags);
        textView_trending = (TextView) findViewById(R.id.tv_trending);
    }

    private void setListners() {
        ivBack.setOnClickListener(this);
        edtSearch.addTextChangedListener(new GlobalSearch());
        mIvClose.setOnClickListener(this);
        findViewById(R.id.ivFilter).setOnClickListener(this);
    }

    /**
     * Passes this activity to the fragment declared at R.id.frag_search through getActivityName.
     */
    private void setUpSearchFragment() {
        FragmentFilterSearch explorePeopleFragment = (FragmentFilterSearch) getSupportFragmentManager().findFragmentById(R.id.frag_search);
        explorePeopleFragment.getActivityName(this);
    }


    /**
     * Filter toggles between the fragment panel and the search box; the box becomes INVISIBLE, so
     * it keeps its space. Close first shuts an open panel, and otherwise clears the text, which
     * makes the watcher hide the lists.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ivFilter) {
            if (mllFragment.getVisibility() == View.VISIBLE) {
                mllFragment.setVisibility(View.GONE);
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setVisibility(View.INVISIBLE);
                mllFragment.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ivClose) {
            if (mllFragment.getVisibility() == View.VISIBLE) {
                mllFragment.setVisibility(View.GONE);
                edtSearch.setVisibility(View.VISIBLE);
            } else {
                edtSearch.setText("");
            }
        }
    }

    /**
     * Collects [start, end) offsets of each prefix followed by word characters. For "go #rome now"
     * with '#', it returns one span, [3, 8]. The prefix goes into the pattern unescaped, so it is
     * read as regex syntax.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }

        return spans;
    }

    private void callGlobalSearchWS(String text) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                // Trims the text and collapses runs of two or more whitespace characters, so "
                // new   york " is sent as "new york".
                mJsonObject.put("chars", text.trim().replaceAll("\\s{2,}", " ").trim());
                // Only one search task exists at a time; the earlier one is cancelled before the
                // field is replaced.
                if (bgTask != null) {
                    bgTask.cancel(true);
                }
                bgTask = new BackgroundTask(true, mJsonObject, "https://api.travelapp.example/api/global/search", this,
                        webPromotedUsers, false);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Only responseCode 200 with shortMsg "success" is parsed; 404 shows detailedMsg, and any
     * other code, a null result or bad JSON leaves the lists as they are.
     */
    BackgroundTaskResult webPromotedUsers = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONObject mReaction = mJsonObject.getJSONObject("data");
                            parseGlobalResult(mReaction);
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(GlobalSearchActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    };

    /**
     * Set on every edit by beforeTextChanged and read on the Timer thread, so it is volatile.
     */
    private volatile Date _lastTypeTime = null;
    boolean istyping = false;
    /**
     * Each keystroke starts its own one-shot Timer, which fires after 1000 ms. With keys at t=0
     * and t=400, the first timer fires at 1000, sees 400 + 1000 > 1000 and does nothing; the
     * second fires at 1400, sees 1400 <= 1400 and searches. Only the last keystroke's timer sends
     * a request.
     */
    public void timertask_Typing(final String s_edit) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Date now = new Date();
                try {
                    // beforeTextChanged runs before onTextChanged, so the time is already set when
                    // any timer fires.
                    if (_lastTypeTime.getTime() + 1000 <= now.getTime())
                    {
                        istyping = false;
                        // The request is started on the UI thread because it touches views and
                        // replaces bgTask.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!s_edit.isEmpty()) {
                                    callGlobalSearchWS(s_edit);
                                }
                            }
                        });
                    }
                    else
                    {
                        if (!istyping)
                        {
                            istyping = true;
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // Cancelling in finally ends each Timer's thread after its single run,
                    // whatever the outcome.
                    timer.cancel();
                }
            }
        }, 1000);
    }

    private void parseGlobalResult(JSONObject jsonObject) {
        GlobalSearchParser mDataParser = new GlobalSearchParser();
        if (null != jsonObject) {
            GlobalSearchBean mGlobalSearchBean = mDataParser.getGloablSearchList(jsonObject);
            if (mGlobalSearchBean != null) {
                setAdapter(mGlobalSearchBean);
            }
        }
    }

    /**
     * Rebuilds both lists on every reply. Search results are ordered hashtags, then user names,
     * then full names; the trending list and its title are hidden when it is empty. mAdapter ends
     * up pointing at the search-results adapter.
     */
    private void setAdapter(GlobalSearchBean mGlobalSearchBean) {
        mSearchList = new ArrayList<>();
        trendingList = new ArrayList<>();

        if (mGlobalSearchBean.getTrendingHashTagsList() != null) {
            trendingList.addAll(mGlobalSearchBean.getTrendingHashTagsList());
        }
        if (mGlobalSearchBean.getmHashTagList() != null) {
            mSearchList.addAll(mGlobalSearchBean.getmHashTagList());
        }
        if (mGlobalSearchBean.getmUserNameList() != null) {
            mSearchList.addAll(mGlobalSearchBean.getmUserNameList());
        }
        if (mGlobalSearchBean.getmFullNameList() != null) {
            mSearchList.addAll(mGlobalSearchBean.getmFullNameList());
        }

        if (trendingList.size() > 0) {
            rvTtrendingHashTags.setVisibility(View.VISIBLE);
            textView_trending.setVisibility(View.VISIBLE);
            mAdapter = new GlobalSearchAdapter(this, trendingList);
            rvTtrendingHashTags.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
            rvTtrendingHashTags.setAdapter(mAdapter);
        }else {
            rvTtrendingHashTags.setVisibility(View.GONE);
            textView_trending.setVisibility(View.GONE);
        }

        mAdapter = new GlobalSearchAdapter(this, mSearchList);
        rvGloabalSearch.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        rvGloabalSearch.setAdapter(mAdapter);

    }



    public class GlobalSearch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            _lastTypeTime = new Date();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                String s_edit = s.toString();

                // Every "#" is removed, so "#rome" searches for "rome".
                if (s_edit.contains("#")) {
                    s_edit = s_edit.replace("#", "");
                }

                rvGloabalSearch.setVisibility(View.VISIBLE);
                 timertask_Typing(s_edit);
            } 
            else {
                // An empty box hides all result views and sends no request.
                rvGloabalSearch.setVisibility(View.GONE);
                rvTtrendingHashTags.setVisibility(View.GONE);
                textView_trending.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Opens MainActivity with the chosen userId and from set to "search".
     */
    public void openProfileFragment(int UserID){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId",UserID);
        intent.putExtra("userId",UserID);
        intent.putExtra("from","search");
        GlobalSearchActivity.this.startActivity(intent);
    }

    /**
     * The same Intent is reused: its "bundle" extra is replaced by one with screen_type HASHTAG and
     * the tag, and it is returned with result code 2000 before finishing; the caller (MainActivity)
     * then opens the feed.
     */
    public void openHashTags(String hastags){

        Bundle initBundle = new Bundle();
        initBundle.putString("parcel",hastags);
        // HastagsFeedActivity is only the Intent's target class here; nothing is started, and the
        // Intent only carries the tag back through setResult.
        final Intent intent = new Intent(this,
                HastagsFeedActivity.class);
        intent.putExtra("bundle", initBundle);

        Bundle bundle = new Bundle();
        bundle.putString("screen_type","HASHTAG");
        bundle.putString("hashtag",hastags);

        intent.putExtra("bundle", bundle);
        setResult(2000, intent);
        finish();

    }

}
