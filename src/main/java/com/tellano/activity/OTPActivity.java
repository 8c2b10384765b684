/*
 * Verifies a one-time code for three flows chosen by the "screenType" extra: log-in, registration
 * and change of mobile number. Unless the launching screen already passed a code, onCreate asks
 * Firebase phone auth to text one, onCodeSent keeps the verification id, and Submit turns the
 * typed digits into a credential. A successful Firebase sign-in then calls the app server for the
 * matching flow, and log-in and registration answers reach parseData, which stores the token and
 * user details in AppSharedPreference. For log-in it then walks a chain of cached-list checks
 * (countries, service offers, countries of interest, countries of service), fetching any list that
 * is missing before initUserNavigation picks the next screen. A 30-second lock keeps Resend
 * disabled between requests.
 */
package com.tellano.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.activeandroid.util.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.tellano.Model.CertificationModel;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CountryBean;
import com.tellano.beans.FacebookResponseBean;
import com.tellano.beans.OfferBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.CountryCommonParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.CountryZipFinder;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on Submit, Resend and back itself. Every server call goes through BackgroundTask
 * and reports to one of the BackgroundTaskResult fields below, so each next step of a flow happens
 * inside a callback rather than after the call returns.
 */
public class OTPActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Describes a code of one to six decimal digits, e.g. "042913" fits while "04291a" does not.
     */
    public final static String OTP_REGEX = "[0-9]{1,6}";

    /**
     * Holds the typed code; Submit reads it, and onVerificationCompleted can fill it when Firebase
     * reads the SMS by itself.
     */
    private EditText edtCode; // Edit text to enter OTP code
    private TextView btnSubmit; // Submit button for validating OTP code
    private TextView btnResend;
    private ImageView iv_back;
    /**
     * Set only by parseData on the log-in path. initUserNavigation reads it later from the
     * list-fetch callbacks, so it must be filled before that chain starts.
     */
    private JSONObject jUser;

    private String emailid = "";
    private String mobile = "";
    private String role = "";
    /**
     * Chooses the flow: "login", "register" or "CHANGE_MOBILE", compared ignoring case. It stays
     * empty when the activity starts without extras, and then no code is requested.
     */
    private String screenType = "";
    /**
     * Dialling prefix. It goes in front of mobile for Firebase, is sent separately to the server,
     * and getCountryNameFromISD strips its punctuation to look up a country name.
     */
    private String isd_code = "";
    private Gson mGson = null;
    private ArrayList<CountryBean> countryOfServices = new ArrayList<CountryBean>();
    private ArrayList<OfferBean> serviceToOffer = new ArrayList<OfferBean>();
    private ArrayList<CountryBean> countryOfIntrests = new ArrayList<CountryBean>();
    private ArrayList<ExperienceModel> mExperiencelist = new ArrayList<ExperienceModel>();
    private ArrayList<Destination> mDestinationOfInterest = new ArrayList<Destination>();
    private ArrayList<OfferBean> mTravellerExperienceList = new ArrayList<OfferBean>();
    private ArrayList<CertificationModel> mCertifcationlist = new ArrayList<CertificationModel>();
    private RelativeLayout mRllogo, mRlmain;
    private FacebookResponseBean mFbBean = null;
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled by onCodeSent. Submit on the Firebase path pairs it with the typed digits, so
     * Firebase must have reported the code as sent before that submit can succeed.
     */
    private String mVerificationId;
    /**
     * Non-empty only when the launching screen passed a code. Submit then compares the typed text
     * with it locally and Firebase is never asked to send or check anything.
     */
    private String code = "";
    /**
     * Parses the JSON lists cached in preferences, so the chain after log-in can tell which lists
     * still need fetching.
     */
    private CountryCommonParser mCountryParser;
    private Boolean validate = false;
    /**
     * ids to identify the SMS permission requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_SMS = 100;
    private static final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 200;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // FirebaseAuth must exist before sendFireBaseOTP builds its options from it further down
        // in this method.
        mAuth = FirebaseAuth.getInstance();
        mCountryParser = new CountryCommonParser();
        Bundle bundle = getIntent().getExtras();
        mRllogo = findViewById(R.id.rl_logo);
        mRlmain = findViewById(R.id.rlMain);
        // Each flow reads only the extras it needs; the fields it skips keep their empty defaults,
        // and other flows never read them.
        if (null != bundle) {
            screenType = bundle.getString("screenType");
            if (screenType.equalsIgnoreCase("login")) {
                emailid = bundle.getString("email");
                isd_code = bundle.getString("isd_code");
                mobile = bundle.getString("mobile");
                // An e-mail log-in (NewLayout) brings the code that getotp sent; a phone log-in
                // brings none and gets its code from the phone sign-in below.
                code = bundle.getString("code", "");
                Log.e("ISD", isd_code);
            } else if (screenType.equalsIgnoreCase("register")) {
                emailid = bundle.getString("email");
                mobile = bundle.getString("mobile");
                role = bundle.getString("role");
                isd_code = bundle.getString("isd_code");
                // A Facebook profile is optional; parseData later compares its e-mail with emailid
                // to mark the session as a Facebook log-in.
                if (bundle.getParcelable("fb_key") != null)
                    mFbBean = bundle.getParcelable("fb_key");
            } else if (screenType.equalsIgnoreCase("CHANGE_MOBILE")) {
                mobile = bundle.getString("mobile");
                isd_code = bundle.getString("isd_code");
                // The change-number flow hides both the logo block and the main block, leaving
                // only the views outside them.
                mRllogo.setVisibility(View.GONE);
                mRlmain.setVisibility(View.GONE);
            }
        }
        System.out.println("@@@@bundle4" + emailid + mobile);
        // Views must be bound before the code is requested, because the Firebase callbacks can
        // write into edtCode as soon as verification starts.
        initViews();
        setListeners();
        // An e-mail log-in that arrived with a code skips Firebase; every other known flow asks
        // Firebase to send an SMS right away. An unknown or empty screenType sends nothing.
        if ((screenType.equalsIgnoreCase("register") || screenType.equalsIgnoreCase("login") || screenType.equalsIgnoreCase("CHANGE_MOBILE")) && code.isEmpty()) {
            sendFireBaseOTP(mobile, isd_code);
        }
        // Logs the prefix followed by the mobile, the same string sendFireBaseOTP dials.
        Log.e("NUMBER", isd_code + mobile);
        //ask for the runtime permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_RECEIVE_SMS);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer to the RECEIVE_SMS request made in onCreate is only passed to the superclass;
        // nothing in this activity changes whether it is granted or refused.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending enable task so it cannot post to btnResend once the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Submit's listener is set in initViews; this adds Resend and back, so it has to run after
     * initViews has bound those views.
     */
    private void setListeners() {
        btnResend.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Shows a hint for an empty or short code and nothing when six or more characters are typed.
     * It returns no result, so a caller cannot branch on it; Submit repeats the same checks
     * inline.
     */
    private void isValidate() {
        if (edtCode.getText().length() == 0) {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.enter_code));

        } else if (edtCode.getText().length() < 6) {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.enter_valid_code));

        }
    }

    /**
     * Binds views and starts the first resend lock: the label counts down once a second while a
     * separate java.util.Timer re-enables the button after 30 seconds.
     */
    private void initViews() {
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        edtCode = (EditText) findViewById(R.id.edt_code1);
        btnResend = findViewById(R.id.btn_resend);
        iv_back = findViewById(R.id.iv_back);
        // Resend stays disabled until the Timer task below fires, so a new code cannot be asked
        // for during the first 30 seconds.
        btnResend.setEnabled(false);
        findViewById(R.id.btn_submit).setOnClickListener(OTPActivity.this);
        // Ticks every 1000 ms for 30000 ms. The label uses the shared field time, not
        // millisUntilFinished, so time must start at 30: the first tick shows "Retry in 0:30" and
        // the eleventh "Retry in 0:20", after which onFinish restores the resend text and resets
        // time.
        new CountDownTimer(30000, 1000) {


            public void onTick(long millisUntilFinished) {
                btnResend.setText("Retry in 0:" + checkDigit(time));
                time--;
            }

            public void onFinish() {
                btnResend.setText(R.string.reg_resend);
                time = 30;
            }

        }.start();

        // A TimerTask runs on a background thread, so the enable is posted back with
        // runOnUiThread; Android views may only be changed on the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnResend.setEnabled(true);
                    }
                });
            }
        }, (30000));
        // ORs in the underline flag so the flags already on the label are kept.
        btnResend.setPaintFlags(btnResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Used by parseData to turn the finished UserBean into the JSON text saved in preferences.
        mGson = new Gson();
    }

    /**
     * Seconds left on the resend lock, shared by every CountDownTimer this class starts; each
     * onFinish puts it back to 30.
     */
    int time = 30;
    /**
     * Holds the latest enable task so Resend can replace it and onDestroy can cancel it.
     */
    private Timer timer;

    /**
     * Pads to two digits for the "0:ss" label: 7 gives "07" and 30 gives "30"; a negative value
     * such as -1 comes back as "-1" without padding.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Keeps the SMS code that Firebase read by itself in onVerificationCompleted.
     */
    String otpCode = "";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resend restarts the same 30-second lock as initViews before asking for a new code, so
        // the button is disabled again at once.
        if (id == R.id.btn_resend) {
            btnResend.setEnabled(false);
            new CountDownTimer(30000, 1000) {


                public void onTick(long millisUntilFinished) {
                    btnResend.setText("Retry in 0:" + checkDigit(time));
                    time--;
                }

                public void onFinish() {
                    btnResend.setText(R.string.reg_resend);
                    time = 30;
                }

            }.start();

            // Cancelling the old Timer leaves only one pending enable task, so a task from an
            // earlier schedule cannot re-enable Resend early.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnResend.setEnabled(true);
                        }
                    });
                }
            }, (30000));
            // Clears the old entry so a code from the previous SMS is not submitted against the
            // new verification id.
            edtCode.setText("");
            // Only the three known flows can request a code; with any other screenType Resend just
            // restarts the lock.
            if (screenType.equalsIgnoreCase("register") || screenType.equalsIgnoreCase("login") || screenType.equalsIgnoreCase("CHANGE_MOBILE")) {

                // Without a mobile number there is nothing to send to, so a message is shown
                // instead of calling Firebase.
                if (!mobile.isEmpty()) {
                    sendFireBaseOTP(mobile, isd_code);
                } else {
                    TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.tv_switch_reg));
                }
            }
        } else if (id == R.id.btn_submit) {

            // The empty and short checks come first, so only entries of six or more characters
            // reach either verification path.
            if (edtCode.getText().length() == 0) {
                TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.enter_code));

            } else if (edtCode.getText().length() < 6) {

                TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.enter_valid_code));
            } else if (!code.isEmpty()) {
                if (edtCode.getText().toString().equals(code)) {
                    callLoginOTPVerification();
                } else {
                    TellaNoHelper.showToastSnackbar(OTPActivity.this, getResources().getString(R.string.invalid_otp_code));
                }
            } else {
                // Firebase path: pairs the typed digits with the id saved by onCodeSent and signs
                // in; the server call follows only from a successful sign-in.
                verifyPhoneNumberWithCode(mVerificationId, edtCode.getText().toString());
            }

        } else if (id == R.id.iv_back) {
            // Back closes the activity without setting any result.
            finish();
        }
    }

    /**
     * Maps the server responseCode to messages: 200 with a shortMsg other than success asks to
     * retry, 404 shows the invalid-code text and 500 shows detailedMsg. Other codes, a null result
     * and unparsable JSON show nothing.
     */
    BackgroundTaskResult webResultLoginOtpVerify = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            jsonObject.optString("data").toString();
                        } else {
                            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.please_retry));
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.invalid_code));
                    } else if (jsonObject.getInt("responseCode") == 500) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only a 404 produces a message, taken from detailedMsg; 200 and any other code leave the
     * screen as it is.
     */
    BackgroundTaskResult webResultRegisterOtpVerify = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            jsonObject.optString("data").toString();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Answer to the mobile-update call. On 200 with shortMsg success the new number goes back to
     * the caller in a Bundle under "key", wrapped in the extra "bundle", with result code 4000. A
     * 200 without success or a 404 shows detailedMsg and closes without a result; other codes
     * leave the screen open.
     */
    BackgroundTaskResult webUpdateMobile = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));
                            Bundle bundle = new Bundle();
                            bundle.putString("key", mobile);
                            Intent intent = new Intent();
                            intent.putExtra("bundle", bundle);
                            setResult(4000, intent);
                            finish();
                        } else {
                            TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));
                            finish();
                        }

                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends mobile, email, the typed code, the prefix and the device name to the authenticate
     * endpoint. The answer goes to webResultRegister, the same handler registration uses, which is
     * why parseData branches on screenType.
     */
    private void callLoginOTPVerification() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("email", emailid);
                // The code sent is whatever edtCode holds at this moment; on both paths that is
                // the code just checked.
                jsonObject.put("otp", edtCode.getText().toString());
                jsonObject.put("isd", isd_code);
                jsonObject.put("device", "Android");
                new BackgroundTask(jsonObject, "https://api.app.example/api/authenticate", this, webResultRegister, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline: nothing is sent and the no-internet text is shown in upper case.
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Registers with email, mobile, role and prefix. It is reached only from a successful Firebase
     * sign-in in the register flow.
     */
    private void callRegisterWS() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", emailid);
                jsonObject.put("mobile", mobile);
                jsonObject.put("role", role);
                jsonObject.put("isd_code", isd_code);
                new BackgroundTask(jsonObject, "https://api.app.example/api/authenticate/signup", this, webResultRegister, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * On 200 with success it switches on the progress indicator and hands the data array to
     * parseData. A 404 shows detailedMsg and a 400 shows the data field as text, and both close
     * the activity. A null result or unparsable JSON asks to try again; other codes do nothing.
     */
    BackgroundTaskResult webResultRegister = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            // The progress indicator is switched on here and not switched off
                            // anywhere on the success path.
                            TellaNoHelper.showProgress(OTPActivity.this, true);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            parseData(jsonArray, screenType);
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showProgress(OTPActivity.this, false);
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("detailedMsg"));

                        finish();
                    } else if (jsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showProgress(OTPActivity.this, false);
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObject.optString("data"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TellaNoHelper.showToastSnackbar(OTPActivity.this, "Please try-again.");
                }
            } else {
                TellaNoHelper.showToastSnackbar(OTPActivity.this, "Please try-again.");
            }
        }
    };

    /**
     * Replaced, not added to, each time parseData reads the wishlist.
     */
    private ArrayList<Destination> whislist = new ArrayList<Destination>();
    private ArrayList<Destination> Destinationofservice = new ArrayList<Destination>();

    /**
     * Expects data[0] to carry the token and data[1] to wrap the user object. Both are read before
     * anything is saved, so a missing index throws JSONException and the outer catch ends parsing
     * with nothing stored.
     */
    private void parseData(JSONArray jsonArray, String screenType) {
        try {
            System.out.println("@@@@13" + screenType);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject jUserData = jsonArray.getJSONObject(1);
            // Token, role, mobile and country are saved for every flow before the branch, so
            // registration also leaves a token in preferences.
            AppSharedPreference.getInstance(OTPActivity.this).saveLoginToken(jsonObject.optString("token"));
            AppSharedPreference.getInstance(OTPActivity.this).saveUserRole(role);
            AppSharedPreference.getInstance(OTPActivity.this).saveUserMobile(mobile);
            AppSharedPreference.getInstance(OTPActivity.this).saveUserCountry(getCountryNameFromISD(isd_code));
            System.out.println("@@@@11" + AppSharedPreference.getInstance(OTPActivity.this).getUserMobile() + AppSharedPreference.getInstance(OTPActivity.this).getUserRole());
            // Log-in branch: builds the full profile from the server user object and starts the
            // list chain; any other flow is treated as registration.
            if (screenType.equalsIgnoreCase("login")) {
                // A missing "user" key makes getJSONObject throw, and the outer catch ends parsing
                // before any profile is saved.
                jUser = jUserData.getJSONObject("user");
                System.out.println("@@@@13" + jUser);
                UserBean user = new UserBean();
                if (null != jUser) {
                    // optInt and optString give 0 and "" for missing keys, so absent fields become
                    // default values rather than errors.
                    user.setId(jUser.optInt("id"));
                    user.setName(jUser.optString("name"));
                    user.setUserName(jUser.optString("user_name"));
                    user.setEmail(jUser.optString("email"));
                    user.setMobile(jUser.optString("mobile"));
                    user.setBioData(jUser.optString("bio_data"));
                    user.setDob(jUser.optString("dob"));
                    user.setGender(jUser.optString("gender"));
                    user.setPhoto(jUser.optString("photo"));
                    user.setAddress(jUser.optString("address"));
                    user.setCity(jUser.optString("city"));
                    user.setState(jUser.optString("state"));
                    user.setCountry(jUser.optString("country"));
                    try {
                        AppSharedPreference.getInstance(OTPActivity.this).savecountry(jUser.optString("country"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    user.setDisplayName(jUser.optString("displayName"));
                    user.setFacebook(jUser.optString("facebook"));
                    user.setFoursquare(jUser.optString("foursquare"));
                    user.setInstagram(jUser.optString("instagram"));
                    user.setGithub(jUser.optString("github"));
                    user.setGoogle(jUser.optString("google"));
                    user.setLinkedin(jUser.optString("linkedin"));
                    user.setTwitter(jUser.optString("twitter"));
                    user.setPromotion(jUser.optInt("promotion"));
                    user.setCreatedAt(jUser.optString("created_at"));
                    user.setUpdatedAt(jUser.optString("updated_at"));
                    user.setNotification(jUser.optInt("notification"));
                    user.setIsProfileCompleteed(jUser.optString("profile_completed"));
                    user.setIsInvitationCompleted(jUser.optString("user_invitation"));
                    user.setFollower(jUser.optInt("followers"));
                    user.setFollowing(jUser.optInt("followings"));
                    user.setWallImage(jUser.optString("wall_image"));
                    user.setUserImage(jUser.optString("userimage"));
                    user.setRoleId(jUser.optInt("role_id"));
                    user.setCountryImage(jUser.optString("countryImage"));
                    user.setAddressOfHeadOffice(jUser.optString("office_address"));
                    user.setTeam_size(jUser.optInt("team_size"));
                    user.setTotalTravelExperience(jUser.optInt("total_experience"));
                    // Each list section sits in its own try block, so a missing or malformed array
                    // loses only that list and the rest of the profile is still built.
                    try {
                        if (jUser.optJSONArray("destination_of_services") != null) {
                            JSONArray destination_of_services = jUser.optJSONArray("destination_of_services");
                            Logger.e("destination_of_services List result==" + destination_of_services.toString());
                            // The fresh list from getDestinationOfInterest replaces the field
                            // outright; it is set on the user only when it has entries.
                            Destinationofservice.clear();
                            Destinationofservice = getDestinationOfInterest(destination_of_services);
                            if (null != Destinationofservice && Destinationofservice.size() > 0) {
                                user.setDestinationOfService(Destinationofservice);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //destination_of_interests
                    try {
                        JSONArray mDestionationOfInterest = jUser.optJSONArray("destination_of_interests");
                        // optJSONArray gives null for a missing key; getDestinationOfInterest then
                        // throws on length() and the catch skips only this list.
                        mDestinationOfInterest = getDestinationOfInterest(mDestionationOfInterest);
                        if (null != mDestinationOfInterest && mDestinationOfInterest.size() > 0) {
                            user.setDestinationOfInterest(mDestinationOfInterest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //user_experiences
                    try {
                        // The raw array text is stored before parsing, so preferences keep it even
                        // if some entries fail to parse.
                        JSONArray mexperience = jUser.optJSONArray("user_experiences");
                        System.out.println("ERRROR" + mexperience.toString());
                        AppSharedPreference.getInstance(this).saveuserSupplierExperience(mexperience.toString());
                        mExperiencelist = getSupplierExpereiece(mexperience);
                        if (null != mExperiencelist && mExperiencelist.size() > 0) {
                            user.setSupplierExperience(mExperiencelist);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //interests
                    try {
                        // The "interests" array is stored as raw text and parsed into OfferBeans
                        // with the same fields as services offered.
                        JSONArray mTravellerExperienc = jUser.optJSONArray("interests");
                        AppSharedPreference.getInstance(this).saveUserSelectedTravellerExperience(mTravellerExperienc.toString());
                        mTravellerExperienceList = getTravellerExperience(mTravellerExperienc);
                        if (null != mTravellerExperienceList && mTravellerExperienceList.size() > 0) {
                            user.setTravllerExperiences(mTravellerExperienceList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //user_certifications
                    try {
                        // Certifications keep their raw text in preferences and become models only
                        // when ids are numeric; see getCertifcations.
                        JSONArray mCertification = jUser.optJSONArray("user_certifications");
                        System.out.println("ERRROR" + mCertification.toString());
                        if (mCertification != null) {
                            AppSharedPreference.getInstance(this).saveUserCertification(mCertification.toString());
                            mCertifcationlist = getCertifcations(mCertification);
                            if (null != mCertifcationlist && mCertifcationlist.size() > 0) {
                                user.setCertificationModels(mCertifcationlist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Wishlist entries use the same mapping and display names as destinations.
                        if (jUser.optJSONArray("wishlists") != null) {
                            JSONArray destination_of_interests = jUser.optJSONArray("wishlists");
                            Logger.e("whishlist List result==" + destination_of_interests.toString());
                            whislist.clear();
                            whislist = getDestinationOfInterest(destination_of_interests);
                            if (null != whislist && whislist.size() > 0) {
                                user.setWhishlist(whislist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Marks the profile complete and starts the list chain: with a cached country
                    // list it goes on to service offers, otherwise it fetches countries first;
                    // each step calls the next from its callback until initUserNavigation. When
                    // every list is cached the chain runs synchronously and may start the next
                    // screen here, yet the rest of parseData still runs, because finish only
                    // schedules the close.
                    try {
                        AppSharedPreference.getInstance(this).saveProfileCompleted(true);
                        ArrayList<CountryBean> mListCountry = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        if (mListCountry != null && !mListCountry.isEmpty()) {
                            callServiceToOfferIfRequired();
                        } else {
                            requestCountryListIfRequired();
                        }
                        // Saved as text, e.g. id 42 becomes "42", and a missing id becomes "0".
                        AppSharedPreference.getInstance(this).saveUserId(String.valueOf(user.getId()));
                        //countryofservices
                        JSONArray mCountryOfServices = jUser.optJSONArray("countryofservices");
                        // A missing countryofservices array throws here and skips the rest of this
                        // block, though the chain and the user id above are already done.
                        AppSharedPreference.getInstance(this).saveUserSelectedCountryServiceList(mCountryOfServices.toString());
                        countryOfServices = getListFromArray(mCountryOfServices);
                        if (null != countryOfServices && countryOfServices.size() > 0) {
                            user.setCountryOfServices(countryOfServices);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //countryofinterest
                    try {
                        JSONArray mCountryOfInterests = jUser.optJSONArray("countryofinterest");
                        // Same handling for countries of interest: raw text saved first, then
                        // parsed into selected CountryBeans.
                        AppSharedPreference.getInstance(this).saveUserSelectedCountryInterestList(mCountryOfInterests.toString());
                        countryOfIntrests = getListFromArray(mCountryOfInterests);
                        if (null != countryOfIntrests && countryOfIntrests.size() > 0) {
                            user.setCountryOfIntrests(countryOfIntrests);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    //servicetooffer
                    try {
                        JSONArray mServiceOffer = jUser.optJSONArray("servicetooffer");
                        AppSharedPreference.getInstance(this).saveUserSelectedServiceOfferList(mServiceOffer.toString());
                        // getOfferFromArray throws on a null array, and the catch then leaves the
                        // services offered unset.
                        serviceToOffer = getOfferFromArray(mServiceOffer);
                        if (serviceToOffer.size() > 0) {
                            user.setServiceToOffer(serviceToOffer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The profile is written as one Gson JSON string after all sections, holding
                    // whichever lists were set.
                    AppSharedPreference.getInstance(this).saveUserProfile(mGson.toJson(user));
                    try {
                        AppSharedPreference.getInstance(this).saveUserSelectedCountry(jUser.optString("country"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(ProfileEditActivity.class);
                    finish();
                }

            } else {
                // Register flow: a Facebook profile whose e-mail equals the entered one, ignoring
                // case, marks the session as a Facebook log-in.
                if (null != mFbBean && mFbBean.getEmail().equalsIgnoreCase(emailid)) {
                    AppSharedPreference.getInstance(this).setIsFBLogin(true);
                }

                System.out.println("@@@@12" + role + mobile + isd_code);
                AppSharedPreference.getInstance(OTPActivity.this).saveUserRole(role);
                AppSharedPreference.getInstance(OTPActivity.this).saveUserMobile(mobile);
                AppSharedPreference.getInstance(OTPActivity.this).saveUserCountry(getCountryNameFromISD(isd_code));
                // CLEAR_TOP with SINGLE_TOP reuses an existing ContactActivity in the task and
                // removes the activities above it instead of stacking a new copy.
                Intent mIntent = new Intent(this, ContactActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Gives null for a null array; otherwise one CountryBean per element, in order, each marked
     * selected. Because add sits in finally, an element that is not an object still adds an entry
     * (null), so the list size always equals the array length.
     */
    private ArrayList<CountryBean> getListFromArray(JSONArray mCountryOfServices) {
        if (mCountryOfServices == null) return null;
        ArrayList<CountryBean> mListCountries = new ArrayList<CountryBean>();
        try {
            for (int i = 0; i < mCountryOfServices.length(); i++) {
                JSONObject mCountryJson = null;
                CountryBean country = null;
                try {
                    mCountryJson = (JSONObject) mCountryOfServices.get(i);
                    country = new CountryBean();
                    country.setId(mCountryJson.optString("id"));
                    country.setSelected(true);
                    country.setCountryName(mCountryJson.optString("country_name"));
                    country.setCountryCode(mCountryJson.optString("country_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mListCountries.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally also swallows any exception thrown by the loop, so this
            // method never throws.
            return mListCountries;
        }
    }

    /**
     * Reads service_id and title from each element; elements that fail to parse are left out, so
     * the result can be shorter than the array.
     */
    private ArrayList<OfferBean> getOfferFromArray(JSONArray mServiceOffer) {
        ArrayList<OfferBean> mListOffer = new ArrayList<OfferBean>();
        for (int i = 0; i < mServiceOffer.length(); i++) {
            JSONObject mOfferJson = null;
            try {
                mOfferJson = (JSONObject) mServiceOffer.get(i);
                OfferBean offer = new OfferBean();
                offer.setId(mOfferJson.optString("service_id"));
                offer.setTitle(mOfferJson.optString("title"));
                mListOffer.add(offer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mListOffer;
    }

    /**
     * Applies the same service_id and title mapping to the traveller "interests" array; a bad
     * element is dropped, not fatal.
     */
    private ArrayList<OfferBean> getTravellerExperience(JSONArray mServiceOffer) {
        ArrayList<OfferBean> mListOffer = new ArrayList<OfferBean>();
        for (int i = 0; i < mServiceOffer.length(); i++) {
            JSONObject mOfferJson = null;
            try {
                mOfferJson = (JSONObject) mServiceOffer.get(i);
                OfferBean offer = new OfferBean();
                offer.setId(mOfferJson.optString("service_id"));
                offer.setTitle(mOfferJson.optString("title"));
                mListOffer.add(offer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mListOffer;
    }

    /**
     * Sends the verified number and prefix to the mobile-update endpoint; webUpdateMobile then
     * hands the number back to the caller.
     */
    private void callUpdateMobile() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("isd_code", isd_code);

                BackgroundTask bt = new BackgroundTask(true, jsonObject, "https://api.app.example/api/mobile/update", this, webUpdateMobile, true);
                bt.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Builds one ExperienceModel per element that has a numeric id; other elements are skipped.
     */
    private ArrayList<ExperienceModel> getSupplierExpereiece(JSONArray supplierexprience) {
        ArrayList<ExperienceModel> experiencelist = new ArrayList<ExperienceModel>();
        for (int i = 0; i < supplierexprience.length(); i++) {
            JSONObject mExJson = null;
            try {
                mExJson = (JSONObject) supplierexprience.get(i);
                ExperienceModel model = new ExperienceModel();
                // Integer.valueOf on the id text: "12" gives 12, while a missing id gives "" and
                // throws NumberFormatException, which drops that entry.
                model.setId(Integer.valueOf(mExJson.optString("id")));
                model.setTitle(mExJson.optString("title"));
                experiencelist.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return experiencelist;
    }

    /**
     * Maps destinations, wishlists and destinations of service alike, each marked selected, with a
     * display name chosen by type.
     */
    private ArrayList<Destination> getDestinationOfInterest(JSONArray destinationOfInterest) {
        ArrayList<Destination> destinationlist = new ArrayList<Destination>();
        for (int i = 0; i < destinationOfInterest.length(); i++) {
            JSONObject mExJson = null;
            try {
                mExJson = (JSONObject) destinationOfInterest.get(i);
                Destination destination = new Destination();
                destination.setId(mExJson.optString("id"));
                destination.setDestName(mExJson.optString("dest_name"));
                destination.setRegion(mExJson.optString("region"));
                destination.setCountry(mExJson.optString("country"));
                destination.setType(mExJson.optString("type"));
                String Type = mExJson.optString("type");
                String country = mExJson.optString("country");
                String dest_name = mExJson.optString("dest_name");
                String region = mExJson.optString("region");
                String fullName;
                // Display name by type: "destination" with dest_name "A", region "R" and country
                // "C" gives "A, R, C", or just "A" when country is empty; "region" gives "R, C";
                // any other type gives "C".
                if (Type.equals("destination")) {
                    if (country.isEmpty()) {
                        fullName = dest_name;
                    } else {
                        fullName = dest_name + ", " + region + ", " + country;
                    }
                } else if (Type.equals("region")) {
                    fullName = region + ", " + country;
                } else {
                    fullName = country;
                }
                destination.setFullName(fullName);
                destination.setSelected(true);
                destinationlist.add(destination);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return destinationlist;
    }

    /**
     * Same id rule as supplier experiences: only entries whose id parses as an integer are kept.
     */
    private ArrayList<CertificationModel> getCertifcations(JSONArray Certifcations) {
        ArrayList<CertificationModel> Certificationlist = new ArrayList<CertificationModel>();
        for (int i = 0; i < Certifcations.length(); i++) {
            JSONObject mCertificationJson = null;
            try {
                mCertificationJson = (JSONObject) Certifcations.get(i);
                CertificationModel model = new CertificationModel();
                model.setId(Integer.valueOf(mCertificationJson.optString("id")));
                model.setTitle(mCertificationJson.optString("title"));
                Certificationlist.add(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return Certificationlist;
    }

    /**
     * Fetches the full country list; webCountryResult caches it and moves on to service offers.
     */
    private void requestCountryListIfRequired() {
        try {
            if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    new BackgroundTask(jsonObject, "https://api.app.example/api/getcountries", OTPActivity.this, webCountryResult, true).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the country list and moves on to service offers. A 404, 400 or 405 shows detailedMsg
     * and stops the chain, and other codes stop it without a message.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            System.out.println("@@@@1" + result);
            if (null != result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("responseCode") == 200) {
                        if (jsonObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray mArryCountry = jsonObj.getJSONArray("data");
                            if (mArryCountry != null) {
                                AppSharedPreference.getInstance(OTPActivity.this).saveCountryList(mArryCountry.toString());
                                callServiceToOfferIfRequired();
                            }
                        }
                    } else if (jsonObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A null or empty cached offer list triggers a fetch; otherwise the chain moves straight on to
     * countries of interest.
     */
    private void callServiceToOfferIfRequired() {
        try {
            ArrayList<OfferBean> mListServiceOffers = mCountryParser.parseOffer(AppSharedPreference.getInstance(this).getOfferList());
            if (mListServiceOffers == null || mListServiceOffers.size() == 0) {
                callServiceToOfferWS();
            } else {
                callCountryOfInterestIfRequired();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The answer reaches webOfferResult, which caches the offers and continues the chain.
     */
    private void callServiceToOfferWS() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                new BackgroundTask(true, jsonObject, "https://api.app.example/api/service/offer", OTPActivity.this, webOfferResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Caches the service offers and moves on to countries of interest; error codes show
     * detailedMsg and stop the chain.
     */
    BackgroundTaskResult webOfferResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            System.out.println("@@@@4" + result);
            if (null != result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("responseCode") == 200) {
                        if (jsonObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray mArryServiceToOfer = jsonObj.getJSONArray("data");
                            if (null != mArryServiceToOfer) {
                                AppSharedPreference.getInstance(OTPActivity.this).saveOfferlist(mArryServiceToOfer.toString());
                                callCountryOfInterestIfRequired();
                            }
                        }
                    } else if (jsonObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A fetch happens only when the parsed list is non-null and empty; a null parse moves straight
     * on to countries of service.
     */
    private void callCountryOfInterestIfRequired() {
        try {
            ArrayList<CountryBean> mListIntrestCountries = mCountryParser.parseIntrest(AppSharedPreference.getInstance(this).getIntrestList());
            if (mListIntrestCountries != null && mListIntrestCountries.size() == 0) {
                callCountryOfInterestWS();
            } else {
                callCountryOfServiceIfRequired();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses the countries endpoint; webIntrestResult stores its answer as the interest list.
     */
    private void callCountryOfInterestWS() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                new BackgroundTask(false, jsonObject, "https://api.app.example/api/getcountries", OTPActivity.this, webIntrestResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Stores the answer as the interest list and moves on to countries of service; error codes
     * show detailedMsg and stop the chain.
     */
    BackgroundTaskResult webIntrestResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            System.out.println("@@@@2" + result);
            if (null != result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("responseCode") == 200) {
                        if (jsonObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray mArryCountry = jsonObj.getJSONArray("data");
                            if (mArryCountry != null) {
                                AppSharedPreference.getInstance(OTPActivity.this).saveIntrestList(mArryCountry.toString());
                                callCountryOfServiceIfRequired();
                            }
                        }
                    } else if (jsonObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A non-empty cached list ends the chain at initUserNavigation; a null or empty one triggers
     * callCountryOfService.
     */
    private void callCountryOfServiceIfRequired() {
        try {
            ArrayList<CountryBean> mListCountries = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getServiceList());
            if (mListCountries != null && mListCountries.size() != 0) {
                initUserNavigation();
            } else {
                callCountryOfService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the countries endpoint; webServiceResult stores its answer as the service list.
     */
    private void callCountryOfService() {
        if (TellaNoHelper.isNetworkAvailable(OTPActivity.this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                new BackgroundTask(true, jsonObject, "https://api.app.example/api/getcountries", OTPActivity.this, webServiceResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(OTPActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Stores the answer as the service list and then picks the next screen; error codes show
     * detailedMsg and stop the chain.
     */
    BackgroundTaskResult webServiceResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            System.out.println("@@@@3" + result);
            if (null != result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("responseCode") == 200) {
                        if (jsonObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray mArryCountry = jsonObj.getJSONArray("data");
                            if (mArryCountry != null) {
                                AppSharedPreference.getInstance(OTPActivity.this).saveServiceList(mArryCountry.toString());
                                initUserNavigation();
                            }
                        }
                    } else if (jsonObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    } else if (jsonObj.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(OTPActivity.this, jsonObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Relies on jUser from parseData's log-in branch; if it is null the exception is caught and no
     * screen is started.
     */
    private void initUserNavigation() {
        try {

            // Both flags must be the text "true" in any case; MainActivity then starts with
            // NEW_TASK and CLEAR_TASK, which clears the back stack.
            if (jUser.optString("profile_completed").equalsIgnoreCase("true") && jUser.optString("user_invitation").equalsIgnoreCase("true")) {
                AppSharedPreference.getInstance(this).saveProfileCompleted(true);
                Intent mIntent = new Intent(this, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                finish();
            } else if (jUser.optString("profile_completed").equalsIgnoreCase("false")) {
                startActivity(ProfileEditActivity.class);
                finish();
            } else if (jUser.optString("user_invitation").equalsIgnoreCase("false")) {
                startActivity(UserSuggestionActivity.class);
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the characters - + . ^ : and , before the lookup, so "+44" becomes "44". A null
     * prefix or a failing lookup falls back to the device locale's country name.
     */
    private String getCountryNameFromISD(String isdCode) {
        String countryCode = "";
        try {
            countryCode = isdCode.replaceAll("[-+.^:,]", "");
            CountryZipFinder mCountryZipFinder = new CountryZipFinder();
            countryCode = mCountryZipFinder.getCountryName(countryCode);
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = getResources().getConfiguration().locale.getDisplayCountry();
        }
        return countryCode;
    }

    /**
     * This method is used to send firebaseotp
     *
     * @param phoneNumber
     */
    private void sendFireBaseOTP(String phoneNumber, String std) {
        // The dialled number is std then phoneNumber with nothing between, e.g. "+1" and "5550100"
        // give "+15550100", the full international form Firebase expects. The 60-second timeout
        // bounds how long Firebase waits to read the SMS by itself.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(std + phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        // Results arrive on mCallbacks: onCodeSent, onVerificationCompleted or
        // onVerificationFailed.
        PhoneAuthProvider.verifyPhoneNumber(options);
    }


    /**
     * Builds a credential from the id saved by onCodeSent and the typed code, then signs in with
     * it.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only a successful Firebase sign-in reaches the app server, and
                        // screenType decides which call is made.
                        if (task.isSuccessful()) {
                            if (screenType.equalsIgnoreCase("login")) {
                                callLoginOTPVerification();
                            } else if (screenType.equalsIgnoreCase("register")) {
                                callRegisterWS();
                            } else if (screenType.equalsIgnoreCase("CHANGE_MOBILE")) {
                                callUpdateMobile();
                            }
                        } else {
                            // A failed sign-in, such as a wrong or expired code, shows the
                            // invalid-code message and leaves the screen open for another try.
                            TellaNoHelper.showToastSnackbar(OTPActivity.this, getResources().getString(R.string.invalid_otp_code));
                        }
                    }
                });
    }

    /**
     * Firebase phone-auth events for every code request this activity makes.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The number was verified without typing; the SMS code is shown when Firebase has one,
            // and sign-in continues at once, so Submit is not needed.
            String smsCode = credential.getSmsCode();
            if (smsCode != null) {
                edtCode.setText(smsCode);
                otpCode = smsCode;
            }
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.w("TAG", "onVerificationFailed", e);
            // Wrong numbers, too many requests and all other failures each get their own long
            // toast; the Resend lock keeps running.
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(OTPActivity.this, "Please enter the mobile number correctly", Toast.LENGTH_LONG).show();
            } else if (e instanceof FirebaseTooManyRequestsException) {
                Toast.makeText(OTPActivity.this, "Oops! Too many requests were sent for OTP. Please comeback after sometime.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(OTPActivity.this, "Oops! Something went wrong. Please comeback after sometime.", Toast.LENGTH_LONG).show();

            }


        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // Only the id is kept; Resend calls sendFireBaseOTP again with fresh options.
            mVerificationId = verificationId;
        }
    };
}
