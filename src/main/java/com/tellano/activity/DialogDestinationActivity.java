/*
 * Lets the user pick several destinations from a local database and returns the chosen set.
 * mWholeDestinationData is that set. It is seeded from the incoming "parcel" list, grown by add
 * and shrunk by remove (both called by the adapter through DestinationListner), and returned with
 * result code 1001. On resume an incoming list is shown as given. Otherwise the screen shows
 * destinations for the user's stored country, or a random country from a fixed list when none are
 * found. Typing a query shows database matches, flagged when already chosen and ordered by type,
 * and clearing it shows the chosen set.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.Model.Destination;
import com.tellano.R;
import com.tellano.adapter.DestinationAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.beans.CountryBean;
import com.tellano.database.DatabaseAccess;
import com.tellano.interfaces.DestinationListner;
import com.tellano.parser.CountryCommonParser;
import com.tellano.preferences.AppSharedPreference;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class DialogDestinationActivity extends BaseActivity implements View.OnClickListener ,DestinationListner {
    RecyclerView recyclerView;
    Button btnSelect;
    DestinationAdapter adapter;
    private ImageView ivBack;
    /**
     * Holds the current search results; it is cleared before each new query.
     */
    private ArrayList<Destination> mlist=new ArrayList<>();
    ArrayList<Destination> DestinationInterest=new ArrayList<>();
    ArrayList<Destination> mselinterest=new ArrayList<>();
    ArrayList<Destination> mWholeDestinationData=new ArrayList<>();
    /**
     * A copy of the chosen set, shown when the search box is cleared, so the adapter never holds
     * mWholeDestinationData itself.
     */
    ArrayList<Destination> result_manipulate=new ArrayList<>();
    DatabaseAccess databaseAccess;
    private EditText edtSearch;
    AVLoadingIndicatorView loadingIndicatorView;
    private CountryCommonParser mCountryParser;
    TextView heading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination);
        settToolbarColor();
        initViews();
        loadingIndicatorView.smoothToShow();
        loadingIndicatorView.show();
        // The watcher reads databaseAccess only when the text changes, after it is assigned on the
        // next line.
        callsearch();
        databaseAccess = DatabaseAccess.getInstance(this);
        try {
            mselinterest= getIntent().getParcelableArrayListExtra("parcel");
            // Seeds the chosen set with the incoming items once, so Select returns them even if
            // the user changes nothing.
            mWholeDestinationData.addAll(mselinterest);


        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A value of 1 selects the interest heading; any other value, including the default 0
            // when the extra is absent, selects the service heading.
            int a = getIntent().getIntExtra("value", 0);
            if (a!= 1) {
                heading.setText("Select Destination of Service");
            } else {
                heading.setText("Select Destination of interest");
            }
        }catch (Exception e){e.printStackTrace();}


    }

    private void settToolbarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        edtSearch=findViewById(R.id.edtSearch);
        btnSelect=findViewById(R.id.btn_select);
        loadingIndicatorView = findViewById(R.id.indicatorprogress);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_destination);
        btnSelect.setOnClickListener(this);

        heading = findViewById(R.id.tvHeadingCountry);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The database lookup runs only when the caller sent no destinations; otherwise the
        // incoming list is shown as is.
        if(mselinterest.size()==0){
            databaseAccess.open();
            // CountryNameParse returns an empty string when no stored id matches, and the query
            // then runs with that empty name.
            String countryName=CountryNameParse();


            ArrayList<Destination>destinations=new ArrayList<>();
            if(countryName != null) {
                try {
                    destinations.addAll(databaseAccess.fetchdata_from_countryofinterest(countryName.trim()));
                }catch (Exception e){
                    e.printStackTrace();}
            }


            // nothing found for the user's country: show a random fallback country
            if(destinations.size()==0){
                Random r = new Random();
                // nextInt(14) yields 0 to 13, one index for each of the 14 names below.
                int randomnum = r.nextInt(14);
                String[] aray = new String[]{"Anguilla", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia",
                        "Austria", "Canada", "Cape Verde", "Cayman Islands", "Central African Republic", "Chad",
                        "Chile", "Ecuador"};

                set_adapter(databaseAccess.fetchdata_from_countryofinterest(aray[randomnum]));
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            }
            else{
                set_adapter(destinations);
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();

            }

        }
        else {
            // The adapter receives the same list object as mselinterest, not a copy.
            set_adapter(mselinterest);
            adapter.notifyDataSetChanged();
            loadingIndicatorView.hide();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_select:
                Intent intent=new Intent();
                // Returns the set kept up to date by add and remove, not the list currently on
                // screen.
                intent.putParcelableArrayListExtra("parcel",mWholeDestinationData);
                // The caller reads the chosen set under "parcel" with result code 1001.
                setResult(1001,intent);
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }


   /**
    * Each call replaces the adapter and layout manager, and passes this activity both as context
    * and as the listener for add and remove.
    */
   public void set_adapter(ArrayList<Destination> data){
        adapter = new DestinationAdapter( data,this,this);
       recyclerView.setHasFixedSize(true);
       recyclerView.setLayoutManager(new LinearLayoutManager(this));
       recyclerView.setAdapter(adapter);
    }

    public void callsearch(){           //code to search from database
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if(!edtSearch.getText().toString().isEmpty()) {
                    if(mlist.size()!=0) {
                        mlist.clear();
                    }
                    databaseAccess.open();
                    loadingIndicatorView.show();
                    // The search runs on the UI thread between open and close, and its whole
                    // result replaces the list.
                    ArrayList<Destination> data=databaseAccess.getSearchedOutput((charSequence));

                    // Matches are first flagged against the chosen set, then ordered. Example:
                    // results [city X, country Y] with Y already chosen become [Y flagged
                    // selected, X].
                    mlist.addAll(sortArray(remove_duplicates(data)));

                    databaseAccess.close();
                    set_adapter(mlist);
                    adapter.notifyDataSetChanged();
                    loadingIndicatorView.hide();

                }

                else {
                    // An empty query shows a fresh copy of the chosen set, including items added
                    // during the search.
                    mlist.clear();
                  try {
                        result_manipulate.clear();
                        result_manipulate.addAll(mWholeDestinationData);
                        set_adapter(result_manipulate);
                        adapter.notifyDataSetChanged();
                        loadingIndicatorView.hide();
                    }catch (Exception e){e.printStackTrace();}

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }



        /**
         * Merges the new items, then rebuilds the list from a HashSet, dropping duplicates as
         * Destination's equals and hashCode judge them. The resulting order is the set's iteration
         * order. Example: chosen [A, B] plus [B, C] gives three items.
         */
        @Override
        public void add(ArrayList<Destination>destinations) {
            mWholeDestinationData.addAll(destinations);
            HashSet<Destination> hashSet = new HashSet<>(mWholeDestinationData);
            mWholeDestinationData = new ArrayList<>();
            mWholeDestinationData.addAll(hashSet);
        }

    @Override
    public void remove(Destination destination) {
            // Removes only the first element equal to the given one.
            mWholeDestinationData.remove(destination);
    }

    // marks search results that are already among the chosen destinations
    private ArrayList<Destination> remove_duplicates(ArrayList<Destination> data) {

       // Removes nothing despite its name: every search item equal to a chosen destination gets
       // its selected flag set in place, and the same list is returned.
       for(int i=0;i<mWholeDestinationData.size();i++){
           for(int j=0;j<data.size();j++){
               if(mWholeDestinationData.get(i).equals(data.get(j))){
                   data.get(j).setSelected(true);
               }
           }
       }
       return data;
    }

    public String CountryNameParse(){

        // Scans every country. If several ids match, the last one's name wins; if none match, the
        // result is an empty string.
        String countryId = AppSharedPreference.getInstance(this).getcountry();
        mCountryParser = new CountryCommonParser();
        ArrayList<CountryBean> mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
        String countryName="";
        for (int i = 0; i < mCountryList.size(); i++) {

            if (mCountryList.get(i).getId().equalsIgnoreCase(countryId)) {
                countryName=mCountryList.get(i).getCountryName();
            }
        }
        return countryName;
    }

    // countries first, then regions, then everything else
    public ArrayList<Destination> sortArray(ArrayList<Destination> arrayList){
        // Type names are compared case-sensitively, and order within each group is kept. Example:
        // [city X, country Y, region Z, country W] becomes [Y, W, Z, X].
        ArrayList<Destination> conArray=new ArrayList<>();
        ArrayList<Destination> regArr=new ArrayList<>();
        ArrayList<Destination> citArray=new ArrayList<>();
        for (int i=0;i<arrayList.size();i++){

            if(arrayList.get(i).getType().equals("country")){
                conArray.add(arrayList.get(i));
            }
            else if(arrayList.get(i).getType().equals("region")){
                regArr.add(arrayList.get(i));
            }
            else {
                citArray.add(arrayList.get(i));

            }
        }
        ArrayList<Destination> finalArray=new ArrayList<>();
        finalArray.addAll(conArray);
        finalArray.addAll(regArr);
        finalArray.addAll(citArray);
        return finalArray;
    }
}
