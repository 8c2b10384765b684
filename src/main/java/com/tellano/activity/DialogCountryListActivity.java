/*
 * Lets the user pick exactly one country from a searchable list and returns it to the caller.
 * Country JSON comes from the shared-preferences cache, or, when that is empty, from a server
 * request whose result is cached. parseCountry turns that JSON into beans that include the phone
 * code. Tapping a row returns the chosen bean in a one-element list inside a Bundle and finishes
 * with result code 100; the cancel button finishes without setting a result.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.adapter.CountryAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogCountryListActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ibCancel;
    private ListView mListview;
    private CountryAdapter mAdapter;
    private TextView tvHeader;
    private EditText edtSearch;
    private ArrayList<CountryBean> mCountryList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_country_activity);
        initViews();

        // The cache is checked first, so the request runs only until one successful response has
        // been saved.
        if(AppSharedPreference.getInstance(this).getCountryList().isEmpty()){
            callCountryWS();
        }
        else {
        showCountryCodeList(parseCountry(AppSharedPreference.getInstance(this).getCountryList()));
        }
    }

    private void initViews() {
        mListview=findViewById(R.id.listview);
        // The shared layout's submit button and check box are hidden because a tap on a row
        // returns at once.
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
        findViewById(R.id.checkBox).setVisibility(View.GONE);
        ibCancel= findViewById(R.id.ib_cancel);
        tvHeader= findViewById(R.id.tv_header);
        edtSearch=findViewById(R.id.edt_search);
        // The watcher is attached before any adapter exists, which is why CountrySearch checks
        // mAdapter for null.
        edtSearch.addTextChangedListener(new CountrySearch());
        ibCancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_cancel:
                finish();
                break;

        }
    }

    private void callCountryWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject dataToSend = new JSONObject();
                // The request body is an empty JSON object, and the list appears only when
                // webCountryResult receives a successful response.
                new BackgroundTask(dataToSend,
                        "https://api.service.example/api/getcountries", this, webCountryResult, true).execute();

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
    private void showCountryCodeList(final ArrayList<CountryBean> mList) {
        // A new adapter is built per call, and the item listener reads the mAdapter field, so taps
        // resolve against the newest adapter.
        mAdapter = new CountryAdapter(this, R.layout.adap_list_item, mList);
        mListview.setAdapter(mAdapter);

        mListview.setTextFilterEnabled(true);


        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is an adapter position, so the bean is looked up through the
                // same adapter that produced the row, filtered or not.
                CountryBean mobjectValue=(CountryBean) mAdapter.getItem(i);
                ArrayList<CountryBean> mSelected= new ArrayList<>();
                mSelected.add(mobjectValue);
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Unlike the service screen, the list is nested in a Bundle under "bundle", so the
                // caller must unwrap it before reading "parcel".
                bundle.putParcelableArrayList("parcel",mSelected);
                intent.putExtra("bundle",bundle);
                setResult(100,intent);
                finish();
            }
        });
    }

    /**
     * Same handling as the service screen: only 200 with "success" caches and shows, 404, 400 and
     * 405 show detailedMsg, and anything else is ignored.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray!=null){
                                AppSharedPreference.getInstance(DialogCountryListActivity.this).saveCountryList(jsonArray.toString());
                                ArrayList<CountryBean> countryBeanArrayList=parseCountry(jsonArray.toString());
                                showCountryCodeList(countryBeanArrayList);
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(DialogCountryListActivity.this,
                                jsonObject.optString("detailedMsg"));

                    }else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(DialogCountryListActivity.this,
                                jsonObject.optString("detailedMsg"));

                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(DialogCountryListActivity.this,
                                jsonObject.optString("detailedMsg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Like parseInterest, but it also reads phonecode. A failure part-way returns the beans parsed
     * before it, and missing keys become empty strings.
     */
    private ArrayList<CountryBean> parseCountry(String result) {
        ArrayList<CountryBean> mCountry = new ArrayList<>();
        try {
            JSONArray mArray = new JSONArray(result);
            if (mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mObject = (JSONObject) mArray.get(i);
                    CountryBean mDetails = new CountryBean();
                    mDetails.setId(mObject.optString("id"));
                    mDetails.setCountryName(mObject.optString("country_name"));
                    mDetails.setCountryCode(mObject.optString("country_code"));
                    mDetails.setCountryPhoneCode(mObject.optString("phonecode"));
                    mDetails.setFlag(mObject.optString("flag"));
                    mCountry.add(mDetails);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountry;
    }
    /**
     * Non-empty text is filtered in onTextChanged and cleared text in afterTextChanged. Example:
     * deleting the last character of "in" makes onTextChanged see length 0 and skip, then
     * afterTextChanged filters with "" to restore the full list.
     */
    public class CountrySearch implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >0 && mAdapter != null) {
                mAdapter.getFilter().filter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0 && mAdapter != null) {

                mAdapter.getFilter().filter("");
            }

        }


    }


}
