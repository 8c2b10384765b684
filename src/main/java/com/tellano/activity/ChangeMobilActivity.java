/*
 * Runs the change-mobile-number screen, where the user picks a country dialling code, types a new
 * number, confirms a one-time code and then sends the update to the server. The submit button
 * serves two steps, and otpScreen chooses between them. The number step validates the fields, then
 * callSendOTP saves mobile, code and the returned otp and swaps to the OTP view. The OTP step
 * checks the typed code against otp on the device, then callUpdateMobileNo sends the saved mobile
 * and code. On success the activity finishes with result code 4000. The dialling code is filled in
 * off the main thread from location, SIM or locale, or picked from a country list that is cached
 * in shared preferences.
 */
package com.tellano.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellano.API.ApiCall;
import com.tellano.R;
import com.tellano.adapter.CountryAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.beans.OPTSuccessResponse;
import com.tellano.beans.SuccessBean;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.service.GPSTracker;
import com.tellano.utils.CountryZipFinder;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMobilActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label for both steps: it requests an OTP while the number view shows and confirms it once
     * otpScreen is true.
     */
    private TextView btnSubmit;
    private EditText edtCode;
    private EditText edtMobile;
    /**
     * Set from the fields only in callSendOTP and callSendOTPWS, so the update sends the number
     * that received the OTP even if the fields change later.
     */
    private String mobile = "";
    private String code = "";


    /**
     * Current number passed in by the caller; stays null when the intent carries no bundle.
     */
    private String phoneVal;

    /**
     * Last OTP from the server, compared on the device in verifyCode; empty until an OTP response
     * arrives.
     */
    private String otp = "";
    private EditText edtOtp;
    private TextView iv_back;
    private TextView tvRegister, tvResend;
    private LinearLayout mobileField;
    private LinearLayout otpField;
    /**
     * False shows the number step and true shows the OTP step; it only ever goes from false to
     * true.
     */
    private boolean otpScreen = false;
    /**
     * Set by the resend button and never cleared, so later OTP responses only replace otp and
     * leave the views alone.
     */
    private boolean resend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobil);
        // The views must exist before setListners attaches click handlers to them.
        initViews();
        getIntentData();
        setListners();

    }

    /**
     * Reads the current number from the "key" string of the "bundle" extra, the same shape this
     * screen returns in its result.
     */
    private void getIntentData() {
        // get the Bundle from intent
        Bundle bundle = getIntent().getBundleExtra("bundle");

// checking bundle for null
        if (bundle != null) {
            phoneVal = bundle.getString("key");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the code only while the field is empty, so a code the user picked survives a pause
        // and resume.
        if (edtCode.getText().toString().trim().isEmpty()) {
            setCountryCode();
        }
    }

    /**
     * The geocoder lookup in getCountryISD waits on the network, so it runs off the main thread;
     * its code is set only if none has been picked meanwhile.
     */
    private void setCountryCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String countryISD = getCountryISD();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the user may pick a code from the
                        // dialog while the lookup runs.
                        if (edtCode.getText().toString().trim().isEmpty()) {
                            edtCode.setText(countryISD);
                        }
                    }
                });
            }
        }).start();
    }

    private void setListners() {
        btnSubmit.setOnClickListener(this);
        edtCode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        // Adds the underline flag to the existing paint flags instead of replacing them.
        tvResend.setPaintFlags(tvResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void callSendOTP() {
        mobile = edtMobile.getText().toString();
        // Removes the characters - + . ^ : and , so a picked "+44" is sent as "44".
        code = edtCode.getText().toString().replaceAll("[-+.^:,]", "");
        // The request is made with the stored login token.
        ApiCall apiService = ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken());
        Call<OPTSuccessResponse> call = apiService.callMobileOTP(mobile, code);
        call.enqueue(new Callback<OPTSuccessResponse>() {
            @Override
            public void onResponse(Call<OPTSuccessResponse> call, Response<OPTSuccessResponse> response) {
                // An HTTP error or an empty body shows the status message and leaves the screen on
                // the number step.
                if (!response.isSuccessful() || response.body() == null) {
                    TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, response.message());
                    return;
                }
                // Stored as text so verifyCode can compare it with the typed code.
                otp = String.valueOf(response.body().getData());
                // A first request switches to the OTP step, while a resend leaves the current view
                // as it is.
                if (!resend) {
                    mobileField.setVisibility(View.GONE);
                    otpField.setVisibility(View.VISIBLE);
                    tvRegister.setText("Enter OTP");
                    otpScreen = true;
                }
            }

            @Override
            public void onFailure(Call<OPTSuccessResponse> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getMessage()));
                TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, getString(R.string.please_retry));
            }
        });
    }

    /**
     * The resend path sends mobile and isd_code as JSON through BackgroundTask, after checking the
     * network first, and webResultOtpVerify handles the reply.
     */
    private void callSendOTPWS() {
        if (TellaNoHelper.isNetworkAvailable(ChangeMobilActivity.this)) {
            try {
                mobile = edtMobile.getText().toString();
                code = edtCode.getText().toString().replaceAll("[-+.^:,]", "");
                JSONObject object = new JSONObject();
                object.put("mobile", mobile);
                object.put("isd_code", code);
                new BackgroundTask(object, "https://api.app.example/api/verify/mobile?", ChangeMobilActivity.this, webResultOtpVerify, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * An OTP counts only when responseCode is 200 and shortMsg is "success"; the code is then read
     * from "datas". A 404 shows detailedMsg, other codes do nothing, a null result is ignored and
     * bad JSON is only logged.
     */
    BackgroundTaskResult webResultOtpVerify = new BackgroundTaskResult() {

        public void webResult(String result11) {
            if (result11 != null) {
                try {
                    JSONObject object = new JSONObject(result11);
                    int responseCode = object.getInt("responseCode");

                    if (responseCode == 200) {
                        String success = object.getString("shortMsg");
                        if (success.equalsIgnoreCase("success")) {
                            otp = object.getString("datas");
                            if (!resend) {
                                mobileField.setVisibility(View.GONE);
                                otpField.setVisibility(View.VISIBLE);
                                tvRegister.setText(R.string.enter_code);
                                otpScreen = true;
                            }
                        }
                    } else if (responseCode == 404) {
                        TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Compares without regard to case and shows a toast on a mismatch, so the user can retype
     * without another request.
     */
    private boolean verifyCode() {

        if (otp.equalsIgnoreCase(edtOtp.getText().toString())) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.invalid_otp_code), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private void callUpdateMobileNo() {
        ApiCall apiService = ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken());
        // Uses the mobile and code saved when the OTP was requested, not the current text in the
        // fields.
        Call<SuccessBean> call = apiService.callUpdateMobile(mobile, code);
        call.enqueue(new Callback<SuccessBean>() {
            @Override
            public void onResponse(Call<SuccessBean> call, Response<SuccessBean> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, response.message());
                    return;
                }
                // Returns the new number under "key" inside a "bundle" extra, the same shape
                // getIntentData reads, with result code 4000.
                Bundle bundle = new Bundle();
                bundle.putString("key", mobile);
                Intent mIntent = new Intent();
                mIntent.putExtra("bundle", bundle);
                setResult(4000, mIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                finish();
            }

            @Override
            public void onFailure(Call<SuccessBean> call, Throwable t) {
                Log.d("TAG", String.valueOf(t.getMessage()));
                TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, getString(R.string.please_retry));
            }
        });

    }

    /**
     * Sends the saved mobile and code as JSON through BackgroundTask with an extra leading true
     * argument, and webUpdateMobile handles the reply.
     */
    private void callUpdateMobile() {

        if (TellaNoHelper.isNetworkAvailable(ChangeMobilActivity.this)) {
            try {
                JSONObject object = new JSONObject();
                object.put("mobile", mobile);
                object.put("isd_code", code);
                new BackgroundTask(true, object, "https://api.app.example/api/mobile/update", ChangeMobilActivity.this, webUpdateMobile, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, getString(R.string.no_internet).toUpperCase());
        }

    }

    /**
     * When responseCode is 200 and shortMsg is "success", it shows detailedMsg and finishes with
     * the same 4000 result as callUpdateMobileNo. Any other shortMsg on a 200, or a 404, only
     * shows detailedMsg.
     */
    BackgroundTaskResult webUpdateMobile = new BackgroundTaskResult() {

        public void webResult(String result11) {
            if (result11 != null) {
                try {
                    JSONObject object = new JSONObject(result11);
                    int responseCode = object.getInt("responseCode");

                    if (responseCode == 200) {

                        String success = object.getString("shortMsg");
                        if (success.equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                            Bundle bundle = new Bundle();
                            bundle.putString("key", mobile);
                            Intent mIntent = new Intent();
                            mIntent.putExtra("bundle", bundle);
                            setResult(4000, mIntent);
                            finish();
                        } else {
                            TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                        }
                    } else if (responseCode == 404) {
                        TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends an empty JSON body, and webCountryResult caches and shows the list.
     */
    private void callCountryWS() {
        if (TellaNoHelper.isNetworkAvailable(ChangeMobilActivity.this)) {
            try {
                JSONObject object = new JSONObject();
                new BackgroundTask(object, "https://api.app.example/api/getcountries", ChangeMobilActivity.this, webCountryResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, getString(R.string.no_internet).toUpperCase());
        }

    }

    /**
     * Codes 400, 404 and 405 show detailedMsg, and any other non-200 code is ignored.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {

        public void webResult(String result11) {
            if (result11 != null) {
                try {
                    JSONObject object = new JSONObject(result11);
                    int responseCode = object.getInt("responseCode");

                    if (responseCode == 200) {
                        String success = object.getString("shortMsg");
                        if (success.equalsIgnoreCase("success")) {
                            JSONArray data = object.getJSONArray("datas");
                            if(data!=null){
                                // Saves the raw array text so later taps on the code field read
                                // the cache and make no request.
                                AppSharedPreference.getInstance(ChangeMobilActivity.this).saveCountryList(data.toString());
                                ArrayList<CountryBean> mCountryList = parseCountry(data.toString());
                                showCountryCodeList(mCountryList);
                            }
                        }
                    } else if (responseCode == 404) {
                        TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                    } else if (responseCode == 400) {
                        TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                    } else if (responseCode == 405) {
                        TellaNoHelper.showToastSnackbar(ChangeMobilActivity.this, object.optString("detailedMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Missing keys become empty strings through optString. Any failure, such as an element that is
     * not an object, ends the loop and returns the beans parsed so far, and empty or bad input
     * returns an empty list.
     */
    private ArrayList<CountryBean> parseCountry(String result) {
        ArrayList<CountryBean> mList = new ArrayList<>();
        try {
            JSONArray jArry = new JSONArray(result);
            if (jArry.length() > 0) {

                for (int i = 0; i < jArry.length(); i++) {
                    JSONObject jobj = (JSONObject) jArry.get(i);
                    CountryBean bean = new CountryBean();
                    bean.setId(jobj.optString("id"));
                    bean.setCountryName(jobj.optString("country_name"));
                    bean.setCountryCode(jobj.optString("country_code"));
                    bean.setCountryPhoneCode(jobj.optString("phonecode"));
                    bean.setFlag(jobj.optString("flag"));
                    mList.add(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * A new dialog is built on each call, with a search box that filters the adapter and a list
     * whose tap writes the chosen code.
     */
    private void showCountryCodeList(ArrayList<CountryBean> mCountryList) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select Country Code");
        dialog.setCancelable(true);
        LayoutInflater linf = getLayoutInflater();
        View dialog_view = linf.inflate(R.layout.layout_listview, null);
        EditText inputSearch = (EditText) dialog_view.findViewById(R.id.search);
        ListView lvAccountList = (ListView) dialog_view.findViewById(R.id.listview);
        final CountryAdapter adapter = new CountryAdapter(this, R.layout.adap_list_item, mCountryList);
        lvAccountList.setAdapter(adapter);
        lvAccountList.setTextFilterEnabled(true);
        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryBean item = (CountryBean) adapter.getItem(position);
                // Adds a "+" prefix, for example phonecode "44" shows as "+44", and callSendOTP
                // strips it again before sending.
                edtCode.setText("+" + item.getCountryPhoneCode());
                dialog.dismiss();
            }
        });


        /**
         * Enabling Search Filter
         * */
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            // Filters only after the text has changed, so each edit re-filters the adapter by the
            // full current query.
            @Override
            public void afterTextChanged(Editable arg0) {
                // When user changed the Text
                adapter.getFilter().filter(arg0);
            }
        });

        dialog.setContentView(dialog_view);
        dialog.show();

    }

    /**
     * Checks in order that the code is not blank, the number is not blank, the trimmed number has
     * at least 10 characters, and the number differs from phoneVal. Only the first failure is
     * shown.
     */
    private boolean checkValidations() {
        if (edtCode.getText().toString().trim().isEmpty()) {
            Toast.makeText(ChangeMobilActivity.this, getString(R.string.invalid_country_code), Toast.LENGTH_LONG).show();
            return false;
        }

        if (edtMobile.getText().toString().trim().length() == 0) {
            Toast.makeText(ChangeMobilActivity.this, getString(R.string.empty_phone), Toast.LENGTH_LONG).show();
            return false;
        }
        // For example "98765" trims to 5 characters and fails here; no upper limit is checked.
        if (edtMobile.getText().toString().trim().length() < 10) {
            Toast.makeText(ChangeMobilActivity.this, getString(R.string.invalid_phone), Toast.LENGTH_LONG).show();
            return false;
        }
        // This compares the untrimmed text; with a null phoneVal the comparison is false and the
        // check passes.
        if (edtMobile.getText().toString().equalsIgnoreCase(phoneVal)) {
            Toast.makeText(ChangeMobilActivity.this, getString(R.string.same_mobile), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initViews() {
        edtCode = (EditText) findViewById(R.id.edt_code);
        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        btnSubmit = (TextView) findViewById(R.id.btnOtpSubmit);
        edtOtp = (EditText) findViewById(R.id.otp_code);
        iv_back = (TextView) findViewById(R.id.iv_back);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvResend = (TextView) findViewById(R.id.btn_resend);
        mobileField = (LinearLayout) findViewById(R.id.mobileField);
        otpField = (LinearLayout) findViewById(R.id.OTPField);
    }

    /**
     * Takes the SIM country ISO in upper case, or the locale country if that is empty. It then
     * scans entries of the form "dial,ISO", for example "44,GB", and returns the dial part with a
     * "+". With no match it returns just "+", which is not empty, so onResume will not try to fill
     * the field again.
     */
    public String GetCountryZipCode() {

        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();

        if (CountryID == null || CountryID.isEmpty()) {
            CountryID = getResources().getConfiguration().locale.getCountry();
        }
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");
            // Entries are split on commas, and each one needs a second part or parts[1] throws.
            if (parts[1].trim().equals(CountryID.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        return "+" + CountryZipCode;
    }

    /**
     * Runs on the worker thread started by setCountryCode, since both the location fix and the
     * geocoder may block. It goes from location to country name to dial code through
     * CountryZipFinder. Any exception, no location access, or an empty result falls back to
     * GetCountryZipCode.
     */
    private String getCountryISD() {
        String countryCode = "";
        try {
            GPSTracker gpsTracker = new GPSTracker(this);
            if (gpsTracker.canGetLocation()) {
                Location mLocation = gpsTracker.getLocation();
                String cntryName = getCountryName(this, mLocation.getLatitude(), mLocation.getLongitude());
                CountryZipFinder countryZipFinder = new CountryZipFinder();
                countryCode = countryZipFinder.getZipFromCounttry(cntryName);
                if (countryCode == null || countryCode.isEmpty()) {
                    countryCode = GetCountryZipCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers the cases the fallback inside the try misses: no location access and a thrown
        // exception.
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = GetCountryZipCode();
        }

        return countryCode;
    }

    /**
     * Asks for a single address and returns its country name, or null when there is no result or
     * the geocoder throws IOException.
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

    /**
     * Checks for the OTP step: the code must not be empty, the OTP must not be empty, and the OTP
     * must have at least 4 characters. The raw text length is used without trimming.
     */
    private boolean isValidate() {
        if (edtCode.getText().length() == 0) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_country_code));
            return false;
        } else if (edtOtp.getText().length() == 0) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.enter_code));
            return false;
        } else if (edtOtp.getText().length() < 4) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.enter_valid_code));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                finish();
                break;

            case R.id.btnOtpSubmit:
                // The OTP is checked on the device before any update request is sent, so a wrong
                // code never reaches the server.
                if (otpScreen) {
                    if (isValidate()) {
                        if (verifyCode())
                            callUpdateMobileNo();
                    }
                } else {
                    if (checkValidations()) {
                        callSendOTP();
                    }
                }

                break;

            case R.id.btn_resend:
                // Set before the request, so its response only replaces otp and the OTP view stays
                // in place.
                resend = true;
                callSendOTPWS();
                break;

            case R.id.edt_code:
                // Uses the cached country list when one exists and fetches it only when the cache
                // is empty.
                if (AppSharedPreference.getInstance(ChangeMobilActivity.this).getCountryList().isEmpty())
                    callCountryWS();
                else
                    showCountryCodeList(parseCountry(AppSharedPreference.getInstance(ChangeMobilActivity.this).getCountryList()));
                break;

            default:
                break;

        }
    }
}
