/*
 * Lets the user pick offers from a searchable list with a select-all checkbox, and returns the
 * whole list, flags included, to the caller. onCreate takes the list from the intent's "parcel"
 * extra and shows it with selected entries first. When that list is empty it falls back to a JSON
 * array cached in shared preferences. Only when that cache is missing or yields nothing does it
 * call the offer web service, whose callback caches and shows the response. mOfferList holds the
 * current list and is replaced by adapter callbacks and the service result; select finishes with
 * result code 500.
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
import com.tellano.adapter.OfferAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.OfferBean;
import com.tellano.interfaces.OfferCounterListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravellerExperience extends BaseActivity implements View.OnClickListener,OfferCounterListener{

    private ListView mListview;
    private ImageView ivBack;
    private Button btnSelect;
    private EditText edtSearch;
    private CheckBox checkBox;
    private OfferAdapter adapter;
    /**
     * Current offers; the list sent back on select and the one checkAllSelected inspects.
     */
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();
    private TextView tvHeadingCountry;
    /**
     * Scratch list rebuilt by the select-all handlers; it holds the same bean objects as
     * mOfferList.
     */
    private ArrayList<OfferBean> allOfferselected;
    /**
     * Kept so the previous watcher can be removed when the list is rebuilt.
     */
    private TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county_interest);
        settToolbarColor();
        initViews();
        // Listeners are attached before the data loads; the setChecked calls in setDataFromIntent
        // do not fire the click listener, since setChecked is not a click.
        setListeners();
        // Must run before setDataToListView, which chooses between intent, cache and network by
        // the size of mOfferList.
        setDataFromIntent();
        setDataToListView();
    }

    private void setListeners() {
        btnSelect.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }


    private void settToolbarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void setDataFromIntent() {
        mOfferList = getIntent().getParcelableArrayListExtra("parcel");
        tvHeadingCountry.setText("Experience List");
        if (checkAllSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    private boolean checkAllSelected() {
        // An empty list counts as not all selected, so the box stays clear when there is nothing
        // to pick.
        if (mOfferList.size() == 0) {
            return false;
        } else {
            for (OfferBean b : mOfferList) {
                if (!b.isSelected()) {
                    return false;
                }
            }
            return true;
        }
    }

    private void setDataToListView() {
        // A list from the intent is shown with selected entries first; cache and service lists are
        // shown in their parsed order.
        if(mOfferList.size() > 0){
            showCountryCodeList(sortSelected(mOfferList));
        }else {
            // An empty cached string skips parsing and goes straight to the service.
            if(AppSharedPreference.getInstance(this).getOfferList().isEmpty()){
                callIntrestWS();
            }else {
                ArrayList<OfferBean> list = parseInterest(AppSharedPreference.getInstance(this).getOfferList());
                if(list.size() > 0){
                    mOfferList = list;
                    showCountryCodeList(list);
                }else {
                    // A cache that parses to no entries is treated as missing and refreshed from
                    // the service.
                    callIntrestWS();
                }
            }
        }
    }

    /**
     * Stable partition done in place: the argument itself is cleared and refilled, and the same
     * list is returned; for a,b,c,d with b and d selected the result is b,d,a,c.
     */
    private ArrayList<OfferBean> sortSelected(ArrayList<OfferBean> mIntrestList) {
        ArrayList<OfferBean> mSelected = new ArrayList<>();
        ArrayList<OfferBean> mUnSelected = new ArrayList<>();
        for (int i = 0; i < mIntrestList.size(); i++) {
            if (mIntrestList.get(i).isSelected()) {
                mSelected.add(mIntrestList.get(i));
            }else {
                mUnSelected.add(mIntrestList.get(i));
            }
        }
        mIntrestList.clear();
        mIntrestList.addAll(mSelected);
        mIntrestList.addAll(mUnSelected);
        return mIntrestList;
    }

    private void initViews() {
        mListview = findViewById(R.id.listview);
        ivBack = findViewById(R.id.iv_back);
        btnSelect = findViewById(R.id.btnSelect);
        edtSearch = findViewById(R.id.edtSearch);
        tvHeadingCountry = findViewById(R.id.tvHeadingCountry);
        checkBox = findViewById(R.id.checkBox);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.checkBox:
                // isChecked already holds the state after the tap.
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    selectAllServices();
                } else {
                    unselectAllServices();
                }

                break;
            case R.id.btnSelect:
                Intent intent = new Intent();
                // Returns every offer, selected or not; the caller reads the selected flags.
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                setResult(500, intent);
                finish();
                break;
        }
    }



    /**
     * Flags are changed on the beans in mOfferList itself, so the list later returned by select
     * reflects them; a new adapter is then built.
     */
    private void unselectAllServices() {
        allOfferselected = new ArrayList<>();
        for (int i = 0; i < mOfferList.size(); i++) {
            OfferBean offerBean= mOfferList.get(i);
            offerBean.setSelected(false);
            allOfferselected.add(offerBean);
        }

        showCountryCodeList(allOfferselected);
    }

    /**
     * Sets every flag on the same beans; with an empty list the adapter is rebuilt empty.
     */
    private void selectAllServices() {
        allOfferselected = new ArrayList<>();
        OfferBean offerBean;
        for (int i = 0; i < mOfferList.size(); i++) {
            offerBean = mOfferList.get(i);
            offerBean.setSelected(true);
            allOfferselected.add(offerBean);
        }

        showCountryCodeList(allOfferselected);
    }
    private void callIntrestWS() {
        // Offline, the user gets a snackbar and the list stays as it is, with no retry.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Posts an empty JSON body; the response is delivered to webOfferResult.
                BackgroundTask backgroundtask = new BackgroundTask(true, jsonObject, "https://api.travelapp.example/api/service/offer", this, webOfferResult, true);
                backgroundtask.execute(new List[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
        }
    }

    BackgroundTaskResult webOfferResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            // A null result is ignored with no message.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 with shortMsg equal to success, in any letter case, updates
                    // the list; codes not handled below are ignored.
                    if (jsonObject.getInt("responseCode") == 200) {
                        String success = jsonObject.getString("shortMsg");
                        if (success.equalsIgnoreCase("success")) {
                            JSONArray jsonArray;
                            jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                // The raw array is cached first, so a later launch without an
                                // intent list can skip the network.
                                AppSharedPreference.getInstance(TravellerExperience.this).saveOfferlist(jsonArray.toString());
                                ArrayList<OfferBean> nList = parseInterest(jsonArray.toString());
                                mOfferList = nList;
                                showCountryCodeList(nList);
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        // optString falls back to an empty string when detailedMsg is absent.
                        TellaNoHelper.showToastSnackbar(TravellerExperience.this,jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(TravellerExperience.this,jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(TravellerExperience.this,jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The parameter shadows the field; the adapter gets whichever list is passed, which for the
     * select-all handlers is allOfferselected.
     */
    private void showCountryCodeList(final ArrayList<OfferBean> mOfferList) {
        adapter = new OfferAdapter(this, R.layout.adap_list_item, mOfferList,this);
        mListview.setAdapter(adapter);
        // Without removing the old watcher, each rebuild would add another, and every keystroke
        // would run the filter once per watcher.
        if (searchWatcher != null) {
            edtSearch.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the adapter field at typing time, so it filters the newest adapter.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtSearch.addTextChangedListener(searchWatcher);
    }


    /**
     * Maps id, title and image into each bean, with the image going to the flag; missing keys
     * become empty strings through optString.
     */
    private ArrayList<OfferBean> parseInterest(String data) {
        ArrayList<OfferBean> mList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = (JSONObject) jsonArray.get(i);
                    OfferBean bean = new OfferBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setTitle(jsonObject.optString("title"));
                    bean.setFlag(jsonObject.optString("image"));
                    mList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Override
    public void onOfferSelection(ArrayList<OfferBean> offers) {
        mOfferList = offers;
        if (checkAllSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
