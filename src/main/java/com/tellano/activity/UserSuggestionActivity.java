/*
 * Loads a list of suggested users from the server, shows them in two lists and sends the chosen
 * user ids to an invite endpoint. onCreate binds the views and starts the suggestion request, and
 * webResultSuggestions fills the lists when the reply arrives. Entries marked defaultSelected "1"
 * go to the first list and entries marked "0" go to the second. Each list's adapter gets this
 * activity as its callback, and onContactSelection stores the latest list it receives in selected.
 * On a Connect click, createNewList merges that list with the preselected entries into
 * actualSelected, and at least five ids are needed before callConnectWS posts them.
 * webResultConnectContacts then opens the main or login screen.
 */
package com.tellano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellano.R;
import com.tellano.adapter.UserSuggestionAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.ContactBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.SmsCounterListenerCallBack;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSuggestionActivity extends BaseActivity implements View.OnClickListener, SmsCounterListenerCallBack {
    private RecyclerView mListView, mListView2;
    private UserSuggestionAdapter mSuggestionAdapter;
    private Button btnConnect;
    private TextView textSeparator;
    /**
     * Holds the suggestions the server marked defaultSelected "1", all flagged selected. It stays
     * null until the first successful suggestion reply, and createNewList uses it as its second
     * source of ids.
     */
    ArrayList<ContactBean> mSelectContactList=null;
    private UserSuggestionActivity userSuggestionActivityInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Handles the invite reply. A 200 reply with shortMsg "success" shows detailedMsg and then
     * routes by the stored login token: an empty token opens LoginActivity, any other opens
     * MainActivity, and this screen finishes either way. A 200 reply with any other shortMsg goes
     * straight to LoginActivity. A 404 reply only shows its message. Other codes and a null result
     * do nothing, and malformed JSON is only printed.
     */
    BackgroundTaskResult webResultConnectContacts=new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result!=null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("responseCode") == 200) {
                        if (obj.getString("shortMsg").equalsIgnoreCase("success"))
                        {
                            TellaNoHelper.showToastSnackbar(UserSuggestionActivity.this,obj.optString("detailedMsg"));

                            // The instance returned here is discarded; getInstance is called
                            // before the static getLoginToken read that follows.
                            AppSharedPreference.getInstance(UserSuggestionActivity.this);
                            if(AppSharedPreference.getLoginToken().isEmpty()){
                                startActivity(LoginActivity.class);
                                finish();
                            }else {
                                startActivity(MainActivity.class);
                                finish();
                            }

                        } else {

                            startActivity(LoginActivity.class);
                            finish();
                        }
                    } else if (obj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UserSuggestionActivity.this,obj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Starts empty rather than null, so createNewList can take ids only from mSelectContactList
     * until a selection callback arrives. The list is stored by reference, not copied.
     */
    private ArrayList<ContactBean> selected=new ArrayList<>();
    /**
     * Rebuilt from scratch on every createNewList call and null only until Connect is first
     * pressed.
     */
    private ArrayList<ContactBean> actualSelected=null;

    /**
     * Parses the suggestion reply and builds both lists. Only a 200 reply with shortMsg "success"
     * is parsed, and a 404 reply just shows detailedMsg.
     */
    BackgroundTaskResult webResultSuggestions = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                Logger.e("API ==" + result);
                try {

                    TellaNoHelper.showProgress(UserSuggestionActivity.this, false);
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("responseCode") == 200) {
                        if (jsonObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            // getJSONArray throws JSONException when "data" is missing, so that
                            // case reaches the catch block instead of the null check below.
                            JSONArray jsonArray = jsonObj.getJSONArray("data");
                            if (jsonArray != null) {
                                ContactBean contactbeans;
                                ArrayList<ContactBean> mSelectContactList2=new ArrayList<>();
                                mSelectContactList=new ArrayList<ContactBean>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    contactbeans = new ContactBean();
                                    JSONObject jobj = (JSONObject) jsonArray.get(i);
                                    contactbeans.setContactId(jobj.optString("id"));
                                    contactbeans.setContactName(jobj.optString("user_name"));
                                    contactbeans.setContactNumber(jobj.optString("mobile"));
                                    contactbeans.setContactPic(jobj.optString("userimage"));
                                    contactbeans.setRoleType(jobj.optInt("role_id"));
                                    contactbeans.setFullName(jobj.optString("fullname"));
                                    // The entry is sorted by its defaultSelected text. For
                                    // example, "0" yields an unselected entry in the second list
                                    // and "1" a selected entry in the first. Any other value,
                                    // including a missing key (which optString returns as ""),
                                    // drops the entry from both lists.
                                    if(jobj.optString("defaultSelected").equalsIgnoreCase("0")) {
                                        contactbeans.setDefaultSelected(jobj.optString("defaultSelected"));
                                        contactbeans.setIsSelected(false);
                                         mSelectContactList2.add(contactbeans);
                                    } else if(jobj.optString("defaultSelected").equalsIgnoreCase("1")) {
                                        contactbeans.setDefaultSelected(jobj.optString("defaultSelected"));
                                        contactbeans.setIsSelected(true);
                                        mSelectContactList.add(contactbeans);
                                    }
                                }
                                //Set up the first list with the pre-selected suggestions
                                if (mSelectContactList.size()>0) {
                                    mSuggestionAdapter = new UserSuggestionAdapter(UserSuggestionActivity.this, mSelectContactList,UserSuggestionActivity.this);
                                    RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(getApplicationContext());
                                    mListView.setLayoutManager(mlayoutManager);
                                    mSuggestionAdapter.setCallBack(UserSuggestionActivity.this);
                                    mListView.setAdapter(mSuggestionAdapter);
                                    DividerItemDecoration itemDecorator = new DividerItemDecoration(UserSuggestionActivity.this, DividerItemDecoration.VERTICAL);
                                    mListView.addItemDecoration(itemDecorator);

                                }
                                //Remaining suggestions go to the second list
                                if (mSelectContactList2.size()>0) {
                                    textSeparator.setVisibility(View.VISIBLE);
                                    mSuggestionAdapter = new UserSuggestionAdapter(UserSuggestionActivity.this, mSelectContactList2,UserSuggestionActivity.this);
                                    RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(getApplicationContext());
                                    mListView2.setLayoutManager(mlayoutManager);
                                    mSuggestionAdapter.setCallBack(UserSuggestionActivity.this);
                                    mListView2.setAdapter(mSuggestionAdapter);
                                    DividerItemDecoration itemDecorator = new DividerItemDecoration(UserSuggestionActivity.this, DividerItemDecoration.VERTICAL);
                                    mListView2.addItemDecoration(itemDecorator);

                                }
                                TellaNoHelper.showProgress(UserSuggestionActivity.this, true);
                            }
                        }

                    } else if (jsonObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(UserSuggestionActivity.this,jsonObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            if (userSuggestionActivityInstance != null) {
                userSuggestionActivityInstance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_suggesstion);
        initViews();
        setListners();
        setStatusBarColor();
        callUserSuggestionsWS();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


    }

    private void setListners() {
        btnConnect.setOnClickListener(this);
    }

    /**
     * Posts an empty JSON object to the suggestion endpoint, and the reply goes to
     * webResultSuggestions. Without a network it shows the upper-cased no_internet text and makes
     * no request, so both lists stay empty.
     */
    private void callUserSuggestionsWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObj = new JSONObject();
                new BackgroundTask(true, jsonObj, "https://api.appserver.example/api/service/suggestion", UserSuggestionActivity.this, webResultSuggestions, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
        }
    }
    @Override
    public void onContactSelection(ArrayList<ContactBean> contactSelected) {
        this.selected=contactSelected;
    }
    private void initViews() {
        mListView = (RecyclerView) findViewById(R.id.mContactListview);
        mListView.setHasFixedSize(true);
        mListView2 = (RecyclerView) findViewById(R.id.mContactListview2);
        mListView2.setHasFixedSize(true);
        btnConnect = ((Button) findViewById(R.id.btnConnect));
        textSeparator=(TextView) findViewById(R.id.tv);
        mListView.setNestedScrollingEnabled(false);
        mListView2.setNestedScrollingEnabled(false);

    }
    @Override
    public void onClick(View v) {
        // createNewList runs first only to rebuild actualSelected for the count check, which
        // leaves it non-null. It is called again to produce the id string that is sent.
        switch (v.getId()) {
            case R.id.btnConnect:
                createNewList();
                if(actualSelected!=null) {
                   // For example, three chosen entries in selected plus two preselected entries
                   // not among them give a count of 5, so the request is sent. A count of 4 only
                   // shows the reminder message.
                   if (actualSelected.size()>=5) {
                        String temp=createNewList();
                        callConnectWS(temp);
                   }
                    else{
                       TellaNoHelper.showToastSnackbar(this,"Please select at least five suggestions");
                   }
                }
                break;
        }
    }

    /**
     * Logs a "JFFollow" event to Firebase Analytics and Facebook app events inside its own try
     * block, so an analytics failure does not stop the invite. It then posts {"user_ids": temp} to
     * the invite endpoint, whose reply goes to webResultConnectContacts.
     */
    private void callConnectWS(String temp) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
                try {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("JFFollow", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    // Firebase takes this timeout in milliseconds, so 1000000 is about 16.7
                    // minutes.
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                    AppEventsLogger.activateApp(getApplication());
                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                    logger.logEvent("JFFollow");
                } catch (Exception  e) {
                    e.printStackTrace();
                }

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject();
                    if(temp.isEmpty())
                        return;
                    jsonObj.put("user_ids",temp);
                    new BackgroundTask(true, jsonObj, "https://api.appserver.example/api/invite/users", this, webResultConnectContacts, true).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());

            }
    }

    /**
     * First takes every entry of selected whose isSelected is true. It then adds each
     * still-selected entry of mSelectContactList that contains (equals) does not find already
     * added. For example, selected = [A selected, B unselected] and mSelectContactList = [A, C]
     * give [A, C] when both A references compare equal.
     */
    private String createNewList() {
        actualSelected=new ArrayList<>();
        if(selected!=null && selected.size()>0)
        {
            String str[]=new String[selected.size()];
            for(int i=0;i<selected.size();i++)
            {
                ContactBean cb=selected.get(i);
                if(cb.isSelected())
                {
                    str[i]=cb.getContactId();
                    actualSelected.add(cb);
                }
            }
        }
        if (mSelectContactList!=null && mSelectContactList.size()>0) {
            String str1[]=new String[mSelectContactList.size()];
            for (int i = 0; i < mSelectContactList.size(); i++) {
                ContactBean cb = mSelectContactList.get(i);
                if (cb.isSelected() && !actualSelected.contains(cb)) {
                    str1[i]=cb.getContactId();
                    actualSelected.add(cb);
                }
            }
        }

        String str[]=new String[actualSelected.size()];
        for(int j=0;j<actualSelected.size();j++)
        {
            str[j]=actualSelected.get(j).getContactId();
        }
        // Builds a JSON array of id strings in the order they were added, for example ["12","40"],
        // or "[]" when nothing is selected.
        return new JSONArray(Arrays.asList(str)).toString();
    }

}
