/*
 * Runs a login screen with two routes: an emailed one-time code and Facebook sign-in. For the
 * email route, the typed address is checked and posted in a background task, and a successful
 * reply opens OTPActivity with the digits of the returned code. For the Facebook route, hitFb sets
 * up the SDK and a login callback, and onActivityResult passes results to that callback. A
 * successful login starts two Graph requests: one stores the friend list, the other fills
 * mFacebookResponseBean and sends it to the server. webResultFacebook then opens registration, or
 * parseData stores the session and opens the main or profile screen. On start the screen also asks
 * for SMS and then storage permissions.
 */
package com.tellano.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.FacebookResponseBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.ClickGuard;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own buttons, so all taps are routed through onClick by
 * view id.
 */
public class NewLayout extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until InitializedFacebook runs, and is replaced on each hitFb call;
     * onActivityResult skips forwarding while it is null.
     */
    private CallbackManager callbackManager;
    /**
     * Taken from the "reason" intent extra; only the value "Account Suspended" (any case) triggers
     * the suspension dialog.
     */
    private String reason;
    /**
     * Read from the "fbLogin" extra; when true, Facebook login starts by itself shortly after the
     * screen opens.
     */
    private boolean fbLogin;
    private RelativeLayout ivFacebook;
    private TextView tvRegister;
    private EditText edtEmail;
    private Button btnOtp;
    private ImageView iv_back;
    private Gson mGson;
    /**
     * Filled by the Graph "me" callback and read later by webResultFacebook and parseData, which
     * pass it on as a Parcelable to the next screen.
     */
    private FacebookResponseBean mFacebookResponseBean;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * JSON key that wraps the Graph friends array before the wrapped object is saved to
     * preferences.
     */
    public static final String FACEBOOKFRIEND = "FaceBookFriend";

    /**
     * Delay in milliseconds before the automatic Facebook login; as a mutable static int it is
     * zero unless some code assigns it.
     */
    public static int CLICK_DELAY_FACTOR;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Works out to 2, so it differs from REQUEST_ID_MULTIPLE_PERMISSIONS and
     * onRequestPermissionsResult can tell the SMS request from the storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = REQUEST_ID_MULTIPLE_PERMISSIONS + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            reason = getIntent().getStringExtra("reason");
            // With no "reason" extra, reason is null and this call throws NullPointerException;
            // the catch below absorbs it, so the screen still loads without a dialog.
            if (reason.equalsIgnoreCase("Account Suspended")) {
                create(this).show();
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        // Must run before setListners, which dereferences the view fields assigned here.
        initViews();
        setListners();
        checkFBLogin();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        /*Marshmallow permission*/
        if (checkAndRequestPermissions() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    private void checkFBLogin() {
        try {
            // If the intent has no extras, getExtras() returns null and the NullPointerException
            // is caught, so no automatic login happens.
            fbLogin = getIntent().getExtras().getBoolean("fbLogin");
            if (fbLogin) {
                // Posting through a Handler delays hitFb until after onCreate has returned, by
                // CLICK_DELAY_FACTOR milliseconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hitFb();
                    }
                }, CLICK_DELAY_FACTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        mGson = new Gson();
        btnOtp = (Button) findViewById(R.id.btn_otp);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmail.setHintTextColor(getResources().getColor(R.color.c_off_white));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ivFacebook = (RelativeLayout) findViewById(R.id.rl_facebook);
    }

    private void setListners() {
        btnOtp.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Only the OTP button and the register link are passed to ClickGuard; the Facebook and
        // back views get no such wrapping.
        ClickGuard.guard(findViewById(R.id.btn_otp));
        ClickGuard.guard(findViewById(R.id.tv_register));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                // Empties the email field before leaving, so the field is blank when the user
                // returns to this screen.
                clearAllFeilds();
                openRegisterScreen(new Bundle());
                break;

            case R.id.iv_back:
                // The back arrow starts RegisterActivity with no extras instead of finishing this
                // activity.
                startActivity(new Intent(NewLayout.this, RegisterActivity.class));
                break;

            case R.id.btn_otp:
                // Nothing is sent unless validation passes; isValidateEmail shows its own message
                // on failure.
                if (isValidateEmail()) {
                    callOtpWS();
                }
                break;

            case R.id.rl_facebook:
                hitFb();
                break;
        }
    }

    /**
     * Sets up the SDK and registers a new callback on every call, then asks for email,
     * public_profile and user_friends read permissions. If anything throws, the catch repeats the
     * same steps once, and a second failure propagates to the caller.
     */
    public void hitFb() {
        if (TellaNoHelper.isNetworkAvailable(NewLayout.this)) {
            try {
                InitializedFacebook();
                if (FacebookSdk.isInitialized()) {
                    LoginManager.getInstance().logInWithReadPermissions(NewLayout.this, Arrays.asList("email", "public_profile", "user_friends"));
                }
            } catch (Exception e) {
                InitializedFacebook();
                if (FacebookSdk.isInitialized()) {
                    LoginManager.getInstance().logInWithReadPermissions(NewLayout.this, Arrays.asList("email", "public_profile", "user_friends"));
                }
            }
        } else {
            // Without a network, only a message is shown and no login is attempted.
            TellaNoHelper.showToastSnackbar(NewLayout.this, getString(R.string.no_internet));
        }
    }

    private void clearAllFeilds() {
        edtEmail.setText("");
    }

    /**
     * Posts the email exactly as typed, untrimmed, and the reply arrives in webResultOtp; errors
     * while building or starting the task are only printed.
     */
    private void callOtpWS() {
        if (TellaNoHelper.isNetworkAvailable(NewLayout.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("email", edtEmail.getText().toString());
                BackgroundTask mBackgroundTask = new BackgroundTask(mJsonObject, "https://api.app.example/api/getotp", NewLayout.this, webResultOtp, true);
                mBackgroundTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(NewLayout.this, getString(R.string.no_internet));
        }
    }

    private boolean isValidateEmail() {
        // The empty check trims, so an entry of "   " gets the please-enter-email message, while
        // emailValidation below receives the untrimmed text.
        if (edtEmail.getText().toString().trim().isEmpty()) {
            TellaNoHelper.showToastSnackbar(NewLayout.this, getString(R.string.please_enter_email));
            return false;
        } else if (!TellaNoHelper.emailValidation(edtEmail.getText().toString())) {
            TellaNoHelper.showToastSnackbar(NewLayout.this, getString(R.string.invalid_email_id));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the OTP request reply. A null result is ignored without a message, and response
     * codes other than 200 and 404 produce no visible reaction.
     */
    BackgroundTaskResult webResultOtp = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    // getInt throws JSONException when "responseCode" is missing or not numeric,
                    // which lands in the catch below and shows the no-internet message.
                    if (mJsonObject.getInt("responseCode") == 200) {
                        // Analytics run in their own try so that a failure there cannot stop the
                        // navigation that follows.
                        try {
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent("JFLogin", bundle);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            // Sets the Firebase session timeout to 1000000 ms, roughly 16.7
                            // minutes.
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            AppEventsLogger.activateApp(getApplication());
                            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getApplication());
                            appEventsLogger.logEvent("JFLogin");

                        } catch (Exception mE) {
                            mE.printStackTrace();
                        }
                        // A 200 reply whose shortMsg is not "success" does nothing further.
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            String code = "";
                            try {
                                // keep only the digits of the returned code
                                code = mJsonObject.optString("data");
                                // Strips every non-digit, for example "Code: 12-34" becomes
                                // "1234"; when "data" is absent optString gives "", so an empty
                                // code is passed on.
                                code = code.replaceAll("[^0-9]+", "");
                            } catch (Exception mE) {
                                mE.printStackTrace();

                            }
                            Intent intent = new Intent(NewLayout.this, OTPActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("email", edtEmail.getText().toString());
                            // Tells OTPActivity that it was reached from the login flow, alongside
                            // the email and the extracted code.
                            bundle.putString("screenType", "login");
                            bundle.putString("code", code);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        // A 404 reply is shown to the user as an invalid email address.
                        TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.invalid_email_id));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.no_internet));

                }
            }
        }
    };

    /**
     * Builds, but does not show, the suspension dialog; callers must call show() themselves. Email
     * addresses in the message are turned into links, and LinkMovementMethod makes them tappable
     * inside the custom TextView.
     */
    public static AlertDialog create(Context mContext) {
        TextView view = new TextView(mContext);
        view.setPadding(10, 5, 5, 5);
        final SpannableString s = new SpannableString(mContext.getText(R.string.account_suspended));
        Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
        view.setText(s);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.account_suspended_title).setCancelable(true).setPositiveButton(R.string.ok, null)
                .setView(view).create();
        return dialog;

    }

    /**
     * Registers the login callback on the callbackManager created here; onActivityResult must
     * forward to this same manager for onSuccess, onCancel or onError to fire.
     */
    private void InitializedFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The friends request uses the SDK's current token, while the me request
                        // below uses the token carried in loginResult.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // String form of the login token, captured so the me callback can copy it
                        // into the bean.
                        final String AccessToken = "" + loginResult.getAccessToken();
                        // The friends request and the me request both run asynchronously, so their
                        // callbacks may complete in either order.
                        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken,
                                new GraphRequest.GraphJSONArrayCallback() {


                                    @Override
                                    public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                                        Logger.e("jsonArray: " + jsonArray);

                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // If put fails, the object stays empty and "{}" is
                                            // what gets saved as the friend list.
                                            jsonObject.put(FACEBOOKFRIEND, jsonArray);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        AppSharedPreference.getInstance(NewLayout.this).saveFacebookFriendList(jsonObject.toString());
                                        String modleString2 = AppSharedPreference.getInstance(NewLayout.this).getFacebookDetails();
                                        FacebookResponseBean profileModle2 = mGson.fromJson(modleString2, FacebookResponseBean.class);

                                        // The SDK session is logged out once the friends reply
                                        // arrives; the app keeps its own copies of the data in
                                        // preferences and in the bean.
                                        LoginManager.getInstance().logOut();

                                    }
                                });
                        request.executeAsync();


                        // newMeRequest
                        GraphRequest data_request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject json_object,
                                                            GraphResponse response) {
                                        try {
                                            // A new bean is created per reply, replacing any
                                            // earlier one held in the field.
                                            mFacebookResponseBean = new FacebookResponseBean();
                                            Profile profileinfo = Profile.getCurrentProfile();

                                            // With no current Profile, the first name, last name,
                                            // access token and photo link stay unset on the bean.
                                            if (profileinfo != null) {
                                                mFacebookResponseBean.setFirstName(profileinfo.getFirstName());
                                                mFacebookResponseBean.setAccessToken("" + AccessToken);
                                                mFacebookResponseBean.setLastName(profileinfo.getLastName());
                                                // Asks for a 300 by 300 pixel picture URI and stores
                                                // it as text only when one is returned.
                                                if (profileinfo.getProfilePictureUri(300, 300) != null) {
                                                    mFacebookResponseBean.setPhotolink(profileinfo.getProfilePictureUri(300, 300).toString());
                                                }
                                            }

                                            // With a null Graph object nothing is saved and no
                                            // server sign-in follows.
                                            if (json_object != null) {
                                                // Each field is stored as text by string
                                                // concatenation; org.json's has() is true for an
                                                // explicit JSON null, and get() then returns
                                                // JSONObject.NULL, so the stored text is "null".
                                                if (json_object.has("id") && json_object.get("id") != null) {
                                                    mFacebookResponseBean.setUserId("" + json_object.get("id"));
                                                }
                                                if (json_object.has("name") && json_object.get("name") != null) {
                                                    mFacebookResponseBean.setName("" + json_object.get("name"));
                                                }
                                                if (json_object.has("email") && json_object.get("email") != null) {
                                                    mFacebookResponseBean.setEmail("" + json_object.get("email"));
                                                }
                                                if (json_object.has("gender") && json_object.get("gender") != null) {
                                                    mFacebookResponseBean.setGender("" + json_object.get("gender"));
                                                }
                                                if (json_object.has("birthday") && json_object.get("birthday") != null) {
                                                    mFacebookResponseBean.setBirthday("" + json_object.get("birthday"));
                                                }
                                                if (json_object.has("age_range") && json_object.get("age_range") != null) {
                                                    mFacebookResponseBean.setAgerange("" + json_object.get("age_range"));
                                                }
                                                if (json_object.has("timezone") && json_object.get("timezone") != null) {
                                                    mFacebookResponseBean.setTimezone("" + json_object.get("timezone"));
                                                }
                                                if (json_object.has("verified") && json_object.get("verified") != null) {
                                                    mFacebookResponseBean.setVerified("" + json_object.get("verified"));
                                                }
                                                if (json_object.has("updated_time") && json_object.get("updated_time") != null) {
                                                    mFacebookResponseBean.setUpdatedtime("" + json_object.get("updated_time"));
                                                }
                                                if (json_object.has("locale") && json_object.get("locale") != null) {
                                                    mFacebookResponseBean.setLocale("" + json_object.get("locale"));
                                                }
                                                // The details are saved before validation, so even a
                                                // bean without id or email is stored in preferences.
                                                AppSharedPreference.getInstance(NewLayout.this).saveFacebookDetails(mGson.toJson(mFacebookResponseBean));

                                                if (mFacebookResponseBean != null) {
                                                    // Validation may itself open the register screen,
                                                    // and it returns false in that case so no server
                                                    // call is made.
                                                    if (checkFBSignupValidation(mFacebookResponseBean)) {
                                                        callFacebookSignup(mFacebookResponseBean);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                        // Request Graph API
                        Bundle parameters = new Bundle();
                        // Restricts the me request to these fields; the callback above reads
                        // exactly these keys.
                        parameters
                                .putString(
                                        "fields",
                                        "id,name,email,gender, birthday,age_range,timezone,verified,updated_time,locale");
                        data_request.setParameters(parameters);
                        data_request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.e("cancel", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Any SDK login error is reported to the user as a no-internet message.
                        TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.no_internet));
                    }
                });
    }

    /**
     * Email and user id are non-null here because checkFBSignupValidation ran first; with
     * org.json, putting a null value removes the key, so other missing fields are simply left out
     * of the request.
     */
    private void callFacebookSignup(FacebookResponseBean mFacebookResponseBean) {
        if (TellaNoHelper.isNetworkAvailable(NewLayout.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("email", mFacebookResponseBean.getEmail());
                mJsonObject.put("facebookid", mFacebookResponseBean.getUserId());
                mJsonObject.put("name", mFacebookResponseBean.getName());
                mJsonObject.put("dob", mFacebookResponseBean.getBirthday());
                mJsonObject.put("gender", mFacebookResponseBean.getGender());
                mJsonObject.put("photolink", mFacebookResponseBean.getPhotolink());

                // The server reply is routed to webResultFacebook.
                BackgroundTask mBackgroundTask = new BackgroundTask(mJsonObject, "https://api.app.example/api/facebook/login", NewLayout.this, webResultFacebook, true);
                mBackgroundTask.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(NewLayout.this, getString(R.string.no_internet));
        }
    }

    /**
     * Routes the Facebook sign-in reply. 200 with shortMsg "success" either starts registration or
     * logs the user in, 404, 400 and 500 each get their own message, and any other code asks the
     * user to retry.
     */
    BackgroundTaskResult webResultFacebook = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {

                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            // "New User" sends the Facebook bean to the register screen under
                            // "reg_key" so the form can be prefilled from it.
                            if (mJsonObject.getString("detailedMsg").equalsIgnoreCase("New User")) {
                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("reg_key", mFacebookResponseBean);
                                openRegisterScreen(mBundle);
                            } else if (mJsonObject.getString("detailedMsg").equalsIgnoreCase("")) {
                                JSONArray mDataArray = mJsonObject.getJSONArray("data");
                                parseData(mDataArray);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.invalid_email_id));
                    } else if (mJsonObject.getInt("responseCode") == 400) {
                        try {
                            // A 400 reply shows the email-required message and opens registration
                            // with an empty bundle.
                            TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.email_id_required));
                            Bundle mBundle = new Bundle();
                            openRegisterScreen(mBundle);
                        } catch (Exception mE) {
                            mE.printStackTrace();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 500) {
                        // For 500 the server's own detailedMsg is shown, and it is empty text if
                        // that key is absent.
                        TellaNoHelper.showToastSnackbar(NewLayout.this, mJsonObject.optString("detailedMsg"));
                    } else {
                        TellaNoHelper.showToastSnackbar(NewLayout.this, NewLayout.this.getString(R.string.please_retry));
                    }
                } catch (JSONException mE) {
                    // Unlike the OTP handler, a malformed reply here is only printed and the user
                    // sees nothing.
                    mE.printStackTrace();
                }
            }
        }
    };

    /**
     * Expects element 0 of the array to hold "token" and element 1 to hold a "user" object. Any
     * exception, such as an array with fewer than two elements, is caught and printed, and in that
     * case nothing is stored or opened.
     */
    private void parseData(JSONArray JsonArray) {
        try {
            JSONObject JsonValue = JsonArray.getJSONObject(0);
            JSONObject UserJsonValue = JsonArray.getJSONObject(1).getJSONObject("user");


            UserBean bean = new UserParser().getUserObject(UserJsonValue);

            // The token and the Gson-serialised profile are saved before any navigation, so every
            // branch below starts with them stored.
            AppSharedPreference.getInstance(NewLayout.this).saveLoginToken(JsonValue.getString("token"));
            AppSharedPreference.getInstance(NewLayout.this);
            AppSharedPreference.saveUserProfile(mGson.toJson(bean));
            // The main screen opens only when both flags are the text "true" (any case); the
            // clear-top and single-top flags reuse a running MainActivity, and finish() removes
            // this screen.
            if (UserJsonValue.optString("profile_completed").equalsIgnoreCase("true") && UserJsonValue.optString("user_invitation").equalsIgnoreCase("true")) {
                AppSharedPreference.getInstance(NewLayout.this).saveProfileCompleted(true);
                Intent intent = new Intent(NewLayout.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else if (UserJsonValue.optString("profile_completed").equalsIgnoreCase("false")) {
                Intent intent = new Intent(NewLayout.this, ProfileEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("fb_data", mFacebookResponseBean);
                mBundle.putParcelable("user_data", bean);
                mBundle.putString("screen_type", "fb");
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
                finish();
            } else if (UserJsonValue.optString("user_invitation").equalsIgnoreCase("false")) {
                Intent intent = new Intent(NewLayout.this, ProfileEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("fb_data", mFacebookResponseBean);
                mBundle.putParcelable("user_data", bean);
                mBundle.putString("screen_type", "fb");
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
                finish();
            } else {
                AppSharedPreference.getInstance(NewLayout.this).saveUserRole(UserJsonValue.getString("role_id"));
                AppSharedPreference.getInstance(NewLayout.this).setIsFBLogin(true);
                Intent intent = new Intent(NewLayout.this, ProfileEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("fb_data", mFacebookResponseBean);
                mBundle.putParcelable("user_data", bean);
                mBundle.putString("screen_type", "fb");
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
                finish();
            }
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    /**
     * Returns true only when both the Facebook id and the email are non-null. A missing id fails
     * quietly, while a missing email also opens registration with the bean so the user can supply
     * it.
     */
    private boolean checkFBSignupValidation(FacebookResponseBean mFacebookResponseBean) {
        if (mFacebookResponseBean.getUserId() == null) {
            return false;
        } else if (mFacebookResponseBean.getEmail() == null) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("reg_key", mFacebookResponseBean);
            openRegisterScreen(mBundle);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Extras travel nested under the "bundle" key, and this activity stays on the back stack
     * beneath RegisterActivity.
     */
    private void openRegisterScreen(Bundle mBundle) {
        Intent intent = new Intent(NewLayout.this, RegisterActivity.class);
        intent.putExtra("bundle", mBundle);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what delivers the Facebook login result to the callback registered in
        // InitializedFacebook.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when RECEIVE_SMS, READ_SMS and SEND_SMS are all granted. Otherwise it
     * requests just the missing ones under code 1 and returns false, leaving the storage request
     * to onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionsendsms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        int permissionreadsms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS);
        int permissionReadContact = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionreadsms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (permissionReadContact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (permissionsendsms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Overrides the base activity's check, and here it tests only WRITE_EXTERNAL_STORAGE.
     */
    @Override
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system says a rationale should be shown, only the toast appears and no request
        // is made, so no PERMISSION_REQUEST_CODE result follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // After the SMS dialog closes, storage is checked next whatever the user chose for
                // SMS, but only on API 23+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission()) {
                    requestPermission();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as on a cancelled request, is treated as a denial;
                // either outcome is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
