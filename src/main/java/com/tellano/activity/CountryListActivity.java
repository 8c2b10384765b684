/*
 * Shows a searchable list of countries with phone codes and returns the one the user taps. The
 * countries come from a JSON string cached in AppSharedPreference or, while that cache is empty,
 * from a download whose "datas" array is cached and then shown. Tapping a row wraps that single
 * CountryBean in a one-element list, stores it inside a Bundle, and finishes with result code 100.
 * The back arrow finishes without setting a result.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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

public class CountryListActivity extends BaseActivity implements View.OnClickListener{

    CountryAdapter adapter;
    private ImageView ivBack;
    private EditText edtSearch;
    private ArrayList<CountryBean> mlist;
    private ListView mListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        settToolbarColor();
        initViews();
        // Starts as an empty list, so mlist is non-null while a download is still pending.
        mlist= new ArrayList<>();
        // This cache is separate from the interest screen's cache, even though both screens call
        // the same endpoint.
        if(AppSharedPreference.getInstance(this).getCountryList().isEmpty()){
            callCountryWS();
        }  else{
            mlist=parseCountry(AppSharedPreference.getInstance(this).getCountryList());
            showCountryCodeList(mlist);
        }

    }

    private void settToolbarColor() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initViews(){

        mListview=(ListView)findViewById(R.id.listview);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        edtSearch= (EditText) findViewById(R.id.edtSearch);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void callCountryWS(){
        if(TellaNoHelper.isNetworkAvailable(CountryListActivity.this)){
            JSONObject json;
            try {
                json =new JSONObject();
                // Uses the five-argument BackgroundTask constructor; the interest and offer
                // screens pass an extra leading true. The reply goes to webCountryResult.
                new BackgroundTask(json, "https://api.tripservice.example/api/getcountries", CountryListActivity.this,webCountryResult,true).execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }      else{
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Follows the same response rules as the interest screen, except that the array is read from
     * "datas", not "data", and is stored with saveCountryList. Only a 200 response with shortMsg
     * "success" updates mlist and the list view. Codes 404, 400 and 405 show detailedMsg. Any
     * other outcome leaves the screen unchanged.
     */
    BackgroundTaskResult webCountryResult =new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if(result!=null){
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    if(jsonObject.getInt("responseCode")==200){

                        if(jsonObject.getString("shortMsg").equalsIgnoreCase("success")){
                            JSONArray jsonArray= jsonObject.getJSONArray("datas");
                            if(jsonArray!=null){
                                AppSharedPreference.getInstance(CountryListActivity.this).saveCountryList(jsonArray.toString());
                                ArrayList<CountryBean> mCountryListAll=parseCountry(jsonArray.toString());
                                mlist=mCountryListAll;
                                showCountryCodeList(mlist);
                            }
                        }

                    }   else  if(jsonObject.getInt("responseCode")==404){
                        TellaNoHelper.showToastSnackbar(CountryListActivity.this,jsonObject.optString("detailedMsg"));

                    }   else if(jsonObject.getInt("responseCode")==400){
                        TellaNoHelper.showToastSnackbar(CountryListActivity.this,jsonObject.optString("detailedMsg"));

                    }  else if(jsonObject.getInt("responseCode")==405){
                        TellaNoHelper.showToastSnackbar(CountryListActivity.this,jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void showCountryCodeList(final ArrayList<CountryBean> mCountryList){

        adapter = new CountryAdapter(this,R.layout.adap_list_item,mCountryList);
        mListview.setAdapter(adapter);
        // A watcher is added on every call; each one filters through the adapter field.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ArrayList<CountryBean> marry=new ArrayList<>();
                // Reads the row through the AdapterView, so the bean is whatever the adapter
                // currently exposes at that position, including after search filtering.
                CountryBean model=(CountryBean)adapterView.getItemAtPosition(i);
                marry.add(model);
                Intent intent=new Intent();    //to set the data it will send back to previous page
                Bundle bundle=new Bundle();    // creating bundle
                // The caller must read getBundleExtra("bundle") first and then the "parcel" list
                // inside it. The interest and offer screens put "parcel" directly on the intent
                // instead.
                bundle.putParcelableArrayList("parcel", marry);    // putting values in bundle
                intent.putExtra("bundle", bundle);      // storing bundle in intent
                // Result code 100 identifies this screen's reply; the interest and offer screens
                // use 200 and 400.
                setResult(100, intent);
                finish();
            }
        });

    }

    /**
     * Reads id, country_name, country_code, phonecode and flag into one CountryBean per element,
     * with missing keys becoming empty strings. A space is appended to each name, so "India" is
     * stored as "India ". Parse failures are caught and return whatever was built before the
     * failure.
     */
    private ArrayList<CountryBean> parseCountry(String result){

        ArrayList<CountryBean> mCountryListFilter = new ArrayList<>();
        try {
            CountryBean bean;
            JSONArray array = new JSONArray(result);
            if(array.length()>0){
                for(int i=0; i<array.length(); i++){
                    JSONObject jsonObject =(JSONObject)array.get(i);
                    bean = new CountryBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setCountryName(jsonObject.optString("country_name")+" ");
                    bean.setCountryCode(jsonObject.optString("country_code"));
                    bean.setCountryPhoneCode(jsonObject.optString("phonecode"));
                    bean.setFlag(jsonObject.optString("flag"));
                    mCountryListFilter.add(bean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mCountryListFilter;
    }

}
