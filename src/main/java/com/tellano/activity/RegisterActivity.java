/*
 * Runs the sign-up screen: it collects an email, a dialling code, a mobile number and a role,
 * checks them, posts them to a mobile-verification web service, and on success opens OTPActivity
 * with the entered values in a bundle. When the screen opens, the dialling code is filled from the
 * device's position: the position is reverse-geocoded to a country name and mapped to a code, with
 * the SIM or locale country as a fallback. If location is off or not permitted, Play services or
 * runtime-permission prompts appear, and their callbacks run the lookup again. Tapping the code
 * field opens a searchable country picker. The picker's list comes from shared preferences, or
 * from a web call that fills that cache first.
 */
package com.tellano.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.tellano.R;
import com.tellano.adapter.CountryAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.beans.FacebookResponseBean;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.service.GPSTracker;
import com.tellano.utils.CountryZipFinder;
import com.tellano.utils.TellaNoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Request code for the phone-number hint picker launched by requestHintMobile.
     */
    private static final int CREDENTIAL_PICKER_REQUEST = 1;
    /**
     * Request code for the Play services location-settings dialog. onActivityResult matches it to
     * rerun the dialling-code lookup after the user answers.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Request code for the runtime fine-location permission prompt. onRequestPermissionsResult
     * matches it.
     */
    protected static final int LOCATION_REQUEST_CODE = 0x2;

    private String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Role sent to the OTP screen. A tap on either role tab replaces it with that tab's label
     * text, so it holds "Traveller" until a tab is tapped.
     */
    private String role = "Traveller";

    /**
     * Milliseconds between location updates in the settings check. The fastest interval is half of
     * it, 1000 / 2 = 500 ms.
     */
    protected static final long UPDATE_INTERVAL = 1000;
    protected static final long FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL / 2;
    /**
     * edtCode is a TextView, not an input. It holds a "+"-prefixed dialling code, set by the
     * location lookup or by a pick in the country dialog.
     */
    private TextView edtCode, btnSubmit, tv_login, tv_terms, mTvTravller, mTvSupplier;
    private EditText edtMail;
    private EditText edtMobile;
    private RelativeLayout fbLogin;

    Location location;

    /**
     * Handles the country-list response. Only responseCode 200 with shortMsg "success" and a
     * "data" array leads to caching and the picker. Codes 404, 400 and 405 show detailedMsg, any
     * other code shows nothing, and a null result asks the user to retry.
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
                            if (jsonArray != null) {
                                // Caching the raw array string lets the next tap on the code field
                                // skip the network, because the edtCode listener only calls the
                                // service while the cached list is empty.
                                AppSharedPreference.getInstance(RegisterActivity.this).saveCountryList(jsonArray.toString());
                                ArrayList<CountryBean> mCountryList = parseCountry(jsonArray.toString());
                                showCountryCodeList(mCountryList);
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the user sees no picker and no message.
                    e.printStackTrace();
                }

            } else {
                TellaNoHelper.showToastSnackbar(RegisterActivity.this, getResources().getString(R.string.please_retry));
            }

        }
    };


    private int radioIndex = 0;

    /**
     * Set only by getIntentData when this screen is opened with a "reg_key" parcel. When present,
     * it is forwarded to OTPActivity as "fb_key".
     */
    private FacebookResponseBean mFacebookResponseBean = null;

    /**
     * Handles the verification response. The progress indicator is hidden on every parsed
     * response. On responseCode 200 with shortMsg "success", the string in "data" is passed on as
     * "code" with the form values. On 200 without "success", nothing else happens. Any other code
     * shows detailedMsg.
     */
    BackgroundTaskResult webResultOtpVerify = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        TellaNoHelper.showProgress(RegisterActivity.this, false);
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            String code = jsonObject.getString("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            // The form values are read when the response arrives, not when the
                            // request was sent, so any edit made while the call was running is
                            // what OTPActivity receives.
                            bundle.putString("mobile", edtMobile.getText().toString());
                            // The bundle keeps the "+" of the dialling code, while the request
                            // body from callSendOTPWS has it stripped.
                            bundle.putString("isd_code", edtCode.getText().toString().trim());
                            bundle.putString("email", edtMail.getText().toString());
                            bundle.putString("role", role);
                            if (mFacebookResponseBean != null) {
                                bundle.putParcelable("fb_key", mFacebookResponseBean);
                            }
                            // The OTP screen reads "screenType" "register" to tell this flow
                            // apart. webResultRegister sends the same value.
                            bundle.putString("screenType", "register");
                            startActivity(new Intent(RegisterActivity.this, OTPActivity.class).putExtras(bundle));
                            // Finishing removes this screen from the back stack, so Back from the
                            // OTP screen does not return to the filled form.
                            finish();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showProgress(RegisterActivity.this, false);
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    } else {
                        TellaNoHelper.showProgress(RegisterActivity.this, false);
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is reported to the user as a connectivity
                    // problem.
                    TellaNoHelper.showToastSnackbar(RegisterActivity.this, getString(R.string.no_internet));
                }

            }
        }
    };

    /**
     * Reverse-geocodes one coordinate pair using the default locale and returns the country name
     * of the first match. It returns null when the geocoder fails with an IOException or finds no
     * address.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryName();
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. getIntentData and setListners
        // use those fields, so they run after it.
        setContentView(R.layout.activity_register);
        initViews();
        getIntentData();
        setListners();
        // The dialling-code lookup runs last and inside its own catch, so a failure there leaves
        // the field empty instead of stopping the screen from opening.
        try {
            setCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentData() {
        // Sender data is expected as a Bundle nested under the "bundle" extra, not as top-level
        // extras.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.getParcelable("reg_key") != null) {
            mFacebookResponseBean = (FacebookResponseBean) bundle.getParcelable("reg_key");
            edtMail.setText(mFacebookResponseBean.getEmail());
            // Places the cursor after the pre-filled email so the user can keep typing at the end.
            edtMail.setSelection(edtMail.length());
        }

    }

    /**
     * Also runs again after the location-settings dialog succeeds and after the location
     * permission is granted, each time repeating the whole getCountryISD lookup. Exceptions are
     * logged and leave the current field text in place.
     */
    @SuppressLint("SetTextI18n")
    private void setCountryCode() {
        try {
            edtMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            edtCode.setText(getCountryISD());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification request is sent only after every check in checkValidations
                // passes. A failed check has already shown its own message.
                if (checkValidations()) {
                    callSendOTPWS();
                }
                edtMobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        });
        // Opens the country picker from the cached list when one exists. Otherwise it calls the
        // country service, whose callback caches the list and then opens the picker.
        edtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSharedPreference.getInstance(RegisterActivity.this).getCountryList().isEmpty()) {
                    callCountryWS();
                } else {
                    ArrayList<CountryBean> mCountryList = parseCountry(AppSharedPreference.getInstance(RegisterActivity.this).getCountryList());
                    showCountryCodeList(mCountryList);
                }
            }
        });
        // Switching to login finishes this screen. The terms link below leaves it on the stack, so
        // Back returns to the form.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent1);
                finish();
            }
        });
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(RegisterActivity.this, CommonActivity.class);
                intent1.putExtra("pos", 2);
                startActivity(intent1);
            }
        });

        // The role is copied from the tab's visible label, so the value sent matches what the user
        // read. The tapped tab turns white on btn_new_color and the other tab reverts to gray text
        // on c_start_grey. The role tab below mirrors this.
        mTvTravller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = mTvTravller.getText().toString();
                mTvTravller.setTextColor(Color.WHITE);
                mTvTravller.setBackgroundTintList(getResources().getColorStateList(R.color.btn_new_color));

                mTvSupplier.setTextColor(getResources().getColor((R.color.text_gray)));
                mTvSupplier.setBackgroundTintList(getResources().getColorStateList(R.color.c_start_grey));

            }
        });

        mTvSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = mTvSupplier.getText().toString();
                mTvSupplier.setTextColor(Color.WHITE);
                mTvSupplier.setBackgroundTintList(getResources().getColorStateList(R.color.btn_new_color));

                mTvTravller.setTextColor(getResources().getColor((R.color.text_gray)));
                mTvTravller.setBackgroundTintList(getResources().getColorStateList(R.color.c_start_grey));


            }
        });
    }

    /**
     * Posts email, mobile, role and the dialling code with its "+" kept, and hands the response to
     * webResultRegister. Without a network it only shows the upper-cased no-internet message.
     */
    private void callRegisterWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", edtMail.getText().toString());
                jsonObject.put("mobile", edtMobile.getText().toString());
                jsonObject.put("role", role);
                jsonObject.put("isd_code", edtCode.getText().toString());

                new BackgroundTask(jsonObject, "https://api.travelapp.example/api/authenticate/signup", RegisterActivity.this, webResultRegister, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Handles the sign-up response. On 200 it opens OTPActivity with an empty "code" and the form
     * values. On 404 it shows detailedMsg, and on 400 it shows the "data" field instead. Malformed
     * JSON or a null result shows a fixed retry message.
     */
    BackgroundTaskResult webResultRegister = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        Bundle bundle = new Bundle();
                        bundle.putString("screenType", "register");
                        bundle.putString("code", "");
                        bundle.putString("mobile", edtMobile.getText().toString());
                        bundle.putString("isd_code", edtCode.getText().toString().trim());
                        bundle.putString("email", edtMail.getText().toString());
                        bundle.putString("role", role);
                        startActivity(new Intent(RegisterActivity.this, OTPActivity.class).putExtras(bundle));
                        finish();
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showProgress(RegisterActivity.this, false);
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showProgress(RegisterActivity.this, false);
                        TellaNoHelper.showToastSnackbar(RegisterActivity.this, jsonObject.optString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TellaNoHelper.showToastSnackbar(RegisterActivity.this, "Please try-again.");
                }

            } else {
                TellaNoHelper.showToastSnackbar(RegisterActivity.this, "Please try-again.");
            }
        }
    };

    private void callSendOTPWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", edtMobile.getText().toString());
                // The character class removes "-", "+", ".", "^", ":" and ",", so "+44" is sent as
                // "44".
                jsonObject.put("isd_code", edtCode.getText().toString().replaceAll("[-+.^:,]", ""));
                jsonObject.put("email", edtMail.getText().toString());

                new BackgroundTask(jsonObject, "https://api.travelapp.example/api/verify/mobile?", RegisterActivity.this, webResultOtpVerify, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * The country service is called with an empty JSON body. webCountryResult receives the result.
     */
    private void callCountryWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {

                JSONObject jsonObject = new JSONObject();
                new BackgroundTask(jsonObject, "https://api.travelapp.example/api/getcountries", RegisterActivity.this, webCountryResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Turns a JSON array string into CountryBeans. Missing keys become "" through optString. Any
     * parse failure, including an element that is not a JSONObject, ends the loop and returns the
     * beans built so far, so bad input yields a partial or empty list rather than an exception.
     */
    private ArrayList<CountryBean> parseCountry(String res) {
        ArrayList<CountryBean> mCountryList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(res);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CountryBean countryBean = new CountryBean();
                    countryBean.setId(jsonObject.optString("id"));
                    countryBean.setCountryName(jsonObject.optString("country_name"));
                    countryBean.setCountryCode(jsonObject.optString("country_code"));
                    countryBean.setCountryPhoneCode(jsonObject.optString("phonecode"));
                    countryBean.setFlag(jsonObject.optString("flag"));
                    mCountryList.add(countryBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountryList;
    }

    private void showCountryCodeList(final ArrayList<CountryBean> mCountryList) {
        // A new cancelable dialog is built on every call. Nothing is kept between calls, so each
        // tap shows a fresh, unfiltered list.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select Country Code");
        dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.layout_listview, null);
        EditText searchText = (EditText) convertView.findViewById(R.id.search);
        ListView lv = (ListView) convertView.findViewById(R.id.listview);
        final CountryAdapter adapter = new

                CountryAdapter(this, R.layout.adap_list_item, mCountryList);

        lv.setAdapter(adapter);
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read from the adapter rather than from mCountryList, because the
                // search box can narrow the adapter's rows.
                CountryBean item = (CountryBean) adapter.getItem(i);
                // The same "+" followed by the code shape that GetCountryZipCode returns.
                // checkValidations counts that "+" in the length.
                edtCode.setText("+" + item.getCountryPhoneCode());
                dialog.dismiss();

            }
        });

        searchText.addTextChangedListener(new

                                                  TextWatcher() {
                                                      @Override
                                                      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                      }

                                                      @Override
                                                      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                      }

                                                      @Override
                                                      public void afterTextChanged(Editable editable) {
                                                          // Filtering runs after every text change, so
                                                          // clearing the search box restores the full list.
                                                          adapter.getFilter().filter(editable);
                                                      }
                                                  });
        dialog.setContentView(convertView);
        dialog.show();
    }


    /**
     * Checks run in order: email present, email format, dialling code present, mobile present,
     * then combined length. Only the first failing check shows a message. The combined length
     * counts the dialling-code text, "+" included, plus the trimmed mobile and must be 10 to 18.
     * For example, "+44" (3) plus 7 digits gives 10 and passes, while 6 digits gives 9 and fails.
     */
    private boolean checkValidations() {
        int mobileLength = edtCode.getText().toString().trim().length() +
                edtMobile.getText().toString().trim().length();

        if (edtMail.getText().toString().trim().isEmpty()) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.please_enter_email));
            return false;
        } else if (!TellaNoHelper.emailValidation(edtMail.getText().toString())) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_email_id));
            return false;
        }
        if (edtCode.getText().toString().trim().isEmpty()) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_country_code));
            return false;
        }
        if (edtMobile.getText().toString().trim().isEmpty()) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.empty_phone));
            return false;
        } else if (edtMobile.getText().toString().trim().length() == 0) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_phone));
            return false;
        }
        // The length range applies to code and number together, not to the mobile number alone.
        if (mobileLength > 18 || mobileLength < 10) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_phone));
            return false;
        }
        return true;
    }

    private void initViews() {
        // Must run before every other setup step, because all the other methods assume these
        // fields are set.
        edtCode = findViewById(R.id.edt_code);
        edtMail = findViewById(R.id.edt_email);
        edtMobile = findViewById(R.id.edt_mobile);
        btnSubmit = findViewById(R.id.btnOtpSubmit);
        tv_login = findViewById(R.id.loginBtn);
        tv_terms = findViewById(R.id.termsConditions);
        mTvTravller = findViewById(R.id.tvTravller);
        mTvSupplier = findViewById(R.id.tvSupplier);
        try {
            // Adds the underline flag to whatever paint flags the layout already set, so the terms
            // text reads as a link.
            tv_terms.setPaintFlags(tv_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback dialling code that needs no location. It takes the SIM country ISO code,
     * upper-cased, or the configuration locale's country when that is empty. It then returns "+"
     * followed by the first matching CountryCodes entry, or "+" alone when no entry matches.
     */
    public String GetCountryZipCode() {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        if (CountryID == null || CountryID.isEmpty()) {
            CountryID = getResources().getConfiguration().locale.getCountry();
        }
        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each array entry is "dialling code,ISO country". The first part is returned, and the
            // second, trimmed, is compared with the country ID.
            String[] parts = countryCodes[i].split(",");
            if (parts[1].trim().equals(CountryID.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        return "+" + CountryZipCode;
    }

    /**
     * Chooses how to get the dialling code. With a location fix, it geocodes the fix and maps the
     * country name, falling back to GetCountryZipCode on an empty result. Without a fix, it starts
     * the permission path. When the tracker reports that location can't be obtained, it starts the
     * settings check. Those last two paths return "" and depend on their callbacks to fill the
     * field later.
     */
    private String getCountryISD() {
        String countryZip = "";
        try {
        GPSTracker mGpsTracker = new GPSTracker(RegisterActivity.this);

        if (mGpsTracker.canGetLocation()) {
            Location mCurrentLocation = mGpsTracker.getLocation();
            if (mCurrentLocation != null) {
                String countryName = RegisterActivity.getCountryName(RegisterActivity.this, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                CountryZipFinder zip = new CountryZipFinder();
                countryZip = zip.getZipFromCounttry(countryName);
                if(countryZip==null||countryZip.isEmpty()){
                    countryZip =GetCountryZipCode();
                }

            } else {

                requestRequiredPermissions();
            }

        } else {

            displayLocationSettingsRequest(RegisterActivity.this);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
        return countryZip;

    }
    /**
     * Asks Play services whether high-accuracy location settings are met, so the system can offer
     * to turn location on. The answer arrives asynchronously in the callback below, not before
     * this method returns.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Always-show makes the system settings dialog appear even if the user declined it
        // earlier.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // The client exists only for this one check, so it is disconnected as soon as the
                // answer arrives.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        // With settings already satisfied and the permission granted, the field is
                        // filled by setCountryZipCode. That path has no SIM fallback, unlike
                        // getCountryISD. Without the permission, the user is asked to pick a
                        // country by hand.
                        if(hasPermission("location")){
                            setCountryZipCode();
                        }
                        else{
                            TellaNoHelper.showToastSnackbar(RegisterActivity.this, getResources().getString(R.string.maunal_country));
                        }

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Shows the system dialog. Its outcome reaches onActivityResult under
                            // REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(RegisterActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Nothing is shown to the user here, so the field stays as it was and can
                        // still be set through the picker.
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
    /**
     * Log tag used by the location-settings callback.
     */
    private String TAG = "TAG";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    setCountryCode();
                } else {
                    TellaNoHelper.showToastSnackbar(RegisterActivity.this, getResources().getString(R.string.maunal_country));

                }
                break;
        }


        // Phone number chosen in the hint picker
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK && data != null) {

            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                edtMobile.setText(credential.getId());
            }


        }
    }
    /**
     * Maps a location to a dialling code through the geocoder and CountryZipFinder. A null
     * location gives "". The finder's result is returned as is, with no SIM or locale fallback.
     */
    private String getZIPCode(Location mCurrentLocation ){
        String countryZip = "";
        if(mCurrentLocation==null){
            return countryZip;

        }
            String countryName = RegisterActivity.getCountryName(RegisterActivity.this, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            CountryZipFinder zip = new CountryZipFinder();
             countryZip = zip.getZipFromCounttry(countryName);
            return countryZip;


    }

    /**
     * Creates a fresh tracker, reads its current fix and writes the mapped code to the field. A
     * null fix empties the field through getZIPCode. Exceptions are only logged.
     */
    private void setCountryZipCode() {
        try {
            GPSTracker mGpsTracker = new GPSTracker(RegisterActivity.this);
            Location mCurrentLocation = mGpsTracker.getLocation();
            edtCode.setText(getZIPCode(mCurrentLocation));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached when the tracker could not give a fix. Without the permission it asks for it, and
     * the answer arrives in onRequestPermissionsResult. With the permission already held, it goes
     * to the settings check instead.
     */
    private void requestRequiredPermissions() {
        if (!hasPermission("location")) {
            makeRequest("location");
        }
        else{
            displayLocationSettingsRequest(RegisterActivity.this);

        }
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true. The keys "read",
     * "location" and "camera" map to their permissions. String.matches must match the whole
     * string, so only those exact words match, and any other key returns false.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            if (permission.matches("read")) {
                return ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (permission.matches("location")) {
                return ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (permission.matches("camera")) {
                return ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void makeRequest(String permission) {
        // Only the "location" key triggers a request. Any other key does nothing.
        if (permission.matches("location")) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check for ACCESS_FINE_LOCATION
                if (
                        perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
                    // All Permissions Granted
                    setCountryCode();
                } else {
                    // Permission Denied
                    TellaNoHelper.showToastSnackbar(RegisterActivity.this, getResources().getString(R.string.maunal_country));
                }
            }
        }
    }


    /**
     * Builds a phone-number hint request and launches the picker through its IntentSender, with
     * the result returned under CREDENTIAL_PICKER_REQUEST. It throws SendIntentException when the
     * sender can't be started.
     */
    private void requestHintMobile() throws IntentSender.SendIntentException {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        startIntentSenderForResult(intent.getIntentSender(), CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0);
    }


}
