/*
 * Lets the user build a wishlist of destinations read from a local database and hands it back to
 * the caller. The chosen list, mWholeDestinationData, starts with the destinations passed in under
 * "parcel"; after that it changes only through the add and remove callbacks invoked by
 * DestinationAdapter. onResume shows either those incoming destinations or ones for the user's
 * stored country. Each keystroke in the search box queries the database, marks results already
 * chosen and orders them by type. The select button returns mWholeDestinationData with result code
 * 2003.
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

public class DialogWishListActivity extends BaseActivity implements View.OnClickListener, DestinationListner {

    Button btnSelect;
    RecyclerView recyclerView;
    DestinationAdapter adapter;
    DatabaseAccess databaseAccess;
    private EditText edtSearch;
    private ImageView ivBack;
    TextView heading;
    private ArrayList<Destination> mlist = new ArrayList<>();
    ArrayList<Destination> DestinationInterest = new ArrayList<>();
    AVLoadingIndicatorView loadingIndicatorView;
    ArrayList<Destination> mselinterest = new ArrayList<>();

    private CountryCommonParser mCountryParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination);
        settToolbarColor();
        initViews();
        // callsearch only registers the text listener, so databaseAccess is still assigned before
        // any keystroke or onResume can use it.
        callsearch();
        databaseAccess = DatabaseAccess.getInstance(this);

        try {
            // The incoming destinations seed the chosen list, and in onResume they also decide
            // whether the database is consulted at all.
            mselinterest = getIntent().getParcelableArrayListExtra("parcel");
            mWholeDestinationData.addAll(mselinterest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void settToolbarColor() {
        // On API 21 and later the system-bar-backgrounds flag must be set for setStatusBarColor to
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initViews() {
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.edtSearch = (EditText) findViewById(R.id.edtSearch);
        this.btnSelect = (Button) findViewById(R.id.btn_select);
        this.loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicatorprogress);


        ivBack.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_destination);

        btnSelect.setOnClickListener(this);

        heading = (TextView) findViewById(R.id.tvHeadingCountry);
        heading.setText("Select Wishlist");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty incoming list is shown as it is. Otherwise destinations for the user's
        // country are loaded, with a fixed list of country names as the fallback.
        if (mselinterest.size() != 0) {
            set_adapter(mselinterest);
            adapter.notifyDataSetChanged();
            loadingIndicatorView.hide();
        } else {
            databaseAccess.open();

            // CountryNameParse returns an empty string rather than null when nothing matches, so
            // the query below still runs in that case.
            String countryName = CountryNameParse();
            ArrayList<Destination> bean = new ArrayList<>();
            if (countryName != null) {
                try {
                    bean.addAll(databaseAccess.fetchdata_from_countryofinterest(countryName.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bean.size() == 0) {

                // nothing for the user's country: show a random country instead
                Random rand = new Random();

                String countries[] = {"Anguilla", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria",
                        "Canada", "Cape Verde", "Cayman Islands", "Central African Republic", "Chad", "Chile", "Ecuador"};
                // The bound 14 equals the number of names in the array, so the index runs from 0
                // to 13. Adding or removing a name needs this bound changed too.
                int rand_int1 = rand.nextInt(14);
                set_adapter(databaseAccess.fetchdata_from_countryofinterest(countries[rand_int1]));
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            } else {
                set_adapter(bean);
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_select:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("parcel", mWholeDestinationData);
                // Back finishes with no result, while select returns the chosen list under
                // "parcel" with result code 2003.
                setResult(2003, intent);
                finish();
                break;
        }
    }

    public void set_adapter(ArrayList<Destination> destinationArrayList) {


        // Each call builds a new adapter and passes this activity as the listener whose add and
        // remove calls update the chosen list.
        adapter = new DestinationAdapter(destinationArrayList, this, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    public void callsearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!edtSearch.getText().toString().isEmpty()) {
                    // mlist is reused for every keystroke. It is cleared, refilled from the
                    // database matches for the typed text, marked against the chosen list, grouped
                    // by type and shown.
                    if (mlist.size() != 0) {
                        mlist.clear();
                    }
                    databaseAccess.open();
                    ArrayList<Destination> bean = new ArrayList<>();
                    bean = databaseAccess.getSearchedOutput(charSequence);

                    mlist.addAll(sortArray(remove_duplicates(bean)));
                    databaseAccess.close();
                    set_adapter(mlist);
                    adapter.notifyDataSetChanged();
                    loadingIndicatorView.hide();
                } else {
                    mlist.clear();

                    try {
                        // Clearing the box shows the chosen destinations instead. Passing them
                        // through a HashSet drops entries that are equal under Destination's
                        // equals and hashCode, but it does not keep their order.
                        HashSet<Destination> destinations = new HashSet<>(mWholeDestinationData);
                        mWholeDestinationData = new ArrayList<>();
                        mWholeDestinationData.addAll(destinations);
                        set_adapter(mWholeDestinationData);
                        adapter.notifyDataSetChanged();
                        loadingIndicatorView.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Removes nothing. It marks as selected each result that equals a chosen destination, then
     * returns the same list it modified.
     */
    private ArrayList<Destination> remove_duplicates(ArrayList<Destination> filtered_obj) {
        ArrayList<Destination> select = new ArrayList<>();


        // marks search results that are already chosen as selected
        for (int i = 0; i < mWholeDestinationData.size(); i++) {
            for (int j = 0; j < filtered_obj.size(); j++) {

                // Matching relies on Destination.equals, and the nested loop compares each chosen
                // destination with each search result.
                if (mWholeDestinationData.get(i).equals(filtered_obj.get(j))) {
                    filtered_obj.get(j).setSelected(true);
                }
            }
        }
        return filtered_obj;
    }

    @Override
    public void add(ArrayList<Destination> destinations) {
        // The adapter reports additions here. The same destination can be added twice; the
        // empty-search HashSet pass later collapses such copies.
        this.DestinationInterest.addAll(destinations);
        mWholeDestinationData.addAll(destinations);
    }

    /**
     * Holds the chosen destinations that are returned on select. It starts with the incoming list.
     */
    ArrayList<Destination> mWholeDestinationData = new ArrayList<>();

    @Override
    public void remove(Destination myListData) {
        this.DestinationInterest.remove(myListData);
        // ArrayList.remove drops only the first equal entry, so a destination added twice is still
        // present once after one removal.
        this.mWholeDestinationData.remove(myListData);
    }


    public String CountryNameParse() {

        // The stored country id is compared, ignoring case, with each country parsed from the
        // stored country list. The last match supplies the name.
        String countryId = AppSharedPreference.getInstance(this).getcountry();
        mCountryParser = new CountryCommonParser();
        ArrayList<CountryBean> countryBeanArrayList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
        String countryName = "";

        for (int i = 0; i < countryBeanArrayList.size(); i++) {
            if (countryBeanArrayList.get(i).getId().equalsIgnoreCase(countryId)) {
                countryName = countryBeanArrayList.get(i).getCountryName();
            }
        }

        return countryName;
    }

    public ArrayList<Destination> sortArray(ArrayList<Destination> destinationArrayList) {
        ArrayList<Destination> finalDestinationArrayList = new ArrayList<>();
        ArrayList<Destination> countryList = new ArrayList<>();
        ArrayList<Destination> destiantionList = new ArrayList<>();
        ArrayList<Destination> regionList = new ArrayList<>();

        for (int i = 0; i < destinationArrayList.size(); i++) {

            // Results are split into three buckets and rejoined, keeping the order within each
            // bucket. For example, [region A, city B, country C] becomes [country C, region A,
            // city B]; any type other than "country" or "region" goes last.
            if (destinationArrayList.get(i).getType().equals("country")) {
                countryList.add(destinationArrayList.get(i));

            } else if (destinationArrayList.get(i).getType().equals("region")) {
                regionList.add(destinationArrayList.get(i));

            } else {
                destiantionList.add(destinationArrayList.get(i));

            }
        }


        //we are using sequence for sorting based on type
        finalDestinationArrayList.addAll(countryList);
        finalDestinationArrayList.addAll(regionList);
        finalDestinationArrayList.addAll(destiantionList);
        return finalDestinationArrayList;

    }

}
