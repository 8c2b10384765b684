/*
 * Shows a searchable list of countries for the user to mark as countries of service, then hands
 * the marked list back to the caller. At create time it reads a list from the launching intent. A
 * non-empty list is shown with its selected entries moved to the top. An empty one is replaced by
 * the country JSON cached in shared preferences, or, when that cache is empty, by a server fetch
 * that fills the cache. The adapter reports selection changes through onCountrySelection, and the
 * Select button returns the latest list with result code 30000.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.adapter.ServiceAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.interfaces.CountryCounterListerne;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryServiceActivity extends BaseActivity implements View.OnClickListener,CountryCounterListerne{

    private ListView mListview;
    private ImageView ivBack;
    private Button btnSelect;
    private CheckBox checkBox;
    private TextView tvHeadingCountry;
    private EditText edtSearch;
    /**
     * The list returned on Select. It is replaced by the intent's list in setDataFromIntent and
     * again each time the adapter calls onCountrySelection, so it is not always the list on
     * screen.
     */
    private ArrayList<CountryBean> mServiceList=new ArrayList<>();
    private ServiceAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county_interest);
        settToolbarColor();
        initViews();
        setListeners();
        // Must run before setDataToListView, which branches on the size of the list read here;
        // initViews must likewise come before setListeners, which uses the found buttons.
        setDataFromIntent();
        setDataToListView();

    }

    private void setListeners() {
        btnSelect.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvHeadingCountry = findViewById(R.id.tvHeadingCountry);
        tvHeadingCountry.setText("Select country of Service");

    }

    private void settToolbarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    private void setDataFromIntent() {

        mServiceList=getIntent().getParcelableArrayListExtra("parcel");
    }

    private void setDataToListView() {
        // An incoming list keeps the selection states the caller sent. Only when it is empty does
        // the screen fall back to cached or fetched data, where parseInterest sets no selection.
        if(mServiceList.size()>0){
            showCountryCodeList(sortSelected(mServiceList));
        }
        else {
            if(AppSharedPreference.getInstance(this).getServiceList().isEmpty()){
                // The request is asynchronous, so the list stays empty until webServiceResult
                // runs.
                callIntrestWS();
            }
            else {
                showCountryCodeList(parseInterest(AppSharedPreference.getInstance(this).getServiceList()));
            }
        }
    }

    private void initViews() {
        mListview=findViewById(R.id.listview);
        ivBack= findViewById(R.id.iv_back);
        btnSelect = findViewById(R.id.btnSelect);
        checkBox = findViewById(R.id.checkBox);
        tvHeadingCountry = findViewById(R.id.tvHeadingCountry);
        edtSearch = findViewById(R.id.edtSearch);
        checkBox.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSelect:
                Intent intent=new Intent();
                // Returns the list the adapter last passed to onCountrySelection. If the adapter
                // never called it, this is the intent's list; the caller must read it under the
                // same "parcel" key and result code.
                intent.putParcelableArrayListExtra("parcel",mServiceList);
                setResult(30000,intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Partitions the list in place, keeping relative order within each group, and returns the same
     * list object, so mServiceList itself is reordered. Example: [A unselected, B selected, C
     * unselected, D selected] becomes [B, D, A, C].
     */
    private ArrayList<CountryBean> sortSelected(ArrayList<CountryBean> mIntrestList) {
        ArrayList<CountryBean> selectedist=new ArrayList<>();
        ArrayList<CountryBean> unselectedlist=new ArrayList<>();
        for (int i=0;i<mIntrestList.size();i++){
            if(mIntrestList.get(i).isSelected()){
                selectedist.add(mIntrestList.get(i));
            }
            else {
                unselectedlist.add(mIntrestList.get(i));
            }
        }
        mIntrestList.clear();
        mIntrestList.addAll(selectedist);
        mIntrestList.addAll(unselectedlist);
        return mIntrestList;
    }

    /**
     * Only responseCode 200 with shortMsg "success" caches and shows data. Codes 404, 400 and 405
     * show the server's detailedMsg. Any other code, or a null result, leaves the screen
     * unchanged, and a JSONException is only printed.
     */
    BackgroundTaskResult webServiceResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray!=null){
                                    // The raw array is cached before parsing, so the next visit
                                    // takes the preference branch of setDataToListView and skips
                                    // the request.
                                    AppSharedPreference.getInstance(CountryServiceActivity.this).saveServiceList(jsonArray.toString());
                                    ArrayList<CountryBean> serviceList=parseInterest(jsonArray.toString());
                                    showCountryCodeList(serviceList);
                                }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CountryServiceActivity.this,
                                jsonObject.optString("detailedMsg"));

                    }else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(CountryServiceActivity.this,
                                jsonObject.optString("detailedMsg"));

                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(CountryServiceActivity.this,
                                jsonObject.optString("detailedMsg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends an empty JSON object as the body. Without a network it only shows an upper-cased
     * no-internet message and the list stays empty.
     */
    private void callIntrestWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject dataToSend = new JSONObject();
                new BackgroundTask(true, dataToSend,
                        "https://api.service.example/api/getcountries", this, webServiceResult, true).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * function to show country code dialog list
     */
    private void showCountryCodeList(final ArrayList<CountryBean> mCountryList) {
         // Builds a new adapter on each call, passing this activity as the selection listener.
         adapter = new ServiceAdapter(this, R.layout.adap_service_item, mCountryList,this);
        mListview.setAdapter(adapter);

        // Each call adds another watcher. Every watcher reads the adapter field when the text
        // changes, so all of them filter the newest adapter.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including when the text becomes empty; what an empty
                // query matches is decided by ServiceAdapter's filter.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Parse the intrest data
     */

    private ArrayList<CountryBean> parseInterest(String res) {
        // Reads id, country_name, country_code and flag from each element; optString yields an
        // empty string for a missing key. An exception, such as bad JSON or a non-object element,
        // stops the loop and returns the entries parsed so far, and an empty array gives an empty
        // list.
        ArrayList<CountryBean> mCountry = new ArrayList<>();
        try {
            JSONArray mArray = new JSONArray(res);
            if (mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mObject = (JSONObject) mArray.get(i);
                    CountryBean mDetails = new CountryBean();
                    mDetails.setId(mObject.optString("id"));
                    mDetails.setCountryName(mObject.optString("country_name"));
                    mDetails.setCountryCode(mObject.optString("country_code"));
                    mDetails.setFlag(mObject.optString("flag"));

                    mCountry.add(mDetails);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountry;
    }

    @Override
    public void onCountrySelection(ArrayList<CountryBean> mCountryList) {
        // Keeps the adapter's list reference itself, so later changes the adapter makes to that
        // list are what Select returns.
        mServiceList=mCountryList;
    }
}
