/*
 * Shows a search form where the user picks a role from a radio group, a country through a
 * country-picker activity and, for role index 0, services through an offer-picker activity. Both
 * pickers hand their choices back in onActivityResult, which fills the text fields and the shared
 * country and offer lists. Submitting runs checkValidation and then callAddUser, which turns those
 * lists and the role into a JSON body and posts it with a BackgroundTask. The webPromotedUsers
 * callback parses the reply. When users come back, it returns them to the caller under "parcel"
 * with result code 1000 and closes the screen.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellano.API.ApiCall;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.beans.Datum;
import com.tellano.beans.FilterUserResponse;
import com.tellano.beans.OfferBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.ServiceGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogUserSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the country picker's reply from the offer
     * picker's reply.
     */
    private static final int RESULT_COUNTRY_LIST = 100;
    private static final int RESULT_SERVICE_TO_OFFER = 200;

    private ImageButton ibCancel;
    private EditText edtCountry;
    private EditText edtService;
    private EditText edtUserName;
    private Button btnSubmit;
    private BackgroundTask bgTask;

    private RadioButton rbSupplier;
    private RadioButton rbTraveller;
    private RadioGroup mRadioGroup;
    private RelativeLayout serviceList;
    /**
     * Index of the checked child in the role group. It starts at 0, so until the user changes the
     * group, validation and the request treat the search as role 2.
     */
    private int radioIndex = 0;
    private EditText edt_wishlist;

    /**
     * Only the first entry of mCountryList is read, both for the field text and for the request's
     * country id. mOfferList keeps every offer the picker returned, selected or not, while
     * mSelOfferList keeps just the selected ones.
     */
    private ArrayList<CountryBean> mCountryList = new ArrayList<>();
    private ArrayList<OfferBean> mSelOfferList = new ArrayList<>();
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();
    private ArrayList<UserBean> mUserDataList = null;

    private UserParser mUserParser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Android requires window features to be requested before setContentView, or the call
        // throws, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_specific_user);

        initViews();
        setListeners();
    }


    private void setListeners() {

        ibCancel.setOnClickListener(this);
        edtCountry.setOnClickListener(this);
        edtService.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to the child's position, so the role logic depends
                // on the order of the radio buttons in the layout, not on their ids.
                View radioButton = mRadioGroup.findViewById(checkedId);
                radioIndex = mRadioGroup.indexOfChild(radioButton);
                if (radioIndex == 1) {
                    edtCountry.setHint("Country Of Interest");
                    edtService.setHint("Services Interested In");
                    serviceList.setVisibility(View.GONE);
                    // Switching role clears the country and service fields and replaces both
                    // lists, so choices made under one role are not sent with the other.
                    edtCountry.setText("");
                    mCountryList = new ArrayList<>();
                    edtService.setText("");
                    mOfferList = new ArrayList<>();
                } else if (radioIndex == 0) {
                    serviceList.setVisibility(View.VISIBLE);
                    edtCountry.setHint("Country Of Service");
                    edtService.setHint("Offered Services");
                    edt_wishlist.setVisibility(View.GONE);
                    edtCountry.setText("");
                    mCountryList = new ArrayList<>();
                    edtService.setText("");
                    mOfferList = new ArrayList<>();
                }
            }
        });

    }

    private void initViews() {

        this.ibCancel = (ImageButton) findViewById(R.id.ib_cancel);
        this.edtCountry = (EditText) findViewById(R.id.edt_country);
        this.edtService = (EditText) findViewById(R.id.edt_service);
        edt_wishlist = (EditText) findViewById(R.id.edt_wishlists);
        this.btnSubmit = (Button) findViewById(R.id.btnSubmit);


        rbSupplier = (RadioButton) findViewById(R.id.rdSupllier);
        rbTraveller = (RadioButton) findViewById(R.id.rdTraveller);
        mRadioGroup = findViewById(R.id.rgRole);
        serviceList = findViewById(R.id.serviceList);

        this.mUserParser = new UserParser();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ib_cancel:
                finish();
                break;
            case R.id.edt_country:
                intent = new Intent(DialogUserSearchActivity.this, DialogCountryListActivity.class);
                startActivityForResult(intent, RESULT_COUNTRY_LIST);
                break;

            case R.id.edt_service:
                intent = new Intent(DialogUserSearchActivity.this, DialogServiceOfferActivity.class);
                // The current offer list goes to the picker under "parcel", the same key the
                // picker's reply is read from.
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                startActivityForResult(intent, RESULT_SERVICE_TO_OFFER);
                break;

            case R.id.btnSubmit:
                if (checkValidation()) {
                    // The request starts only when checkValidation returns true; otherwise the
                    // validation toast is the only feedback.
                    callAddUser();
                }
                break;
        }
    }

    /**
     * With a country chosen this returns true. With none, role index 0 passes only when a service
     * is filled in, index 1 fails with the country toast, and any other index fails with no
     * message.
     */
    private boolean checkValidation() {
        if (edtCountry.getText().toString().length() <= 0) {
            if (radioIndex == 0) {
                if (edtService.getText().toString().length() <= 0) {
                    Toast.makeText(this, R.string.serviceValidation, Toast.LENGTH_LONG).show();
                    return false;
                }
            } else if (radioIndex == 1) {
                Toast.makeText(this, getString(R.string.validation_country), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return false;
            }
        } else {
            if (edtService.getText().toString().length() <= 0 && radioIndex == 0) {
                if (edtCountry.getText().toString().length() <= 0) {
                    Toast.makeText(this, R.string.serviceValidation, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }

        return true;
    }

    private void callAddUsers() {

        ApiCall apiCall = ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken());


        int role = 0;
        if (radioIndex == 0) {
            role = 2;
        } else {
            role = 3;
        }
        Call<FilterUserResponse> users = null;
        if (role != 3) {
            users = apiCall.callAddUser(mCountryList.get(0).getId(), String.valueOf(role), getOfferSelected(mOfferList));
        } else {
            users = apiCall.callAddUser(mCountryList.get(0).getId(), String.valueOf(role), "");
        }
        users.enqueue(new Callback<FilterUserResponse>() {
            @Override
            public void onResponse(Call<FilterUserResponse> call, Response<FilterUserResponse> response) {
                Log.d("TAG", response.toString());

                if (response.isSuccessful()) {
                    List<com.tellano.beans.Datum> data = response.body().getData();
                    mUserDataList = new ArrayList<>();

                    for (Iterator<Datum> iterator = data.iterator(); iterator.hasNext(); ) {
                        com.tellano.beans.Datum datum = iterator.next();


                    }

                    if (mUserDataList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("parcel", mUserDataList);
                        setResult(1000, intent);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<FilterUserResponse> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getMessage()));
            }
        });
    }


    private void callAddUser() {
        // Without a network only a short toast is shown and no request is built.
        if (TellaNoHelper.isNetworkAvailable(DialogUserSearchActivity.this)) {

            JSONObject jsonObject = null;
            try {

                jsonObject = new JSONObject();

                // The country key is left out entirely when no country was picked, which happens
                // for role index 0 when only a service is given.
                if (mCountryList.size() > 0) {
                    jsonObject.put("country", mCountryList.get(0).getId());
                }
                int role = 0;
                // Role index 0 is sent as role id 2 and every other index as 3. Only role 2
                // carries the selected service ids; role 3 sends an empty service_id.
                if (radioIndex == 0) {
                    role = 2;
                } else {
                    role = 3;
                }

                jsonObject.put("role_id", role);

                if (role != 3) {
                    jsonObject.put("service_id", getOfferSelected(mOfferList));
                } else {
                    jsonObject.put("service_id", "");

                }

                // Any earlier task is cancelled before the new one replaces it in bgTask, so a
                // repeated submit does not leave two requests tracked by this field.
                if (bgTask != null) {
                    bgTask.cancel(true);
                }
                this.bgTask = new BackgroundTask(true, jsonObject, "https://api.travelapp.example/api/search/user", DialogUserSearchActivity.this, webPromotedUsers, true);
                bgTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Toast.makeText(DialogUserSearchActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    BackgroundTaskResult webPromotedUsers = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            JSONObject jsonObject = null;
            // A null result is ignored with no message. A reply counts as a hit only when
            // responseCode is 200 and shortMsg equals "success" ignoring case; a 200 with any
            // other shortMsg does nothing.
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);

                    if (jsonObject.getInt("responseCode") == 200) {
                        String status = jsonObject.getString("shortMsg");
                        if (status.equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // An empty data array shows the no-records message. A non-empty one is
                            // parsed by UserParser, and the screen closes only if parsing yields
                            // at least one user.
                            if (jsonArray.length() > 0) {
                                mUserDataList = mUserParser.getAllUserData(jsonArray);

                                if (mUserDataList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.putParcelableArrayListExtra("parcel", mUserDataList);
                                    // The calling activity has to read the user list back using
                                    // result code 1000 and the "parcel" key.
                                    setResult(1000, intent);
                                    finish();
                                }

                            } else {
                                TellaNoHelper.showToastSnackbar(DialogUserSearchActivity.this, "No records found.");
                            }
                        }
                    } else {
                        // Of the error codes only 404 gets feedback, which shows the server's
                        // detailedMsg. Other codes and JSON errors produce nothing beyond the
                        // stack trace.
                        if (jsonObject.getInt("responseCode") == 404) {
                            Toast.makeText(DialogUserSearchActivity.this, jsonObject.optString("detailedMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };


    /**
     * Returns a JSON array string holding the ids of the selected offers only. It returns an
     * empty string when the list is null or empty.
     */
    private String getOfferSelected(ArrayList<OfferBean> offerList) {
        String strOffer = "";

        if (offerList != null) {
            if (offerList.size() > 0) {

                // Unselected offers are skipped. For ids "4", "7" and "9" with only 4 and 9
                // selected, the result is ["4","9"]; a non-empty list with nothing selected gives
                // "[]" rather than the empty string.
                List<String> selectedIds = new ArrayList<>();

                for (int i = 0; i < offerList.size(); i++) {
                    OfferBean offerBean = offerList.get(i);
                    if (offerBean.isSelected()) {
                        selectedIds.add(offerBean.getId());
                    }
                }
                return new JSONArray(selectedIds).toString();
            }
        }
        return strOffer;
    }

    private int position = 0;
    private String countryName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == RESULT_COUNTRY_LIST) {

                // If the country picker returns no intent, this first data access throws and the
                // catch below takes it, leaving the previous country list and field text in place.
                position = data.getIntExtra("ID", 0);
                edtCountry.setText("");

                // The picked countries arrive inside a bundle under "parcel". The field shows the
                // first one's name, which matches the single id sent in the request.
                Bundle bundle = data.getBundleExtra("bundle");
                if (bundle != null) {
                    mCountryList = bundle.getParcelableArrayList("parcel");
                    edtCountry.setText(mCountryList.get(0).getCountryName());
                }

            } else if (requestCode == RESULT_SERVICE_TO_OFFER) {

                if (data != null) {
                    if (data.getParcelableArrayListExtra("parcel") != null) {
                        // The returned list replaces mOfferList, and the selected offers are
                        // gathered again from scratch along with the field text.
                        mOfferList = data.getParcelableArrayListExtra("parcel");
                        mSelOfferList.clear();
                        edtService.setText("");

                        if (mOfferList.size() > 0) {
                            for (int i = 0; i < mOfferList.size(); i++) {
                                if (mOfferList.get(i).isSelected()) {
                                    mSelOfferList.add(mOfferList.get(i));

                                    // A comma goes before every selected title except the first,
                                    // so selecting "Guide" and then "Taxi" fills the field with
                                    // "Guide,Taxi".
                                    if (mSelOfferList.size() != 1) {
                                        edtService.append(",");
                                    }
                                    edtService.append(mOfferList.get(i).getTitle());

                                }
                            }
                        }
                        Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while reading a picker's reply is printed and otherwise ignored, so
            // the screen stays open with whatever state was already set.
            e.printStackTrace();
        }
    }
}
