/*
 * Search screen fragment that lists users from a search endpoint in three modes: promoted users on
 * open, a free-text search run once typing pauses, and a filtered search by role built from
 * destinations, services, experiences and wishlist picked in separate dialog activities.
 * callAddUser builds the JSON body for the mode it stores in index, BackgroundTask posts it, and
 * webPromotedUsers uses that same index to route the parsed users into setDataToListview, which
 * appends them to mUserList behind a SearchUserAdapter. Paging shares the count field as the skip
 * offset: a new search resets it to 0 and each non-empty page adds 20. Dialog picks return through
 * onActivityResult, which replaces the selection lists and rewrites the matching text fields.
 */
package com.tellano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.API.ApiCall;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;
import com.tellano.Model.ExperienceResponse;
import com.tellano.activity.DialogDestinationActivity;
import com.tellano.activity.DialogServiceOfferActivity;
import com.tellano.activity.DialogTravelExperienceActivty;
import com.tellano.activity.DialogWishListActivity;
import com.tellano.activity.MainActivity;
import com.tellano.adapter.SearchUserAdapter;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each clickable view wired in initViews and setListners routes to onClick here, and the fragment
 * hands itself to SearchUserAdapter in setDataToListview.
 */
public class FragmentFilterSearch extends Fragment implements View.OnClickListener, SearchUserListener {

    /**
     * Replaced in initData by the country list parsed from shared preferences.
     */
    private ArrayList<CountryBean> mCountryList = new ArrayList<>();
    /**
     * The task from the latest callAddUser; each call replaces it.
     */
    private BackgroundTask bgTask = null;
    private Activity mActivity;
    private ArrayList<UserBean> mUserDataList = null;
    /**
     * Cache of the promoted-user response, reused by the search icon and by an emptied search box
     * so they can skip a new request.
     */
    private ArrayList<UserBean> mPromotorList = null;
    private UserParser mUserParser = null;
    private ImageView ivSearch;
    private ImageView ivBack;
    private ImageView mIvFlag;
    private EditText edtSearch;
    private SearchUserAdapter mAdapter;
    private RecyclerView rvUser;
    /**
     * Request kinds for callAddUser. The latest one is kept in index, and both webPromotedUsers
     * and the load-more callback branch on it.
     */
    private int ADD_PROMOTER = 100;
    private int ADD_GENERIC = 200;
    private int ADD_SPECIFIC = 300;
    /**
     * Starts at 0, which matches none of the three codes until the first callAddUser in
     * onCreateView sets it.
     */
    private int index = 0;
    private UserBean mUserBean = null;
    private CountryCommonParser mCountryParser;
    private EditText edtCountry, edtService;
    private Button btnSubmit;
    private RadioButton rbSupplier, rbTraveller;
    private RadioGroup mRadioGroup;
    private LinearLayout llPromotedHeader;
    private LinearLayout filterSearch;
    /**
     * mOfferList holds every service returned by the dialog together with its selection flags, and
     * mSelOfferList holds only the selected ones. mtravelexperience and mSeltravelexperience
     * follow the same pattern for traveller interests.
     */
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();
    private ArrayList<OfferBean> mtravelexperience = new ArrayList<>();
    /**
     * Experiences the dialog returned (mExperienceList) and the selected subset whose ids go into
     * user_experiences.
     */
    private ArrayList<ExperienceModel> mExperienceList = new ArrayList<>();
    private ArrayList<ExperienceModel> mSelExperienceList = new ArrayList<>();
    private ArrayList<Destination> mSelWhishList = new ArrayList<>();
    private ArrayList<Destination> mWishlist = new ArrayList<>();
    private ArrayList<OfferBean> mSelOfferList = new ArrayList<>();
    private ArrayList<OfferBean> mSeltravelexperience = new ArrayList<>();
    /**
     * Position of the checked button inside mRadioGroup: 0 shows the supplier fields and 1 shows
     * the traveller fields. callAddUser and checkValidation branch on it.
     */
    private int radioIndex = 0;
    /**
     * Request codes matched in onActivityResult. RESULT_SERVICE_TO_OFFER serves both the services
     * dialog and the traveller-interests dialog, and radioIndex decides which list receives the
     * result.
     */
    private static final int RESULT_SERVICE_TO_OFFER = 2001;
    public static final int RESULT_CODE_SPECIFIC_SEARCH = 1000;
    public static final int RESULT_COUNTRY_LIST = 1001;
    public static final int RESULT_TRAVEL_EXPERIENCE = 2002;
    public static final int RESULT_WHISHLIST = 2003;
    /**
     * Skip offset for paged requests. It is reset to 0 before each new generic or filtered search
     * and raised by 20 only when a page comes back non-empty.
     */
    private int count = 0;
    /**
     * Rows shown by the adapter. While a load-more is pending it ends with a null placeholder.
     */
    private ArrayList<UserBean> mUserList = new ArrayList<>();
    private LinearLayout serviceList;
    /**
     * Destinations picked in DialogDestinationActivity. They are sent as destinations of service
     * for suppliers or destinations of interest for travellers.
     */
    private ArrayList<Destination> destinationlist = new ArrayList<>();
    private Animation fadeIn, fadeOut;
    private EditText destination;
    private EditText edt_wishlist;
    private EditText edt_travel_experiences;
    private LinearLayout wishlist;
    private RelativeLayout filterbar;
    private ImageButton closebtn;
    private RelativeLayout search_filter_bar;
    private DatabaseAccess databaseAccess;
   /**
    * Full experience catalogue. fetch_experiencelist fills it asynchronously, and it is passed to
    * the travel-experience dialog as its complete choice set.
    */
   private ArrayList<ExperienceModel> wholeExperienceList = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;
    private Animation animHide;
    private Animation animShow;

