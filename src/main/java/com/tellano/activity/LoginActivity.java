/*
 * Runs the login screen. On creation it fills the country-code field from the device location,
 * using GPSTracker, a reverse-geocoded country name and CountryZipFinder, and falls back to the
 * SIM or locale country matched against the CountryCodes resource; it also launches the
 * phone-number hint picker. When location is off or not permitted, it asks for the permission or
 * shows the settings-resolution dialog, and onRequestPermissionsResult and onActivityResult re-run
 * setCountryCode. Tapping login posts the mobile and ISD code to the OTP endpoint and, on a
 * responseCode of 200, opens OTPActivity with both values; tapping register opens
 * RegisterActivity.
 */
package com.tellano.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.gson.JsonElement;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.constants.ServiceConstant;
import com.tellano.service.GPSTracker;
import com.tellano.utils.CountryZipFinder;
import com.tellano.utils.TellaNoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the location permission request and the settings-resolution dialog, so both
     * onRequestPermissionsResult and onActivityResult test for it.
     */
    protected static final int LOCATION_REQUEST_CODE = 2;
    /**
     * Assigned from getCountryISD in requestHintMobile; no method in this class reads it
     * afterwards.
     */
    private String CountryCode;
    private String TAG = "TAG";
    private EditText mEtCountryCode;
    private EditText mEtMobile;

    /**
     * The country code is resolved twice on creation, once inside initiate and again through
     * setCountryCode, so the permission or settings prompt can be triggered twice.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout);
        initiate();
        try {
            setCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before anything else touches mEtCountryCode or mEtMobile, because every later
     * method reads both fields without null checks.
     */
    private void initiate() {
        this.mEtCountryCode = (EditText) findViewById(R.id.etCountryCode);
        this.mEtMobile = (EditText) findViewById(R.id.etMobile);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        // The value may be empty here if no location fix exists yet; the permission and settings
        // callbacks later overwrite it.
        this.mEtCountryCode.setText(getCountryISD());
        try {
            requestHintMobile();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Login is refused only when the mobile field is empty; any other text is sent exactly as
     * typed.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.tvLogin) {
            if (id == R.id.tvRegister) {
                startActivity(new Intent(this, RegisterActivity.class));
            }
        } else if (this.mEtMobile.getText().toString().isEmpty()) {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.invalid_phone));
        } else {
            verifyMobile(this.mEtMobile.getText().toString());
        }
    }

    /**
     * Returns an empty string in three cases: location is usable but no fix exists yet (the
     * permission flow is started), location is unusable (the settings check is started), or any
     * step throws. When CountryZipFinder returns null or empty for the country name,
     * GetCountryZipCode is used instead, and that yields "+" when nothing matches.
     */
    private String getCountryISD() {
        String ISDCode = "";
        try {
            // create class object
            GPSTracker gps = new GPSTracker(LoginActivity.this);
            if (gps.canGetLocation()) {
                Location location = gps.getLocation();
                if (location == null) {
                    requestRequiredPermissions();
                    return "";
                }
                String countryname = RegisterActivity.getCountryName(LoginActivity.this, location.getLatitude(), location.getLongitude());
                CountryZipFinder finder = new CountryZipFinder();
                ISDCode = finder.getZipFromCounttry(countryname);
                if (ISDCode == null || ISDCode.isEmpty()) {
                    ISDCode = GetCountryZipCode();
                }
            } else {
                // ask the user to go to settings and turn the gps on
                displayLocationSettingsRequest(LoginActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ISDCode;
    }

    /**
     * If permission is missing, it asks for it; if permission is already held, the missing fix is
     * treated as a settings problem and the settings check is shown.
     */
    private void requestRequiredPermissions() {
        if (!hasPermission("location")) {
            makeRequest("location");
        } else {
            displayLocationSettingsRequest(LoginActivity.this);
        }
    }

    public void makeRequest(String requestType) {
        // String.matches tests the whole string against a regular expression, so only the exact
        // text "location" starts a request.
        if (requestType.matches("location")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, LOCATION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            Map<String, Integer> perms = new HashMap<>();
            // Seeds the fine-location entry with 0, the value treated as granted below, so it
            // keeps that value unless the results arrays report it.
            perms.put("android.permission.ACCESS_FINE_LOCATION", Integer.valueOf(0));
            // An empty results array, which Android delivers when the request is cancelled, leaves
            // the field unchanged.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], Integer.valueOf(grantResults[i]));
                }
                if (perms.get("android.permission.ACCESS_FINE_LOCATION") == 0) {
                    // Retries the lookup, which now reads the location fix with permission in
                    // place.
                    setCountryCode();
                } else {
                    TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.maunal_country));
                }
            }
        }
    }

    /**
     * Compares the upper-cased region with the second comma-separated part of each CountryCodes
     * entry and returns "+" plus the first part. For example, region "GB" and an entry "44,GB"
     * give "+44". If no entry matches, it returns the bare "+".
     */
    public String GetCountryZipCode() {
        String region = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        if (region == null || region.isEmpty()) {
            // An empty SIM country falls back to the country of the configuration's locale.
            region = getResources().getConfiguration().locale.getCountry();
        }
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (String entry : countryCodes) {
            String[] parts = entry.split(",");
            // Each resource entry needs a comma, otherwise parts[1] throws
            // ArrayIndexOutOfBoundsException; the region is trimmed before comparing.
            if (parts[1].trim().equals(region.trim())) {
                return "+" + parts[0];
            }
        }
        return "+";
    }

    private void displayLocationSettingsRequest(Context context) {
        // A separate client is built for each check and disconnected as soon as the result
        // arrives.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        // Both intervals come from the constants declared further down, in milliseconds.
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            public void onResult(LocationSettingsResult locationSettingsResult) {
                googleApiClient.disconnect();
                Status status = locationSettingsResult.getStatus();
                // The three handled codes are identified by their log messages; any other code
                // ends without feedback.
                switch (status.getStatusCode()) {
                    case 0:
                        Log.i(TAG, "All location settings are satisfied.");
                        // Even with settings satisfied, missing permission means the user must
                        // type the country; with permission, the SIM or locale code is used rather
                        // than the location lookup.
                        if (!hasPermission("location")) {

                            TellaNoHelper.showToastSnackbar(LoginActivity.this, getResources().getString(R.string.maunal_country));
                            return;
                        } else {
                            mEtCountryCode.setText(GetCountryZipCode());
                            return;
                        }
                    // The dialog's outcome returns to onActivityResult under
                    // LOCATION_REQUEST_CODE, where only RESULT_OK retries setCountryCode.
                    case 6:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(LoginActivity.this, LOCATION_REQUEST_CODE);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        return;
                    case 8502:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Lets the callbacks refresh the field; the result replaces the field's text even when it is
     * empty.
     */
    private void setCountryCode() {
        try {
            this.mEtCountryCode.setText(getCountryISD());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so every type reports true; above it,
     * an unrecognised type or an exception reports false.
     */
    public boolean hasPermission(String permissionType) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            if (permissionType.matches("read")) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    granted = true;
                }
                return granted;
            } else if (permissionType.matches("location")) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    granted = true;
                }
                return granted;
            } else {
                if (permissionType.matches("camera")) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                        granted = true;
                    }
                    return granted;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The untrimmed text of the mobile field is passed on unchanged.
     */
    private void verifyMobile(String mobile) {
        requestOtp(mobile);
    }

    /**
     * Posts {"mobile", "isd"} as JSON to getotp. The progress indicator is hidden on every path
     * once the request completes.
     */
    private void requestOtp(String phone) {
        TellaNoHelper.showProgress(this, true);
        // A new Retrofit instance and service proxy are built for every request.
        IHttpRequest otpRequest =  new Retrofit.Builder()
                .baseUrl(ServiceConstant.apiUrl("https://api.travelapp.example/api/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(IHttpRequest.class);

        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("mobile", phone);
        // The ISD is read from the field at send time, so manual edits after the automatic lookup
        // are used.
        mParam.put("isd", mEtCountryCode.getText().toString().trim());
        otpRequest.register(mParam).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is re-parsed with org.json, so a missing responseCode
                        // gives 0 from optInt and is handled as a failure.
                        JSONObject jsn = new JSONObject(response.body().toString());

                        if (jsn.optInt("responseCode") == 200) {
                            // The only success path; redirectScreen hides the progress indicator
                            // before opening the next screen.
                            redirectScreen();
                        } else {
                            TellaNoHelper.showProgress(LoginActivity.this, false);
                            TellaNoHelper.showToastSnackbar(LoginActivity.this, jsn.optString("detailedMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TellaNoHelper.showProgress(LoginActivity.this, false);
                    }
                } else {
                    TellaNoHelper.showProgress(LoginActivity.this, false);
                    TellaNoHelper.showToastSnackbar(LoginActivity.this, response.message());
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network errors and conversion failures land here.
                System.out.println("error: " + t.getMessage() + t.getLocalizedMessage());
                TellaNoHelper.showProgress(LoginActivity.this, false);
                TellaNoHelper.showToastSnackbar(LoginActivity.this, String.valueOf(t.getLocalizedMessage()));
            }
        });

    }

    private void redirectScreen() {
        TellaNoHelper.showProgress(this, false);
        Intent i = new Intent(LoginActivity.this, OTPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("email", "");
        bundle.putString("screenType", "login");
        bundle.putString("code", "");
        bundle.putString("isd_code", mEtCountryCode.getText().toString().trim());
        // Removes the country-code text from the mobile number. For example, ISD "+44" and mobile
        // "+447700900000" become "7700900000". replace removes every occurrence, not only a
        // leading one.
        bundle.putString("mobile", this.mEtMobile.getText().toString().replace(this.mEtCountryCode.getText().toString().trim(), ""));
        i.putExtras(bundle);
        System.out.println("@@@@bundle1" + bundle);
        startActivity(i);
    }

    /**
     * Runs the location lookup again to fill CountryCode; the picker's choice comes back through
     * onActivityResult under CREDENTIAL_PICKER_REQUEST.
     */
    private void requestHintMobile() throws IntentSender.SendIntentException {
        this.CountryCode = getCountryISD();
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        startIntentSenderForResult(Credentials.getClient(this).getHintPickerIntent(hintRequest).getIntentSender(),
                CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0);
    }

    private static final int CREDENTIAL_PICKER_REQUEST = 1;
    /**
     * Used only by displayLocationSettingsRequest as the location request interval, in
     * milliseconds.
     */
    protected static final long UPDATE_INTERVAL = 1000;
    protected static final long FASTEST_UPDATE_INTERVAL = 500; // 500 = 0.5 seconds
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result that is not RESULT_OK, which leaves the mobile field
        // unchanged.
        if (requestCode == CREDENTIAL_PICKER_REQUEST && resultCode == RESULT_OK) {
            // Obtain the phone number from the result
            Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
            // requireNonNull throws NullPointerException if the result carries no credential.
            mEtMobile.setText(Objects.requireNonNull(credentials).getId());
        } else if (requestCode == LOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            setCountryCode();
        }
    }

    /**
     * Retrofit service for the OTP call; Gson serialises the map as a flat JSON object under the
     * JSON content-type header.
     */
    public interface IHttpRequest {
        @Headers({"Content-Type: application/json"})
        @POST("getotp")
        Call<JsonElement> register(@Body HashMap<String, String> map);
    }

    public interface ServiceApi {
        @POST("prefix/user/{login}")
        static Call<ResponseBody> login(@Path("login") String postfix, @Body RequestBody params) {
            return null;
        }
    }
}
