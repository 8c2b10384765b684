/*
 * Shows a searchable list of countries that the user marks as of interest, and hands the marked
 * list back to the screen that opened it. The list comes first from the "parcel" extra of the
 * launching intent. If that is empty, it comes from a JSON string cached in AppSharedPreference.
 * If that is empty too, it is downloaded, and the response is cached and then displayed.
 * ServiceAdapter gets this activity as its CountryCounterListerne, and onCountrySelection swaps in
 * the list it reports. The select button returns mIntrestList under "parcel" with result code 200.
 */
package com.tellano.activity;

import android.content.Intent;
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

public class CountryIntrestActivity extends BaseActivity implements View.OnClickListener, CountryCounterListerne {

    private ImageView ivBack;
    private Button btnSelect;
    private CheckBox checkBox;
    private EditText edtSearch;
    TextView tvHeadingCountry;
    private ListView mListview;
    /**
     * The list returned on select. setDataFromIntent overwrites this initial empty list in
     * onCreate, and onCountrySelection replaces it later.
     */
    private ArrayList<CountryBean> mIntrestList=new ArrayList<>();
    /**
     * Rebuilt on every showCountryCodeList call. Search watchers read this field at each
     * keystroke, so typing always filters the newest adapter.
     */
    ServiceAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county_interest);
        settToolbarColor();
        initViews();
        setListeners();
        // Must run before setDataToListView, which branches on the size of the list loaded here.
        setDataFromIntent();
        setDataToListView();
        // Checked again after the list is shown, so an intent list that is empty or absent also
        // starts a download from here.
        if(mIntrestList ==null || mIntrestList.size()==0){
            callIntrestWS();
        }
    }

    private void setListeners(){
        btnSelect.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void settToolbarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than in initViews, so the heading is applied again each time the
        // screen returns to the foreground.
        tvHeadingCountry.setText("Select country of Interest");
    }

    private void setDataFromIntent(){
        // Android returns null here when the launcher passed no "parcel" extra.
        mIntrestList = getIntent().getParcelableArrayListExtra("parcel");
    }

    private void setDataToListView(){

        // A non-empty intent list takes priority over the cache, and is reordered so that marked
        // countries come first.
        if(mIntrestList.size()>0){
            showCountryCodeList(sortSelected(mIntrestList));
        }  else{

            // The cache holds the raw JSON array string saved by webIntrestResult; an empty string
            // means nothing has been cached yet.
            if(AppSharedPreference.getInstance(this).getIntrestList().isEmpty()){
                callIntrestWS();
            }  else{
                showCountryCodeList(parseInterest(AppSharedPreference.getInstance(this).getIntrestList()));
            }
        }

    }

    /**
     * Stable partition of the list: selected beans first, then the rest, each group in its
     * original order. It clears and refills the list it was given and returns that same object.
     * Example: [A no, B yes, C no, D yes] becomes [B, D, A, C].
     */
    private ArrayList<CountryBean> sortSelected(ArrayList<CountryBean> mIntrestList) {
        ArrayList<CountryBean> itemSelected=new ArrayList<>();
        ArrayList<CountryBean> itemNotSelected=new ArrayList<>();
        for (int i = 0; i < mIntrestList.size(); i++) {
            if(mIntrestList.get(i).isSelected()){
                itemSelected.add(mIntrestList.get(i));
            }    else{
                itemNotSelected.add(mIntrestList.get(i));
            }
        }
        mIntrestList.clear();
        mIntrestList.addAll(itemSelected);
        mIntrestList.addAll(itemNotSelected);

        return mIntrestList;
    }

    private ArrayList<CountryBean> sortCountryOfInterestList(ArrayList<CountryBean> mCountryIntrestAllList) {

        ArrayList<CountryBean> itemSelected=new ArrayList<>();
        ArrayList<CountryBean> itemNotSelected=new ArrayList<>();

        for (int i = 0; i < mCountryIntrestAllList.size(); i++) {
            for (int j = 0; j < mIntrestList.size(); j++) {
                if(mIntrestList.get(i).getCountryCode() == mCountryIntrestAllList.get(i).getCountryCode()){
                    itemSelected.add(mIntrestList.get(i));
                }   else{
                    itemNotSelected.add(mIntrestList.get(i));
                }
            }
        }
        mIntrestList.clear();
        mIntrestList.addAll(itemSelected);
        mIntrestList.addAll(itemNotSelected);

        return mIntrestList;
    }

    private void initViews(){
        mListview=(ListView)findViewById(R.id.listview);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        btnSelect= (Button) findViewById(R.id.btnSelect);
        checkBox= (CheckBox) findViewById(R.id.checkBox);
        edtSearch= (EditText) findViewById(R.id.edtSearch);
        // The layout is shared with the offer screen, which uses this checkbox for select-all;
        // this screen has no select-all, so it is hidden.
        checkBox.setVisibility(View.GONE);
        tvHeadingCountry=(TextView)findViewById(R.id.tvHeadingCountry);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btnSelect:
                Intent intent=new Intent();
                // The whole list is returned, marked and unmarked. Each CountryBean carries its
                // own selected flag, so the caller must filter on isSelected.
                intent.putParcelableArrayListExtra("parcel", mIntrestList);
                setResult(200, intent);
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }
    private void callIntrestWS(){
        if(TellaNoHelper.isNetworkAvailable(CountryIntrestActivity.this)){
            JSONObject json;
            try {
                json =new JSONObject();
                // Starts the request with an empty JSON object; the reply string is delivered to
                // webIntrestResult.
                new BackgroundTask(true,json, "https://api.tripservice.example/api/getcountries",this,webIntrestResult,true).execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }   else{
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Caches and shows the "data" array only when responseCode is 200 and shortMsg equals
     * "success", ignoring case. Codes 404, 400 and 405 show detailedMsg in a snackbar. A null
     * result or any other code does nothing. A missing key or malformed JSON throws JSONException,
     * which is printed and otherwise ignored.
     */
    BackgroundTaskResult webIntrestResult =new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if(result!=null){
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    if(jsonObject.getInt("responseCode")==200){
                        if(jsonObject.getString("shortMsg").equalsIgnoreCase("success")){
                            JSONArray jsonArray= jsonObject.getJSONArray("data");
                            if(jsonArray!=null){
                                AppSharedPreference.getInstance(CountryIntrestActivity.this).saveIntrestList(jsonArray.toString());
                                // This local variable shadows the field, so the downloaded list is
                                // displayed without replacing mIntrestList; only
                                // onCountrySelection assigns the field afterwards.
                                ArrayList<CountryBean> mIntrestList=parseInterest(jsonArray.toString());
                                showCountryCodeList(mIntrestList);
                            }
                        }
                    }  else if(jsonObject.getInt("responseCode")==404){
                        TellaNoHelper.showToastSnackbar(CountryIntrestActivity.this,jsonObject.optString("detailedMsg"));

                    }  else if(jsonObject.getInt("responseCode")==400){
                        TellaNoHelper.showToastSnackbar(CountryIntrestActivity.this,jsonObject.optString("detailedMsg"));

                    }  else if(jsonObject.getInt("responseCode")==405){
                        TellaNoHelper.showToastSnackbar(CountryIntrestActivity.this,jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private void showCountryCodeList(final ArrayList<CountryBean> mCountryList){

        // Passing this activity as the listener lets the adapter report selection changes through
        // onCountrySelection.
        adapter = new ServiceAdapter(this,R.layout.adap_service_item,mCountryList,this);
        mListview.setAdapter(adapter);
        // A watcher is added on every call to this method.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });


    }

    /**
     * Builds one CountryBean per array element from id, country_name, country_code and flag;
     * optString turns any missing key into an empty string. Invalid JSON, or an element that is
     * not an object, is caught, and the beans parsed up to that point are returned. "[]" yields an
     * empty list.
     */
    private ArrayList<CountryBean> parseInterest(String result){

        ArrayList<CountryBean> mIntrestListFilter = new ArrayList<>();
        try {
            CountryBean bean;
            JSONArray array = new JSONArray(result);
            if(array.length()>0){
                for(int i=0; i<array.length(); i++){
                    JSONObject jsonObject =(JSONObject)array.get(i);
                    bean = new CountryBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setCountryName(jsonObject.optString("country_name"));
                    bean.setCountryCode(jsonObject.optString("country_code"));
                    bean.setFlag(jsonObject.optString("flag"));
                    mIntrestListFilter.add(bean);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return mIntrestListFilter;
    }

    @Override
    public void onCountrySelection(ArrayList<CountryBean> mCountryList) {

        // Stores the adapter's list reference as given, so later edits the adapter makes to that
        // list are seen here too.
        mIntrestList=mCountryList;
    }
}