    public FragmentFilterSearch() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, as the first promoted-user search runs in onCreateView, before the activity
        // calls getActivityName.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_filter_search, container, false);
        initViews(rootView);
        initData();
        setListners();
        // The promoted search runs before databaseAccess is assigned. That works because only the
        // ADD_SPECIFIC branch calls responseManipulate, which needs the database, so filtered
        // searches must come after this method returns.
        callAddUser(ADD_PROMOTER, true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        fetch_experiencelist();
        return rootView;
    }

    /**
     * Builds the request body for the given kind and posts it. The result is handled later by
     * webPromotedUsers, which branches on index, so a second call before the first response
     * arrives changes how that earlier response is treated. showLoader is passed on to
     * BackgroundTask and is false for paging and typing.
     */
    private void callAddUser(int code, boolean showLoader) {
        // Recorded before the request goes out so the response and any load-more know which mode
        // produced the list.
        this.index = code;
        filterSearch.setVisibility(View.VISIBLE);
        if (TellaNoHelper.isNetworkAvailable(getActivity())) {
            try {
                JSONObject json = new JSONObject();
                if (code == ADD_PROMOTER) {
                    json.put("promoted_user", 1);

                } else if (code == ADD_GENERIC) {
                    // Generic search pages through users whose text matches the search box, 20 at
                    // a time starting at count.
                    json.put("skip", count);
                    json.put("take", 20);
                    json.put("chars", edtSearch.getText().toString());
                } else if (code == ADD_SPECIFIC) {
                    // role 2 searches suppliers, role 3 searches travellers
                    int opt;
                    if (radioIndex ==0){
                        opt = 2;
                    }else {
                        opt = 3;
                    }
                    json.put("role_id", opt);
                    json.put("skip", count);
                    json.put("take", 20);
                    // Supplier and traveller searches send different keys. The list-valued fields
                    // are JSON text strings, and toDestinationsJson gives "[]" when no destination
                    // is chosen.
                    if (opt!=3){
                      // getOfferSelected receives the full mOfferList and filters by each bean's
                      // selection flag itself, so mSelOfferList is not needed here.
                      json.put("service_id", getOfferSelected(mOfferList));
                      json.putOpt("destination_of_services",toDestinationsJson(responseManipulate(destinationlist)));
                      json.putOpt("user_experiences",getTravelExperience(mSelExperienceList));
                    }else {
                        // Destinations go through responseManipulate first, so a picked city also
                        // sends its region and country ids.
                        json.putOpt("destination_of_interests", toDestinationsJson(responseManipulate(destinationlist)));
                        json.putOpt("wishlist",toDestinationsJson(responseManipulate(mWishlist)));
                        json.putOpt("interests",getOfferSelected(mtravelexperience));
                    }


                }
                // Prints the full request body to standard output.
                System.out.println("@@@@" + json);

                // mActivity is cast to AppCompatActivity here, so the host must be one.
                bgTask = new BackgroundTask(true, json, "https://api.tripfinder.example/api/search/user", (AppCompatActivity) mActivity, webPromotedUsers, showLoader);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(getActivity(), getString(R.string.no_internet).toUpperCase());
        }

    }

    /**
     * Returns "" for a null or empty list. Otherwise it returns a JSON array of ids rendered as a
     * string, so the request carries text, not a nested array. Only the ids of selected beans
     * are included.
     */
    private String getOfferSelected(ArrayList<OfferBean> mSelOfferList) {
        // A non-empty list with nothing selected yields "[]". For example, ids "3" (selected), "7"
        // (unselected) and "9" (selected) give ["3","9"].
        if (mSelOfferList != null && mSelOfferList.size() > 0) {
            ArrayList<String> childs = new ArrayList<>();
            for (int i = 0; i < mSelOfferList.size(); i++) {
                OfferBean bean = mSelOfferList.get(i);
                if (bean.isSelected())
                    childs.add(bean.getId());

            }
            return new JSONArray(childs).toString();
        } else return "";
    }

    /**
     * Supplies the activity handed to BackgroundTask in callAddUser (onAttach already sets the
     * host activity).
     */
    public void getActivityName(Activity activity) {
        mActivity = activity;
    }

    /**
     * The first call creates the adapter over mUserList. Later calls append to the same list and
     * refresh the existing adapter, so callers must clear through clearUserList to replace results
     * rather than add to them.
     */
    public void setDataToListview(ArrayList<UserBean> mData) {
        if (mAdapter == null) {
            mUserList.addAll(mData);
            Log.e("DATA1: ", "" + mUserList.size());
            mAdapter = new SearchUserAdapter(this,mUserList,mUserBean,rvUser);
            rvUser.setAdapter(mAdapter);
        } else {
            mUserList.addAll(mData);
            Log.e("DATA2: ", "" + mUserList.size());
            // Recycled row views are dropped before the refresh so stale rows are not rebound
            // after the list grows.
            rvUser.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }

        // Re-registered on every call. After a 1 second delay the placeholder is removed and the
        // next page is requested only for generic or filtered searches, so promoted results never
        // page.
        mAdapter.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // null item shows the loading row
                        mUserList.add(null);
                        mAdapter.notifyItemInserted(mUserList.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                mUserList.remove(mUserList.size() - 1);
                                // Notified at the removed position, which after removal equals the
                                // new size.
                                mAdapter.notifyItemRemoved(mUserList.size());
                                if (index == ADD_SPECIFIC) {
                                    callAddUser(ADD_SPECIFIC, false);
                                } else if (index == ADD_GENERIC) {
                                    callAddUser(ADD_GENERIC, false);
                                }
                            }
                        }, 1000);

                    }
                });
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Keeps the adapter, so the next setDataToListview takes its append branch on an empty list.
     */
    private void clearUserList() {
        mUserList.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private void setListners() {

        edtSearch.addTextChangedListener(new SearchUser());
        mIvFlag.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        edt_travel_experiences.setOnClickListener(this);
        edt_wishlist.setOnClickListener(this);
        edtCountry.setOnClickListener(this);
        edtService.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Switching role clears the other role's text and selection lists so its picks are not
        // sent with the new role. Only the supplier branch also clears the experience lists.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = mRadioGroup.findViewById(checkedId);
                // indexOfChild gives the button's position within the group, which makes the
                // layout order of the two buttons significant.
                radioIndex = mRadioGroup.indexOfChild(radioButton);
                if (radioIndex == 1){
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


                }else if (radioIndex == 0){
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
                   mWishlist.clear();
                   mOfferList.clear();
                   mtravelexperience.clear();
                   mExperienceList.clear();
                   mSelExperienceList.clear();

                }
            }
        });

    }

    /**
     * Only looks up views, the layout manager and animations. Listeners other than the close
     * button are attached later in setListners.
     */
    private void initViews(View view) {
        animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide);
        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show);
        mCountryParser = new CountryCommonParser();
        ivSearch = (ImageView) view.findViewById(R.id.search_icon);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvFlag = (ImageView) view.findViewById(R.id.iv_flag);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        rvUser = (RecyclerView) view.findViewById(R.id.mContactListview);
        rvUser.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        llPromotedHeader = (LinearLayout) view.findViewById(R.id.search_ll);
        edtCountry = (EditText) view.findViewById(R.id.edt_country);
        edtService = (EditText) view.findViewById(R.id.edt_service);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        rbSupplier = (RadioButton) view.findViewById(R.id.rdSupllier);
        rbTraveller = (RadioButton) view.findViewById(R.id.rdTraveller);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rgRole);
        filterSearch = (LinearLayout) view.findViewById(R.id.filterSearch);
        serviceList = (LinearLayout) view.findViewById(R.id.serviceList);
        wishlist = (LinearLayout) view.findViewById(R.id.wishlist_1);
         fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
         fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        destination = (EditText) view.findViewById(R.id.edt_destinations);
        edt_wishlist = (EditText) view.findViewById(R.id.edt_wishlists);
        edt_travel_experiences = (EditText) view.findViewById(R.id.edt_travel_experience_Search);
        filterbar = (RelativeLayout) view.findViewById(R.id.filter_bar);
        closebtn = (ImageButton) view.findViewById(R.id.close_btn);
        closebtn.setOnClickListener(this);
        search_filter_bar = (RelativeLayout) view.findViewById(R.id.search_filter_bar);

    }

    private void initData() {
        // The stored profile JSON is parsed with Gson into the signed-in user, which the adapter
        // later receives.
        String isRegistered = AppSharedPreference.getInstance(getActivity()).getUserProfile();
        mUserBean = new Gson().fromJson(isRegistered, UserBean.class);
        mUserParser = new UserParser();
        mUserDataList = new ArrayList<>();
        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(getActivity()).getCountryList());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            // The flag icon opens the filter panel and hides the compact search bar.
            case R.id.iv_flag:
                filterSearch.setVisibility(View.VISIBLE);
                filterbar.setVisibility(View.VISIBLE);
                search_filter_bar.setVisibility(View.GONE);
                break;
            // Restores the promoted list from the cache when one is present, and fetches it
            // without a loader otherwise.
            case R.id.search_icon:
                llPromotedHeader.setVisibility(View.VISIBLE);
                clearUserList();
                if (mPromotorList != null && mPromotorList.size() > 0) {
                    setDataToListview(mPromotorList);
                } else {
                    callAddUser(ADD_PROMOTER, false);
                }
                break;
            case R.id.edt_country:

                // The destination dialog gets an extra "value" of 1 only in traveller mode. Both
                // modes receive the current picks, so the dialog opens with them.
                if (radioIndex ==1) {
                    Intent intent1 = new Intent(getActivity(), DialogDestinationActivity.class);
                    intent1.putExtra("value",1);
                    intent1.putParcelableArrayListExtra("parcel", destinationlist);
                    startActivityForResult(intent1, RESULT_COUNTRY_LIST);

                } else {
                    Intent intent = new Intent(getActivity(), DialogDestinationActivity.class);
                    intent.putParcelableArrayListExtra("parcel", destinationlist);
                    startActivityForResult(intent, RESULT_COUNTRY_LIST);
                }
                break;
            case R.id.edt_service:
                Intent intent = new Intent(getActivity(), DialogServiceOfferActivity.class);
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                startActivityForResult(intent, RESULT_SERVICE_TO_OFFER);
                break;
            case R.id.edt_travel_experience_Search:
                // The same field opens different dialogs by role: traveller interests share the
                // services dialog (flagged with "value" 1) and its request code, while suppliers
                // get the experience dialog with the full catalogue.
                if (radioIndex == 1){
                    Intent intent2 = new Intent(getActivity(), DialogServiceOfferActivity.class);
                    intent2.putParcelableArrayListExtra("parcel", mtravelexperience);
                    intent2.putExtra("value",1);
                    startActivityForResult(intent2, RESULT_SERVICE_TO_OFFER);

                }else {
                    Intent intent1 = new Intent(getActivity(), DialogTravelExperienceActivty.class);
                    intent1.putParcelableArrayListExtra("parcel", mExperienceList);
                    intent1.putParcelableArrayListExtra("m_whole_experience",wholeExperienceList);
                    startActivityForResult(intent1, RESULT_TRAVEL_EXPERIENCE);
                }
                break;
            case R.id.edt_wishlists:
                Intent intent1 = new Intent(getActivity(), DialogWishListActivity.class);
                intent1.putParcelableArrayListExtra("parcel", mWishlist);
                startActivityForResult(intent1, RESULT_WHISHLIST);
                break;
            case R.id.btnSubmit:
                // A new filtered search starts from offset 0 on an empty list and then collapses
                // every filter panel.
                if(checkValidation()) {
                    clearUserList();
                    count = 0;
                    callAddUser(ADD_SPECIFIC, true);
                    filterbar.setVisibility(View.GONE);
                    search_filter_bar.setVisibility(View.GONE);
                    filterSearch.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_cancel:
                getActivity().finish();
                break;
            case R.id.close_btn:
                filterbar.setVisibility(View.GONE);
                search_filter_bar.setVisibility(View.GONE);
                filterSearch.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * At least one of the three role-specific fields must be non-blank. Suppliers are checked on
     * services, destinations and experiences; travellers are checked on wishlist, destinations and
     * interests. Any radioIndex other than 0 or 1 returns false without a toast.
     */
    private boolean checkValidation() {
        if (radioIndex ==0){

            if (edtService.getText().toString().trim().isEmpty() && edtCountry.getText().toString().trim().isEmpty() && edt_travel_experiences.getText().toString().trim().isEmpty()
                    ){
                Toast.makeText(getActivity(), "Please select any one field ", Toast.LENGTH_SHORT).show();
                return false;
            } else return true;

        }else if (radioIndex == 1){

            if (edt_wishlist.getText().toString().trim().isEmpty() && edtCountry.getText().toString().trim().isEmpty() &&  edt_travel_experiences.getText().toString().trim().isEmpty()
                    ){
                Toast.makeText(getActivity(), "Please select any one field ", Toast.LENGTH_SHORT).show();
                return false;
            } else return true;
        }return false;


    }

    /**
     * Parses the search response. Only responseCode 200 with shortMsg "success" shows users, a 404
     * shows detailedMsg, other codes are ignored, and malformed JSON is printed and dropped.
     */
    BackgroundTaskResult webPromotedUsers = new BackgroundTaskResult() {
        @Override
        public void webResult(String json) {

            if (json != null) {
                try {
                    final JSONObject data = new JSONObject(json);

                    int responseCode = data.getInt("responseCode");

                    if (responseCode == 200) {
                        String shortmsg = data.getString("shortMsg");
                        if (shortmsg.equalsIgnoreCase("success")) {
                            JSONArray objData = data.getJSONArray("data");
                            if (objData.length() >= 0) {
                                mUserDataList = mUserParser.getAllUserData(objData);
                                mUserDataList.size();
                                // Promoted results are cached for later reuse. Paged modes advance
                                // count only for a non-empty page, so an empty page leaves the
                                // offset unchanged for the next load-more.
                                if (index == ADD_PROMOTER) {
                                    mPromotorList = mUserDataList;
                                    setDataToListview(mPromotorList);
                                } else if (index == ADD_GENERIC) {
                                    if (objData.length()>0) {
                                        count = count + 20;
                                    }
                                    setDataToListview(mUserDataList);
                                } else if (index == ADD_SPECIFIC) {
                                    if (objData.length()>0) {
                                        count = count + 20;
                                    }
                                    // Filtered results replace the promoted header.
                                    llPromotedHeader.setVisibility(View.GONE);
                                    setDataToListview(mUserDataList);
                                }

                            }

                        }
                    } else if (responseCode == 404) {
                        String msg = data.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(getActivity(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Date _lastTypeTime = null;
    boolean istyping = false;
    private Timer mTypingTimer = null;

    /**
     * Feeds each text change into timertask_Typing, stamping the time in beforeTextChanged first
     * so the timer can tell whether typing has paused.
     */
    public class SearchUser implements TextWatcher {
        public SearchUser() {

        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            _lastTypeTime = new Date();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            timertask_Typing(s.toString());

        }

        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Debounce: each change cancels the pending timer and schedules a check 1 second later. For
     * example, keys at 0 ms and 400 ms leave one check at about 1400 ms, and it runs only if at
     * least 1000 ms have passed since the last keystroke stamp.
     */
    public void timertask_Typing(final String s) {
        if (mTypingTimer != null) mTypingTimer.cancel();
        Timer timerObj = new Timer();
        mTypingTimer = timerObj;
        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                Date tempTime = new Date();
                try {
                    // search only once the user has stopped typing for a second
                    if (_lastTypeTime.getTime() + 1000 <= tempTime.getTime())
                    {
                        istyping = false;
                        // The timer runs on a background thread, so list and view updates are
                        // posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An emptied box brings back the promoted list, or the last parsed
                                // results if no promoted list was cached. Text starts a fresh
                                // generic search from offset 0.
                                if (s.isEmpty()) {
                                    llPromotedHeader.setVisibility(View.VISIBLE);
                                    clearUserList();
                                    if (mPromotorList != null) {
                                        if (mPromotorList.size() > 0) {
                                            setDataToListview(mPromotorList);
                                        }
                                    } else if (mUserDataList != null && mUserDataList.size() > 0) {
                                        setDataToListview(mUserDataList);
                                    }
                                } else {
                                    clearUserList();
                                    count = 0;
                                    callAddUser(ADD_GENERIC, false);
                                    llPromotedHeader.setVisibility(View.GONE);
                                }


                            }
                        });
                    } else {
                        if (!istyping) {
                            istyping = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        timerObj.schedule(timerTaskObj, 1000);
    }

    /**
     * Each branch runs only when the result intent carries a non-null "parcel" list. That list
     * replaces the stored selection, and the matching field is rebuilt from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned users replace mUserDataList and are appended to the list shown.
        if (requestCode == RESULT_CODE_SPECIFIC_SEARCH) {
            if (data != null) {
                ArrayList<UserBean> array = data.getParcelableArrayListExtra("parcel");
                if (array != null) {
                    mUserDataList = data.getParcelableArrayListExtra("parcel");
                    llPromotedHeader.setVisibility(View.GONE);
                    setDataToListview(mUserDataList);
                }
            }
        } else if (requestCode == RESULT_SERVICE_TO_OFFER) {
          if (radioIndex == 0){
              if (data != null) {
                  ArrayList<OfferBean> offerList = data.getParcelableArrayListExtra("parcel");
                  if (offerList != null) {
                      mOfferList = data.getParcelableArrayListExtra("parcel");
                      mSelOfferList.clear();
                      edtService.setText("");
                      // Titles of the selected services are joined with "," in list order. For
                      // example, selected A and C from A, B, C give "A,C".
                      if (mOfferList.size() > 0) {
                          for (int i = 0; i < mOfferList.size(); i++) {
                              if (mOfferList.get(i).isSelected()) {
                                  mSelOfferList.add(mOfferList.get(i));
                                  if (mSelOfferList.size() != 1) edtService.append(",");
                                  edtService.append(mOfferList.get(i).getTitle());
                              }
                          }
                      }
                      Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                  }
              }
          }else {
              if (data != null) {
                  ArrayList<OfferBean> offerList = data.getParcelableArrayListExtra("parcel");
                  if (offerList != null) {
                      mtravelexperience = data.getParcelableArrayListExtra("parcel");
                      mSeltravelexperience.clear();
                      edt_travel_experiences.setText("");
                      if (mtravelexperience.size() > 0) {
                          for (int i = 0; i < mtravelexperience.size(); i++) {
                              if (mtravelexperience.get(i).isSelected()) {
                                  mSeltravelexperience.add(mtravelexperience.get(i));
                                  if (mSeltravelexperience.size() != 1) edt_travel_experiences.append(",");
                                  edt_travel_experiences.append(mtravelexperience.get(i).getTitle());
                              }
                          }
                      }
                      Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                  }
              }

          }
        } else if (requestCode == RESULT_COUNTRY_LIST) {
            if (data != null) {
                ArrayList<Destination> offerList = data.getParcelableArrayListExtra("parcel");
                if (offerList != null) {
                    destinationlist.clear();
                    edtCountry.getText().clear();
                    destinationlist = data.getParcelableArrayListExtra("parcel");
                    // Each label comes from the field that matches the destination's type: country
                    // name, region name, or destination name, uppercased and separated by ", ".
                    // For example, a country France then a destination Paris give "FRANCE, PARIS".
                    for (int i = 0; i < destinationlist.size(); i++) {

                        if (i == destinationlist.size() - 1) {
                            if (destinationlist.get(i).getType().equals("country")) {
                                edtCountry.append(destinationlist.get(i).getCountry().toUpperCase());
                            } else if (destinationlist.get(i).getType().equals("region")) {
                                edtCountry.append(destinationlist.get(i).getRegion().toUpperCase());
                            } else {
                                edtCountry.append(destinationlist.get(i).getDestName().toUpperCase());
                            }
                        } else {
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
            }


        } else if (requestCode == RESULT_TRAVEL_EXPERIENCE) {
            if (data != null) {
                ArrayList<ExperienceModel> whishList = data.getParcelableArrayListExtra("parcel");
                if (whishList != null) {
                    mExperienceList = data.getParcelableArrayListExtra("parcel");
                    mSelExperienceList.clear();
                    edt_travel_experiences.setText("");
                    if (mExperienceList.size() > 0) {
                        for (int i = 0; i < mExperienceList.size(); i++) {
                            if (mExperienceList.get(i).isSelected()) {
                                mSelExperienceList.add(mExperienceList.get(i));
                                // The selected experience titles are uppercased and joined with ",
                                // " into the experiences field.
                                if (mSelExperienceList.size() == 1) {
                                    edt_travel_experiences.append(mExperienceList.get(i).getTitle().toUpperCase());
                                } else {
                                    edt_travel_experiences.append(", ");
                                    edt_travel_experiences.append(mExperienceList.get(i).getTitle().toUpperCase());
                                }
                            }
                        }
                    }
                    Logger.e("SIZeES mSelExperienceList " + mSelExperienceList.size());
                }
            }

        } else if (requestCode == RESULT_WHISHLIST) {
            if (data != null) {
                ArrayList<Destination> array = data.getParcelableArrayListExtra("parcel");
                if (array != null) {
                    // Every returned wishlist entry is shown, labelled by type just like the
                    // destinations field.
                    mWishlist = data.getParcelableArrayListExtra("parcel");
                    mSelWhishList.clear();
                    edt_wishlist.setText("");
                    if (mWishlist.size() > 0) {
                        for (int i = 0; i < mWishlist.size(); i++) {
                            if (i == mWishlist.size() - 1) {
                                if (mWishlist.get(i).getType().equals("country")) {
                                    edt_wishlist.append(mWishlist.get(i).getCountry().toUpperCase());
                                } else if (mWishlist.get(i).getType().equals("region")) {
                                    edt_wishlist.append(mWishlist.get(i).getRegion().toUpperCase());
                                } else {
                                    edt_wishlist.append(mWishlist.get(i).getDestName().toUpperCase());
                                }
                            } else {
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


    }

    /**
     * Shared by follow and unfollow. It only shows a message when the response code is 404.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String json) {

            if (json != null) {
                try {
                    final JSONObject data = new JSONObject(json);

                    int responseCode = data.getInt("responseCode");

                    if (responseCode == 200) {
                        data.getString("shortMsg").equalsIgnoreCase("success");
                    } else if (responseCode == 404) {
                        String msg = data.optString("detailedMsg");
                        TellaNoHelper.showToastSnackbar(getActivity(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends all ids in a single request as Arrays.toString text, so ids 4 and 9 go out as the
     * string "[4, 9]".
     */
    public void callFollow(int[] userIds) {
        JSONObject json;
        if (TellaNoHelper.isNetworkAvailable(getActivity())) {
            try {
                json = new JSONObject();
                json.put("user_ids", Arrays.toString(userIds));
                // Analytics calls are wrapped separately so that a failure in Firebase or Facebook
                // event logging still lets the follow request go out.
                try {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("JFFollow", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                    AppEventsLogger.activateApp(getActivity());
                    AppEventsLogger.newLogger(getActivity()).logEvent("JFFollow");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BackgroundTask task = new BackgroundTask(true, json, "https://api.tripfinder.example/api/invite/users", getActivity(), webResultConnectContacts, false);
                task.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(getActivity(), getString(R.string.no_internet).toUpperCase());
        }
    }

    public void callUnFollow(int mUserId) {
        JSONObject json;
        if (TellaNoHelper.isNetworkAvailable(getActivity())) {
            try {
                json = new JSONObject();
                json.put("user_id", mUserId);

                BackgroundTask task = new BackgroundTask(true, json, "https://api.tripfinder.example/api/invite/unfollow", getActivity(), webResultConnectContacts, false);
                task.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(getActivity(), getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Opens MainActivity on the chosen user with "from" set to "search".
     */
    public void openProfileFragment(int mUserId, int statusId) {
        Intent intent1 = new Intent(getActivity(), MainActivity.class);
        intent1.putExtra("userId", mUserId);
        intent1.putExtra("from", "search");
        startActivity(intent1);
    }

    /**
     * Builds the JSON text by hand, with id and type quoted as strings. For example, ids 5
     * (country) and 12 (region) give [{"id":"5","type":"country"},{"id":"12","type":"region"}].
     * Null or empty input gives "[]".
     */
    private String toDestinationsJson(ArrayList<Destination> destinations) {
        StringBuilder destinationsList = new StringBuilder();
        destinationsList.append("[");
        if(destinations != null && destinations.size()>0) {
            for (int counter = 0; counter < destinations.size(); counter++) {
                Destination bean = destinations.get(counter);
                if (counter != 0) destinationsList.append(",");
                destinationsList.append("{");
                destinationsList.append("\"id\":");
                destinationsList.append("\"");
                destinationsList.append(bean.getId().toString());
                destinationsList.append("\",");
                destinationsList.append("\"type\":");
                destinationsList.append("\"");
                destinationsList.append(bean.getType().toString());
                destinationsList.append("\"");
                destinationsList.append("}");

            }

        }
        destinationsList.append("]");
       return destinationsList.toString();
    }

    /**
     * Unlike getOfferSelected, includes every entry without checking a selection flag, because the
     * list passed in is already the selected subset.
     */
    private String getTravelExperience(ArrayList<ExperienceModel> mSelExperienceList) {
            if (mSelExperienceList != null && mSelExperienceList.size() > 0) {
                String[] childs = new String[mSelExperienceList.size()];
                for (int i = 0; i < mSelExperienceList.size(); i++) {
                    ExperienceModel bean = mSelExperienceList.get(i);
                        childs[i] = String.valueOf(bean.getId())  ;

                }
                return new JSONArray(Arrays.asList(childs)).toString();
            } else return "";


    }

    // expands destinations and regions with their parent region/country, then de-duplicates
    public ArrayList<Destination> responseManipulate(ArrayList<Destination> destinationArrayList) {

        // Opens the database for the parent lookups and closes it afterwards. A destination adds
        // itself, its region and its country; a region adds itself and its country; any other type
        // is added alone. For example, a city and its own country give city, region, country,
        // country, which de-duplicates to three entries.
        ArrayList<Destination> destinations = new ArrayList<>();
        databaseAccess.open();
        for (int i = 0; i < destinationArrayList.size(); i++) {

            if (destinationArrayList.get(i).getType().equalsIgnoreCase("destination")) {
                Destination d1 = databaseAccess.fetch_region(destinationArrayList.get(i).getRegion());
                Destination d2 = databaseAccess.fetch_country_id(destinationArrayList.get(i).getCountry());
                destinations.add(destinationArrayList.get(i));
                destinations.add(d1);
                destinations.add(d2);
            } else if (destinationArrayList.get(i).getType().equalsIgnoreCase("region")) {
                Destination d1 = databaseAccess.fetch_country_id(destinationArrayList.get(i).getCountry());
                destinations.add(destinationArrayList.get(i));
                destinations.add(d1);
            } else {
                destinations.add(destinationArrayList.get(i));
            }


        }

        databaseAccess.close();
        return Remove_duplicate(destinations);
    }
    /**
     * De-duplication uses Destination's equals and hashCode through the HashSet. Because a HashSet
     * has no order, the result is then sorted by id so the request order is stable.
     */
    private ArrayList<Destination> Remove_duplicate(ArrayList<Destination> list1){
        HashSet hs = new HashSet(list1);
        ArrayList<Destination> duplicate = new ArrayList<Destination>(hs);

        Collections.sort(duplicate, new Comparator<Destination>() {
            @Override
            public int compare(Destination o1, Destination o2) {
                return o1.getId().compareTo(o2.getId());

            }
        });
        return  duplicate;
    }

    /**
     * Asynchronous Retrofit call that appends the catalogue to wholeExperienceList. A null body is
     * ignored, so a dialog opened before this returns receives whatever the list holds at that
     * moment.
     */
    public void fetch_experiencelist(){
        ServiceGenerator.createService(ApiCall.class).SupplierExpereinceData("https://api.tripfinder.example/api/experiences").enqueue(new Callback<ExperienceResponse>() {
            @Override
            public void onResponse(Call<ExperienceResponse> call, Response<ExperienceResponse> response) {
                System.out.println("@@@"+response);
                if (response.body() == null) return;
                System.out.println("@@@"+response.body().getShortMsg());
                wholeExperienceList.addAll(response.body().getData());

            }

            @Override
            public void onFailure(Call<ExperienceResponse> call, Throwable t) {

            }
        });

    }
}
