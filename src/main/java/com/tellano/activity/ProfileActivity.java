package com.tellano.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.Model.CertificationModel;
import com.tellano.Model.ExperienceModel;
import com.tellano.R;
import com.tellano.adapter.SearchHastagUserAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.AsyncFileUpload;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommonBean;
import com.tellano.beans.CountryBean;
import com.tellano.beans.FacebookResponseBean;
import com.tellano.beans.OfferBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.CountryCommonParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ImageStorage;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.StringUtility;
import com.tellano.views.CircleTransform;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and long-click listener: onClick and onLongClick dispatch on view
 * ids, so a new tappable view needs both a registration in setListners and a matching case in the
 * switch.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{


    /**
     * Form fields. The list-backed ones (interest, service, offer, wishlist, experience,
     * certifications) hold comma-joined names built in setData or onActivityResult rather than
     * free text, and userFieldEditable enables or disables most of them as a group.
     */
    private EditText edtUserName,edtFullName,edtBioData,edtMobileNumber,edtwishlist,edtTotaltravel_travel_experience,edtsupplierexperience,edtexpertise,edtexperience,edtcertifications,edtteamsize,edtheadoffice;
    private TextView tvHeading, countryHead, dobHead, genderHead, aboutTextHead, countryInterestHead, countryServiceHead, serviceOfferHead;
    private EditText edtDob,edtGender, edtCountry, edtService, edtOffer, edtIntrest,edtRole;
    private FrameLayout mPopupFrameLayout;
    private ListView mListview;
    private ImageView btnMoreServiceToOffer,btnMoreCountryInterest,btnMoreCountryServices;
    private RelativeLayout mobileContainer,llBio;
    private Button btnSubmit;
    private ImageView ivUser,iv_wall_cover, ivCamera;
    private LinearLayout llDob, llcountry,llgender,ll_countryOfServiceContainer;
    private LinearLayout llServiceContainer;
    private CardView serviceOfferContainer,countryServiceContainer,countryInterestContainer,wishlistcard,InterestContainer,travlledlistcard,travel_experience_container,supplierexperiencecard,certificationcard,teamsizecard,headofficecard;
    private CircularImageView iv_user_circular;
    /**
     * Holds the "data" object from the last successful profile update reply;
     * saveUpdatedProfileInfo assigns it before copying its fields into a new UserBean.
     */
    private JSONObject jUser;
    private CardView bioCard,dobCard;
    /**
     * The file the camera app is told to write into. cameraImageIntent creates it, and the
     * IMAGE_CAPTURE_RESULT branch reads it and then sets it back to null, so a second camera
     * result without a new request does nothing.
     */
    private File f;
    private String filePath, final_path;
    private ImageView ivBack,ivVerified,ivChangeMobile,dropdownRole;
    private CountryCommonParser mCountryParser;
    private ArrayList<int[]> mUserList = new ArrayList<int[]>();
    /**
     * Spans of #tag tokens in the bio text, kept in the same {start, end} form as mUserList.
     */
    private ArrayList<int[]> mHashTagList = new ArrayList<int[]>();
    /**
     * The {start, end} span of the token under the caret, written by getSearchString and later
     * replaced in the bio by replaceMessage when a suggestion is tapped; {0, 0} means no token was
     * found.
     */
    int[] mSelection = new int[2];
    private View view3, line_footer_COS;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reply handler for the wall-cover upload started by callProfileCoverWS. The cover bitmap is
     * already on screen before this runs, and none of the response-code branches here changes a
     * view or a field.
     */
    BackgroundTaskResult webProfileCoverResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if (webResponse != null) {
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    // getInt throws JSONException when "responseCode" is missing, which lands in
                    // the catch below and only prints the trace.
                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if (ok.equalsIgnoreCase("success")) {
                        }
                    } else if (jObj.getInt("responseCode") == 400) {
                    } else if (jObj.getInt("responseCode") == 404) {
                    } else if (jObj.getInt("responseCode") == 405) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reply handler for the contact-invite call from callNotifySelectedContactWS; only a 404 gives
     * the user feedback, showing the server's detailedMsg.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if (webResponse != null) {
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if (ok.equalsIgnoreCase("success")) {
                        }
                    } else if (jObj.getInt("responseCode") == 400) {
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reply handler for #tag suggestions. Each "tag" in "data" becomes a CommonBean with a null
     * hash tag, and the pop-up list is shown with "#" as the prefix that replaceMessage will put
     * back in front of the chosen tag.
     */
    BackgroundTaskResult webHashtagResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if(webResponse != null){
                ArrayList<CommonBean> mList = new ArrayList<>();
                try {
                    JSONObject err = new JSONObject(webResponse);

                    if (err.getInt("responseCode") == 200) {
                        String ok = err.getString("shortMsg");
                        if (ok.equalsIgnoreCase("success")) {
                            // A missing "data" array hides the list; an empty array skips the loop
                            // and leaves the list as it was.
                            if(err.optJSONArray("data") != null) {
                                JSONArray jArray = err.optJSONArray("data");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObj = (JSONObject) jArray.get(i);
                                        CommonBean mBean = new CommonBean();
                                        mBean.setUserName(jObj.optString("tag"));
                                        mBean.setHashTag(null);
                                        mList.add(mBean);
                                        mListview.setVisibility(View.VISIBLE);
                                        // Runs once per item, each time giving the list a new
                                        // adapter over the same growing mList, so after the loop
                                        // the adapter holds every tag in reply order.
                                        slideListViewAnimation(mList, "#");
                                    }
                                }
                            }else{
                                mListview.setVisibility(View.GONE);
                            }
                        }
                    } else if (err.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, err.optString("detailedMsg"));
                    } else if (err.getInt("responseCode") == 405) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    BackgroundTaskResult webNameResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if(webResponse != null){
                ArrayList<CommonBean> mList = new ArrayList<>();
                try {
                    JSONObject err = new JSONObject(webResponse);

                    if (err.getInt("responseCode") == 200) {
                        String ok = err.getString("shortMsg");
                        // Unlike the hashtag handler, here a missing "data" array leaves the list
                        // untouched and an empty array hides it.
                        if (ok.equalsIgnoreCase("success") && err.optJSONArray("data") != null) {
                            JSONArray jArray = err.optJSONArray("data");
                            if (jArray.length() > 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObj = (JSONObject) jArray.get(i);
                                    CommonBean mBean = new CommonBean();
                                    mBean.setUserName(jObj.optString("user_name"));
                                    mBean.setName(jObj.optString("fullname"));
                                    mBean.setUserImage(jObj.optString("userimage"));
                                    // role_id arrives as a string and is parsed to int, e.g. "2"
                                    // becomes 2 for the adapter's use.
                                    mBean.setRoleId(Integer.parseInt(jObj.optString("role_id")));
                                    mBean.setHashTag(jObj.optString("user_name"));
                                    mList.add(mBean);
                                    mListview.setVisibility(View.VISIBLE);
                                    slideListViewAnimation(mList,"@");
                                }
                            }else{
                                mListview.setVisibility(View.GONE);
                            }
                        }
                    } else if (err.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, err.optString("detailedMsg"));
                    } else if (err.getInt("responseCode") == 405) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * True only while a wall-cover pick is in progress: iv_camera sets it, and the
     * IMAGE_CROPPER_RESULT branch reads it to send the cropped image as a cover upload instead of
     * keeping it as the profile photo, then clears it.
     */
    private Boolean wallCoverRequest = false;
    private Gson mGson = null;
    private String selectedPath;
    private Uri selectedImageUri;
    private ArrayList<CountryBean> mCountryList = new ArrayList<CountryBean>();
    /**
     * Reply handler for callCountryWS. On success the raw "data" JSON is cached in preferences
     * (where callProfileWS later reads it for name-to-id lookups) and parsed into mCountryList
     * with this class's own parseCountry.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {
            if (webResponse != null) {
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if (ok.equalsIgnoreCase("success")) {
                            // getJSONArray throws when "data" is absent, so the null check below
                            // only guards a JSON null value path; either way the catch prints the
                            // trace.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (jArray != null) {
                                AppSharedPreference.getInstance(ProfileActivity.this).saveCountryList(jArray.toString());
                                mCountryList = parseCountry(jArray.toString());
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * The complete lists shown by the picker screens, each bean carrying its own selected flag;
     * the picker returns the whole list and onActivityResult replaces these with it.
     */
    private ArrayList<CountryBean> mIntrestList = new ArrayList<CountryBean>();
    private ArrayList<CountryBean> mServiceList = new ArrayList<CountryBean>();
    private ArrayList<OfferBean> mOfferList = new ArrayList<OfferBean>();
    /**
     * The selected subsets that callProfileWS turns into id arrays; they are rebuilt from the full
     * lists after each picker returns, or from the user's saved data in setData.
     */
    private ArrayList<CountryBean> mSelIntrestList = new ArrayList<CountryBean>();
    private ArrayList<CountryBean> mSelServiceList = new ArrayList<CountryBean>();
    private ArrayList<OfferBean> mSelOfferList = new ArrayList<OfferBean>();
    /**
     * Gate for submitting: checkFormValidation refuses the form while it is false. It turns true
     * when the server reports the name available, or when an existing profile already has a
     * non-empty user name.
     */
    private boolean mValidName = false;
    /**
     * Reply handler for the user-name availability check. The server answers 200 with detailedMsg
     * "USER_NAME_AVAILABLE" or "USER_NAME_NOT_AVAILABLE", which set a tick or cross icon and
     * mValidName; any other detailedMsg leaves both unchanged.
     */
    BackgroundTaskResult webNameAvailable = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if (webResponse != null) {
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if (ok.equalsIgnoreCase("success")) {

                            if (jObj.optString("detailedMsg").equalsIgnoreCase("USER_NAME_NOT_AVAILABLE")) {
                                ivAvail.setImageResource(R.drawable.ic_cross);
                                ivAvail.setVisibility(View.VISIBLE);
                                mValidName = false;
                            } else if (jObj.optString("detailedMsg").equalsIgnoreCase("USER_NAME_AVAILABLE")) {
                                ivAvail.setImageResource(R.drawable.ic_tick);
                                ivAvail.setVisibility(View.VISIBLE);
                                mValidName = true;
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 400) {

                    } else if (jObj.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private boolean mImageSelected = false;
    private ImageView ivAvail;
    /**
     * Path of a freshly captured or picked image on its way to the cropper; each result branch
     * clears it once the cropper has been started.
     */
    private String picturePath = new String("");
    /**
     * String form of the cropped cover image's Uri, sent to callProfileCoverWS.
     */
    private String wallPath = new String("");
    /**
     * The most recent suggestion request; callWSSearch cancels it before starting the next so that
     * overlapping queries from fast typing are asked to stop.
     */
    private BackgroundTask bgTask = null;
    /**
     * The profile being shown, taken from the "parcel" extra in profile_frag mode. The fb branch
     * of setData reads its user into a local variable of the same name, so in fb mode and
     * registration mode this field stays null.
     */
    private UserBean mUserData = null;
    /**
     * Set only in profile_frag mode; webResultProfile uses it after a successful save to choose
     * between just finishing ("profile_frag") and the registration path ("").
     */
    private String screenType = "";
    /**
     * Set by userFieldEditable. While true, the list fields and header icons open read-only
     * pop-ups and taps on the images open the full-size viewer instead of a picker.
     */
    private boolean isOtherUser = false;
    private Bundle mBundle;
    /**
     * Role code sent with the profile: 3 for traveller, 2 for supplier. updateUserImage, the role
     * dialog, callProfileWS and saveUpdatedProfileInfo all assign it, and setImage reads it to
     * pick which image view previews a photo.
     */
    private int role_id;
    /**
     * Local path of the cropped profile picture to upload as "photo"; it stays null until a crop
     * succeeds or the cached Facebook picture is resolved, and updateUserImage falls back to the
     * server image while it is null or empty.
     */
    private String profilePicturePath;
    /**
     * Titles shown as "Selected <title>" on the read-only list pop-ups.
     */
    private static final String SERVICES_TO_OFFER = "Service to Offer";
    private static final String COUNTRY_OF_SERVICES = "Country Of Services";
    private static final String COUNTRY_OF_INTEREST = "Country Of Interest";
    private static final String BIO_DATA = "Bio-Data";

    public static ProfileActivity profileScreen;
    public static ProfileActivity getInstance() {
        if (profileScreen == null) {
            profileScreen = new ProfileActivity();
        }
        return profileScreen;
    }

    /**
     * Request code handed to requestPermissions by setImage when storage write access is missing.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 2;
    /**
     * Request codes for startActivityForResult; each value is distinct so onActivityResult can
     * tell which screen answered.
     */
    public static final int COUNTRY_RESULT = 100, COUNTRY_INTREST_RESULT = 200, COUNTRY_SERVICE_RESULT = 300,SERVICE_TO_OFFER=400, IMAGE_CAPTURE_RESULT = 1000,
            GALLERY_IMAGE_PICKER = 2000, IMAGE_CROPPER_RESULT = 3000, CHANGE_MOBILE_RESULT=4000;

    /**
     * Boxes the elements of a primitive array through reflection, e.g. new int[]{1, 2} becomes
     * Object[]{Integer 1, Integer 2}; an array of objects is cast and returned as the same array.
     * A null argument throws at getClass, and a non-array throws at isPrimitive because its
     * component type is null.
     */
    static Object[] convertToObjectArray(Object array) {
        Class<?> ofArray = array.getClass().getComponentType();
        if (ofArray.isPrimitive()) {
            List lst = new ArrayList();
            int length = Array.getLength(array);
            for (int i = 0; i < length; i++) {
                lst.add(Array.get(array, i));
            }
            return lst.toArray();
        } else {
            return (Object[]) array;
        }
    }

    /**
     * Decodes the file twice: once for bounds only and once for pixels, subsampled so the bitmap
     * is not decoded at full size.
     */
    public static Bitmap loadBitmap(String filePath, int requiredWidth, int requiredHeight) {
        BitmapFactory.Options opts = getOptions(filePath, requiredWidth, requiredHeight);
        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * First pass with inJustDecodeBounds fills outWidth and outHeight without allocating pixels;
     * the flag is then cleared so the returned options make decodeFile produce a real bitmap.
     */
    public static BitmapFactory.Options getOptions(String filePath, int requiredWidth, int requiredHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = getScale(options.outWidth, options.outHeight, requiredWidth, requiredHeight);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Scales by the shorter side against its matching target. For 4000x3000 to 1000x1000 the width
     * is not smaller, so scale = round(3000 / 1000) = 3; a portrait 3000x4000 uses the width and
     * also gives 3. An image within both limits keeps 1. The result can round to 0, e.g. 1000x400
     * against 900x1000 gives round(0.4) = 0, which BitmapFactory treats like 1.
     */
    public static int getScale(int originalWidth, int originalHeight, final int requiredWidth, final int requiredHeight) {
        int scale = 1;
        if (originalWidth > requiredWidth || originalHeight > requiredHeight) {
            if (originalWidth < originalHeight)
                scale = Math.round((float) originalWidth / (float) requiredWidth);
            else
                scale = Math.round((float) originalHeight / (float) requiredHeight);
        }
        return scale;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks every view up by id in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);


        // Setup failures are only printed; setData still runs from the finally block, so a view
        // that failed to bind shows up later as a NullPointerException caught inside setData.
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            settToolbarColor();
            initViews();
            setListners();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            setData();
        }
    }

    /**
     * Fills the form according to the launch mode in the intent's "bundle" extra: "fb",
     * "profile_frag", or no bundle at all for registration. Each step sits in its own try so one
     * bad field does not stop the rest, apart from the steps left directly in the outer try.
     */
    private void setData() {

        try{

            // mCountryList starts as an empty list, so on a fresh activity the country request is
            // always made here; its reply replaces mCountryList asynchronously.
            if(mCountryList == null){
                callCountryWS();
            }else if(mCountryList != null){
                if(mCountryList.isEmpty()){
                    callCountryWS();
                }
            }

            // The signed-in user as stored in preferences; its id is compared with the shown
            // profile's id later to decide whether the form is editable.
            String mUserDetails = AppSharedPreference.getInstance(this).getUserProfile();
            UserBean mBean = new Gson().fromJson(mUserDetails,UserBean.class);

            Bundle bundle = getIntent().getBundleExtra("bundle");
            mBundle = bundle;
            if(mBundle != null){
                // A bundle without "screen_type" gives null here, and the resulting
                // NullPointerException is caught by the outer catch, leaving the form unfilled.
                String screen = mBundle.getString("screen_type");
                if(screen.equalsIgnoreCase("fb")){
                        // Facebook sign-up: date of birth and bio cards are hidden, and name,
                        // mobile, date of birth and gender come from the "user_data" parcel or the
                        // Facebook reply.
                        dobCard.setVisibility(View.GONE);
                        bioCard.setVisibility(View.GONE);
                        FacebookResponseBean faceReponse = mBundle.getParcelable("fb_data");
                        UserBean mUserData = mBundle.getParcelable("user_data");
                        // The server sends absent text as the string "null", in which case the
                        // Facebook name is used instead.
                        edtFullName.setText(mUserData.getName().equalsIgnoreCase("null")?faceReponse.getName():mUserData.getName());
                        edtMobileNumber.setText((mUserData.getMobile() != null ? mUserData.getMobile() : ""));
                        edtDob.setText(mUserData.getDob().equalsIgnoreCase("null")?"":mUserData.getDob() != null?mUserData.getDob():"");
                        // Any gender other than "male", compared without case, is shown as
                        // "Female".
                        edtGender.setText(faceReponse.getGender().equalsIgnoreCase("male")?"Male":"Female");
                        // Graph API address of the Facebook user's large profile picture,
                        // downloaded by GetImages when no cached copy exists.
                        String path = "https://graph.facebook.com/" + faceReponse.getUserId() +"/picture?type=large";

                        try{
                            // A picture saved by an earlier GetImages run is reused: it is shown,
                            // inserted into MediaStore by getImageUri, and resolved back to a file
                            // path so it can be uploaded as "photo" on submit.
                            if(ImageStorage.checkifImageExists("fb_profile_pic")){
                                Bitmap b = BitmapFactory.decodeFile(ImageStorage.getImage("/fb_profile_pic.jpg").getAbsolutePath());
                                // Shows the bitmap in whichever of the two avatar views is
                                // currently in use.
                                if(ivUser.getVisibility() != View.GONE){
                                    ivUser.setImageBitmap(b);
                                }else{
                                    iv_user_circular.setImageBitmap(b);
                                }
                                Uri tempUri = getImageUri(this, b);
                                profilePicturePath = getImagesRealPathFromURI(tempUri);
                                mImageSelected = true;
                            }else{
                                if(ivUser.getVisibility() != View.VISIBLE){
                                    // Downloads the picture in the background, then shows it and
                                    // stores it under "fb_profile_pic" so the next visit takes the
                                    // cached branch above.
                                    new GetImages(path,iv_user_circular,"fb_profile_pic").execute();
                                }else{
                                    new GetImages(path,ivUser,"fb_profile_pic").execute();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            Linkify.addLinks(edtBioData, Linkify.EMAIL_ADDRESSES);
                            // One or more '#' followed by letters, digits, '-' or '_', ending at a
                            // word boundary; the '-' after 0-9 is a literal. "##trip_2" matches as
                            // a whole.
                            Pattern hashtagMatcher = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                            String hashtagUrl = "content://com.tellano.activity.hastagsfeedactivity/";
                            Linkify.addLinks(edtBioData, hashtagMatcher, hashtagUrl);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            // Same shape as the hashtag pattern with '@', linked to the user
                            // screen's content scheme.
                            Pattern userMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                            String userUrl = "content://com.tellano.activity.mainactivity/";
                            Linkify.addLinks(edtBioData, userMatcher, userUrl);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }else if(screen.equalsIgnoreCase("profile_frag")){

                        // Records the profile-update screen view with Firebase Analytics and the
                        // Facebook app-events logger under the same event name; a failure in
                        // either is only printed.
                        try{
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent("JFProfileUpdateScreen", params);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            //FB
                            AppEventsLogger.activateApp(getApplication());
                            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                            logger.logEvent("JFProfileUpdateScreen");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Profile edit or view: the back button and the bio and date-of-birth
                        // cards are shown, and every field is filled from the "parcel" UserBean.
                        ivBack.setVisibility(View.VISIBLE);
                        bioCard.setVisibility(View.VISIBLE);
                        dobCard.setVisibility(View.VISIBLE);
                        mUserData = mBundle.getParcelable("parcel");
                        screenType = mBundle.getString("screen_type", "");
                        if(mUserData.getUserImage().length() > 0){
                            mImageSelected = true;
                        }
                        edtUserName.setEnabled(false);
                        edtMobileNumber.setEnabled(true);
                        // The server marks verified users with the string "1".
                        if(mUserData.getVerifiedUser().equalsIgnoreCase("1")){
                            ivVerified.setVisibility(View.VISIBLE);
                        }else{
                            ivVerified.setVisibility(View.GONE);
                        }

                        // Lays out the traveller (3) or supplier (2) cards and loads both images.
                        // profilePicturePath is still null here, so updateUserImage shows the
                        // server image. Roles other than 2 and 3 leave the layout and isOtherUser
                        // untouched.
                        if(mUserData.getRoleId() == 3){
                            updateUserImage(true,profilePicturePath);
                        }else if(mUserData.getRoleId() == 2){
                            updateUserImage(false,profilePicturePath);
                        }


                        try {
                            // Offers come from the preference cache when present; otherwise
                            // callServiceToOfferWS fetches them and its callback fills the field
                            // later, while the code below then sees an empty list and skips.
                            mOfferList = mCountryParser.parseOffer(AppSharedPreference.getInstance(ProfileActivity.this).getOfferList());
                            if (mOfferList == null || mOfferList.size() == 0) {
                                callServiceToOfferWS();
                            } else {
                                // Appends the user's offer titles once; the block below clears
                                // edtOffer and appends them again, which is why it starts with
                                // setText("").
                                setServiceToOffer(mOfferList);
                            }
                            if (mOfferList.size() > 0) {
                                edtOffer.setText("");
                                ArrayList<OfferBean> mNewSelectionList = new ArrayList<>();
                                if (mUserData.getServiceToOffer() != null) {
                                    mNewSelectionList.addAll(mUserData.getServiceToOffer());
                                }
                                for (int i = 0; i < mNewSelectionList.size(); i++) {
                                    // Offer ids are turned into list positions as id - 1, e.g. id
                                    // "3" reads mOfferList.get(2); this relies on the cached list
                                    // being ordered by id from 1 with no gaps. A position out of
                                    // range throws and the catch stops the loop.
                                    int mPos = Integer.parseInt(mNewSelectionList.get(i).getId()) - 1;
                                    OfferBean bean = mOfferList.get(mPos);
                                    if(i != 0){
                                        edtOffer.append(",");
                                    }
                                    edtOffer.append(bean.getTitle());
                                    bean.setSelected(true);
                                    mOfferList.set(mPos, bean);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        edtUserName.setText(mUserData.getUserName());
                        // An existing profile already owns its user name, and the name field is
                        // disabled, so the availability check is treated as passed.
                        if(mUserData.getUserName().length() > 0){
                            mValidName = true;
                        }

                        edtFullName.setText(mUserData.getName());
                        // Text fields the server left empty arrive as the string "null" and are
                        // shown as blank.
                        if(mUserData.getBioData().equalsIgnoreCase("null")){
                            edtBioData.setText("");
                        }else{
                            edtBioData.setText(mUserData.getBioData());
                        }

                        edtMobileNumber.setText(mUserData.getMobile());
                        if(mUserData.getDob().equalsIgnoreCase("null")){
                            edtDob.setText("");
                        }else{
                            edtDob.setText(mUserData.getDob());
                        }

                        if(mUserData.getGender().equalsIgnoreCase("null")){
                            edtGender.setText("");
                        }else{
                            edtGender.setText(mUserData.getGender());
                        }

                        if(mUserData.getAddressOfHeadOffice().equalsIgnoreCase("null")){
                            edtheadoffice.setText("");
                        }else{
                            edtheadoffice.setText(mUserData.getAddressOfHeadOffice());
                        }

                        // A team size or travel-experience count of 0 is shown as blank rather
                        // than "0".
                        if(mUserData.getTeam_size() == 0){
                            edtteamsize.setText("");
                        }else{
                            edtteamsize.setText(Integer.toString(mUserData.getTeam_size()));
                        }

                        if(mUserData.getTotalTravelExperience() == 0){
                            edtTotaltravel_travel_experience.setText("");
                        }else{
                            edtTotaltravel_travel_experience.setText(Integer.toString(mUserData.getTotalTravelExperience()));
                        }

                        try {

                            if (mUserData.getSupplierExperience() == null) {
                                edtexperience.setText("");
                            } else {

                                // Joins titles with ", " and no trailing separator, e.g.
                                // ["Hotels", "Tours"] appends "Hotels, Tours". The text is
                                // appended, so it adds to whatever the field already holds.
                                ArrayList<ExperienceModel> myList = new ArrayList<>();
                                myList.addAll(mUserData.getSupplierExperience());

                                for (int i = 0; i < myList.size(); i++) {

                                    if (i == (myList.size() - 1)){
                                        edtsupplierexperience.append(myList.get(i).getTitle());

                                    }else{
                                        edtsupplierexperience.append(myList.get(i).getTitle() + ", ");
                                    }

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {

                            if (mUserData.getTravllerExperiences() == null) {
                                edtexperience.setText("");
                            } else {

                                // Traveller experiences are joined the same way but upper-cased,
                                // e.g. ["ski", "dive"] becomes "SKI, DIVE".
                                ArrayList<OfferBean> myList = new ArrayList<>();
                                myList.addAll(mUserData.getTravllerExperiences());

                                for (int i = 0; i < myList.size(); i++) {

                                    if (i == (myList.size() - 1)){
                                        edtexperience.append((myList.get(i).getTitle()).toUpperCase());

                                    }else{
                                        edtexperience.append((myList.get(i).getTitle()).toUpperCase() + ", ");
                                    }

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {

                            if (mUserData.getCertificationModels() == null) {
                                edtcertifications.setText("");
                            } else {

                                // Certifications are joined with ", " and upper-cased like the
                                // experiences above.
                                ArrayList<CertificationModel> myList = new ArrayList<>();
                                myList.addAll(mUserData.getCertificationModels());

                                for (int i = 0; i < myList.size(); i++) {

                                    if (i == (myList.size() - 1)){
                                        edtcertifications.append((myList.get(i).getTitle()).toUpperCase());

                                    }else{
                                        edtcertifications.append((myList.get(i).getTitle()).toUpperCase() + ", ");
                                    }

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Without destination-of-interest entries, the older
                            // country-of-interest ids are mapped to names through the cached
                            // interest list and also become the selection sent on submit; a cache
                            // miss triggers the fetch, and the code below then sees an empty list
                            // and skips.
                            if (mUserData.getDestinationOfInterest() == null) {
                                try {
                                    mIntrestList = mCountryParser.parseIntrest(AppSharedPreference.getInstance(ProfileActivity.this).getIntrestList());
                                    if (mIntrestList != null && mIntrestList.size() == 0) {
                                        callCountryOfInterestWS();
                                    }
                                    if (mIntrestList.size() > 0) {
                                        ArrayList<CountryBean> mNewSelectionList = new ArrayList<>();
                                        if (mUserData.getCountryOfIntrests() != null) {
                                            for (int i = 0; i < mUserData.getCountryOfIntrests().size(); i++) {
                                                mNewSelectionList.add(mUserData.getCountryOfIntrests().get(i));
                                            }
                                        }
                                        mSelIntrestList = mNewSelectionList;
                                        for (int i = 0; i < mNewSelectionList.size(); i++) {
                                            // Interest ids map to positions as id - 1, the same
                                            // ordering rule as the offers above; the bean is
                                            // flagged selected so the picker opens with it ticked.
                                            int mPos = Integer.parseInt(mNewSelectionList.get(i).getId()) - 1;
                                            CountryBean bean = mIntrestList.get(mPos);
                                            if (i != 0) {
                                                edtIntrest.append(",");
                                            }
                                            edtIntrest.append(bean.getCountryName());
                                            bean.setSelected(true);
                                            mIntrestList.set(mPos, bean);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Each destination is named by its type: "country" uses the
                                // country name, "region" the region, and any other type the
                                // destination name; all are upper-cased and joined with ", ".
                                // Types are compared case-sensitively here.
                                for (int i = 0; i < mUserData.getDestinationOfInterest().size(); i++) {

                                    if(i == (mUserData.getDestinationOfInterest().size() - 1)){
                                        if (mUserData.getDestinationOfInterest().get(i).getType().equals("country")) {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getCountry().toUpperCase());
                                        } else if (mUserData.getDestinationOfInterest().get(i).getType().equals("region")) {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getRegion().toUpperCase());
                                        } else {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getDestName().toUpperCase());
                                        }
                                    }else{
                                        if (mUserData.getDestinationOfInterest().get(i).getType().equals("country")) {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getCountry().toUpperCase() + ", ");
                                        } else if (mUserData.getDestinationOfInterest().get(i).getType().equals("region")) {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getRegion().toUpperCase() + ", ");
                                        } else {
                                            edtIntrest.append(mUserData.getDestinationOfInterest().get(i).getDestName().toUpperCase() + ", ");
                                        }
                                    }
                                }

                            }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                        try{
                            // The stored country is an id; position id - 1 in the cached country
                            // list gives its name, e.g. "91" reads index 90. The text "null"
                            // appends nothing, and with no cached list, or on any exception, the
                            // raw id is shown instead.
                            mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(ProfileActivity.this).getCountryList());
                            if(mCountryList == null || mCountryList.isEmpty()){
                                callCountryWS();
                            }
                            if(mCountryList.size() > 0){
                                if(mUserData.getCountry().equalsIgnoreCase("null")){
                                    edtCountry.append("");
                                }else {
                                    int mPos = Integer.parseInt(mUserData.getCountry()) - 1;
                                    CountryBean bean = mCountryList.get(mPos);
                                    edtCountry.append(bean.getCountryName());
                                    bean.setSelected(true);
                                }
                            }else{
                                edtCountry.append(mUserData.getCountry());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            edtCountry.append(mUserData.getCountry());
                        }

                    try {
                        // Country-of-service follows the interest pattern: ids mapped through the
                        // cached service list into edtService and mSelServiceList when there are
                        // no destination entries, otherwise destination names by type.
                        if (mUserData.getDestinationOfService() == null) {
                            mServiceList = mCountryParser.parseCountry(AppSharedPreference.getInstance(ProfileActivity.this).getServiceList());
                            if (mServiceList == null || mServiceList.size() == 0) {
                                callCountryOfService();
                            }
                            if (mServiceList.size() > 0) {
                                ArrayList<CountryBean> mNewSelectionList = new ArrayList<>();
                                if (mUserData.getCountryOfServices() != null) {
                                    for (int i = 0; i < mUserData.getCountryOfServices().size(); i++) {
                                        mNewSelectionList.add(mUserData.getCountryOfServices().get(i));
                                    }
                                }
                                mSelServiceList = mNewSelectionList;
                                for (int i = 0; i < mNewSelectionList.size(); i++) {
                                    int mPos = Integer.parseInt(mNewSelectionList.get(i).getId()) - 1;
                                    CountryBean bean = mServiceList.get(mPos);
                                    if (i != 0) {
                                        edtService.append(",");
                                    }
                                    edtService.append(bean.getCountryName());
                                    bean.setSelected(true);
                                    mServiceList.set(mPos, bean);
                                }
                            }
                        } else {
                                for (int i = 0; i < mUserData.getDestinationOfService().size(); i++) {

                                    if(i == (mUserData.getDestinationOfService().size() - 1)){
                                        if (mUserData.getDestinationOfService().get(i).getType().equals("country")) {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getCountry().toUpperCase());
                                        } else if (mUserData.getDestinationOfService().get(i).getType().equals("region")) {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getRegion().toUpperCase());
                                        } else {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getDestName().toUpperCase());
                                        }
                                    }else{
                                        if (mUserData.getDestinationOfService().get(i).getType().equals("country")) {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getCountry().toUpperCase() + ", ");
                                        } else if (mUserData.getDestinationOfService().get(i).getType().equals("region")) {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getRegion().toUpperCase() + ", ");
                                        } else {
                                            edtService.append(mUserData.getDestinationOfService().get(i).getDestName().toUpperCase() + ", ");
                                        }
                                    }
                                }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                        // Wishlist entries are named by type compared without case: "destination",
                        // "region", otherwise the country; upper-cased and joined with ", ".
                        if (mUserData.getWhishlist() != null) {
                            for (int i = 0; i < mUserData.getWhishlist().size(); i++) {
                                if (i == (mUserData.getWhishlist().size() - 1)) {
                                    if (mUserData.getWhishlist().get(i).getType().equalsIgnoreCase("destination")) {
                                        edtwishlist.append((mUserData.getWhishlist().get(i).getDestName()).toUpperCase());
                                    }else if(mUserData.getWhishlist().get(i).getType().equalsIgnoreCase("region")){
                                        edtwishlist.append((mUserData.getWhishlist().get(i).getRegion()).toUpperCase());
                                    }
                                    else {
                                        edtwishlist.append(mUserData.getWhishlist().get(i).getCountry().toUpperCase());
                                    }
                                } else {
                                    if (mUserData.getWhishlist().get(i).getType().equalsIgnoreCase("destination")) {
                                        edtwishlist.append((mUserData.getWhishlist().get(i).getDestName()).toUpperCase() + ", ");
                                    }else if(mUserData.getWhishlist().get(i).getType().equalsIgnoreCase("region")){
                                        edtwishlist.append((mUserData.getWhishlist().get(i).getRegion()).toUpperCase() + ", ");
                                    }
                                    else {
                                        edtwishlist.append(mUserData.getWhishlist().get(i).getCountry().toUpperCase() + ", ");
                                    }
                                }
                            }
                        }

                        // isOtherUser was set earlier by updateUserImage through
                        // userFieldEditable, so this block runs only when another user's profile
                        // is shown with role 2 or 3; then the bio gets tappable links and the
                        // fields are locked.
                        if(isOtherUser == true) {

                            try{
                                Linkify.addLinks(edtBioData, Linkify.EMAIL_ADDRESSES);
                                Pattern hashtagMatcher = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                                String hashtagUrl = "content://com.tellano.activity.hastagsfeedactivity/";
                                Linkify.addLinks(edtBioData, hashtagMatcher, hashtagUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try{
                                Pattern userMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                                String userUrl = "content://com.tellano.activity.mainactivity/";
                                Linkify.addLinks(edtBioData, userMatcher, userUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {

                                // Ids are compared as strings, so the stored user and the shown
                                // user must carry the same id text for the form to stay editable.
                                if (String.valueOf(mBean.getId()).equalsIgnoreCase(String.valueOf(mUserData.getId()))) {
                                    userFieldEditable(true,mUserData.getRoleId());
                                } else {
                                    userFieldEditable(false,mUserData.getRoleId());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                }
            }else{
                // No bundle means a new registration: country and mobile come from the values
                // stored at sign-up, the role dropdown and change-number icon are shown, and the
                // layout follows the stored role name, "Traveller" or "Supplier".
                try{
                    ivBack.setVisibility(View.GONE);
                    edtCountry.setText(AppSharedPreference.getInstance(this).getUserCountry());
                    dobCard.setVisibility(View.GONE);
                    dropdownRole.setVisibility(View.VISIBLE);
                    ivChangeMobile.setVisibility(View.VISIBLE);
                    bioCard.setVisibility(View.GONE);
                    edtMobileNumber.setText(AppSharedPreference.getInstance(this).getUserMobile());

                    if(AppSharedPreference.getInstance(this).getUserRole().equalsIgnoreCase("Traveller")){
                        if(mUserData != null && mUserData.getUserImage() != null) {
                            updateUserImage(true,profilePicturePath);
                        }else{
                            getResources().getString(R.string.default_userImage);
                            updateUserImage(true,profilePicturePath);
                        }
                    }else if(AppSharedPreference.getInstance(this).getUserRole().equalsIgnoreCase("Supplier")){
                        if(mUserData != null && mUserData.getUserImage() != null) {
                            updateUserImage(false,profilePicturePath);
                        }else{
                            getResources().getString(R.string.default_userImage);
                            updateUserImage(false,profilePicturePath);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On Lollipop and later, lets the window draw the status bar background and tints it with the
     * primary colour; older versions keep the theme default.
     */
    private void settToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Registers every listener; views that allow a long-press read-only pop-up or image viewer get
     * both a click and a long-click listener.
     */
    private void setListners() {

        try{
            // Checks name availability when the user-name field loses focus, in addition to the
            // checks fired while typing.
            edtUserName.setOnFocusChangeListener(new UserNameCallWS());
            edtBioData.addTextChangedListener(new SearchListeners());
            edtDob.setOnClickListener(this);
            edtGender.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            edtMobileNumber.setOnClickListener(this);
            iv_user_circular.setOnClickListener(this);
            ivUser.setOnClickListener(this);
            iv_wall_cover.setOnClickListener(this);
            ivCamera.setOnClickListener(this);
            edtCountry.setOnClickListener(this);
            edtIntrest.setOnClickListener(this);
            edtOffer.setOnClickListener(this);
            edtService.setOnClickListener(this);
            edtRole.setOnClickListener(this);
            edtBioData.setOnLongClickListener(this);
            edtService.setOnLongClickListener(this);
            edtOffer.setOnLongClickListener(this);
            edtIntrest.setOnLongClickListener(this);
            iv_user_circular.setOnLongClickListener(this);
            ivUser.setOnLongClickListener(this);
            iv_wall_cover.setOnLongClickListener(this);
            btnMoreServiceToOffer.setOnClickListener(this);
            btnMoreCountryInterest.setOnClickListener(this);
            btnMoreCountryServices.setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Keeps user names free of spaces and checks availability as the user types.
        edtUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Spaces are removed and the caret moved to the end; the setText re-enters this
                // watcher once, and the second pass finds no spaces.
                if (edtUserName.getText().toString().contains(" ")) {
                    edtUserName.setText(edtUserName.getText().toString().replaceAll(" ",""));
                    edtUserName.setSelection(edtUserName.getText().length());
                }

                // Live checks run only in fb mode and registration mode; in profile_frag mode the
                // name field is disabled and the name is already valid.
                Bundle bundle = getIntent().getBundleExtra("bundle");
                if (bundle != null) {
                    if (bundle.getString("screen_type").equalsIgnoreCase("fb")) {
                        // More than 3 characters, i.e. at least 4, matching the minimum
                        // userNameAvailable enforces; shorter names just hide the tick or cross.
                        if (edtUserName.getText().length() > 3) {
                            userNameAvailable();
                        } else {
                            ivAvail.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (edtUserName.getText().length() > 3) {
                        userNameAvailable();
                    } else {
                        ivAvail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Switches the form between read-only (mAll false, another user's profile) and editable (mAll
     * true, one's own). The role decides which avatar view and which supplier-only fields are
     * visible, with 2 meaning supplier and anything else traveller.
     */
    private void userFieldEditable(boolean mAll, int roleId) {

        try{
            if(mAll == false){
                isOtherUser = true;
                edtRole.setEnabled(false);
                edtUserName.setEnabled(false);
                edtFullName.setEnabled(false);
                edtMobileNumber.setEnabled(false);
                // Another user's number is replaced by a fixed mask and the field disabled, so
                // neither the real number nor the change-number screen is reachable.
                edtMobileNumber.setText("XXXXXXXXXX");
                edtDob.setEnabled(false);
                edtGender.setEnabled(false);
                edtCountry.setEnabled(false);
                edtwishlist.setEnabled(false);
                edtexperience.setEnabled(false);
                edtTotaltravel_travel_experience.setEnabled(false);
                edtsupplierexperience.setEnabled(false);
                edtcertifications.setEnabled(false);
                edtteamsize.setEnabled(false);
                edtheadoffice.setEnabled(false);
                edtBioData.setEnabled(false);
                edtIntrest.setEnabled(false);
                edtService.setEnabled(false);
                edtOffer.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                ivChangeMobile.setVisibility(View.GONE);
                dropdownRole.setVisibility(View.GONE);
                ivCamera.setVisibility(View.GONE);
                btnMoreCountryInterest.setVisibility(View.GONE);
                btnMoreCountryServices.setVisibility(View.GONE);
                btnMoreServiceToOffer.setVisibility(View.GONE);
                // Removing the header compound drawables removes the edit icons that the touch
                // listeners in initViews look for, so those headers stop reacting.
                aboutTextHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                genderHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dobHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryInterestHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryServiceHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                serviceOfferHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if(roleId == 2){
                   edtOffer.setVisibility(View.VISIBLE);
                   edtService.setVisibility(View.VISIBLE);
                   iv_user_circular.setVisibility(View.GONE);
                   ivUser.setVisibility(View.VISIBLE);
                   iv_wall_cover.setVisibility(View.VISIBLE);
                   ivCamera.setVisibility(View.GONE);
                }else{
                   edtOffer.setVisibility(View.GONE);
                   edtService.setVisibility(View.GONE);
                   iv_user_circular.setVisibility(View.VISIBLE);
                   ivUser.setVisibility(View.GONE);
                   iv_wall_cover.setVisibility(View.VISIBLE);
                   ivCamera.setVisibility(View.GONE);
                }
            }else{
                // The editable branch leaves the user-name field as it was; setData disables it
                // for existing profiles.
                isOtherUser = false;
                edtRole.setEnabled(true);
                edtFullName.setEnabled(true);
                edtBioData.setEnabled(true);
                mobileContainer.setClickable(true);
                edtTotaltravel_travel_experience.setEnabled(true);
                edtDob.setEnabled(true);
                edtGender.setEnabled(true);
                edtCountry.setEnabled(true);
                edtIntrest.setEnabled(true);
                ivChangeMobile.setVisibility(View.VISIBLE);
                dropdownRole.setVisibility(View.VISIBLE);
                edtRole.setEnabled(true);
                edtOffer.setEnabled(true);
                edtService.setEnabled(true);
                iv_user_circular.setClickable(true);
                ivUser.setClickable(true);
                iv_wall_cover.setClickable(true);
                ivCamera.setClickable(true);
                btnSubmit.setVisibility(View.VISIBLE);
                if(roleId == 2){
                    edtOffer.setEnabled(true);
                    edtService.setEnabled(true);
                    edtOffer.setVisibility(View.VISIBLE);
                    edtService.setVisibility(View.VISIBLE);
                    iv_user_circular.setVisibility(View.GONE);
                    ivUser.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                }else{
                    edtOffer.setVisibility(View.GONE);
                    edtService.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.VISIBLE);
                    ivUser.setVisibility(View.GONE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lays out the form for a traveller (mType true, role 3, round avatar) or a supplier (false,
     * role 2, rounded-corner avatar), loads the avatar and cover, then makes the form editable
     * only when the shown profile belongs to the signed-in user.
     */
    private void updateUserImage(boolean mType, String imagePath) {

        String mImage = imagePath;
        try{
            if(imagePath == null || imagePath.isEmpty()){
                mImage = mUserData.getUserImage();
            }else{
                Uri uri = Uri.fromFile(new File(imagePath));
                mImage = uri.toString();
            }
            // A user without a picture has "", which Picasso refuses; null shows the placeholder.
            if(mImage != null && mImage.isEmpty()){
                mImage = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(mType){
                role_id = 3;
                edtRole.setText(getResources().getString(R.string.reg_traveller));
                serviceOfferContainer.setVisibility(View.GONE);
                wishlistcard.setVisibility(View.VISIBLE);
                InterestContainer.setVisibility(View.VISIBLE);
                supplierexperiencecard.setVisibility(View.GONE);
                certificationcard.setVisibility(View.GONE);
                teamsizecard.setVisibility(View.GONE);
                travel_experience_container.setVisibility(View.GONE);
                headofficecard.setVisibility(View.GONE);
                countryServiceContainer.setVisibility(View.GONE);
                ivUser.setVisibility(View.GONE);
                iv_user_circular.setVisibility(View.VISIBLE);
                iv_wall_cover.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.VISIBLE);
                Picasso.with(this).load(mImage).transform(new CircleTransform()).placeholder(R.drawable.ic_avatar).into(iv_user_circular);
                // Glide loads the cover from the shown user's wall image; in registration and fb
                // modes mUserData is null, so this line throws and the outer catch skips the
                // editable check that follows.
                Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
            }else {
                role_id = 2;
                edtRole.setText(getResources().getString(R.string.reg_supplier));
                serviceOfferContainer.setVisibility(View.VISIBLE);
                countryServiceContainer.setVisibility(View.VISIBLE);
                wishlistcard.setVisibility(View.GONE);
                supplierexperiencecard.setVisibility(View.VISIBLE);
                travel_experience_container.setVisibility(View.VISIBLE);
                certificationcard.setVisibility(View.VISIBLE);
                teamsizecard.setVisibility(View.VISIBLE);
                headofficecard.setVisibility(View.VISIBLE);
                InterestContainer.setVisibility(View.GONE);
                iv_user_circular.setVisibility(View.GONE);
                ivUser.setVisibility(View.VISIBLE);
                iv_wall_cover.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.VISIBLE);
                Picasso.with(this).load(mImage).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUser);
                Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
            }

            // The stored signed-in user and the shown user are compared by id text; the role
            // passed on matches the layout just chosen.
            try{
                String mUserDetails = AppSharedPreference.getInstance(this).getUserProfile();
                UserBean mBean = new Gson().fromJson(mUserDetails,UserBean.class);
                if (String.valueOf(mBean.getId()).equalsIgnoreCase(String.valueOf(mUserData.getId()))) {
                    if(mType){
                        userFieldEditable(true,3);
                    }else{
                        userFieldEditable(true,2);
                    }
                } else {
                    if(mType){
                        userFieldEditable(false,3);
                    }else{
                        userFieldEditable(false,2);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Long-press shows the selected items of a list field in a pop-up, or opens the avatar or
     * cover full-size in ImageViewerActivity with a one-item list starting at index 0.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.edtCountryIntrest:
                showListPopUp(COUNTRY_OF_INTEREST,edtIntrest.getText().toString());
                break;
            case R.id.edtCountryServices:
                showListPopUp(COUNTRY_OF_SERVICES,edtService.getText().toString());
                break;
            case R.id.edtOfferService:
                showListPopUp(SERVICES_TO_OFFER,edtOffer.getText().toString());
                break;
            case R.id.iv_user:
            case R.id.iv_user_circularImage:
                try{
                    ArrayList<String> array = new ArrayList<>();
                    StringUtility stringUtility = new StringUtility();
                    String mImage = mUserData.getUserImage();
                    // The stored avatar name is turned into its large-image path by StringUtility
                    // before viewing; the cover path is passed as stored.
                    mImage = stringUtility.getLargeImageFilePath(mImage);
                    array.add(mImage);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel",array);
                    bundle.putInt("key",0);
                    Intent mIntent = new Intent(this,ImageViewerActivity.class);
                    mIntent.putExtra("bundle",bundle);
                    startActivity(mIntent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_wall_cover:
                try{
                    ArrayList<String> array = new ArrayList<>();
                    String mImage = mUserData.getWallImage();
                    array.add(mImage);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel",array);
                    bundle.putInt("key",0);
                    Intent mIntent = new Intent(this,ImageViewerActivity.class);
                    mIntent.putExtra("bundle",bundle);
                    startActivity(mIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }
        // A handled long press is consumed, so the view's click (a picker or chooser) does not
        // follow it; the bio keeps its text selection.
        return true;
    }

    /**
     * Shows comma-separated text as a tappable list that only closes the dialog. Items keep their
     * spaces, e.g. "FRANCE, SPAIN" gives "FRANCE" and " SPAIN"; text without commas gives one
     * item.
     */
    private void showListPopUp(String title, String msg) {

        String[] items = msg.split(",");
        TextView customTitle = new TextView(this);
        customTitle.setText("Selected "+title);
        customTitle.setBackgroundColor(Color.RED);
        customTitle.setPadding(20, 30, 30, 20);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(22);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCustomTitle(customTitle);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Same list dialog without a title, used for the help texts stored as comma-separated string
     * resources.
     */
    private void showPopUp(String msg) {
        String[] items = msg.split(",");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks the server whether the typed user name is free. Names shorter than 4 characters after
     * trimming only show a message; spaces are stripped before sending, and the reply goes to
     * webNameAvailable.
     */
    private void userNameAvailable() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                if (edtUserName.getText().toString().trim().length() < 4) {
                    TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.please_retry_short_name));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", edtUserName.getText().toString().trim().replaceAll(" ",""));
                    BackgroundTaskResult bgResult = webNameAvailable;
                    new BackgroundTask(true, jsonObject, "https://api.travelhub.example/api/search/username", this, bgResult, false).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Binds every view, then installs touch listeners that make the icon at the end of each
     * section header act as a button.
     */
    private void initViews() {

        mCountryParser = new CountryCommonParser();
        mListview = (ListView) findViewById(R.id.listView);
        // Stops the enclosing scroll container from taking over touches that start in the
        // suggestion list, so the list can scroll; returning false lets the list handle the event
        // itself.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mPopupFrameLayout = (FrameLayout) findViewById(R.id.fl_listview_container);
        ivUser = (ImageView) findViewById(R.id.ivUserSupplier);
        iv_wall_cover = (ImageView) findViewById(R.id.coverPhoto);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        dropdownRole = (ImageView) findViewById(R.id.dropdownRole);
        ivAvail = (ImageView) findViewById(R.id.ivAvail);
        mobileContainer = (RelativeLayout) findViewById(R.id.mobileContainer);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtFullName = (EditText) findViewById(R.id.edtFullName);
        edtBioData = (EditText) findViewById(R.id.edtBioData);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtwishlist = (EditText) findViewById(R.id.edtwishlist);
        edtTotaltravel_travel_experience = (EditText) findViewById(R.id.edt_travel_experiences);
        edtexperience = (EditText) findViewById(R.id.edtExperinece);
        edtsupplierexperience = (EditText) findViewById(R.id.edtSupplierExperinece);
        edtexpertise = (EditText) findViewById(R.id.edtExpertise);
        edtcertifications = (EditText)findViewById(R.id.edtCertifications);
        edtteamsize = (EditText)findViewById(R.id.edtTeamsize);
        edtheadoffice = (EditText)findViewById(R.id.edtheadoffice);
        ivChangeMobile = (ImageView) findViewById(R.id.editNumber);
        countryInterestHead = (TextView) findViewById(R.id.countryInterestHead);
        countryServiceHead = (TextView) findViewById(R.id.countryServiceHead);
        serviceOfferHead = (TextView) findViewById(R.id.serviceOfferHead);
        countryHead = (TextView) findViewById(R.id.countryHead);
        dobHead = (TextView) findViewById(R.id.dobHead);
        genderHead = (TextView) findViewById(R.id.genderHead);
        aboutTextHead = (TextView) findViewById(R.id.aboutTextHead);
        ivVerified = (ImageView) findViewById(R.id.verifiedCheck);
        edtDob = (EditText) findViewById(R.id.edtdob);
        edtGender = (EditText) findViewById(R.id.edtGender);

        edtCountry = (EditText) findViewById(R.id.edtCountry);
        edtIntrest = (EditText) findViewById(R.id.edtCountryIntrest);
        edtService = (EditText) findViewById(R.id.edtCountryServices);
        edtOffer = (EditText) findViewById(R.id.edtOfferService);
        edtRole = (EditText)findViewById(R.id.edtRole);
        btnMoreServiceToOffer = (ImageView) findViewById(R.id.btnMoreServiceToOffer);
        btnMoreCountryInterest = (ImageView) findViewById(R.id.btnMoreCountryInterest);
        btnMoreCountryServices = (ImageView) findViewById(R.id.btnMoreCountryServices);
        btnSubmit = (Button) findViewById(R.id.btn_submit_profile);
        iv_user_circular = (CircularImageView) findViewById(R.id.ivUserTraveller);
        llServiceContainer = (LinearLayout) findViewById(R.id.ll_serviceContainer);
        llBio = (RelativeLayout) findViewById(R.id.ll_bio_data);
        llDob = (LinearLayout) findViewById(R.id.ll_dob);
        llcountry = (LinearLayout) findViewById(R.id.ll_country);
        llgender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_countryOfServiceContainer = (LinearLayout)findViewById(R.id.ll_countryOfServiceContainer);
        serviceOfferContainer = (CardView) findViewById(R.id.serviceCard);
        countryServiceContainer = (CardView) findViewById(R.id.countryServiceCard);
        countryInterestContainer = (CardView) findViewById(R.id.countryInterestCard);
        wishlistcard = (CardView) findViewById(R.id.wishlistcard);
        InterestContainer = (CardView) findViewById(R.id.Experiencecard);
        travlledlistcard = (CardView)findViewById(R.id.travlledlistcard);
        travel_experience_container = (CardView)findViewById(R.id.Total_Travel_experiences_Card);
        supplierexperiencecard = (CardView)findViewById(R.id.SupplierExperienceCard);
        certificationcard = (CardView)findViewById(R.id.CertificationsCard);
        teamsizecard = (CardView)findViewById(R.id.TeamSizeCard);
        headofficecard = (CardView)findViewById(R.id.AddressofHeadOfficeCard);
        bioCard = (CardView)findViewById(R.id.aboutCard);
        dobCard = (CardView)findViewById(R.id.dobCard);
        mGson = new Gson();

        aboutTextHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press counts as a tap on the header's end icon (compound drawable index 2,
                    // the right one) when its x position reaches within that drawable's width of
                    // the view's right edge. Returning false lets the normal touch handling
                    // continue.
                    if (aboutTextHead.getCompoundDrawables()[2] != null && event.getRawX() >= (aboutTextHead.getRight() - aboutTextHead.getCompoundDrawables()[2].getBounds().width())) {

                        edtBioData.requestFocus();
                        edtBioData.setFocusableInTouchMode(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edtBioData, InputMethodManager.SHOW_FORCED);
                    }
                }
                return false;
            }
        });

        dobHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (dobHead.getCompoundDrawables()[2] != null && event.getRawX() >= (dobHead.getRight() - dobHead.getCompoundDrawables()[2].getBounds().width())) {
                        // Keeps the keyboard from opening when the date field gains focus, so only
                        // the picker appears.
                        edtDob.setShowSoftInputOnFocus(false);
                        displayDatePicker();
                    }
                }
                return false;
            }
        });

        genderHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (genderHead.getCompoundDrawables()[2] != null && event.getRawX() >= (genderHead.getRight() - genderHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtGender.setShowSoftInputOnFocus(false);
                        openDialodForGender();
                    }
                }
                return false;
            }
        });

        countryHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryHead.getRight() - countryHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtCountry.setShowSoftInputOnFocus(false);
                        Intent i = new Intent(ProfileActivity.this, CountryListActivity.class);
                        startActivityForResult(i, COUNTRY_RESULT);
                    }
                }
                return false;
            }
        });

        serviceOfferHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (serviceOfferHead.getCompoundDrawables()[2] != null && event.getRawX() >= (serviceOfferHead.getRight() - serviceOfferHead.getCompoundDrawables()[2].getBounds().width())) {
                        // Each list header either shows the read-only pop-up for another user's
                        // profile or opens the picker with the full list, whose selected flags
                        // mark the current choice.
                        if (isOtherUser) {
                            showListPopUp(SERVICES_TO_OFFER, edtOffer.getText().toString());
                        } else {
                            Intent i = new Intent(ProfileActivity.this, CountryOfferList.class);
                            i.putParcelableArrayListExtra("parcel", mOfferList);
                            startActivityForResult(i, SERVICE_TO_OFFER);
                        }
                    }
                }
                return false;
            }
        });

        countryInterestHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryInterestHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryInterestHead.getRight() - countryInterestHead.getCompoundDrawables()[2].getBounds().width())) {
                        if (isOtherUser) {
                            showListPopUp(COUNTRY_OF_INTEREST, edtIntrest.getText().toString());
                        } else {
                            Intent i = new Intent(ProfileActivity.this, CountryIntrestActivity.class);
                            i.putParcelableArrayListExtra("parcel", mIntrestList);
                            startActivityForResult(i, COUNTRY_INTREST_RESULT);
                        }
                    }
                }
                return false;
            }
        });

        countryServiceHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryServiceHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryServiceHead.getRight() - countryServiceHead.getCompoundDrawables()[2].getBounds().width())) {
                        if (isOtherUser) {
                            showListPopUp(COUNTRY_OF_SERVICES, edtService.getText().toString());
                        } else {
                            Intent i = new Intent(ProfileActivity.this, CountryServiceActivity.class);
                            i.putParcelableArrayListExtra("parcel", mServiceList);
                            startActivityForResult(i, COUNTRY_SERVICE_RESULT);
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnMoreCountryInterest:
                showPopUp(getResources().getString(R.string.interestCountry));
                break;
            case R.id.btnMoreCountryServices:
                showPopUp(getResources().getString(R.string.serviceCountry));
                break;
            case R.id.btnMoreServiceToOffer:
                showPopUp(getResources().getString(R.string.serviceOffer));
                break;
            // Submits only after checkFormValidation passes; any exception from building the
            // request is printed, leaving the screen as it is.
            case R.id.btn_submit_profile:
                try {
                    if (checkFormValidation()) {
                        callProfileWS();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                wallCoverRequest = false;
                this.finish();
                break;

            case R.id.edtGender:
                try{
                    edtGender.setShowSoftInputOnFocus(false);
                    openDialodForGender();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.edtRole:
                try{
                    edtRole.setShowSoftInputOnFocus(false);
                    openDialodForRole();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.edtdob:
                edtDob.setShowSoftInputOnFocus(false);
                displayDatePicker();
                break;

            case R.id.edtCountryIntrest:
                if (isOtherUser) {
                    showListPopUp(COUNTRY_OF_INTEREST, edtIntrest.getText().toString());
                } else {
                    Intent i = new Intent(this, CountryIntrestActivity.class);
                    i.putParcelableArrayListExtra("parcel", mIntrestList);
                    startActivityForResult(i, COUNTRY_INTREST_RESULT);
                }
                break;
            case R.id.edtCountryServices:
                if (isOtherUser) {
                    showListPopUp(COUNTRY_OF_SERVICES, edtService.getText().toString());
                } else {
                    Intent i = new Intent(this, CountryServiceActivity.class);
                    i.putParcelableArrayListExtra("parcel", mServiceList);
                    startActivityForResult(i, COUNTRY_SERVICE_RESULT);
                }
                break;
            case R.id.edtOfferService:
                if (isOtherUser) {
                    showListPopUp(SERVICES_TO_OFFER, edtOffer.getText().toString());
                } else {
                    Intent i = new Intent(this, CountryOfferList.class);
                    i.putParcelableArrayListExtra("parcel", mOfferList);
                    startActivityForResult(i, SERVICE_TO_OFFER);
                }
                break;

            case R.id.edtCountry:
                edtCountry.setShowSoftInputOnFocus(false);
                startActivityForResult(new Intent(this, CountryListActivity.class), COUNTRY_RESULT);
                break;
            case R.id.ivUserSupplier:
                try{
                    if (isOtherUser) {
                        try{
                            ArrayList<String> array = new ArrayList<>();
                            StringUtility stringUtility = new StringUtility();
                            String mImage = mUserData.getUserImage();
                            mImage = stringUtility.getLargeImageFilePath(mImage);
                            array.add(mImage);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("parcel", array);
                            bundle.putInt("key", 0);
                            Intent mIntent = new Intent(this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", bundle);
                            startActivity(mIntent);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // On Android 6 and later, the chooser opens only when the base class's
                        // checkPermission() returns false; earlier versions open it directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                // Clearing the flag makes the next crop result count as a profile
                                // picture rather than a cover.
                                wallCoverRequest = false;
                                openDialogForImagePicker();
                            }
                        } else {
                            wallCoverRequest = false;
                            openDialogForImagePicker();
                        }

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ivUserTraveller:
                try{
                    if (isOtherUser) {
                        try{
                            ArrayList<String> array = new ArrayList<>();
                            StringUtility stringUtility = new StringUtility();
                            String mImage = mUserData.getUserImage();
                            mImage = stringUtility.getLargeImageFilePath(mImage);
                            array.add(mImage);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("parcel", array);
                            bundle.putInt("key", 0);
                            Intent mIntent = new Intent(this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", bundle);
                            startActivity(mIntent);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Cleared as for the supplier's picture, so a cover choice given up
                        // earlier doesn't take this one.
                        wallCoverRequest = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                openDialogForImagePicker();
                            }
                        } else {
                            openDialogForImagePicker();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Tapping the cover only views it for another user's profile; one's own cover is
            // changed through the camera icon.
            case R.id.coverPhoto:
                try{
                    if (isOtherUser) {
                        try{
                            ArrayList<String> array = new ArrayList<>();
                            String mImage = mUserData.getWallImage();
                            array.add(mImage);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("parcel", array);
                            bundle.putInt("key", 0);
                            Intent mIntent = new Intent(this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", bundle);
                            startActivity(mIntent);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_camera:
                try{
                    if (isOtherUser) {
                        try{
                            ArrayList<String> array = new ArrayList<>();
                            StringUtility stringUtility = new StringUtility();
                            String mImage = mUserData.getWallImage();
                            mImage = stringUtility.getLargeImageFilePath(mImage);
                            array.add(mImage);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("parcel", array);
                            bundle.putInt("key", 0);
                            Intent mIntent = new Intent(this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", bundle);
                            startActivity(mIntent);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Marks the next crop result as a wall cover, which onActivityResult
                        // uploads at once.
                        wallCoverRequest = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                openDialogForImagePicker();
                            }
                        } else {
                            openDialogForImagePicker();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtMobileNumber:
                try{
                    editMobileNumber();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // For another user, tapping the bio shows its text split at commas in a pop-up; for
            // one's own profile the tap just edits.
            case R.id.edtBioData:
                if(isOtherUser == true){
                    showListPopUp(BIO_DATA, edtBioData.getText().toString());
                }
                break;
        }

    }

    /**
     * Hands the current number to ChangeMobilActivity under "key"; the new number comes back in
     * the CHANGE_MOBILE_RESULT branch of onActivityResult.
     */
    private void editMobileNumber() {
        Bundle mBundle = new Bundle();
        mBundle.putString("key", edtMobileNumber.getText().toString());
        Intent mIntent = new Intent(this, ChangeMobilActivity.class);
        mIntent.putExtra("bundle", mBundle);
        startActivityForResult(mIntent, CHANGE_MOBILE_RESULT);
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: full name, user
     * name, mobile, country of interest, and for suppliers also country of service and service to
     * offer.
     */
    private boolean checkFormValidation() {

        if (edtFullName.getText().toString().length() <= 0) {
            TellaNoHelper.showToast(this, getString(R.string.validation_full_name));
            return false;
        } else if (edtUserName.getText().toString().length() <= 0 || mValidName == false) {
            if (mValidName == false) {
                TellaNoHelper.showToast(this, getString(R.string.inValid_user_name));
            } else {
                TellaNoHelper.showToast(this, getString(R.string.validation_user_name));
            }
            return false;
        } else if (edtMobileNumber.getText().toString().length() <= 0) {
            TellaNoHelper.showToast(this, getString(R.string.validation_mobile));
            return false;
        } else if (edtIntrest.getText().toString().length() <= 0) {
            TellaNoHelper.showToast(this, getString(R.string.validation_c_intrest));
            return false;
        } else if (edtRole.getText().toString().equalsIgnoreCase(("Supplier"))) {
            if (edtService.getText().toString().length() <= 0) {
                TellaNoHelper.showToast(this, getString(R.string.validation_c_service));
                return false;
            } else if (edtOffer.getText().toString().length() <= 0) {
                TellaNoHelper.showToast(this, getString(R.string.validation_c_offer));
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the profile update as a string map and sends it through AsyncFileUpload, which
     * receives the photo path as one of its values; the reply goes to webResultProfile.
     */
    private void callProfileWS() {

        try {
            if (TellaNoHelper.isNetworkAvailable(this)) {
                try {
                    HashMap<String, String> mList = new HashMap<>();
                    mList.put("name", edtFullName.getText().toString());
                    mList.put("user_name", edtUserName.getText().toString());
                    mList.put("bio_data", edtBioData.getText().toString());
                    mList.put("gender", edtGender.getText().toString());
                    mList.put("dob", edtDob.getText().toString());

                    if(mUserData != null){
                        // The trimmed field is compared case-insensitively with the trimmed cached
                        // names, as the picker pads them with a space. When none matches, the
                        // country is sent as an empty id.
                        String finalCountry = edtCountry.getText().toString().trim();
                        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        String id = "";
                        for (int i = 0; i < mCountryList.size(); i++) {
                            if(mCountryList.get(i).getCountryName().trim().equalsIgnoreCase(finalCountry)){
                                id = mCountryList.get(i).getId();
                                break;
                            }
                        }
                        mList.put("country", id);
                    }else{
                        // Without a loaded profile the same lookup runs, but no match leaves
                        // "country" out of the map instead of sending an empty id.
                        String finalCountry = edtCountry.getText().toString().trim();
                        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        for (int i = 0; i < mCountryList.size(); i++) {
                            if(mCountryList.get(i).getCountryName().trim().equalsIgnoreCase(finalCountry)){
                                mList.put("country", mCountryList.get(i).getId());
                                break;
                            }
                        }
                    }
                    // Interest ids are sent as a JSON array string such as ["4","12"], or "" when
                    // nothing is selected.
                    mList.put("country_of_interest", getAllSelecctedCountryOfService(mSelIntrestList));
                    try {
                        if(profilePicturePath.contains("file:///")){
                            profilePicturePath = profilePicturePath.replace("file:///","/");
                        }
                    } catch (Exception e) {
                        profilePicturePath = "";
                        e.printStackTrace();
                    }
                    mList.put("photo", profilePicturePath);

                    // The role is re-read from the role field's text at submit time, so it follows
                    // the last choice made in the role dialog.
                    if(edtRole.getText().toString().equalsIgnoreCase(getResources().getString(R.string.reg_traveller))){
                        role_id = 3;
                    }else{
                        role_id = 2;
                    }

                    mList.put("role_id",String.valueOf(role_id));

                    // Supplier-only values: service country ids and offer ids, each as a JSON
                    // array string.
                    if (edtRole.getText().toString().equalsIgnoreCase("Supplier") || role_id == 2) {
                        mList.put("country_of_service", getAllSelecctedCountryOfService(mSelServiceList));
                        String offerIds = (getServiceToOfferSelected(mSelOfferList));
                        mList.put("service_to_offer", offerIds);
                    }

                    BackgroundTaskResult bgResult = webResultProfile;
                    new AsyncFileUpload(true, mList, "https://api.travelhub.example/api/authenticate/update", this, bgResult, true).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void callProfileCoverWS(String wallCover) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                HashMap<String, String> mList = new HashMap<>();
                if(wallCover.contains("file:///")){
                    wallCover = wallCover.replace("file:///","/");
                }
                mList.put("wall_image", wallCover);
                BackgroundTaskResult bgResult = webProfileCoverResult;
                new AsyncFileUpload(true, mList, "https://api.travelhub.example/api/wall/image", this, bgResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }

    }

    /**
     * Reads and clears the contacts saved during sign-up; a non-empty list is sent to the invite
     * call.
     */
    private void clearTempContactAndNotifyContacts() {
        try {
            String mContacts = AppSharedPreference.getInstance(this).getAndClearUserContactsTempList();
            if (!mContacts.equalsIgnoreCase("")) {
                callNotifySelectedContactWS(mContacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array of the ids of selected offers with one slot per list entry; unselected
     * slots stay null and serialize as null, e.g. [A selected id "1", B not] gives ["1",null].
     */
    private String getOfferSelected(ArrayList<OfferBean> mArray) {
        if(mArray != null){
            if(mArray.size() > 0){
                String[] mOfferList = new String[mArray.size()];
                for (int i = 0; i < mArray.size() ; i++) {
                    OfferBean mBean = mArray.get(i);
                    if(mBean.isSelected()) {
                        mOfferList[i] = mBean.getId();
                    }
                }
                JSONArray ss = new JSONArray(Arrays.asList(mOfferList));
                return ss.toString();
            }
        }
        return "";
    }

    /**
     * Sends every entry's id, since the list passed in already holds only the chosen offers:
     * ["2","5"] for two offers, "" for a null or empty list.
     */
    private String getServiceToOfferSelected(ArrayList<OfferBean> mArray) {
        if(mArray != null){
            if(mArray.size() > 0){
                String[] mOfferList = new String[mArray.size()];
                for (int i = 0; i < mArray.size() ; i++) {
                    mOfferList[i] = mArray.get(i).getId();
                }
                JSONArray ss = new JSONArray(Arrays.asList(mOfferList));
                return ss.toString();
            }
        }
        return "";
    }

    /**
     * Same as getServiceToOfferSelected for countries: every id in order as a JSON array string,
     * or "" when the list is null or empty.
     */
    private String getAllSelecctedCountryOfService(ArrayList<CountryBean> mArray) {
        if(mArray != null){
            if(mArray.size() > 0){
                String[] mCoutrylist = new String[mArray.size()];
                for (int i = 0; i < mArray.size() ; i++) {
                    CountryBean mBean = mArray.get(i);
                    mCoutrylist[i] = mBean.getId();
                }
                JSONArray ss = new JSONArray(Arrays.asList(mCoutrylist));
                return ss.toString();
            }
        }
        return "";
    }

    /**
     * Like getOfferSelected for countries: selected ids in their positions, null for the rest, or
     * "" for a null or empty list.
     */
    private String getAllSelecctedCountries(ArrayList<CountryBean> mArray) {
        if(mArray != null){
            if(mArray.size() > 0){
                String[] mCoutrylist = new String[mArray.size()];
                for (int i = 0; i < mArray.size() ; i++) {
                    CountryBean mBean = mArray.get(i);
                    if(mBean.isSelected()) {
                        mCoutrylist[i] = mBean.getId();
                    }
                }
                JSONArray ss = new JSONArray(Arrays.asList(mCoutrylist));
                return ss.toString();
            }
        }
        return "";
    }

    /**
     * Offers exactly two genders; the choice is written as the literal "Male" or "Female", which
     * is the text sent on submit.
     */
    private void openDialodForGender() {

        final CharSequence[] items = {"Male", "Female"};
        TextView customTitle = new TextView(this);
        customTitle.setText("Select Gender!");
        customTitle.setBackgroundColor(Color.RED);
        customTitle.setPadding(10, 15, 15, 10);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(22);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                edtGender.setText("");
                if (items[item].equals("Male")) {
                    edtGender.setText("Male");
                } else if (items[item].equals("Female")) {
                    edtGender.setText("Female");
                }
            }
        });
        builder.show();
    }

    /**
     * Changing the role sets role_id and re-lays out the whole form through updateUserImage,
     * keeping the pending profilePicturePath so a newly cropped photo survives the switch.
     */
    private void openDialodForRole() {

        try{
            final CharSequence[] items = {"Traveller", "Supplier"};
            TextView customTitle = new TextView(this);
            customTitle.setText("Select Type/Role!");
            customTitle.setBackgroundColor(Color.RED);
            customTitle.setPadding(10, 15, 15, 10);
            customTitle.setGravity(Gravity.CENTER);
            customTitle.setTextColor(Color.WHITE);
            customTitle.setTextSize(22);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(customTitle);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    edtRole.setText("");
                    if (items[item].equals("Traveller")) {
                        role_id = 3;
                        if(mUserData != null && mUserData.getUserImage() != null){
                            updateUserImage(true,profilePicturePath);
                        }else{
                            getResources().getString(R.string.default_userImage);
                            updateUserImage(true,profilePicturePath);
                        }
                    } else if (items[item].equals("Supplier")) {
                        role_id = 2;
                        if(mUserData != null && mUserData.getUserImage() != null){
                            updateUserImage(false,profilePicturePath);
                        }else{
                            getResources().getString(R.string.default_userImage);
                            updateUserImage(false,profilePicturePath);
                        }
                    }
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooser between camera and gallery; the result of either goes through the cropper before
     * anything is shown or kept.
     */
    private void openDialogForImagePicker() {
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        TextView customTitle = new TextView(this);
        customTitle.setText("Add Photo!");
        customTitle.setBackgroundColor(Color.RED);
        customTitle.setPadding(10, 15, 15, 10);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(22);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    cameraImageIntent();
                } else if (items[item].equals("Choose from Library")) {
                    galleryImageintent();
                }
            }
        });
        builder.show();
    }

    /**
     * Public form of the same chooser, reachable from outside this class.
     */
    public void openDialogImagePicker() {
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        TextView customTitle = new TextView(this);
        customTitle.setText("Add Photo!");
        customTitle.setBackgroundColor(Color.RED);
        customTitle.setPadding(10, 15, 15, 10);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(22);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    cameraImageIntent();
                } else if (items[item].equals("Choose from Library")) {
                    galleryImageintent();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the gallery picker only when read access is already granted; otherwise no permission
     * request is made and the user is offered the app's settings page instead.
     */
    private void galleryImageintent() {

        try{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent mIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, GALLERY_IMAGE_PICKER);
            } else {
                callConfirmationDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks the camera app to write a full-size photo into a new file in a "Tellano" folder on
     * external storage, named with the current time, e.g. "1700000000000_profile.jpg".
     */
    private void cameraImageIntent() {

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent mIntents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mDirFile = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!mDirFile.exists()) {
                    mDirFile.mkdirs();
                }
                f = new File(mDirFile, System.currentTimeMillis() + "_profile.jpg");
                mIntents.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The authority "com.tellano.provider" has to match the FileProvider declared for
                // the app, and the folder has to be one the provider exposes, or getUriForFile
                // throws and the catch prints it.
                Uri fileUri = FileProvider.getUriForFile(this, "com.tellano.provider", f);
                // With EXTRA_OUTPUT the photo lands in f rather than in the returned intent, which
                // is why the result branch reads f instead of the intent data.
                mIntents.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(mIntents, IMAGE_CAPTURE_RESULT);
            } else {
                callConfirmationDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Explains the missing permission and links to this app's system settings page; Cancel just
     * closes the dialog.
     */
    private void callConfirmationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.camera_settings_page))
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent();
                                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Dispatches each returned screen by request code. Camera and gallery results go on to the
     * cropper, a crop result becomes the profile photo or the cover, picker results rebuild the
     * selected lists and their text, and a new mobile number replaces the old one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Branches are chosen by request code; only the camera branch checks the result code.
        // Any other cancelled screen shows up only as a null or empty intent.
        if (requestCode == IMAGE_CAPTURE_RESULT) {
            try {
                // Shows a preview right away, then sends the file path to the cropper; f is
                // cleared so a later result cannot reuse it.
                if (f != null && resultCode == RESULT_OK) {
                    setImage(f);
                    setExtraForCropper(f.getAbsolutePath());
                    picturePath = f.getAbsolutePath();
                    picturePath = null;
                    f = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_IMAGE_PICKER) {
            try {
                // The gallery returns a content Uri that is resolved to a file path through
                // MediaStore; no intent or no readable path ends here without opening the cropper.
                if (intent != null)
                    picturePath = getImagesRealPathFromURI(intent.getData());

                if (picturePath != null && !picturePath.isEmpty()) {
                    setExtraForCropper(picturePath);
                    f = null;
                    picturePath = null;
                } else
                    return;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE_CROPPER_RESULT) {
            try {
                // The cropper reports success with "val" true and passes the image's Uri string
                // under "image_uri"; the bitmap itself is read from ImageCropperAvtivity's static
                // field.
                if (intent != null) {
                    boolean val = intent.getBooleanExtra("val", false);

                    if (val) {
                        mImageSelected = true;
                        // A cover crop is shown and uploaded at once; a profile crop is only kept
                        // in profilePicturePath and shown in both avatar views until the form is
                        // submitted.
                        if (wallCoverRequest) {
                            wallPath = Uri.parse(intent.getStringExtra("image_uri")).toString();
                            iv_wall_cover.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                            wallCoverRequest = false;
                            callProfileCoverWS(wallPath);
                        } else {
                            profilePicturePath = Uri.parse(intent.getStringExtra("image_uri")).toString();
                            iv_user_circular.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                            ivUser.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUNTRY_RESULT) {
            if (intent != null) {
                edtCountry.setText("");
                if (intent.getBundleExtra("bundle") != null) {
                    Bundle mBundle = intent.getBundleExtra("bundle");
                    // The country screen returns its list with the chosen country first; that list
                    // replaces mCountryList, though callProfileWS re-reads the cached list from
                    // preferences for the id lookup.
                    mCountryList = mBundle.getParcelableArrayList("parcel");
                    edtCountry.setText(mCountryList.get(0).getCountryName());
                }
            }
        } else if (requestCode == COUNTRY_INTREST_RESULT) {

            // The picker returns the full list with selected flags; a missing list leaves the
            // previous selection and text untouched.
            if (intent == null || intent.getParcelableArrayListExtra("parcel") == null)
                return;
            else
                mIntrestList = intent.getParcelableArrayListExtra("parcel");

            // Rebuilds the selection in list order and joins names with a bare comma, added before
            // every name after the first, e.g. France and Spain give "France,Spain".
            mSelIntrestList.clear();
            edtIntrest.setText("");
            if (mIntrestList.size() > 0) {
                for (int i = 0; i < mIntrestList.size(); i++) {
                    if(mIntrestList.get(i).isSelected()) {
                        mSelIntrestList.add(mIntrestList.get(i));
                        if (mSelIntrestList.size() >= 2) {
                            edtIntrest.append(",");
                        }
                        edtIntrest.append(mIntrestList.get(i).getCountryName());
                    }
                }
            }
            Logger.e("Sizes mSelIntrestList " + mSelIntrestList.size());
        } else if (requestCode == COUNTRY_SERVICE_RESULT) {
            if (intent == null || intent.getParcelableArrayListExtra("parcel") == null)
                return;
            else
                mServiceList = intent.getParcelableArrayListExtra("parcel");

            // Same rebuild for countries of service: a missing list keeps the old state, otherwise
            // the selected ones are joined with bare commas.
            mSelServiceList.clear();
            edtService.setText("");
            if (mServiceList.size() > 0) {
                for (int i = 0; i < mServiceList.size(); i++) {
                    if(mServiceList.get(i).isSelected()) {
                        mSelServiceList.add(mServiceList.get(i));

                        if (mSelServiceList.size() >= 2) {
                            edtService.append(",");
                        }
                        edtService.append(mServiceList.get(i).getCountryName());
                    }
                }
                Logger.e("Sizes mSelIntrestList " + mServiceList.size());
            }
        } else if (requestCode == SERVICE_TO_OFFER) {
            if (intent == null || intent.getParcelableArrayListExtra("parcel") == null)
                return;
            else
                mOfferList = intent.getParcelableArrayListExtra("parcel");

            // Same rebuild for services to offer, joining the selected titles.
            mSelOfferList.clear();
            edtOffer.setText("");
            if (mOfferList.size() > 0) {
                for (int i = 0; i < mOfferList.size(); i++) {
                    if(mOfferList.get(i).isSelected()) {
                        mSelOfferList.add(mOfferList.get(i));

                        if (mSelOfferList.size() >= 2) {
                            edtOffer.append(",");
                        }
                        edtOffer.append(mOfferList.get(i).getTitle());
                    }
                }
            }
            Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
        } else if(requestCode == CHANGE_MOBILE_RESULT){
            // The mobile screen returns the new number under "key" inside its "bundle" extra.
            if(intent != null){
                Bundle mBundle = intent.getBundleExtra("bundle");
                if(mBundle.getString("key") != null){
                    String mNewNumber = mBundle.getString("key");
                    edtMobileNumber.setText(mNewNumber);
                }
            }
        }
    }

    /**
     * The cropper reads the path under "image_uri" and answers with IMAGE_CROPPER_RESULT.
     */
    private void setExtraForCropper(String mPath) {

        Intent mIntentCrop = new Intent(ProfileActivity.this, ImageCropperAvtivity.class);
        mIntentCrop.putExtra("image_uri", mPath);
        startActivityForResult(mIntentCrop, IMAGE_CROPPER_RESULT);
    }

    /**
     * Saves the bitmap into the shared MediaStore image collection under the title "Title" and
     * returns the content Uri string it reports back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path of a MediaStore image from the DATA column of the first row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Opens the picker on today's date and caps it at today, so no future birth date can be
     * chosen.
     */
    private void displayDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
        Calendar now = Calendar.getInstance();
        dpd.getDatePicker().setMaxDate(now.getTimeInMillis());
        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The month from the picker is 0-based, hence + 1; there is no zero padding and a
            // trailing space is kept, e.g. 3 February 1990 becomes "1990-2-3 ".
            edtDob.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay + " ");
        }
    };

    /**
     * Returns null when contentUri is null or not readable through the MediaStore DATA column.
     * Only the first row is read.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        int column_index = 0;
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        if (contentUri != null) {
            try {
                CursorLoader cursorLoader = new CursorLoader(
                        this,
                        contentUri, proj, null, null, null);
                // Called directly, loadInBackground runs the query on the calling thread and
                // returns the cursor, which the finally block closes.
                cursor = cursorLoader.loadInBackground();
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Draws the source bitmap, stretched to 50x50, inside a circular clip centred at (24.5, 24.5)
     * with radius 25, leaving the corners transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 50;
        int targetHeight = 50;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }

        return spans;
    }

    private void genericCallService(ArrayList<int[]> mUserlist, ArrayList<int[]> mHashlist) {

        try{
            String mLastCurrentHandler = getSearchString(mUserlist);

            if (mUserlist.size() == 0 && mHashlist.size() == 0) {
                mListview.setVisibility(View.GONE);
                return;
            }

            if (mLastCurrentHandler.isEmpty()) {
                // When the caret is in no span of either kind the search string is "", and
                // callWSSearch returns without a request for "#".
                mLastCurrentHandler = getSearchString(mHashlist);
                callWSSearch(mLastCurrentHandler, "#");
            } else {
                callWSSearch(mLastCurrentHandler, "@");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private String getSearchString(ArrayList<int[]> mlist) {
        String mLastCurrentHandler = "";
        try {
            mSelection[0] = 0;
            mSelection[1] = 0;

            int cursorPosition = edtBioData.getSelectionStart();
            for (int i = 0; i < mlist.size(); i++) {
                int[] postion = mlist.get(i);
                int start = postion[0];
                int end = postion[1];
                if (cursorPosition > start && cursorPosition <= end) {
                    mSelection[0] = start;
                    mSelection[1] = end;
                    mLastCurrentHandler = edtBioData.getText().toString().substring(start, end);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLastCurrentHandler;
    }
    /**
     * Sends the token without its prefix to the user or hashtag suggestion endpoint. A prefix with
     * no text after it makes the list invisible instead of sending a request.
     */
    private void callWSSearch(String mName, String mChar) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                if (mChar.equals("#")) {
                    if (!mName.isEmpty()) {
                        object.put("hashtag", mName.replace("#", ""));
                        if (bgTask != null) {
                            bgTask.cancel(true);
                        }
                        if (mName.replace("#", "").trim().isEmpty()) {
                            mListview.setVisibility(View.INVISIBLE);
                            return;
                        }
                        bgTask = new BackgroundTask(true, object, "https://api.travelhub.example/api/hashtag/suggestion", this, webHashtagResult, false);
                        bgTask.execute();
                    } else {
                        return;
                    }
                } else if (mChar.equals("@")) {
                    object.put("user_name", mName.replace("@", ""));
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    if (mName.replace("@", "").trim().isEmpty()) {
                        mListview.setVisibility(View.INVISIBLE);
                        return;
                    }
                    bgTask = new BackgroundTask(true, object, "https://api.travelhub.example/api/user/suggestion", this, webNameResult, false);
                    bgTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }

    }

    private void slideListViewAnimation(final ArrayList<CommonBean> mArrayList, final String prefix) {
        mPopupFrameLayout.setVisibility(View.VISIBLE);
        SearchHastagUserAdapter listAdapter = new SearchHastagUserAdapter(this, R.layout.adap_list_item, mArrayList);
        mListview.setAdapter(listAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String mTag = mArrayList.get(i).getUserName();
                replaceMessage(mSelection[0], mSelection[1], prefix + mTag + " ", prefix);

                mListview.setAdapter(null);
                mListview.setVisibility(View.GONE);
                mPopupFrameLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Checks name availability when the field loses focus, with the same 4-character minimum and
     * reply handler as userNameAvailable; gaining focus hides the old tick or cross.
     */
    public class UserNameCallWS implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasfocus) {
            if (!hasfocus) {

                if (TellaNoHelper.isNetworkAvailable(ProfileActivity.this)) {
                    try {
                        if (edtUserName.getText().toString().trim().length() < 4) {
                            TellaNoHelper.showToastSnackbar(ProfileActivity.this, getResources().getString(R.string.please_retry_short_name));
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", edtUserName.getText().toString().trim().replaceAll(" ",""));
                            BackgroundTaskResult bgResult = webNameAvailable;
                            new BackgroundTask(true, jsonObject, "https://api.travelhub.example/api/search/username", ProfileActivity.this, bgResult, false).execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TellaNoHelper.showToastSnackbar(ProfileActivity.this, getString(R.string.no_internet));
                }
            } else {
                ivAvail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads an image from a URL on a background thread and, back on the main thread, shows it
     * and stores it by name through ImageStorage, unless an image with that name already exists,
     * in which case nothing is shown.
     */
    static class GetImages extends AsyncTask<Object, Object, Object> {

        private String requestUrl, imagename_;
        private ImageView view;
        private Bitmap bitmap;
        private FileOutputStream fos;

        private GetImages(String requestUrl, ImageView view, String _imagename_) {
            this.requestUrl = requestUrl;
            this.view = view;
            this.imagename_ = _imagename_;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            InputStream inputStream = null;
            URLConnection connection = null;
            // Any failure to connect, read or decode is printed and leaves bitmap null; the stream
            // is closed and an HTTP connection disconnected either way.
            try {
                URL url = new URL(requestUrl);
                connection = url.openConnection();
                inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (!ImageStorage.checkifImageExists(imagename_)) {
                view.setImageBitmap(bitmap);
                ImageStorage.saveToSdCard(bitmap, imagename_);
            }
        }
    }

    /**
     * Recomputes both token span lists after every bio edit and starts the suggestion lookup for
     * the token under the caret; text that is empty after trimming hides the list.
     */
    public class SearchListeners implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if(s.toString().contains("@")){
                mUserList = getSpans(s.toString(), '@');
            }else{
                mUserList.clear();
            }
            if(s.toString().contains("#")){
                mHashTagList = getSpans(s.toString(), '#');
            }else{
                mHashTagList.clear();
            }

            if(s.toString().trim().isEmpty()){
                mListview.setVisibility(View.GONE);
            }else {
                genericCallService(mUserList, mHashTagList);
            }
        }
    }

    /**
     * Rebuilds the bio with the span replaced; setText fires SearchListeners again on the new
     * text, and the caret is moved to the end so the next token search starts after the inserted
     * name.
     */
    private void replaceMessage(int start, int end, String mess, String prefix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(edtBioData.getText().toString());
        builder.replace(start, end, mess);
        edtBioData.setText(builder);
        edtBioData.setSelection(edtBioData.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void setImage(File f) {

        // Without storage write access a permission request is made with
        // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL and no preview is drawn.
        if (hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
            picturePath = f.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(picturePath, options);
            // The preview goes into the view of the current role: the rounded square for suppliers
            // (2), the circle for everyone else.
            if(role_id == 2){
                Picasso.with(this).load(picturePath).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUser);
            }else{
                Picasso.with(this).load(picturePath).transform(new CircleTransform()).placeholder(R.drawable.ic_avatar).into(iv_user_circular);
            }
        } else {
            BaseActivity.getInstance().checkPermission();
        }
    }

    /**
     * Returns true when already granted; otherwise asks for the permission with the given request
     * code and returns false. The context has to be a BaseActivity, or the cast throws.
     */
    @Override
    public boolean hasPermission(Context context, String permission, int permComstant) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            BaseActivity baseActivity = (BaseActivity) context;
            ActivityCompat.requestPermissions(baseActivity, new String[]{permission}, permComstant);
            return false;
        }
    }

    /**
     * Fetches the country list; webCountryResult caches it in preferences and replaces
     * mCountryList.
     */
    private void callCountryWS() {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject object = new JSONObject();
                BackgroundTaskResult bgResult = webCountryResult;
                new BackgroundTask(object, "https://api.travelhub.example/api/getcountries", this, bgResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Builds CountryBeans from a JSON array of objects with id, country_name, country_code and
     * phonecode. Invalid JSON yields an empty list; an element that is not an object stops parsing
     * and returns the beans built before it.
     */
    private ArrayList<CountryBean> parseCountry(String countryList) {
        CountryBean newBean = null;
        ArrayList<CountryBean> mNewList = new ArrayList<CountryBean>();
        try{
            JSONArray countries = new JSONArray(countryList);
                if (countries.length() > 0) {
                    for (int i = 0; i < countries.length(); i++) {
                        JSONObject mCountries = (JSONObject) countries.get(i);
                        newBean = new CountryBean();
                        newBean.setId(mCountries.optString("id"));
                        newBean.setCountryName(mCountries.optString("country_name"));
                        newBean.setCountryCode(mCountries.optString("country_code"));
                        newBean.setCountryPhoneCode(mCountries.optString("phonecode"));
                        mNewList.add(newBean);
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mNewList;
    }

    /**
     * Fetches the list of services a supplier can offer; webOfferResult caches it and fills the
     * offer field.
     */
    private void callServiceToOfferWS() {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                BackgroundTaskResult bgResult = webOfferResult;
                new BackgroundTask(true, jsonObject, "https://api.travelhub.example/api/service/offer", this, bgResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Marks the user's saved offers in the given list, appends their titles to edtOffer and makes
     * them the selection sent on submit. Positions are id - 1, e.g. id "2" marks offer.get(1); a
     * position out of range throws and stops the loop, keeping the titles already appended.
     */
    private void setServiceToOffer(ArrayList<OfferBean> offer) {


        if(offer == null)
            return;
        try{
            if(offer.size() > 0){
                ArrayList<OfferBean> mNewSelectionList = new ArrayList<>();
                if(mUserData.getServiceToOffer() != null){
                    for (int i = 0; i < mUserData.getServiceToOffer().size() ; i++) {
                        mNewSelectionList.add(mUserData.getServiceToOffer().get(i));
                    }
                }
                mSelOfferList = mNewSelectionList;

                for (int i = 0; i < mNewSelectionList.size(); i++) {
                    int mPos = Integer.parseInt(mNewSelectionList.get(i).getId()) - 1;
                    OfferBean bean = offer.get(mPos);
                    if(i != 0){
                        edtOffer.append(",");
                    }
                    edtOffer.append(bean.getTitle());
                    bean.setSelected(true);
                    offer.set(mPos,bean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same countries endpoint as callCountryWS, but its reply is cached as the service
     * list and parsed into mServiceList.
     */
    private void callCountryOfService() {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                BackgroundTaskResult bgResult = webServiceResult;
                new BackgroundTask(true, jsonObject, "https://api.travelhub.example/api/getcountries", this, bgResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Also uses the countries endpoint; the reply is cached as the interest list and parsed with
     * parseIntrest into mIntrestList.
     */
    private void callCountryOfInterestWS() {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                BackgroundTaskResult bgResult = webIntrestResult;
                new BackgroundTask(true, jsonObject, "https://api.travelhub.example/api/getcountries", this, bgResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }
    /**
     * Caches the offer list, parses it and marks the user's saved offers; this is the path that
     * fills edtOffer when setData found no cached offers.
     */
    BackgroundTaskResult webOfferResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if(webResponse != null){
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if(ok.equalsIgnoreCase("success")){
                            JSONArray jArray = jObj.getJSONArray("data");
                            if(jArray != null) {

                                AppSharedPreference.getInstance(ProfileActivity.this).saveOfferlist(jArray.toString());
                                mOfferList = mCountryParser.parseOffer(jArray.toString());
                                setServiceToOffer(mOfferList);
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 400) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Caches and parses the service country list. Only mServiceList changes; edtService is not
     * filled from here.
     */
    BackgroundTaskResult webServiceResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {
            if(webResponse != null){
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if(ok.equalsIgnoreCase("success")){
                            JSONArray jArray = jObj.getJSONArray("data");
                            if(jArray != null) {
                                AppSharedPreference.getInstance(ProfileActivity.this).saveServiceList(jArray.toString());
                                mServiceList = mCountryParser.parseCountry(jArray.toString());
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 400) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Caches and parses the interest list into mIntrestList; edtIntrest is not filled from here.
     */
    BackgroundTaskResult webIntrestResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if(webResponse != null){
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if(ok.equalsIgnoreCase("success")){
                            JSONArray jArray = jObj.getJSONArray("data");
                            if(jArray != null) {

                                AppSharedPreference.getInstance(ProfileActivity.this).saveIntrestList(jArray.toString());
                                mIntrestList = mCountryParser.parseIntrest(jArray.toString());
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 400) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    } else if (jObj.getInt("responseCode") == 405) {

                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void callNotifySelectedContactWS(String mContacts) {

        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject json = new JSONObject();
                // Every occurrence of the text "null" is removed from the stored contact string
                // before sending, e.g. "null,12345" becomes ",12345".
                json.put("contacts", mContacts.replaceAll("null", ""));
                BackgroundTaskResult bgResult = webResultConnectContacts;
                new BackgroundTask(true, json, "https://api.travelhub.example/api/invite/mobile", this, bgResult, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }
    /**
     * Reply to the profile update. On success the profile is saved and the screen finishes; for
     * registration and fb sign-up (screenType "") it also sends the saved contacts, logs a
     * registration event and opens UserSuggestionActivity first. A 404 marks the profile as not
     * completed.
     */
    BackgroundTaskResult webResultProfile = new BackgroundTaskResult() {
        @Override
        public void webResult(String webResponse) {

            if(webResponse != null){
                try {
                    JSONObject jObj = new JSONObject(webResponse);

                    if (jObj.getInt("responseCode") == 200) {
                        String ok = jObj.getString("shortMsg");
                        if(ok.equalsIgnoreCase("success")){
                            // Any screenType other than "profile_frag" or "" saves nothing but
                            // still finishes the screen.
                            if(screenType.equalsIgnoreCase("profile_frag")){
                                AppSharedPreference.getInstance(ProfileActivity.this).saveProfileCompleted(true);
                                saveUpdatedProfileInfo(jObj);
                            }else if(screenType.equalsIgnoreCase("")){
                                AppSharedPreference.getInstance(ProfileActivity.this).saveProfileCompleted(true);
                                saveUpdatedProfileInfo(jObj);
                                JSONObject mData = jObj.getJSONObject("data");
                                clearTempContactAndNotifyContacts();
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("registration", "successful");
                                    params.putString("mobile",mData.optString("mobile"));
                                    mFirebaseAnalytics.logEvent("JFRegister", params);
                                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                    //FB
                                    AppEventsLogger.activateApp(getApplication());
                                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                                    logger.logEvent("JFRegister");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                TellaNoHelper.showToastSnackbar(ProfileActivity.this,jObj.optString("detailedMsg"));
                                startActivity(UserSuggestionActivity.class);
                            }
                            finish();
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileActivity.this, jObj.optString("detailedMsg"));
                        AppSharedPreference.getInstance(ProfileActivity.this).saveProfileCompleted(false);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Copies the fields of the reply's "data" object into a new UserBean and stores it as the
     * signed-in user's profile JSON, replacing the old one, along with the user id. A reply
     * without "data" throws at getJSONObject and nothing is stored.
     */
    private void saveUpdatedProfileInfo(JSONObject jObj) {

        try {
            jUser = jObj.getJSONObject("data");
            UserBean mUserBean = new UserBean();
            if (jUser != null) {
                mUserBean.setId(jUser.optInt("id"));
                mUserBean.setName(jUser.optString("name"));
                mUserBean.setUserName(jUser.optString("user_name"));
                mUserBean.setEmail(jUser.optString("email"));
                mUserBean.setMobile(jUser.optString("mobile"));
                mUserBean.setBioData(jUser.optString("bio_data"));
                mUserBean.setDob(jUser.optString("dob"));
                mUserBean.setGender(jUser.optString("gender"));
                mUserBean.setPhoto(jUser.optString("photo"));
                mUserBean.setAddress(jUser.optString("address"));
                mUserBean.setCity(jUser.optString("city"));
                mUserBean.setState(jUser.optString("state"));
                mUserBean.setCountry(jUser.optString("country"));
                mUserBean.setDisplayName(jUser.optString("displayName"));
                mUserBean.setFacebook(jUser.optString("facebook"));
                mUserBean.setFoursquare(jUser.optString("foursquare"));
                mUserBean.setInstagram(jUser.optString("instagram"));
                mUserBean.setGithub(jUser.optString("github"));
                mUserBean.setGoogle(jUser.optString("google"));
                mUserBean.setLinkedin(jUser.optString("linkedin"));
                mUserBean.setTwitter(jUser.optString("twitter"));
                mUserBean.setPromotion(jUser.optInt("promotion"));
                mUserBean.setCreatedAt(jUser.optString("created_at"));
                mUserBean.setUpdatedAt(jUser.optString("updated_at"));
                mUserBean.setNotification(jUser.optInt("notification"));
                mUserBean.setIsProfileCompleteed(jUser.optString("profile_completed"));
                mUserBean.setIsInvitationCompleted(jUser.optString("user_invitation"));
                mUserBean.setFollower(jUser.optInt("followers"));
                mUserBean.setFollowing(jUser.optInt("followings"));
                mUserBean.setWallImage(jUser.optString("wall_image"));
                mUserBean.setUserImage(jUser.optString("userimage"));
                // Numeric fields use optInt, which gives 0 when a key is missing or not a number,
                // so a missing role_id sets role_id to 0.
                mUserBean.setRoleId(jUser.optInt("role_id"));

                role_id = jUser.optInt("role_id");
                try {
                    AppSharedPreference.getInstance(this);
                    // The stored profile is cleared before the new JSON is written, so a failure
                    // in between, printed below, leaves no profile stored.
                    AppSharedPreference.clearUserProfile();
                    AppSharedPreference.getInstance(this);
                    AppSharedPreference.saveUserProfile(mGson.toJson(mUserBean));
                    AppSharedPreference.getInstance(this).saveUserId(String.valueOf(jUser.optInt("id")));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("API===Profile response!!!!!");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
