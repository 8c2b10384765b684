/*
 * Shows a searchable, checkable list of services the user can offer, and returns the list with its
 * selection flags to the caller. The list loads in the same order as the interest screen: intent
 * extra, then cache, then download. It also downloads when the cached string parses to nothing. A
 * select-all checkbox marks or clears every service and rebuilds the list. onOfferSelection, the
 * OfferCounterListener callback handed to OfferAdapter, replaces mOfferList and keeps the checkbox
 * ticked only while every service is selected. The select button returns mOfferList under "parcel"
 * with result code 400.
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
import com.tellano.adapter.OfferAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.OfferBean;
import com.tellano.interfaces.OfferCounterListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryOfferList extends BaseActivity implements View.OnClickListener, OfferCounterListener {

    private ImageView ivBack;
    private Button btnSelect;
    private CheckBox checkBox;
    private EditText edtSearch;
    private TextView tvHeadingCountry;
    private ListView mListview;
    private ArrayList<OfferBean> mOfferList=new ArrayList<>();
    /**
     * After select-all or clear-all, this holds the same bean objects as mOfferList in the same
     * order; it is a new container for the adapter, not a copy of the beans.
     */
    private ArrayList<OfferBean> allOfferselected;
    private OfferAdapter adapter;
    /**
     * Kept so the next showCountryCodeList call can detach the old watcher before adding a new
     * one.
     */
    private TextWatcher mSearchWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county_interest);
        settToolbarColor();
        initViews();
        setListeners();
        setDataFromIntent();
        setDataToListView();
    }

    private void setListeners(){
        btnSelect.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    private void settToolbarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void setDataFromIntent(){
        // Android returns null when no "parcel" extra was passed.
        mOfferList = getIntent().getParcelableArrayListExtra("parcel");
        tvHeadingCountry.setText(getResources().getString(R.string.enterservicetooffer));
        // The checkbox starts ticked only if every incoming service is already selected.
        if(checkAllSelected()){
            checkBox.setChecked(true);
        }  else{
            checkBox.setChecked(false);
        }
    }

    /**
     * An empty list returns false, so the box is never ticked with nothing shown. Otherwise the
     * method stops at the first unselected bean. Example: three beans with the second unselected
     * returns false after two checks.
     */
    private boolean checkAllSelected() {
        if(mOfferList.size()==0){
            return  false;
        }
        for(OfferBean bean:mOfferList){
            if(!bean.isSelected()){                  // when any one was false
                return false;
            }
        }
        return true;
    }

    private void setDataToListView(){

        // Incoming services are shown with the selected ones first, using the same stable
        // partition as the interest screen.
        if(mOfferList.size()>0){
            showCountryCodeList(sortSelected(mOfferList));
        }  else{
            if(AppSharedPreference.getInstance(this).getOfferList().isEmpty()){
                callIntrestWS();
            }  else{
                ArrayList<OfferBean> list= parseInterest(AppSharedPreference.getInstance(this).getOfferList());
                // A cached string that parses to no beans, such as corrupt JSON, falls back to the
                // network instead of showing an empty list.
                if(list.size()>0){
                    // Stored so that select-all and the select button act on the list being
                    // displayed.
                    mOfferList=list;
                    showCountryCodeList(list);
                }  else{
                    callIntrestWS();
                }
            }
        }

    }

    private ArrayList<OfferBean> sortSelected(ArrayList<OfferBean> mIntrestList) {
        ArrayList<OfferBean> itemSelected=new ArrayList<>();
        ArrayList<OfferBean> itemNotSelected=new ArrayList<>();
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

    private void initViews(){
        mListview=(ListView)findViewById(R.id.listview);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        btnSelect= (Button) findViewById(R.id.btnSelect);
        edtSearch= (EditText) findViewById(R.id.edtSearch);
        tvHeadingCountry=(TextView)findViewById(R.id.tvHeadingCountry);
        checkBox=(CheckBox)findViewById(R.id.checkBox);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSelect:
                Intent intent=new Intent();
                // The full list is returned, with each OfferBean carrying its own selected flag.
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                setResult(400, intent);
                finish();
                break;

            case R.id.checkBox:
                // Android toggles the checkbox before calling onClick, so isChecked reports the
                // state the user just chose.
                if(((CheckBox)view).isChecked()){
                    selectAllServices();
                }   else {
                    unselectAllServices();
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    /**
     * Clears the flag on each bean in place, so mOfferList also holds the cleared state. Order is
     * kept, with no selected-first sorting, and a new adapter is built.
     */
    private void unselectAllServices() {
        allOfferselected=new ArrayList<>();
        for(int i=0; i<mOfferList.size(); i++){
            OfferBean bean=mOfferList.get(i);
            bean.setSelected(false);
            allOfferselected.add(bean);
        }
        showCountryCodeList(allOfferselected);
    }

    /**
     * The mirror of unselectAllServices: it sets every bean's flag in place, then rebuilds the
     * list in its existing order.
     */
    private void selectAllServices() {
        allOfferselected=new ArrayList<>();
        for(int i=0; i<mOfferList.size(); i++){
            OfferBean bean=mOfferList.get(i);
            bean.setSelected(true);
            allOfferselected.add(bean);
        }
        showCountryCodeList(allOfferselected);
    }

    private void callIntrestWS(){
        if(TellaNoHelper.isNetworkAvailable(CountryOfferList.this)){
            JSONObject json;
            try {
                json =new JSONObject();
                // Requests the service offer list; the reply goes to webOfferResult.
                new BackgroundTask(true,json, "https://api.tripservice.example/api/service/offer",this,webOfferResult,true).execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }   else{
            TellaNoHelper.showToastSnackbar(this,getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Only a 200 response with shortMsg "success" caches the "data" array via saveOfferlist,
     * replaces mOfferList and redraws. Codes 404, 400 and 405 show detailedMsg. A null result or
     * any other code changes nothing. JSON errors are printed.
     */
    BackgroundTaskResult webOfferResult =new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if(result!=null){
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    if(jsonObject.getInt("responseCode")==200){
                        if(jsonObject.getString("shortMsg").equalsIgnoreCase("success")){
                            JSONArray jsonArray= jsonObject.getJSONArray("data");
                            if(jsonArray!=null){
                                AppSharedPreference.getInstance(CountryOfferList.this).saveOfferlist(jsonArray.toString());
                                ArrayList<OfferBean> list= parseInterest(jsonArray.toString());
                                // Assigning the field here means select-all and the select button
                                // work on the downloaded list.
                                mOfferList=list;
                                showCountryCodeList(list);
                            }
                        }
                    }  else if(jsonObject.getInt("responseCode")==404){
                        TellaNoHelper.showToastSnackbar(CountryOfferList.this,jsonObject.optString("detailedMsg"));

                    }  else if(jsonObject.getInt("responseCode")==400){
                        TellaNoHelper.showToastSnackbar(CountryOfferList.this,jsonObject.optString("detailedMsg"));

                    }  else if(jsonObject.getInt("responseCode")==405){
                        TellaNoHelper.showToastSnackbar(CountryOfferList.this,jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * A new adapter is built on each call, and the previous watcher is replaced by one that
     * filters the current adapter field.
     */
    private void showCountryCodeList(final ArrayList<OfferBean> mOfferList){

        adapter = new OfferAdapter(this,R.layout.adap_list_item,mOfferList,this);
        mListview.setAdapter(adapter);
        if (mSearchWatcher != null) {
            edtSearch.removeTextChangedListener(mSearchWatcher);
        }
        mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        edtSearch.addTextChangedListener(mSearchWatcher);

    }

    /**
     * Builds one OfferBean per element from id, title and image. The image URL goes into the
     * bean's flag field, which is presumably what OfferAdapter displays. Missing keys become empty
     * strings, and parse failures return the beans built so far.
     */
    private ArrayList<OfferBean> parseInterest(String result){

        ArrayList<OfferBean> mIntrestListFilter = new ArrayList<>();
        try {
            OfferBean bean;
            JSONArray array = new JSONArray(result);
            if(array.length()>0){
                for(int i=0; i<array.length(); i++){
                    JSONObject jsonObject =(JSONObject)array.get(i);
                    bean = new OfferBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setTitle(jsonObject.optString("title"));
                    bean.setFlag(jsonObject.optString("image"));
                    mIntrestListFilter.add(bean);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return mIntrestListFilter;
    }

    @Override
    public void onOfferSelection(ArrayList<OfferBean> offers) {
        // Keeps the adapter's list reference, then re-derives the checkbox. Example: if the user
        // unticks one of five services, checkAllSelected returns false and the box is cleared.
        mOfferList=offers;

        if(checkAllSelected()){
            checkBox.setChecked(true);
        }  else{
            checkBox.setChecked(false);
        }

    }
}
