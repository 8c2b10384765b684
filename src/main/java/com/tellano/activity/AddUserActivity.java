/*
 * An Android screen for finding users to connect with, fed by three kinds of search against one
 * endpoint. Promoted users are requested as soon as the screen opens. Text typed into the search
 * box starts a paged generic search after a one-second pause. The filter panel sends a
 * role-specific search built from lists that picker activities return through onActivityResult.
 * Search responses land in webPromotedUsers, which appends parsed users to mUserList, the list
 * behind SearchUserAdapter. The shared fields index and count tell the adapter's load-more which
 * search to repeat and at which offset, while callFollow and callUnFollow post user ids to invite
 * endpoints.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.API.ApiCall;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;
import com.tellano.Model.ExperienceResponse;
import com.tellano.R;
import com.tellano.adapter.SearchUserAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.beans.Datum;
import com.tellano.beans.FilterUserResponse;
import com.tellano.beans.OfferBean;
import com.tellano.beans.UserBean;
import com.tellano.database.DatabaseAccess;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.interfaces.SearchUserListener;
import com.tellano.parser.CountryCommonParser;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.ServiceGenerator;
import com.tellano.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity listens for its own view clicks and serves as the SearchUserListener that the
 * adapter rows call back into.
 */
public class AddUserActivity extends BaseActivity implements View.OnClickListener, SearchUserListener
{
    private ImageView ivBack;
    private EditText edtSearch;
    /**
     * Used both as a request code checked in onActivityResult and as the result code set by
     * openChatFragment.
     */
    public static final int RESULT_CODE_SPECIFIC_SEARCH = 1000;
    public static final int RESULT_COUNTRY_LIST         = 1001;
    public static final int RESULT_TRAVEL_EXPERIENCE    = 2002;
    public static final int RESULT_WHISHLIST            = 2003;
    private ImageView ivSearch;
    private SearchUserAdapter mAdapter;
    private RecyclerView      rvUser;
    private LinearLayout llPromotedHeader;
    private EditText     edtCountry;
    private EditText     edtService,edt_wishlist,edt_travel_experiences;
    private Button       btnSubmit;
    private RadioGroup   mRadioGroup;
    private RadioButton  rbSupplier, rbTraveller;
    private CountryCommonParser mCountryParser;
    private ArrayList<CountryBean> mCountryList = new ArrayList<>();
    private ImageView     mIvFlag;
    private BackgroundTask bgTask               = null;
    private LinearLayout filterSearch,serviceList,wishlist;
    private RelativeLayout search_filter_bar;
    /**
     * Holds the most recently parsed page of users, and is replaced on every successful search
     * response.
     */
    private ArrayList<UserBean> mUserDataList   = null;
    /**
     * Cached promoted users, reused by the search icon and by clearing the search text so they are
     * not fetched again.
     */
    private ArrayList<UserBean> mPromotorList   = null;
    private UserParser          mUserParser     = null;
    /**
     * Search-mode tags that are only compared inside this class and never sent to the server.
     */
    private int ADD_PROMOTER=100,
                ADD_GENERIC=200,
                ADD_SPECIFIC = 300;
    /**
     * Mode of the latest callAddUser call; the response handler and load-more read it when they
     * run, not when the request was sent.
     */
    private int index=0;
    private EditText destination;
    private UserBean mUserBean=null;
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();
    private ArrayList<OfferBean> mtravelexperience = new ArrayList<>();
    private ArrayList<ExperienceModel> mExperienceList = new ArrayList<>();
    private ArrayList<ExperienceModel> mSelExperienceList= new ArrayList<>();
    private ArrayList<Destination> mSelWhishList = new ArrayList<>();
    private ArrayList<Destination> mWishlist = new ArrayList<>();
    private ArrayList<OfferBean> mSelOfferList = new ArrayList<>();
    private ArrayList<OfferBean> mSeltravelexperience = new ArrayList<>();
    private Animation fadeIn;
    private Animation fadeOut;
    private Animation animHide;
    private Animation animShow;
    /**
     * Position of the checked radio button. Position 0 sends role_id 2 with service fields, and
     * any other position sends role 3 with wishlist and interest fields.
     */
    private int radioIndex = 0;
    /**
     * Skip offset for paged searches; it grows by 20 per non-empty page and is reset to 0 before
     * each fresh generic or specific search.
     */
    private int count=0;
    private RelativeLayout filterbar;
    private ImageButton closebtn;
    /**
     * Backing list owned by the adapter; setDataToListview only appends, so callers clear it
     * before starting a new result set.
     */
    private ArrayList<UserBean> mUserList = new ArrayList<>();
    /**
     * Destinations returned by the destination picker; they are expanded with parent regions and
     * countries before being sent.
     */
    private ArrayList<Destination> destinationlist = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private DatabaseAccess databaseAccess;
    /**
     * Every experience from the experiences endpoint, filled asynchronously and handed to the
     * travel-experience picker.
     */
    private ArrayList<ExperienceModel> wholeExperienceList= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData because initData uses the country parser that
        // initViews creates; listeners are attached only once the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        setStatusBarColor();
        initViews();
        initData();
        setListners();
        // The first promoted-user request shows a progress indicator. It takes the promoter
        // branch, which never touches databaseAccess, so it is fine that databaseAccess is
        // assigned after it.
        callAddUser(ADD_PROMOTER,true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        databaseAccess = DatabaseAccess.getInstance(this);
        fetch_experiencelist();
    }
    /**
     * Retrofit variant of the search that authenticates with the stored login token. Promoter mode
     * sends empty text with flag 1, and generic mode sends the search text with flag 0. The
     * callback captures the mode from the final parameter rather than the index field.
     */
    private void callAddUser(final int index) {
        final ApiCall service =  ServiceGenerator.createService(ApiCall.class,AppSharedPreference.getLoginToken());
        this.index = index;
        Call<FilterUserResponse> call2=null;

        if(index == ADD_PROMOTER){

             call2 = service.callAddUser("", 1);
        }else if(index == ADD_GENERIC){
             call2 = service.callAddUser(edtSearch.getText().toString(), 0);
        }
         call2.enqueue(new Callback<FilterUserResponse>() {
            @Override
            public void onResponse(Call<FilterUserResponse> call, Response<FilterUserResponse> response) {
                Log.d("TAG", response.toString());
                if (response.isSuccessful()){
                    // The Datum items are iterated but not converted, so both branches display the
                    // lists already held in mUserDataList or a new empty list.
                    Iterator<Datum>iterator=response.body().getData().iterator();
                    if(index ==ADD_PROMOTER) {
                        while (iterator.hasNext()) {
                            Datum mydata = iterator.next();
                            mPromotorList = mUserDataList;
                        }
                        setDataToListview(mPromotorList);
                    }else if(index==ADD_GENERIC){
                            mUserDataList=new ArrayList<>();
                            while (iterator.hasNext()) {
                                Datum mydata = iterator.next();
                            }
                        setDataToListview(mUserDataList);
                        }
                    }
            }

            @Override
            public void onFailure(Call<FilterUserResponse> call, Throwable t) {

                // Failures are only logged, so the list keeps its current contents.
                Log.d("TAG", String.valueOf(t.getMessage()));
            }
        });
    }
    /**
     * Shared response handler for searches posted by callAddUser(int, boolean). A list is built
     * only when responseCode is 200 and shortMsg is "success". A 404 shows detailedMsg as a
     * snackbar, and malformed JSON is logged and ignored.
     */
    BackgroundTaskResult webPromotedUsers = new BackgroundTaskResult() {
            @Override
            public void webResult(String response) {
                if(response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("responseCode") == 200) {
                            if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                if(jsonArray.length()>=0){
                                    // Each response replaces mUserDataList with the newly parsed
                                    // page before it is appended to the visible list.
                                    mUserDataList = mUserParser.getAllUserData(jsonArray);
                                      int userCount= mUserDataList.size();
                                    // Branches on index as it is when the response arrives, so a
                                    // newer callAddUser call changes how an older response is
                                    // shown.
                                    if(index == ADD_PROMOTER){
                                        mPromotorList = mUserDataList;
                                        setDataToListview(mPromotorList);
                                    }else if(index==ADD_GENERIC){
                                        // The offset advances only for non-empty pages. For
                                        // example, three full pages give count 60, and a following
                                        // empty page leaves it at 60, so load-more asks for the
                                        // same slice again.
                                        if(jsonArray.length()>0){
                                            count = count+20;
                                        }
                                        setDataToListview(mUserDataList);
                                    }
                                    else if(index==ADD_SPECIFIC) {
                                        if(jsonArray.length()>0){
                                            count = count+20;
                                        }

                                        // Filtered results hide the promoted-users header because
                                        // they are not promoted users.
                                        llPromotedHeader.setVisibility(View.GONE);
                                        setDataToListview(mUserDataList);
                                    }

                                }
                            }
                        } else if (jsonObject.getInt("responseCode") == 404) {
                            TellaNoHelper.showToastSnackbar(AddUserActivity.this, jsonObject.optString("detailedMsg"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        };

    /**
     * Main search entry that records the mode, hides the filter panel and checks the network
     * first. It then builds the JSON body for the mode and posts it to the search endpoint on a
     * BackgroundTask whose result goes to webPromotedUsers. isProgressbar is passed straight to
     * the task; load-more passes false.
     */
    private void callAddUser(int index, boolean isProgressbar) {
        this.index = index;
        filterSearch.setVisibility(View.GONE);
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                if(index == ADD_PROMOTER){
                    jsonObject.put("promoted_user",1);
                }else if(index == ADD_GENERIC){
                	// With count at 40 the server is asked to skip 40 and return the next 20
                	// matches.
                	jsonObject.put("skip",count);
                	jsonObject.put("take",20);
                    jsonObject.put("chars",edtSearch.getText().toString());
                }else if(index == ADD_SPECIFIC){

                    int role = 0;
                    // Radio position 0 maps to role 2; every other value, including -1 when no
                    // button is checked, maps to role 3.
                    if(radioIndex == 0) {
                        role = 2;
                    }else
                        role = 3;


                    jsonObject.put("role_id", role);
                    jsonObject.put("skip",count);
                    jsonObject.put("take",20);
                    if (role != 3) {
                        // Sends the selected offer ids as JSON array text, or an empty string when
                        // no offers were returned from the picker.
                        jsonObject.put("service_id", getOfferSelected(mOfferList));
                        // putOpt stores the String from toDestinationsJson, so the server receives
                        // JSON text inside a string field, not a nested array.
                        jsonObject.putOpt("destination_of_services", toDestinationsJson(responseManipulate(destinationlist)));
                        // Sends the ids of every experience in mExperienceList, whether or not it
                        // is flagged selected.
                        jsonObject.putOpt("user_experiences", getTravelExperience(mExperienceList));
                    } else
                    {
                        // responseManipulate reads the local database, so databaseAccess must
                        // already be set from onCreate.
                        jsonObject.putOpt("destination_of_interests", toDestinationsJson(responseManipulate(destinationlist)));
                        jsonObject.putOpt("wishlist", toDestinationsJson(responseManipulate(mWishlist)));
                        jsonObject.putOpt("interests", getOfferSelected(mtravelexperience));
                    }

               }
                bgTask = new BackgroundTask(true,jsonObject, "https://api.travelapp.example/api/search/user", AddUserActivity.this, webPromotedUsers,isProgressbar);
                bgTask.execute();
            } catch (Exception e) {
                // Any failure while building the body, including a JSONException, is logged and no
                // request is made.
                e.printStackTrace();
            }
        }else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Returns "" for a null or empty list; otherwise a JSON array text built from the ids of
     * selected offers only.
     */
    private String getOfferSelected(ArrayList<OfferBean> mOfferList) {
        String itemList = "";
        if(mOfferList != null && mOfferList.size() > 0){
            ArrayList<String> idlist = new ArrayList<>();
            for(int index = 0;index<mOfferList.size();index++){
                OfferBean offer = mOfferList.get(index);
                if(offer.isSelected()){

                    idlist.add(offer.getId());
                }

            }
            // Only selected offers become ids, so offers "3" and "7" with just "7" selected give
            // ["7"], and a list with none selected gives "[]" rather than "".
            JSONArray obj = new JSONArray(idlist);
            itemList = obj.toString();

        }
        return itemList;
    }

    /**
     * Appends a page to the adapter's list, creating the adapter on the first call. Every call
     * re-registers the load-more listener so that it closes over the current mode, and hides the
     * soft keyboard.
     */
    public void setDataToListview(ArrayList<UserBean> mUserDataList) {
        if (mAdapter == null) {
            // The adapter receives mUserList itself, so later appends and clears on that list are
            // what the adapter displays.
            mUserList.addAll(mUserDataList);
            mAdapter = new SearchUserAdapter(this, mUserList, mUserBean, rvUser);
            rvUser.setAdapter(mAdapter);
        } else {
            mUserList.addAll(mUserDataList);
            // Clearing the recycled view pool makes the RecyclerView create fresh row views
            // instead of rebinding cached ones after a bulk change.
            rvUser.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// A null entry is appended at the end while the next page is pending; the delayed
				// task below removes whatever is last.
				mUserList.add(null);
				mAdapter.notifyItemInserted(mUserList.size() - 1);
				mAdapter.notifyDataSetChanged();
				
				
				// After 1000 ms the placeholder is removed and the same mode is requested again
				// without a progress indicator. Promoter mode has no branch, so promoted lists
				// never page.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						
						mUserList.remove(mUserList.size() - 1);
			    		mAdapter.notifyItemRemoved(mUserList.size());
			    		
			    		if(index == ADD_SPECIFIC){
							callAddUser(ADD_SPECIFIC, false);
						}else if(index==ADD_GENERIC){
							callAddUser(ADD_GENERIC, false);
						}
					}
				}, 1000);
			
			}
		});
        AddUserActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         
    }

    private void setListners() {
        // Each keystroke goes through SearchUser, which debounces before searching.
        edtSearch.addTextChangedListener(new SearchUser());
        mIvFlag.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        edt_travel_experiences.setOnClickListener(this);
        edt_wishlist.setOnClickListener(this);
        edtCountry.setOnClickListener(this);
        edtService.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Switching role clears every picker selection and every filter field, so a submitted
        // filter never mixes the fields of both roles.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = mRadioGroup.findViewById(checkedId);
                radioIndex = mRadioGroup.indexOfChild(radioButton);

                // Position 1 swaps the hints to interest wording, hides the service row and shows
                // the wishlist row.
                if(radioIndex==1){
                    edtCountry.setHint("Destination Of Interest");
                    edtService.setHint("Services Interested In");
                    serviceList.setVisibility(View.GONE);
                    edt_wishlist.setVisibility(View.VISIBLE);
                    wishlist.setVisibility(View.VISIBLE);
                    edt_wishlist.setText("");
                    edtCountry.setText("");
                    edtService.setText("");
                    destinationlist.clear();
                    edt_travel_experiences.setText("");
                    edt_travel_experiences.setHint("Travel Experience");
                    mWishlist.clear();
                    mOfferList.clear();
                    mtravelexperience.clear();
                }else if(radioIndex==0){
                    serviceList.setVisibility(View.VISIBLE);
                    edtCountry.setHint("Destination Of Service");
                    edtService.setHint("Offered Services");
                    edt_wishlist.setVisibility(View.GONE);
                    wishlist.setVisibility(View.GONE);
                    edtCountry.setText("");
                    edtService.setText("");
                    edt_travel_experiences.setText("");
                    edt_travel_experiences.setHint("Experiences");
                    destinationlist.clear();
                    mExperienceList.clear();
                    mWishlist.clear();
                    mOfferList.clear();
                    mtravelexperience.clear();
                }
            }
        });

    }

    private void initViews() {
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        // Created here rather than in initData because initData calls it to parse the stored
        // country list.
        mCountryParser = new CountryCommonParser();
        ivSearch = (ImageView) findViewById(R.id.search_icon);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mIvFlag = (ImageView) findViewById(R.id.iv_flag);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        rvUser = (RecyclerView) findViewById(R.id.mContactListview);
        rvUser.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(AddUserActivity.this));
        llPromotedHeader = (LinearLayout) findViewById(R.id.search_ll);
        edtCountry = (EditText) findViewById(R.id.edt_country);
        edtService = (EditText) findViewById(R.id.edt_service);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        rbSupplier = (RadioButton) findViewById(R.id.rdSupllier);
        rbTraveller = (RadioButton) findViewById(R.id.rdTraveller);
        mRadioGroup = (RadioGroup) findViewById(R.id.rgRole);
        filterSearch = (LinearLayout) findViewById(R.id.filterSearch);
        serviceList = (LinearLayout) findViewById(R.id.serviceList);
        wishlist = (LinearLayout) findViewById(R.id.wishlist_1);
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        destination = (EditText) findViewById(R.id.edt_destinations);
        edt_wishlist = (EditText) findViewById(R.id.edt_wishlists);
        edt_travel_experiences = (EditText) findViewById(R.id.edt_travel_experience_Search);
        filterbar = (RelativeLayout) findViewById(R.id.filter_bar);
        closebtn = (ImageButton) findViewById(R.id.close_btn);
        // The close button gets its listener here, while the other views get theirs in
        // setListners.
        closebtn.setOnClickListener(this);
        search_filter_bar = (RelativeLayout)  findViewById(R.id.search_filter_bar);

    }

    private void initData() {
        String userProfile = AppSharedPreference.getInstance(this).getUserProfile();
        // The stored profile JSON is turned into a UserBean with Gson and passed to the adapter
        // when it is created.
        mUserBean = new Gson().fromJson(userProfile, UserBean.class);
        mUserParser = new UserParser();
        // Starts as an empty list so the cleared-search path can test its size without a null
        // check failing first.
        mUserDataList=new ArrayList<>();
        String data = AppSharedPreference.getInstance(this).getCountryList();
        mCountryList = mCountryParser.parseCountry(data);

    }

    /**
     * Dispatches every registered click: it finishes the screen, toggles the filter panel, opens
     * pickers, or starts searches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel id shares the back behaviour and simply closes the screen.
            case R.id.ib_cancel:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_flag:

                // The flag icon swaps the search bar for the filter panel.
                filterSearch.setVisibility(View.VISIBLE);
                filterbar.setVisibility(View.VISIBLE);
                search_filter_bar.setVisibility(View.GONE);
                break;
            case R.id.edt_country:
                // The destination picker gets the current selections, plus value 1 when the
                // traveller role is active.
                if(radioIndex == 1) {
                    Intent intent1 = new Intent(AddUserActivity.this, DialogDestinationActivity.class);
                    intent1.putExtra("value", 1);
                    intent1.putParcelableArrayListExtra("parcel", destinationlist);
                    startActivityForResult(intent1, RESULT_COUNTRY_LIST);
                }else {
                    Intent intent = new Intent(AddUserActivity.this, DialogDestinationActivity.class);
                    intent.putParcelableArrayListExtra("parcel", destinationlist);
                    startActivityForResult(intent, RESULT_COUNTRY_LIST);
                }
                break;
            case R.id.edt_service:
                Intent intent = new Intent(AddUserActivity.this, DialogServiceOfferActivity.class);
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                // Service offers and traveller interests share the request code
                // RESULT_SERVICE_TO_OFFER. onActivityResult tells them apart by radioIndex at the
                // time the result returns.
                startActivityForResult(intent, RESULT_SERVICE_TO_OFFER);
                break;
            case R.id.edt_travel_experience_Search:
                // For position 1 the experience field opens the service-offer picker in interest
                // mode (value 1). Otherwise it opens the experience picker with the full
                // experience catalogue.
                if (radioIndex == 1){
                    Intent intent2 = new Intent(AddUserActivity.this, DialogServiceOfferActivity.class);
                    intent2.putParcelableArrayListExtra("parcel", mtravelexperience);
                    intent2.putExtra("value",1);
                    startActivityForResult(intent2, RESULT_SERVICE_TO_OFFER);
                }else{
                    Intent intent3 = new Intent(AddUserActivity.this, DialogTravelExperienceActivty.class);
                    intent3.putParcelableArrayListExtra("parcel", mExperienceList);
                    intent3.putParcelableArrayListExtra("m_whole_experience",wholeExperienceList);
                    startActivityForResult(intent3, RESULT_TRAVEL_EXPERIENCE);
                }

                break;
            case R.id.edt_wishlists:
                Intent intent4 = new Intent(AddUserActivity.this, DialogWishListActivity.class);
                intent4.putParcelableArrayListExtra("parcel", mWishlist);
                startActivityForResult(intent4, RESULT_WHISHLIST);
                break;
            case R.id.search_icon:
                // Restores the promoted view, reusing the cached list when it has entries and
                // fetching it again otherwise.
                llPromotedHeader.setVisibility(View.VISIBLE);
                mUserList.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                if (mPromotorList != null && mPromotorList.size() > 0) {
                    setDataToListview(mPromotorList);
                } else {
                    callAddUser(ADD_PROMOTER,false);
                }
                break;
            case R.id.btnSubmit:
                // Submit runs only when at least one filter field is filled. It then clears the
                // list, resets paging, sends the specific search with a progress indicator and
                // closes the panel.
                if(checkValidation()) {
                    mUserList.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    count = 0;
                    callAddUser(ADD_SPECIFIC,true);
                    filterbar.setVisibility(View.GONE);
                    search_filter_bar.setVisibility(View.VISIBLE);
                    filterSearch.setVisibility(View.GONE);
                }
                break;

            case R.id.close_btn:
                filterbar.setVisibility(View.GONE);
                search_filter_bar.setVisibility(View.VISIBLE);
                filterSearch.setVisibility(View.GONE);
                break;

        }

    }


    /**
     * Requires at least one non-blank filter field for the active role and shows a toast
     * otherwise. Any radioIndex other than 0 or 1 returns false without a toast.
     */
    private boolean checkValidation() {


        if(radioIndex ==0){
            if(edtService.getText().toString().trim().isEmpty()
                    && edtCountry.getText().toString().trim().isEmpty()
                    && edt_travel_experiences.getText().toString().trim().isEmpty()){

                Toast.makeText(AddUserActivity.this,"Please select any one field ",Toast.LENGTH_SHORT).show();

                return false;
            }else {
                return true;
            }

        }else if(radioIndex ==1){
            if(edt_wishlist.getText().toString().trim().isEmpty()
                    && edtCountry.getText().toString().trim().isEmpty()
                     && edt_travel_experiences.getText().toString().trim().isEmpty()){

                Toast.makeText(AddUserActivity.this,"Please select any one field ",Toast.LENGTH_SHORT).show();

                return false;
            }else {
                return true;
            }
        }
        return false;
    }

    /**
     * Time of the latest keystroke, read by the debounce timers to see whether typing has
     * continued.
     */
    private Date _lastTypeTime=null;
    boolean istyping = false ;
    /**
     * Records the time before each change and starts a debounce timer on each change;
     * afterTextChanged does nothing.
     */
    public class  SearchUser implements TextWatcher{

        public void beforeTextChanged(CharSequence s, int start, int count, int after){
                _lastTypeTime = new Date();
        }
        public  void onTextChanged(CharSequence s, int start, int before, int count){
             timertask_Typing(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    // Runs the search only once typing has paused for a second
    public void timertask_Typing(final String s){
        // Each keystroke gets its own one-shot Timer. For keys at 0 ms and 400 ms, the first timer
        // fires at 1000 ms and sees 400 + 1000 > 1000, so it does nothing. The second fires at
        // 1400 ms and searches with the text from that key.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling after the single run stops this Timer's background thread.
                timer.cancel();
                Date now = new Date(); // current time
                try {
                    if (_lastTypeTime.getTime() + 1000 <= now.getTime() ) {
                        istyping = false;
                        // TimerTask runs on the Timer thread, so view and adapter work is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // An empty box restores the cached promoted users, falling back to
                                // the last parsed page when no promoted list was ever stored.
                                if(s.isEmpty()){
                                    llPromotedHeader.setVisibility(View.VISIBLE);
                                    if (mPromotorList != null) {
                                        if(mPromotorList.size()>0) {
                                            mUserList.clear();
                                            setDataToListview(mPromotorList);
                                        }
                                    }else if(mUserDataList!= null && mUserDataList.size()>0){
                                        mUserList.clear();
                                        setDataToListview(mUserDataList);
                                    }
                                }else{
                                    mUserList.clear();
                                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                                    // A new query restarts paging at offset 0 and hides the
                                    // promoted header.
                                    count = 0;
                                    callAddUser(ADD_GENERIC,false);
                                    llPromotedHeader.setVisibility(View.GONE);

                                }
                            }
                        });
                    }
                    else {
                        if (!istyping) {
                            istyping = true;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }, 1000);

    }
    /**
     * Request code shared by the service-offer picker and the traveller-interest picker.
     */
    private static final int RESULT_SERVICE_TO_OFFER = 2001;
    /**
     * Each picker returns its full list under "parcel" with selection flags. The matching field
     * replaces its list and rebuilds the field text from it, and results without that extra are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_CODE_SPECIFIC_SEARCH) {
            if (data != null && data.getParcelableArrayListExtra("parcel") != null) {
                // The returned users are appended to whatever the list already shows, because
                // setDataToListview does not clear.
                mUserDataList = data.getParcelableArrayListExtra("parcel");
                llPromotedHeader.setVisibility(View.GONE);
                setDataToListview(mUserDataList);
            }

        } else if (requestCode == RESULT_SERVICE_TO_OFFER) {
            if (radioIndex == 0) {
                if (data != null && data.getParcelableArrayListExtra("parcel") != null) {
                    mOfferList = data.getParcelableArrayListExtra("parcel");
                    mSelOfferList.clear();
                    edtService.setText("");
                    // Selected titles are joined with a bare comma: selecting A and C out of A, B
                    // and C gives "A,C".
                    if (mOfferList.size() > 0) {
                        for (int i = 0; i < mOfferList.size(); i++) {
                            if (mOfferList.get(i).isSelected()) {
                                mSelOfferList.add(mOfferList.get(i));
                                if (mSelOfferList.size() != 1) {
                                    edtService.append(",");
                                }
                                edtService.append(mOfferList.get(i).getTitle());
                            }
                        }
                    }
                    Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                }
            }else{
                if (data != null && data.getParcelableArrayListExtra("parcel") != null) {
                    // With the traveller role the shared picker's result fills the interest list
                    // and the experience field instead of the services field.
                    mtravelexperience = data.getParcelableArrayListExtra("parcel");
                    mSeltravelexperience.clear();
                    edt_travel_experiences.setText("");
                    if (mtravelexperience.size() > 0) {
                        for (int i = 0; i < mtravelexperience.size(); i++) {
                            if (mtravelexperience.get(i).isSelected()) {
                                mSeltravelexperience.add(mtravelexperience.get(i));
                                if (mSeltravelexperience.size() != 1) {
                                    edt_travel_experiences.append(",");
                                }
                                edt_travel_experiences.append(mtravelexperience.get(i).getTitle());
                            }
                        }
                    }
                    Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                }
            }


        }else if(requestCode==RESULT_COUNTRY_LIST){

            if (data != null && data.getParcelableArrayListExtra("parcel") != null) {

                // Each destination shows its country, region or destination name depending on its
                // type, upper-cased and separated by ", " except after the last. For example, a
                // country "France" followed by a destination "Paris" gives "FRANCE, PARIS".
                destinationlist.clear();
                edtCountry.getText().clear();
                destinationlist = data.getParcelableArrayListExtra("parcel");
                for(int i=0;i<destinationlist.size();i++){
                    if(i== destinationlist.size()-1){
                        if(destinationlist.get(i).getType().equals("country")){
                            edtCountry.append(destinationlist.get(i).getCountry().toUpperCase());
                        }else if(destinationlist.get(i).getType().equals("region")){
                            edtCountry.append(destinationlist.get(i).getRegion().toUpperCase());
                        }else {
                            edtCountry.append(destinationlist.get(i).getDestName().toUpperCase());
                        }

                    }else {
                        if (destinationlist.get(i).getType().equals("country")) {
                            edtCountry.append(destinationlist.get(i).getCountry().toUpperCase() + ", ");
                        } else if (destinationlist.get(i).getType().equals("region")) {
                            edtCountry.append(destinationlist.get(i).getRegion().toUpperCase() + ", ");
                        } else {
                            edtCountry.append(destinationlist.get(i).getDestName().toUpperCase() + ", ");
                        }

                    }
                }
            }
        }else if(requestCode==RESULT_TRAVEL_EXPERIENCE){
            if (data != null && data.getParcelableArrayListExtra("parcel") != null) {
                // Only selected experiences are shown, upper-cased and joined with ", ", but the
                // whole returned list is kept for the request.
                mExperienceList = data.getParcelableArrayListExtra("parcel");
                mSelExperienceList.clear();
                edt_travel_experiences.setText("");
                if ( mExperienceList.size() > 0) {
                    for (int i = 0; i <  mExperienceList.size(); i++) {
                        if ( mExperienceList.get(i).isSelected()) {
                            mSelExperienceList.add( mExperienceList.get(i));
                            if (mSelExperienceList.size() != 1) {
                                edt_travel_experiences.append(", ");
                                edt_travel_experiences.append(mExperienceList.get(i).getTitle().toUpperCase());
                            } else {
                                edt_travel_experiences.append(mExperienceList.get(i).getTitle().toUpperCase());
                            }
                        }
                    }
                }
                Logger.e("SIZeES mSelExperienceList " +mSelExperienceList.size());
            }
        }
        else if(requestCode==RESULT_WHISHLIST){

            if (data != null && data.getParcelableArrayListExtra("parcel") != null) {


                // Every returned wishlist entry is displayed, formatted by type like the
                // destination field; mSelWhishList is cleared here but not refilled.
                mWishlist = data.getParcelableArrayListExtra("parcel");
                mSelWhishList.clear();
                edt_wishlist.setText("");

                if ( mWishlist.size() > 0) {
                    for (int i = 0; i <  mWishlist.size(); i++) {
                        if( i==mWishlist.size()-1){
                            if(mWishlist.get(i).getType().equals("country")){
                                edt_wishlist.append(mWishlist.get(i).getCountry().toUpperCase());
                            }else if(mWishlist.get(i).getType().equals("region")){
                                edt_wishlist.append(mWishlist.get(i).getRegion().toUpperCase());
                            }else {
                                edt_wishlist.append(mWishlist.get(i).getDestName().toUpperCase());
                            }
                        }else {
                            if (mWishlist.get(i).getType().equals("country")) {
                                edt_wishlist.append(mWishlist.get(i).getCountry().toUpperCase() + ", ");
                            } else if (mWishlist.get(i).getType().equals("region")) {
                                edt_wishlist.append(mWishlist.get(i).getRegion().toUpperCase() + ", ");
                            } else {
                                edt_wishlist.append(mWishlist.get(i).getDestName().toUpperCase() + ", ");
                            }
                        }
                    }
                }
                Logger.e("SIZeES mSelExperienceList " + mWishlist.size());
            }
        }


    }


    /**
     * Sends the ids as the text of Arrays.toString, so {4, 9} becomes the string "[4, 9]" and not
     * a JSON array. The result goes to webResultConnectContacts without a progress indicator.
     */
    public void callFollow(int[] userId) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_ids", Arrays.toString(userId));

                // The analytics calls to Firebase and the Facebook logger have their own try
                // block, so a failure there still lets the follow request go out.
                try {
                    Bundle params = new Bundle();
                    mFirebaseAnalytics.logEvent("JFFollow", params);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                    //facebook
                    AppEventsLogger.activateApp(getApplication());
                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                    logger.logEvent("JFFollow");

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                BackgroundTask bgTask = new BackgroundTask(true,jsonObject, "https://api.travelapp.example/api/invite/users", AddUserActivity.this, webResultConnectContacts, false);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }
    /**
     * Unfollows a single user id through the same response handler as follow.
     */
    public void callUnFollow(int userId) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", userId);
                BackgroundTask bgTask = new BackgroundTask(true,jsonObject, "https://api.travelapp.example/api/invite/unfollow", AddUserActivity.this, webResultConnectContacts, false);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }
    /**
     * Handler for follow and unfollow responses. Only a 404 is surfaced, as a snackbar with
     * detailedMsg, and success needs no UI change here.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {


                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(AddUserActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens MainActivity with the chosen user id and "search" as the origin; loggedUserId is not
     * placed in the intent.
     */
    public void openProfileFragment(int mUserId, int loggedUserId) {
        Intent intent = new Intent(AddUserActivity.this,MainActivity.class);
        intent.putExtra("userId", mUserId);
        intent.putExtra("from","search");
        startActivity(intent);
    }
    /**
     * Only sets the activity result, with the user id inside a nested bundle under "bundle"; the
     * screen stays open until something finishes it.
     */
    public void openChatFragment(UserBean mUserBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", mUserBean.getId());
        intent.putExtra("bundle", bundle);
        setResult(RESULT_CODE_SPECIFIC_SEARCH, intent);
    }
    /**
     * Builds JSON array text by hand, with each id written as a quoted string. One destination
     * with id 5 and type "country" gives [{"id":"5","type":"country"}], and a null or empty list
     * gives "[]".
     */
    private String toDestinationsJson(ArrayList<Destination> mWishlist) {
        StringBuilder str = new StringBuilder();
        str.append("[");
        if(mWishlist != null && mWishlist.size() > 0){
            for(int index = 0;index<mWishlist.size();index++){
                Destination destination = mWishlist.get(index);

                if(index != 0){
                    str.append(",");
                }
                str.append("{");
                str.append("\"id\":");
                str.append("\"");
                str.append(destination.getId().toString());
                str.append("\",");
                str.append("\"type\":");
                str.append("\"");
                str.append(destination.getType().toString());
                str.append("\"");
                str.append("}");
            }

        }
        str.append("]");
        return str.toString();
    }

    /**
     * Returns "" for a null or empty list, and otherwise the id of each element as strings, so ids
     * 2 and 5 give ["2","5"].
     */
    private String getTravelExperience(ArrayList<ExperienceModel> experiencedata) {
        String itemList = "";
        if(experiencedata != null && experiencedata.size() > 0){
            String[] idlist = new String[experiencedata.size()];
            for(int index = 0;index<experiencedata.size();index++){
                idlist[index] = String.valueOf(experiencedata.get(index).getId());

            }
            JSONArray obj = new JSONArray(Arrays.asList(idlist));
            itemList = obj.toString();

        }
        return itemList;

    }
    /**
     * Expands selections with their parents from the local database: a destination adds its region
     * and country, a region adds its country, and other types are kept as they are. The database
     * is opened for the lookups and closed before de-duplicating.
     */
    public ArrayList<Destination> responseManipulate(ArrayList<Destination> userdata) {

        ArrayList<Destination> new_region_list = new ArrayList<Destination>();

        databaseAccess.open();
        for (int i = 0; i < userdata.size(); i++) {
            if(userdata.get(i).getType().equalsIgnoreCase("destination")){
                Destination destination = databaseAccess.fetch_region(userdata.get(i).getRegion());
                Destination destination_country = databaseAccess.fetch_country_id(userdata.get(i).getCountry());
                new_region_list.add(userdata.get(i));
                new_region_list.add(destination);
                new_region_list.add(destination_country);
            } else if(userdata.get(i).getType().equalsIgnoreCase("region")){
                Destination destination = databaseAccess.fetch_country_id(userdata.get(i).getCountry());
                new_region_list.add(userdata.get(i));
                new_region_list.add(destination);
            } else {
                new_region_list.add(userdata.get(i));
            }

        }
        databaseAccess.close();

        // A country that was picked and also added as a parent collapses to one entry here.
        return Remove_duplicate(new_region_list);
    }
    /**
     * Removes duplicates as judged by Destination's equals and hashCode. It then sorts by id,
     * because the HashSet loses the selection order.
     */
    private ArrayList<Destination> Remove_duplicate(ArrayList<Destination> new_full_users_list) {
        HashSet<Destination> hashSet = new HashSet<Destination>(new_full_users_list);
        ArrayList<Destination> noDuplicateList = new ArrayList<Destination>(hashSet);
        Collections.sort(noDuplicateList, new Comparator<Destination>() {
            @Override
            public int compare(final Destination object1, final Destination object2) {
                return object1.getId().compareTo(object2.getId());
            }
        });
        return noDuplicateList;
    }
    /**
     * Fetches the experience catalogue without an auth token and appends it to
     * wholeExperienceList. A failure is ignored, so the experience picker then gets an empty or
     * partial catalogue.
     */
    public void fetch_experiencelist(){
        ApiCall mApiCall = ServiceGenerator.createService(ApiCall.class);
        Call<ExperienceResponse> call2 = mApiCall.SupplierExpereinceData("https://api.travelapp.example/api/experiences");
        call2.enqueue(new Callback<ExperienceResponse>() {
            @Override
            public void onResponse(Call<ExperienceResponse> call, Response<ExperienceResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    wholeExperienceList.addAll(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ExperienceResponse> call, Throwable t) {

            }
        });
    }


}
