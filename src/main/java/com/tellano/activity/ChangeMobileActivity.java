/*
 * Lets the user enter a new mobile number and dialing code, checks it against the current number
 * passed in by the caller, and asks the server to send a one-time code. A background SIM and
 * location lookup pre-fills the dialing-code field. Tapping the field instead opens a searchable
 * country dialog. Its list is fetched from the server once and then read from shared preferences.
 * After a successful send, OTPActivity is started with request code 4000. When it returns a bundle
 * holding "key", that bundle goes back to this screen's caller with result code 4000, and the
 * activity finishes.
 */
package com.tellano.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.adapter.CountryAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.service.GPSTracker;
import com.tellano.utils.CountryZipFinder;
import com.tellano.utils.TellaNoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSubmit;
    private EditText edtMobile;
    /**
     * The current number, read from the intent's "bundle" extra under "key". It stays null when
     * absent, and then the same-number check in checkValidations never matches.
     */
    private String phoneVal;
    private ImageView iv_back;

    /**
     * A TextView rather than an input. It is filled by the dialog or the background lookup,
     * normally with a leading "+", and its click opens the country chooser.
     */
    private TextView edtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Views must be bound before listeners are attached and before the background lookup posts
        // its result into edtCode.
        initViews();
        setListners();
        getIntentData();
        setCountryCode();
    }

    private void getIntentData() {
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b != null) {
            phoneVal = b.getString("key");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The lookup may return an empty string when no location is available, which leaves the code
     * field blank. Its geocoder waits on the network, so it runs off the main thread, and its
     * code is set only if none has been picked meanwhile.
     */
    private void setCountryCode(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String countryISD = getCountryISD();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
    }

    /**
     * The mobile number is sent exactly as typed. In the ISD code, any of - + . ^ : , are
     * stripped, so "+44" is sent as "44". JSON build errors are only printed, and the reply is
     * handled by webResultOtpVerify.
     */
    private void callSendOTPWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", edtMobile.getText().toString());
                jsonObject.put("isd_code", edtCode.getText().toString().replaceAll("[-+.^:,]", ""));

                new BackgroundTask(jsonObject, "https://api.service.example/api/verify/mobile?", this,
                        webResultOtpVerify, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Sends an empty JSON body. The reply goes to webCountryResult, which caches the list and
     * opens the dialog.
     */
    private void callCountryWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();

                new BackgroundTask(jsonObject, "https://api.service.example/api/getcountries", this,
                        webCountryResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Missing fields become empty strings through optString. Malformed JSON, or an element that is
     * not an object, ends parsing inside the catch and returns whatever countries were collected
     * so far, possibly none.
     */
    private ArrayList<CountryBean> parseCountry(String datas) {
        CountryBean country = null;
        ArrayList<CountryBean> mCountryList = new ArrayList<>();
        try {
            JSONArray stateJsonArr = new JSONArray(datas);
            if (stateJsonArr.length() > 0) {
                for (int i = 0; i < stateJsonArr.length(); i++) {
                    JSONObject statejsonObject = (JSONObject) stateJsonArr.get(i);
                    country = new CountryBean();
                    country.setId(statejsonObject.optString("id"));
                    country.setCountryName(statejsonObject.optString("country_name"));
                    country.setCountryCode(statejsonObject.optString("country_code"));
                    country.setCountryPhoneCode(statejsonObject.optString("phonecode"));
                    country.setFlag(statejsonObject.optString("flag"));

                    mCountryList.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountryList;
    }

    /**
     * Builds a new dialog on each call. The search box refilters the adapter after every edit.
     * Tapping a row reads that country from the adapter at the clicked position and writes "+"
     * plus its phone code, so phonecode "44" becomes "+44".
     */
    private void showCountryCodeList(ArrayList<CountryBean> mCountryList) {

        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select Country Code");
        dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_listview, null);

        EditText editText = (EditText) view.findViewById(R.id.search);
        ListView listView = (ListView) view.findViewById(R.id.listview);

        final CountryAdapter adapter = new CountryAdapter(this, R.layout.adap_list_item, mCountryList);
        listView.setAdapter(adapter);

        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryBean country = (CountryBean) adapter.getItem(position);
                edtCode.setText("+" + country.getCountryPhoneCode());
                dialog.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Checks run in order and stop at the first failure, showing its snackbar. The code must be
     * non-blank. The trimmed mobile must be non-empty and at least 10 characters. Finally, code
     * plus untrimmed mobile must differ from phoneVal, ignoring case: "+44" and "1234567890" are
     * rejected when phoneVal is "+441234567890".
     */
    private boolean checkValidations() {
        if (edtCode.getText().toString().trim().isEmpty()) {
            TellaNoHelper.showToastSnackbar(this,
                    getString(R.string.invalid_country_code));
            return false;
        }
        if (edtMobile.getText().toString().trim().length() == 0) {
            TellaNoHelper.showToastSnackbar(this,
                    getString(R.string.empty_phone));
            return false;
        } else if (edtMobile.getText().toString().trim().length() < 10) {
            TellaNoHelper.showToastSnackbar(this,
                    getString(R.string.invalid_phone));
            return false;
        } else if ((edtCode.getText().toString() + edtMobile.getText().toString()).
                equalsIgnoreCase(phoneVal)) {
            TellaNoHelper.showToastSnackbar(this,
                    getString(R.string.same_mobile));
            return false;
        }
        return true;
    }


    private void initViews() {
        edtCode = (TextView) findViewById(R.id.edt_code);
        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        btnSubmit = (Button) findViewById(R.id.btnOtpSubmit);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    // Looks up the dialing code for the SIM country, falling back to the device locale.
    public String GetCountryZipCode() {

        TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = teleMgr.getSimCountryIso().toUpperCase();
        if (CountryID == null || CountryID.isEmpty()) {
            CountryID = getResources().getConfiguration().locale.getCountry();
        }

        // Each CountryCodes entry is split on commas. Part 1 is compared with the country ID and
        // part 0 is returned, so entry "44,GB" with ID "GB" yields "+44". With no match the result
        // is just "+".
        String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
        String value = "";
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");
            if (parts[1].trim().equals(CountryID.trim())) {
                value = parts[0];
                break;
            }
        }
        return "+" + value;
    }

    /**
     * Called from the worker thread in setCountryCode. It returns "" when the tracker cannot get a
     * location. Otherwise it reverse-geocodes the position to a country name and maps it through
     * CountryZipFinder. A null or empty mapping falls back to GetCountryZipCode. Any exception
     * returns the value reached so far, initially "".
     */
    private String getCountryISD() {
        String countryCode = "";
        try {
            GPSTracker tracker = new GPSTracker(this);
            if (!tracker.canGetLocation())
                return "";

            Location location = tracker.getLocation();
            String countryName = getCountryName(this, location.getLatitude(),
                    location.getLongitude());
            countryCode = new CountryZipFinder().getZipFromCounttry(countryName);

            if (countryCode == null || countryCode.isEmpty()) {
                countryCode = GetCountryZipCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    /**
     * The Geocoder call blocks. Only the first result's country name is used, and null is returned
     * when there is no address or an IOException occurs.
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
     * Only responseCode 200 with shortMsg "success" continues. The "datas" string goes to
     * OTPActivity as "code", together with screen type, mobile and trimmed ISD code, which keeps
     * its "+". A 404 shows detailedMsg. Other codes are silent, and missing keys end in a printed
     * JSONException.
     */
    BackgroundTaskResult webResultOtpVerify = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase(
                                "success")) {
                            String code = jsonObject.getString("datas");
                            Bundle b = new Bundle();
                            b.putString("code", code);
                            b.putString("screenType", "CHANGE_MOBILE");
                            b.putString("mobile", edtMobile.getText().toString());
                            b.putString("isd_code", edtCode.getText().toString().trim());
                            Intent intent = new Intent(ChangeMobileActivity.this, OTPActivity.class);
                            intent.putExtra("BUNDLE", b);
                            // Request code 4000 is the one onActivityResult waits for.
                            startActivityForResult(intent, 4000);
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ChangeMobileActivity.this, jsonObject.optString("detailedMsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The "datas" array is saved to shared preferences before it is shown. Later taps on the code
     * field then read the cache and make no network call. Codes 400, 404 and 405 show the server's
     * detailedMsg.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase(
                                "success")) {
                            JSONArray countryJsonArr = jsonObject.getJSONArray("datas");
                            if (countryJsonArr != null){
                                AppSharedPreference.getInstance(ChangeMobileActivity.this).
                                        saveCountryList(countryJsonArr.toString());
                                ArrayList<CountryBean> mCountryList = parseCountry(countryJsonArr.toString());
                                showCountryCodeList(mCountryList);
                            }

                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ChangeMobileActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ChangeMobileActivity.this, jsonObject.optString("detailedMsg"));
                    } else if (jsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ChangeMobileActivity.this, jsonObject.optString("detailedMsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_code:
                // An empty cached list triggers a fetch. Otherwise the cached JSON is parsed and
                // shown directly.
                if (AppSharedPreference.getInstance(ChangeMobileActivity.this)
                        .getCountryList().isEmpty()){
                    callCountryWS();
                }else{
                    ArrayList<CountryBean> mCountryList = parseCountry(AppSharedPreference.
                            getInstance(ChangeMobileActivity.this).getCountryList());
                    showCountryCodeList(mCountryList);
                }
                break;

            case R.id.btnOtpSubmit:
                if (checkValidations()) {
                    callSendOTPWS();
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only for a non-null result from request 4000 whose bundle has "key". It then
        // forwards that bundle under "bundle" with result code 4000 and closes. Any other return
        // leaves this screen open.
        if (data != null) {
            if (requestCode == 4000) {
                Bundle b = data.getBundleExtra("bundle");
                if (b.getString("key") != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("bundle", b);
                    setResult(4000, returnIntent);
                    finish();
                }
            }
        }
    }
}
