/*
 * Shows and edits a user profile for a traveller (role id 3) or a supplier (role id 2), then
 * submits it to the profile update endpoint. onCreate binds views in initViews, wires listeners in
 * setListners and starts two catalogue fetches. setData then fills the form along one of three
 * paths, picked from the intent's "bundle" extra: "fb" sign-up, "profile_frag" editing, or no
 * bundle at registration. Field taps open picker screens by request code, and onActivityResult
 * writes their lists back into shared list fields and comma-joined text, which callProfileWS turns
 * into id arrays after checkFormValidation passes. Bio edits track @ and # tokens under the cursor
 * and fetch suggestions that replace the token when one is picked.
 */
package com.tellano.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.loader.content.CursorLoader;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.API.ApiCall;
import com.tellano.Model.CertificateResponse;
import com.tellano.Model.CertificationModel;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;
import com.tellano.Model.ExperienceResponse;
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
import com.tellano.interfaces.ActivityCommunicator;
import com.tellano.parser.CountryCommonParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ImageStorage;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.ServiceGenerator;
import com.tellano.utils.StringUtility;
import com.tellano.views.CircleTransform;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, ActivityCommunicator {
    /**
     * Static layouts shared by every instance; passDataToActivity hides r2 when supplier
     * experiences arrive through ActivityCommunicator.
     */
    public static RelativeLayout rl;
    public static RelativeLayout r2;
    /**
     * Log tag used by loadProfile when it logs the image path it is about to load.
     */
    private static final String TAG = "uri image";
    private static final String BIO_DATA = "Bio-Data";
    private static final String CERTIFICATIONS = "Certifications";
    private static final String COUNTRY_OF_INTEREST = "Country Of Interest";
    private static final String COUNTRY_OF_SERVICES = "Country Of Services";
    private static final String EXPERIENCES = "Experiences";
    private static final String SERVICES_TO_OFFER = "Service to Offer";
    private static final String WHISLIST = "WhishList";
    /**
     * Request codes for startActivityForResult. onActivityResult tells replies apart only by these
     * values, so every code here, including the image codes further down, must differ from all the
     * others.
     */
    public static final int COUNTRY_RESULT = 100;
    public static final int REQUEST_IMAGE = 900;
    public static final int COUNTRY_INTREST_RESULT = 200;
    public static final int COUNTRY_SERVICE_RESULT = 300;
    public static final int SERVICE_TO_OFFER = 400;
    /**
     * The destination codes go with the destination picker, which opens when register_handle is 0;
     * the plain country pickers use COUNTRY_INTREST_RESULT and COUNTRY_SERVICE_RESULT when it is
     * 1.
     */
    public static final int DESTINATION_INTREST_RESULT = 20000;
    public static final int DESTINATION_SERVICE_RESULT = 30000;
    public static final int WHISHLIST_RESULT = 600;
    public static final int CERTIFICATION_RESULT = 700;
    public static final int SUPPLIER_EXPERIENCES_RESULT = 800;
    public static final int TRAVELLER_EXPERIENCES = 500;
    /**
     * Request code for permission of type WRITE_EXTERNAL_STORAGE
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 2;
    /**
     * Handled in onActivityResult, where each path in the Pix.IMAGE_RESULTS list is shown and then
     * sent to the cropper.
     */
    private static final int PIX_IMAGE_PICKER = 5;
    /**
     * Camera and gallery replies both feed the cropper, which answers with IMAGE_CROPPER_RESULT;
     * CHANGE_MOBILE_RESULT brings a new number back from ChangeMobilActivity.
     */
    public static final int IMAGE_CAPTURE_RESULT = 1000;
    public static final int GALLERY_IMAGE_PICKER = 2000;
    public static final int IMAGE_CROPPER_RESULT = 3000;
    public static final int CHANGE_MOBILE_RESULT = 4000;
    private ImageView mNameHead;
    /**
     * Section headings whose right-hand compound drawable acts as an edit button through the touch
     * listeners in initViews. userFieldEditable strips those drawables on another user's profile,
     * which also switches the buttons off.
     */
    private TextView dobHead, genderHead, countryHead, aboutTextHead, countryInterestHead, countryServiceHead, serviceOfferHead;
    /**
     * ivUser shows the supplier avatar with rounded corners, iv_wall_cover the cover image, and
     * ivCamera starts a cover image pick on the user's own profile.
     */
    private ImageView ivUser, iv_wall_cover, ivCamera;
    /**
     * Bio field. EmojiCompat is initialised in onCreate before this view is inflated, and
     * SearchListeners watches its text for @ and # tokens.
     */
    private EmojiEditText edtBioData;
    /**
     * Holds the user name, shown with a leading "@" on the profile screen. The watcher in
     * setListners strips spaces from it and schedules the availability check.
     */
    private EditText edtUserName;
    private EditText edtFullName;
    /**
     * A tap opens ChangeMobilActivity instead of editing in place; on another user's profile the
     * number is masked.
     */
    private EditText edtMobileNumber;
    private EditText edtwishlist;
    private EditText edttravelledlist;
    private EditText edtexperience;
    private EditText edtsupplierexperience;
    private EditText edtexpertise;
    private EditText edtdestinationlist;
    private EditText edtcertifications;
    /**
     * Limited by InputFilterMinMax with the bounds "1" and "99", and sent as "total_experience"
     * for suppliers.
     */
    private EditText edtTotalTravelExperience;
    /**
     * Team size and office address are sent as "team_size" and "office_address" for suppliers
     * only.
     */
    private EditText edtteamsize;
    private EditText edtheadoffice;
    private ImageView ivChangeMobile;
    private EditText edtDob;
    private EditText edtGender;
    private EditText edtCountry;
    private EditText edtRole;
    private EditText edtIntrest;
    private EditText edtService;
    private EditText edtOffer;
    private Button btnSubmit;

    private RelativeLayout bioCard;
    private ImageView ivVerified;
    private ImageView ivUserIndicator;
    private ImageView dropdownRole;
    private LinearLayout nameCard;
    private LinearLayout userNameCard;
    private ImageView btnMoreServiceToOffer, btnMoreBioData, btnMoreCountryInterest, btnMoreCountryServices;
    private LinearLayout countryServiceContainer;
    private LinearLayout countryInterestContainer;
    private LinearLayout serviceOfferContainer;
    private LinearLayout InterestContainer;
    private LinearLayout wishlistcard;
    private LinearLayout travlledlistcard;
    private LinearLayout supplierexperiencecard;
    private LinearLayout travel_experience_container;
    private LinearLayout destinationlistcard;
    private LinearLayout expertisecard;
    private LinearLayout certificationcard;
    private LinearLayout teamsizecard;
    private LinearLayout headofficecard;
    /**
     * Traveller avatar, drawn circular. userFieldEditable shows it for any role id other than 2
     * and hides ivUser in that case.
     */
    private CircularImageView iv_user_circular;
    private ImageView ivBack;
    private LinearLayout ll_countryOfServiceContainer;
    private RelativeLayout llBio;
    private LinearLayout dobCard;
    private LinearLayout llDob;
    private LinearLayout llcountry;
    private LinearLayout llgender;
    private LinearLayout llServiceContainer;
    private View view3, line_footer_COS;
    private RelativeLayout mobileContainer;
    /**
     * Suggestion list for @ and # tokens, shown inside mPopupFrameLayout; its adapter is replaced
     * on each suggestion reply.
     */
    private ListView mListview;
    private FrameLayout mPopupFrameLayout;
    /**
     * The "data" object of the last successful update reply, read by saveUpdatedProfileInfo to
     * build the stored profile.
     */
    private JSONObject jUser;
    /**
     * 3 for traveller and 2 for supplier. Set by updateUserImage, the role dialog, callProfileWS
     * and the update reply; the image result handlers and setImage read it to choose between the
     * circular and the rounded avatar view.
     */
    private int role_id;
    /**
     * 1 selects the simple country pickers, a reduced set of cards and one pair of validation
     * messages; 0 selects the destination pickers, the full card set and the other messages. Only
     * the no-bundle path of setData assigns it, so the other paths keep the default 0.
     */
    private int register_handle;

    /**
     * The intent's "bundle" extra, read in setData to pick the entry path.
     */
    Bundle mBundle;

    /**
     * Created in initViews; setData parses cached lists with it, so initViews must run before
     * setData.
     */
    private CountryCommonParser mCountryParser;
    private String selectedPath;
    /**
     * Camera output file created in cameraImageIntent and read back by the IMAGE_CAPTURE_RESULT
     * branch; the result branches set it to null once the image has gone to the cropper.
     */
    private File f;
    private Uri selectedImageUri;
    private Bitmap photo;

    /**
     * Country catalogue. setData finds a country by using its numeric id minus one as the list
     * index, so the list must be ordered by id starting at 1. Example: a stored country "5" reads
     * index 4.
     */
    private ArrayList<CountryBean> mCountryList = new ArrayList<>();
    /**
     * Callback for the cover image upload started by callProfileCoverWS. It parses the reply but
     * changes no state and shows nothing, whatever the response code.
     */
    BackgroundTaskResult webProfileCoverResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        jObjectData.getString("shortMsg").equalsIgnoreCase("success");
                    } else {
                        jObjectData.getInt("responseCode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Callback for the contact invitation request; only a 404 reply is shown to the user, as its
     * detailedMsg.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        jObjectData.getString("shortMsg").equalsIgnoreCase("success");
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Callback for hashtag suggestions. Each "tag" goes into the CommonBean user name field, so
     * the shared adapter and the item click handler in slideListViewAnimation treat tags and users
     * alike.
     */
    BackgroundTaskResult webHashtagResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                ArrayList<CommonBean> mArraylist = new ArrayList<>();
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            //User Record Found
                            if (jObjectData.optJSONArray("data") != null) {
                                JSONArray jArray = jObjectData.optJSONArray("data");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jObject = (JSONObject) jArray.get(i);
                                        CommonBean mCommonBean = new CommonBean();
                                        //creating beans for particular fields
                                        mCommonBean.setUserName(jObject.optString("tag"));
                                        mCommonBean.setHashTag(null);
                                        // adding respective users & hash tags items to array list
                                        mArraylist.add(mCommonBean);
                                        // Called once per item, so the adapter is set again with
                                        // the list built so far and the last call shows every tag.
                                        // Example: three tags give three adapter sets of one, two
                                        // and three rows.
                                        mListview.setVisibility(View.VISIBLE);
                                        slideListViewAnimation(mArraylist, "#");
                                    }
                                }
                            } else {
                                mListview.setVisibility(View.GONE);
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Callback for user suggestions. Each row keeps name, full name, image and role id, and the
     * user name doubles as the hash tag value.
     */
    BackgroundTaskResult webNameResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                ArrayList<CommonBean> mArraylist = new ArrayList<>();
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        //User Record Found
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")
                                && jObjectData.optJSONArray("data") != null) {
                            JSONArray jArray = jObjectData.optJSONArray("data");
                            if (jArray.length() > 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = (JSONObject) jArray.get(i);
                                    CommonBean mUserBean = new CommonBean();
                                    //creating respective users & hash tags bean
                                    mUserBean.setUserName(jObject.optString("user_name"));
                                    mUserBean.setName(jObject.optString("fullname"));
                                    mUserBean.setUserImage(jObject.optString("userimage"));
                                    mUserBean.setRoleId(Integer.parseInt(jObject.optString("role_id")));
                                    mUserBean.setHashTag(jObject.optString("user_name"));
                                    mArraylist.add(mUserBean);
                                    mListview.setVisibility(View.VISIBLE);
                                    // As with tags, the adapter is reset after each added row and
                                    // the final call holds all users.
                                    slideListViewAnimation(mArraylist, "@");
                                }
                            } else {
                                mListview.setVisibility(View.GONE);
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * True while a cover image is being picked; the cropper result reads it to send the cropped
     * image to the cover instead of the avatar, then clears it.
     */
    private Boolean wallCoverRequest = false;
    /**
     * Set in initViews and used by saveUpdatedProfileInfo to store the profile as JSON.
     */
    private Gson mGson = null;

    public static ProfileEditActivity profileScreen;

    public static ProfileEditActivity getInstance() {
        if (profileScreen == null) {
            profileScreen = new ProfileEditActivity();
        }
        return profileScreen;
    }

    /**
     * Start and end of the token under the cursor as found by the last getSearchString call; a
     * picked suggestion replaces exactly this range of the bio.
     */
    int[] mSelection = new int[2];
    /**
     * Spans of @ tokens and # tokens in the bio, as start and end pairs from getSpans.
     */
    private ArrayList<int[]> mUserList = new ArrayList<>();
    private ArrayList<int[]> mHashTagList = new ArrayList<>();

    /**
     * The profile passed in as "parcel" on the profile_frag path; it stays null on the other
     * paths, since nothing else assigns it.
     */
    private UserBean mUserData = null;
    /**
     * Assigned only on the profile_frag path. webResultProfile treats the empty value as
     * registration, so the "fb" path is handled as registration too.
     */
    private String screenType = "";
    /**
     * Set by userFieldEditable. When true, taps on list fields show a read-only popup of the field
     * text instead of a picker, and image taps open the viewer.
     */
    private boolean isOtherUser = false;
    boolean istyping = false;

    /**
     * Turns any array into Object[]: a primitive array is boxed element by element through
     * reflection, while an object array is cast and returned as it is. Example: int[]{1, 2}
     * becomes an Object[] holding Integer 1 and Integer 2. A value that is not an array fails,
     * because getComponentType returns null for it.
     */
    static Object[] convertToObjectArray(Object array) {
        if (array.getClass().getComponentType().isPrimitive()) {
            List<Object> list = new ArrayList<>();
            int length = Array.getLength(array);
            for (int i = 0; i < length; i++) {
                list.add(Array.get(array, i));
            }
            return list.toArray();
        } else {
            return (Object[]) array;
        }
    }
    /**
     * Decodes a file scaled down toward the requested size in two passes, one for bounds and one
     * for pixels, using the options from getOptions.
     */
    public static Bitmap loadBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = getOptions(filePath, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The first decode with inJustDecodeBounds fills only outWidth and outHeight; the flag is then
     * cleared so the caller's decode returns pixels at the computed inSampleSize.
     */
    public static BitmapFactory.Options getOptions(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = getScale(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Picks the sample size from the shorter side so that side lands near its requested length; an
     * image already within both limits keeps 1. Example: 4000x3000 with a 1000x1000 request is
     * landscape, so the scale is round(3000/1000) = 3; a 1500x3000 portrait gives round(1500/1000)
     * = 2.
     */
    public static int getScale(int outWidth, int outHeight, final int reqWidth, final int reqHeight) {
        int scale = 1;
        if (outWidth > reqWidth || outHeight > reqHeight) {
            if (outWidth < outHeight) {
                scale = Math.round((float) outWidth / (float) reqWidth);
            } else {
                scale = Math.round((float) outHeight / (float) reqHeight);
            }
        }
        return scale;
    }

    /**
     * super writes the view state into outState and clear() then drops all of it, so a recreated
     * activity gets an empty bundle and setData rebuilds the form from the intent and preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();

    }

    /**
     * Set in onCreate; logs the profile screen and registration events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    int sw, sh, left, bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EmojiCompat is set up before setContentView so the EmojiEditText in the layout finds it
        // ready when inflated.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
        setContentView(R.layout.edit_profile);
        // Order matters: initViews binds the fields that setListners and setData use. An exception
        // stops the rest of this block, but finally still runs setData, so the form is filled even
        // when listener or fetch setup fails.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            settToolbarColor();
            initViews();
            setListners();
            // Both fetches are asynchronous, and their lists go to the certification and
            // experience pickers, so a picker opened before the reply gets an empty or partial
            // catalogue.
            fetch_certificationlist();
            fetch_experiencelist();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setData();
        }

        // The Experiences heading and field behave the same. On another user's profile the field
        // text is shown read-only; otherwise each catalogue item whose id matches a selected
        // experience is flagged before the catalogue goes to TravellerExperience.
        findViewById(R.id.Experiencehead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("Service to Offer", edtexperience.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, TravellerExperience.class);
                    // Flags are only set here, never cleared; the list already carries the flags
                    // of the last TRAVELLER_EXPERIENCES reply, because that branch makes the
                    // returned list the catalogue. Example: selected ids {4} against catalogue ids
                    // {2, 4, 9} flag only the item with id 4.
                    for (int i = 0; i < mSelectedTravellerExperiences.size(); i++) {
                        for (int j = 0; j < mTravellerExperienceList.size(); j++) {
                            if (mSelectedTravellerExperiences.get(i).getId().equals(mTravellerExperienceList.get(j).getId())) {
                                mTravellerExperienceList.get(j).setSelected(true);
                            }
                        }
                    }
                    intent.putParcelableArrayListExtra("parcel", mTravellerExperienceList);
                    startActivityForResult(intent, TRAVELLER_EXPERIENCES);
                }
            }
        });
        // Same as the heading handler above, so a tap on either opens the same picker with the
        // same flags.
        edtexperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("Service to Offer", edtexperience.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, TravellerExperience.class);
                    for (int i = 0; i < mSelectedTravellerExperiences.size(); i++) {
                        for (int j = 0; j < mTravellerExperienceList.size(); j++) {
                            if (mSelectedTravellerExperiences.get(i).getId().equals(mTravellerExperienceList.get(j).getId())) {
                                mTravellerExperienceList.get(j).setSelected(true);
                            }
                        }
                    }
                    intent.putParcelableArrayListExtra("parcel", mTravellerExperienceList);
                    startActivityForResult(intent, TRAVELLER_EXPERIENCES);
                }
            }
        });
        // The wishlist picker gets the current wishlist and "reference" 3; its reply comes back as
        // WHISHLIST_RESULT.
        findViewById(R.id.wishlisthead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("WhishList", edtwishlist.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, DialogWishListActivity.class);
                    intent.putParcelableArrayListExtra("parcel", mwishlist);
                    intent.putExtra("reference", 3);
                    startActivityForResult(intent, WHISHLIST_RESULT);
                }
            }
        });
        // Replaces the listener setListners gave this field, since a view keeps only one click
        // listener; wishlist taps therefore never reach onClick.
        edtwishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("WhishList", edtwishlist.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, DialogWishListActivity.class);
                    intent.putParcelableArrayListExtra("parcel", mwishlist);
                    intent.putExtra("reference", 3);
                    startActivityForResult(intent, WHISHLIST_RESULT);
                }
            }
        });
        // The supplier experience picker gets both the current selection and the whole catalogue
        // loaded by fetch_experiencelist.
        edtsupplierexperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("Experiences", edtsupplierexperience.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, SupplierExperienceActivity.class);
                    intent.putParcelableArrayListExtra("parcel", mExperiencelist);
                    intent.putParcelableArrayListExtra("m_whole_experience", wholeExperienceList);
                    startActivityForResult(intent, SUPPLIER_EXPERIENCES_RESULT);
                }
            }
        });
        // Like experiences, the certification picker gets the current selection and the whole
        // catalogue from fetch_certificationlist.
        edtcertifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOtherUser) {
                    showListPopUp("Certifications", edtcertifications.getText().toString());
                } else {
                    Intent intent = new Intent(ProfileEditActivity.this, CertificationActivity.class);
                    intent.putParcelableArrayListExtra("parcel", mCertificatelist);
                    intent.putParcelableArrayListExtra("m_whole_certification", wholeCertificationList);
                    startActivityForResult(intent, CERTIFICATION_RESULT);
                }
            }
        });
    }

    /**
     * Fills the form once, from onCreate. The intent's "bundle" extra decides the path: "fb"
     * prefills from social sign-up data, "profile_frag" loads the passed profile together with the
     * stored one, and no bundle is the registration form. mUser, the profile stored in
     * preferences, supplies most list fields, while mUserData, the passed profile, supplies the
     * plain fields and decides editability. Each step sits in its own try, so one bad field does
     * not stop the rest.
     */
    private void setData() {
        System.out.println("@@@@11" + AppSharedPreference.getInstance(this).getUserMobile() + AppSharedPreference.getInstance(this).getUserRole());
        try {
            // mCountryList starts as an empty list, so the first call always requests countries;
            // the reply is cached in preferences for later parsing.
            if ((mCountryList == null) || (mCountryList.isEmpty())) {
                callCountryWS();
            }
            String mObj = AppSharedPreference.getInstance(this).getUserProfile();
            Gson gson = new Gson();
            UserBean mUser = gson.fromJson(mObj, UserBean.class);
            mBundle = getIntent().getBundleExtra("bundle");
            if (mBundle != null) {
                String screenTypeExtra = mBundle.getString("screen_type");
                // A bundle without "screen_type" throws here; the outer catch swallows it and the
                // form stays unfilled.
                Objects.requireNonNull(screenTypeExtra);
                if (screenTypeExtra.equalsIgnoreCase("fb")) {
                    dobCard.setVisibility(View.GONE);
                    bioCard.setVisibility(View.GONE);
                    FacebookResponseBean fbResponse = mBundle.getParcelable("fb_data");
                    UserBean mUserBean = mBundle.getParcelable("user_data");
                    // Stored values can hold the literal text "null"; in that case the social
                    // profile's name is used instead.
                    edtFullName.setText(mUserBean.getName().equalsIgnoreCase("null") ? fbResponse.getName() : mUserBean.getName());
                    edtMobileNumber.setText(mUserBean.getMobile() != null ? mUserBean.getMobile() : "");
                    edtDob.setText(mUserBean.getDob() != null && !mUserBean.getDob().equalsIgnoreCase("null") ? mUserBean.getDob() : "");
                    // Only "male", in any case, becomes Male; every other value, an empty one
                    // included, shows Female.
                    edtGender.setText(fbResponse.getGender().equalsIgnoreCase("male") ? "Male" : "Female");
                    // Address of the large profile picture for the social user id, downloaded by
                    // GetImages when no cached copy exists.
                    String profileImgUrl = "https://graph.facebook.com/" + fbResponse.getUserId() + "/picture?type=large";
                    try {
                        // A cached picture is shown in whichever avatar is visible, then written
                        // to the media store through getImageUri and resolved back to a file path,
                        // so the upload has a real path to send. mImageSelected records that a
                        // picture exists.
                        if (ImageStorage.checkifImageExists("fb_profile_pic")) {
                            File imgFile = ImageStorage.getImage("/" + "fb_profile_pic" + ".jpg");
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            if (ivUser.getVisibility() != View.GONE) {
                                ivUser.setImageBitmap(myBitmap);
                            } else {
                                iv_user_circular.setImageBitmap(myBitmap);
                            }
                            profilePicturePath = getImagesRealPathFromURI(getImageUri(this, myBitmap));
                            mImageSelected = true;
                        } else {
                            if (ivUser.getVisibility() != View.VISIBLE) {
                                // GetImages downloads off the main thread, then shows and caches
                                // the picture under "fb_profile_pic", so a later visit takes the
                                // cached branch above.
                                new GetImages(profileImgUrl, iv_user_circular, "fb_profile_pic").execute();
                            } else {
                                new GetImages(profileImgUrl, ivUser, "fb_profile_pic").execute();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Linkify turns emails, #tags and @names into links whose URI is the given
                        // content prefix followed by the matched text. Example: "#beach_trip" in
                        // the bio links to the prefix plus "#beach_trip". The pattern accepts
                        // letters, digits, hyphen and underscore after one or more prefix
                        // characters.
                        Linkify.addLinks(edtBioData, Linkify.EMAIL_ADDRESSES);
                        Pattern pattern = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                        Linkify.addLinks(edtBioData, pattern, "content://com.tellano.activity.hastagsfeedactivity/");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Pattern pattern = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                        Linkify.addLinks(edtBioData, pattern, "content://com.tellano.activity.mainactivity/");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mBundle.getString("screen_type").equalsIgnoreCase("profile_frag")) {
                    try {
                        Bundle params = new Bundle();
                        // Logs the profile update screen to both analytics services; a failure
                        // there is swallowed so the form still loads.
                        mFirebaseAnalytics.logEvent("JFProfileUpdateScreen", params);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        // The timeout is in milliseconds: 1000000 ms is 1000 seconds, about 16.7
                        // minutes.
                        mFirebaseAnalytics.setSessionTimeoutDuration(1000000L);
                        String screenName = "JFProfileUpdateScreen";
                        AppEventsLogger.activateApp(getApplication());
                        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getApplication());
                        appEventsLogger.logEvent(screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ivBack.setVisibility(View.VISIBLE);
                    bioCard.setVisibility(View.VISIBLE);
                    dobCard.setVisibility(View.VISIBLE);
                    mUserData = mBundle.getParcelable("parcel");
                    screenType = mBundle.getString("screen_type", "");
                    // A non-empty stored image counts as an already chosen picture.
                    if (mUserData.getUserImage().length() > 0) {
                        mImageSelected = true;
                    }
                    // The user name cannot be changed on this path, and userFieldEditable does not
                    // enable it again.
                    edtUserName.setEnabled(false);
                    edtMobileNumber.setEnabled(true);
                    // Role 3 gets the traveller layout and role 2 the supplier one; any other role
                    // leaves the layout as inflated. profilePicturePath is still null here, so
                    // updateUserImage falls back to the profile's own image.
                    if (mUserData.getRoleId() == 3) {
                        updateUserImage(true, profilePicturePath);
                    } else if (mUserData.getRoleId() == 2) {
                        updateUserImage(false, profilePicturePath);
                        // A missing office address shows a single space, which is also what gets
                        // sent if the field is left untouched.
                        if (mUser.getAddressOfHeadOffice() == null) {
                            edtheadoffice.setText(" ");
                        } else {
                            edtheadoffice.setText(mUser.getAddressOfHeadOffice());
                        }
                        // A team size or total travel experience of 0 shows as an empty field
                        // rather than "0".
                        if (Integer.toString(mUser.getTeam_size()).equals("0")) {
                            edtteamsize.setText("");
                        } else {
                            edtteamsize.setText(Integer.toString(mUser.getTeam_size()));
                        }
                        if (Integer.toString(mUser.getTotalTravelExperience()).equals("0")) {
                            edtTotalTravelExperience.setText("");
                        } else {
                            edtTotalTravelExperience.setText(Integer.toString(mUser.getTotalTravelExperience()));
                        }

                    }
                    //for services to offer
                    try {
                        // Offers come from the cached list. An empty cache triggers
                        // callServiceToOfferWS, whose reply later runs setServiceToOffer.
                        mOfferList = mCountryParser.parseOffer(AppSharedPreference.getInstance(this).getOfferList());
                        if (mOfferList == null || mOfferList.size() == 0) {
                            callServiceToOfferWS();
                        } else {
                            setServiceToOffer(mOfferList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The traveller experience catalogue is parsed from the same cached offer
                        // list. The user's current experiences enter mSelectedTravellerExperiences
                        // only when that catalogue is non-empty.
                        mTravellerExperienceList = mCountryParser.parseOffer(AppSharedPreference.getInstance(this).getOfferList());
                        if (mTravellerExperienceList == null || mTravellerExperienceList.size() == 0) {
                            callServiceToOfferWS();
                        } else {
                            mSelectedTravellerExperiences.addAll(mUser.getTravllerExperiences());
                            // Titles are joined upper-case with a bare comma. Example: hiking and
                            // diving show as "HIKING,DIVING".
                            for (int i = 0; i < mUser.getTravllerExperiences().size(); i++) {
                                if (i == mUser.getTravllerExperiences().size() - 1) {
                                    edtexperience.append(mUser.getTravllerExperiences().get(i).getTitle().toUpperCase());
                                } else {
                                    edtexperience.append(mUser.getTravllerExperiences().get(i).getTitle().toUpperCase() + ",");
                                }
                            }
                            try {
                                // Marks each catalogue entry whose id matches one of the user's
                                // experiences, so the picker opens with them ticked.
                                for (int i = 0; i < mUser.getTravllerExperiences().size(); i++) {
                                    for (int j = 0; j < mTravellerExperienceList.size(); j++) {
                                        if (mTravellerExperienceList.get(j).getId().equals((mUser.getTravllerExperiences().get(i).getId()))) {
                                            mTravellerExperienceList.get(j).setSelected(true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Because this path's screen type is not "fb", the user name watcher does not
                    // schedule an availability check for this text.
                    edtUserName.setText("@" + mUser.getUserName());
                    try {
                        // Supplier experiences and certifications are shown joined upper-case with
                        // ", "; the lists that get submitted are read separately from their own
                        // preference caches.
                        for (int i = 0; i < mUser.getSupplierExperience().size(); i++) {
                            if (mUser.getSupplierExperience().size() - 1 == i) {
                                edtsupplierexperience.append(mUser.getSupplierExperience().get(i).getTitle().toUpperCase());
                            } else {
                                edtsupplierexperience.append(mUser.getSupplierExperience().get(i).getTitle().toUpperCase() + ", ");
                            }
                        }
                        try {
                            mExperiencelist = mCountryParser.parseExperience(AppSharedPreference.getInstance(this).getUserSelSupplierExperienceList());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < mUser.getCertificationModels().size(); i++) {
                            if (mUser.getCertificationModels().size() - 1 == i) {
                                edtcertifications.append(mUser.getCertificationModels().get(i).getTitle().toUpperCase());
                            } else {
                                edtcertifications.append(mUser.getCertificationModels().get(i).getTitle().toUpperCase() + ", ");
                            }
                        }
                        try {
                            mCertificatelist = mCountryParser.parseCertification(AppSharedPreference.getInstance(this).getUserCertification());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each entry shows its country, region or destination name according to
                        // its "type", with ", " between items and none after the last. Example: a
                        // region "Alps" and a country "Peru" show as "ALPS, PERU".
                        if (mUser.getWhishlist() != null && !mUser.getWhishlist().isEmpty()) {
                            mwishlist = mUser.getWhishlist();
                            for (int i = 0; i < mwishlist.size(); i++) {
                                if (i == mwishlist.size() - 1) {
                                    if (mwishlist.get(i).getType().equals("country")) {
                                        edtwishlist.append(mwishlist.get(i).getCountry().toUpperCase());
                                    } else if (mwishlist.get(i).getType().equals("region")) {
                                        edtwishlist.append(mwishlist.get(i).getRegion().toUpperCase());
                                    } else {
                                        edtwishlist.append(mwishlist.get(i).getDestName().toUpperCase());
                                    }
                                } else {
                                    if (mwishlist.get(i).getType().equals("country")) {
                                        edtwishlist.append(mwishlist.get(i).getCountry().toUpperCase() + ", ");
                                    } else if (mwishlist.get(i).getType().equals("region")) {
                                        edtwishlist.append(mwishlist.get(i).getRegion().toUpperCase() + ", ");
                                    } else {
                                        edtwishlist.append(mwishlist.get(i).getDestName().toUpperCase() + ", ");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An existing user name counts as valid, so an untouched name passes
                    // checkFormValidation without a new availability check.
                    if (mUserData.getUserName().length() > 0) {
                        mValidName = true;
                    }
                    edtFullName.setText(mUserData.getName());
                    // The literal text "null" from the stored profile shows as an empty field for
                    // bio, date of birth and gender.
                    if (mUserData.getBioData().equalsIgnoreCase("null")) {
                        edtBioData.setText("");
                    } else {
                        edtBioData.setText(mUserData.getBioData());
                    }
                    edtMobileNumber.setText(mUserData.getMobile());
                    if (mUserData.getDob().equalsIgnoreCase("null")) {
                        edtDob.setText("");
                    } else {
                        edtDob.setText(mUserData.getDob());
                    }
                    if (mUserData.getGender().equalsIgnoreCase("null")) {
                        edtGender.setText("");
                    } else {
                        edtGender.setText(mUserData.getGender());
                    }
                    try {
                        // The stored country is an id, and id minus one gives its index in the
                        // catalogue. Example: "5" selects index 4, whose name is shown and whose
                        // id is saved to preferences. A non-numeric value throws, and the catch
                        // shows the raw value.
                        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        // The request is asynchronous, so with an empty cache this pass still has
                        // no list and the raw stored country is shown.
                        if ((mCountryList == null) || (mCountryList.isEmpty())) {
                            callCountryWS();
                        }
                        if (mCountryList.size() > 0) {
                            if (mUserData.getCountry().equalsIgnoreCase("null")) {
                                edtCountry.append("");
                            } else {
                                int sPos = Integer.parseInt(mUserData.getCountry()) - 1;
                                CountryBean mBean = mCountryList.get(sPos);
                                edtCountry.append(mBean.getCountryName());
                                mBean.setSelected(true);
                                AppSharedPreference.getInstance(this).savecountry(mBean.getId());
                            }
                        } else {
                            edtCountry.append(mUserData.getCountry());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        edtCountry.append(mUserData.getCountry());
                    }

                    //for destination of interest
                    try {
                        // A profile without destinations stores none (null); the picker needs a list.
                        mDestinationofinterest = mUser.getDestinationOfInterest() != null ? mUser.getDestinationOfInterest() : mDestinationofinterest;
                        // Without destinations the older country-of-interest ids are shown
                        // instead. Each id minus one indexes mIntrestList, and the matching entry
                        // is marked selected. Example: ids "3" and "8" mark indices 2 and 7 and
                        // show their names joined by ", ".
                        if (mDestinationofinterest == null || mDestinationofinterest.isEmpty()) {
                            mIntrestList = mCountryParser.parseIntrest(AppSharedPreference.getInstance(this).getIntrestList());
                            if (mIntrestList != null && mIntrestList.size() == 0) {
                                callCountryOfInterestWS();
                            }

                            if (mIntrestList.size() > 0) {
                                ArrayList<CountryBean> mArrayList = new ArrayList<>();
                                if (mUserData.getCountryOfIntrests() != null) {
                                    mArrayList.addAll(mUserData.getCountryOfIntrests());
                                }
                                mSelIntrestList = mArrayList;
                                for (int i = 0; i < mArrayList.size(); i++) {
                                    int sPos = Integer.parseInt(mArrayList.get(i).getId()) - 1;
                                    CountryBean mBean = mIntrestList.get(sPos);
                                    if (i != 0) {
                                        edtIntrest.append(", ");
                                    }
                                    edtIntrest.append(mBean.getCountryName());
                                    mBean.setSelected(true);
                                    mIntrestList.set(sPos, mBean);
                                }
                            }
                        }
                        // Destinations use the same type-based naming as the wishlist; when the
                        // fallback above ran, this list is empty and nothing is appended.
                        for (int i = 0; i < mDestinationofinterest.size(); i++) {
                            if (i == mDestinationofinterest.size() - 1) {
                                if (mDestinationofinterest.get(i).getType().equals("country")) {
                                    edtIntrest.append(mDestinationofinterest.get(i).getCountry().toUpperCase());
                                } else if (mDestinationofinterest.get(i).getType().equals("region")) {
                                    edtIntrest.append(mDestinationofinterest.get(i).getRegion().toUpperCase());
                                } else {
                                    edtIntrest.append(mDestinationofinterest.get(i).getDestName().toUpperCase());
                                }

                            } else {
                                if (mDestinationofinterest.get(i).getType().equals("country")) {
                                    edtIntrest.append(mDestinationofinterest.get(i).getCountry().toUpperCase() + ", ");
                                } else if (mDestinationofinterest.get(i).getType().equals("region")) {
                                    edtIntrest.append(mDestinationofinterest.get(i).getRegion().toUpperCase() + ", ");
                                } else {
                                    edtIntrest.append(mDestinationofinterest.get(i).getDestName().toUpperCase() + ", ");
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Destinations of service follow the same pattern as destinations of
                        // interest, falling back to country-of-service ids indexed into
                        // mServiceList and joined with a bare comma.
                        mDestinationofService = mUser.getDestinationOfService() != null ? mUser.getDestinationOfService() : mDestinationofService;
                        if (mDestinationofService == null || mDestinationofService.isEmpty()) {
                            mServiceList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getServiceList());
                            if (mServiceList == null || mServiceList.size() == 0) {
                                callCountryOfService();
                            }
                            if (mIntrestList.size() > 0) {
                                ArrayList<CountryBean> mArrayList = new ArrayList<>();
                                if (mUserData.getCountryOfServices() != null) {
                                    mArrayList.addAll(mUserData.getCountryOfServices());
                                }
                                mSelServiceList = mArrayList;
                                for (int i = 0; i < mArrayList.size(); i++) {
                                    int sPos = Integer.parseInt(mArrayList.get(i).getId()) - 1;
                                    CountryBean mBean = mServiceList.get(sPos);
                                    if (i != 0) {
                                        edtService.append(",");
                                    }
                                    edtService.append(mBean.getCountryName());
                                    mBean.setSelected(true);
                                    mServiceList.set(sPos, mBean);
                                }
                            }

                        }
                        for (int i = 0; i < mDestinationofService.size(); i++) {
                            if (i == mDestinationofService.size() - 1) {
                                if (mDestinationofService.get(i).getType().equals("country")) {
                                    edtService.append(mDestinationofService.get(i).getCountry().toUpperCase());
                                } else if (mDestinationofService.get(i).getType().equals("region")) {
                                    edtService.append(mDestinationofService.get(i).getRegion().toUpperCase());
                                } else {
                                    edtService.append(mDestinationofService.get(i).getDestName().toUpperCase());
                                }
                            } else {
                                if (mDestinationofService.get(i).getType().equals("country")) {
                                    edtService.append(mDestinationofService.get(i).getCountry().toUpperCase() + ", ");
                                } else if (mDestinationofService.get(i).getType().equals("region")) {
                                    edtService.append(mDestinationofService.get(i).getRegion().toUpperCase() + ", ");
                                } else {
                                    edtService.append(mDestinationofService.get(i).getDestName().toUpperCase() + ", ");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // isOtherUser was set by updateUserImage above. On another user's profile the
                    // bio gets its links and the read-only state is applied again with the viewed
                    // user's role.
                    if (isOtherUser) {
                        try {
                            Linkify.addLinks(edtBioData, Linkify.EMAIL_ADDRESSES);
                            Pattern pattern = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                            Linkify.addLinks(edtBioData, pattern, "content://com.tellano.activity.hastagsfeedactivity/");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Pattern pattern = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                            Linkify.addLinks(edtBioData, pattern, "content://com.tellano.activity.mainactivity/");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (String.valueOf(mUser.getId()).equalsIgnoreCase(String.valueOf(mUserData.getId()))) {
                                userFieldEditable(true, mUserData.getRoleId());
                            } else {
                                userFieldEditable(false, mUserData.getRoleId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                // Registration path. mUserData is assigned only on the profile_frag path, so it is
                // null here, register_handle becomes 1, and the role stored in preferences picks
                // the traveller or supplier layout; any other role string leaves the layout as
                // inflated.
                try {
                    ivBack.setVisibility(View.GONE);
                    edtCountry.setText(AppSharedPreference.getInstance(this).getUserCountry());
                    dobCard.setVisibility(View.GONE);
                    bioCard.setVisibility(View.GONE);
                    supplierexperiencecard.setVisibility(View.GONE);
                    System.out.println("@@@@" + AppSharedPreference.getInstance(this).getUserMobile() + AppSharedPreference.getInstance(this).getUserRole());
                    edtMobileNumber.setText(AppSharedPreference.getInstance(this).getUserMobile());
                    if (AppSharedPreference.getInstance(this).getUserRole().equalsIgnoreCase("Traveller")) {
                        if (mUserData != null && mUserData.getUserImage() != null) {
                            register_handle = 0;
                            updateUserImage(true, profilePicturePath);
                        } else {
                            register_handle = 1;
                            updateUserImage(true, profilePicturePath);
                        }
                    } else if (AppSharedPreference.getInstance(this).getUserRole().equalsIgnoreCase("Supplier")) {
                        if (mUserData != null && mUserData.getUserImage() != null) {
                            register_handle = 0;
                            updateUserImage(false, profilePicturePath);
                        } else {
                            register_handle = 1;
                            updateUserImage(false, profilePicturePath);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status bar colour can only be set from Lollipop on, and only once the window draws
     * system bar backgrounds, hence the flag before the colour.
     */
    private void settToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Most views share this activity as click and long-click listener, and onClick and onLongClick
     * tell them apart by view id. A listener set again later on the same view replaces the one set
     * here.
     */
    private void setListners() {
        try {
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
            edtwishlist.setOnLongClickListener(this);
            edtsupplierexperience.setOnLongClickListener(this);
            edtexperience.setOnLongClickListener(this);
            edtService.setOnLongClickListener(this);
            edtOffer.setOnLongClickListener(this);
            edtIntrest.setOnLongClickListener(this);
            iv_user_circular.setOnLongClickListener(this);
            ivUser.setOnLongClickListener(this);
            iv_wall_cover.setOnLongClickListener(this);


            btnMoreServiceToOffer.setOnClickListener(this);
            btnMoreCountryInterest.setOnClickListener(this);
            btnMoreCountryServices.setOnClickListener(this);
            edtwishlist.setOnClickListener(this);
            mNameHead.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // beforeTextChanged stamps the typing time that timertask_Typing compares against.
        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                _lastTypeTime = new Date();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any name under four characters is invalid until the server confirms a longer
                // one.
                if (edtUserName.getText().toString().length() < 4) {
                    mValidName = false;
                }
                // Spaces are removed as they are typed and the cursor goes back to the end.
                // setText runs this watcher again, but the second pass finds no space and stops.
                // Example: "ab cd" becomes "abcd".
                if (edtUserName.getText().toString().contains(" ")) {
                    edtUserName.setText(edtUserName.getText().toString().replaceAll(" ", ""));
                    edtUserName.setSelection(edtUserName.getText().length());

                }
                // The availability timer starts for names of four or more characters on the "fb"
                // path and on registration without a bundle, never on the profile_frag path.
                Bundle bundleExtra = getIntent().getBundleExtra("bundle");
                if (bundleExtra != null) {
                    if (bundleExtra.getString("screen_type").equalsIgnoreCase("fb")
                            && edtUserName.getText().length() > 3) {
                        timertask_Typing();
                    }
                } else {
                    if (edtUserName.getText().length() > 3) {
                        timertask_Typing();
                    }
                }
            }
        });
    }

    /**
     * true makes the form editable for the signed-in user; false locks the fields, masks the
     * mobile number and hides submit for another user. The role id then decides which avatar view
     * and which supplier-only fields show. The editable branch leaves some fields the locked
     * branch disables, such as edtUserName and edtMobileNumber, in their current state.
     */
    private void userFieldEditable(boolean flag, int roleId) {
        try {
            if (!flag) {
                isOtherUser = true;
                edtRole.setEnabled(false);
                edtUserName.setEnabled(false);
                edtFullName.setEnabled(false);
                edtMobileNumber.setEnabled(false);
                // The number is replaced in the field itself, so the real value is no longer on
                // the form.
                edtMobileNumber.setText("XXXXXXXXXX");
                edtDob.setEnabled(false);
                edtGender.setEnabled(false);
                edtCountry.setEnabled(false);
                edtBioData.setEnabled(false);
                edtIntrest.setEnabled(false);
                edtService.setEnabled(false);
                edtOffer.setEnabled(false);
                edtwishlist.setEnabled(false);
                edttravelledlist.setEnabled(false);
                edtexperience.setEnabled(false);
                edtsupplierexperience.setEnabled(false);
                edtexpertise.setEnabled(false);
                edtcertifications.setEnabled(false);
                edtteamsize.setEnabled(false);
                edtheadoffice.setEnabled(false);
                ivChangeMobile.setVisibility(View.GONE);
                dropdownRole.setVisibility(View.GONE);
                ivCamera.setVisibility(View.GONE);
                btnMoreCountryInterest.setVisibility(View.GONE);
                btnMoreCountryServices.setVisibility(View.GONE);
                btnMoreServiceToOffer.setVisibility(View.GONE);
                // Clearing the compound drawables also disables the heading edit buttons, because
                // the touch listeners in initViews act only when the right-hand drawable is
                // present.
                aboutTextHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                genderHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dobHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryInterestHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryServiceHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                serviceOfferHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                countryHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btnSubmit.setVisibility(View.GONE);
                // Suppliers (role 2) show the offer and service fields and the rounded avatar;
                // every other role shows the circular avatar and hides them.
                if (roleId == 2) {
                    edtOffer.setVisibility(View.VISIBLE);
                    edtService.setVisibility(View.VISIBLE);
                    iv_user_circular.setVisibility(View.GONE);
                    ivUser.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.GONE);
                } else {
                    edtOffer.setVisibility(View.GONE);
                    edtService.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.VISIBLE);
                    ivUser.setVisibility(View.GONE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.GONE);
                }

            } else {
                isOtherUser = false;
                edtRole.setEnabled(true);
                edtFullName.setEnabled(true);
                edtBioData.setEnabled(true);
                mobileContainer.setClickable(true);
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
                if (roleId == 2) {
                    edtOffer.setEnabled(true);
                    edtService.setEnabled(true);
                    edtOffer.setVisibility(View.VISIBLE);
                    edtService.setVisibility(View.VISIBLE);
                    iv_user_circular.setVisibility(View.GONE);
                    ivUser.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                } else {
                    edtOffer.setVisibility(View.GONE);
                    edtService.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.VISIBLE);
                    ivUser.setVisibility(View.GONE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUserImage(boolean isTraveller, String imageURL) {
        try {
            if ((imageURL != null) && (!imageURL.isEmpty())) {
                imageURL = Uri.fromFile(new File(imageURL)).toString();
            } else imageURL = mUserData.getUserImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For travellers register_handle 1 shows only the basic cards; 0 adds the wishlist
            // card and InterestContainer.
            if (isTraveller) {
                role_id = 3;
                edtRole.setText(getResources().getString(R.string.reg_traveller));
                if (register_handle == 1) {
                    serviceOfferContainer.setVisibility(View.GONE);
                    countryServiceContainer.setVisibility(View.GONE);
                    countryInterestHead.setText("Country of Interest");
                    wishlistcard.setVisibility(View.GONE);
                    InterestContainer.setVisibility(View.GONE);
                    travlledlistcard.setVisibility(View.GONE);
                    supplierexperiencecard.setVisibility(View.GONE);
                    expertisecard.setVisibility(View.GONE);
                    certificationcard.setVisibility(View.GONE);
                    teamsizecard.setVisibility(View.GONE);
                    headofficecard.setVisibility(View.GONE);
                    travel_experience_container.setVisibility(View.GONE);
                    ivUser.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    // Picasso loads the avatar through a circular transform and shows the
                    // placeholder until it arrives; Glide loads the cover on its own.
                    Picasso.with(this).load(imageURL).transform(new CircleTransform()).placeholder(R.drawable.ic_avatar).into(iv_user_circular);
                    Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
                } else {
                    serviceOfferContainer.setVisibility(View.GONE);
                    countryServiceContainer.setVisibility(View.GONE);
                    wishlistcard.setVisibility(View.VISIBLE);
                    InterestContainer.setVisibility(View.VISIBLE);
                    travlledlistcard.setVisibility(View.GONE);
                    supplierexperiencecard.setVisibility(View.GONE);
                    expertisecard.setVisibility(View.GONE);
                    certificationcard.setVisibility(View.GONE);
                    teamsizecard.setVisibility(View.GONE);
                    headofficecard.setVisibility(View.GONE);
                    travel_experience_container.setVisibility(View.GONE);
                    ivUser.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imageURL).transform(new CircleTransform()).placeholder(R.drawable.ic_avatar).into(iv_user_circular);
                    Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
                }

            } else {
                role_id = 2;
                edtRole.setText(getResources().getString(R.string.reg_supplier));
                // For suppliers register_handle 1 shows only offers and countries of service; 0
                // adds experiences, certifications, team size, office address and total travel
                // experience.
                if (register_handle == 1) {
                    serviceOfferContainer.setVisibility(View.VISIBLE);
                    countryServiceContainer.setVisibility(View.VISIBLE);
                    countryServiceHead.setText("Country of Service");
                    countryInterestHead.setText("Country of Interest");
                    wishlistcard.setVisibility(View.GONE);
                    travlledlistcard.setVisibility(View.GONE);
                    supplierexperiencecard.setVisibility(View.GONE);
                    travel_experience_container.setVisibility(View.GONE);
                    expertisecard.setVisibility(View.GONE);
                    certificationcard.setVisibility(View.GONE);
                    teamsizecard.setVisibility(View.GONE);
                    headofficecard.setVisibility(View.GONE);
                    InterestContainer.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.GONE);
                    ivUser.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imageURL).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUser);
                    Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
                } else {
                    serviceOfferContainer.setVisibility(View.VISIBLE);
                    countryServiceContainer.setVisibility(View.VISIBLE);
                    wishlistcard.setVisibility(View.GONE);
                    travlledlistcard.setVisibility(View.GONE);
                    supplierexperiencecard.setVisibility(View.VISIBLE);
                    travel_experience_container.setVisibility(View.VISIBLE);
                    expertisecard.setVisibility(View.GONE);
                    certificationcard.setVisibility(View.VISIBLE);
                    teamsizecard.setVisibility(View.VISIBLE);
                    headofficecard.setVisibility(View.VISIBLE);
                    InterestContainer.setVisibility(View.GONE);
                    iv_user_circular.setVisibility(View.GONE);
                    ivUser.setVisibility(View.VISIBLE);
                    iv_wall_cover.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(imageURL).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUser);
                    Glide.with(this).load(mUserData.getWallImage()).into(iv_wall_cover);
                }

            }
            // The ids are compared as strings; equal ids mean the signed-in user is looking at
            // their own profile.
            try {
                String mObj = AppSharedPreference.getInstance(this).getUserProfile();
                Gson gson = new Gson();
                UserBean mUser = gson.fromJson(mObj, UserBean.class);
                if (String.valueOf(mUser.getId()).equalsIgnoreCase(String.valueOf(mUserData.getId()))) {
                    if (isTraveller) {
                        userFieldEditable(true, 3);
                    } else {
                        userFieldEditable(true, 2);
                    }
                } else {
                    if (isTraveller) {
                        userFieldEditable(false, 3);
                    } else {
                        userFieldEditable(false, 2);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for handled views so the long press is consumed; any other view, the bio for
     * one, returns false and keeps its default behaviour, such as text selection.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_circularImage:
                try {
                    ArrayList<String> countryImages = new ArrayList<>();
                    StringUtility mUtility = new StringUtility();
                    countryImages.add(mUtility.getLargeImageFilePath(mUserData.getUserImage()));
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("parcel", countryImages);
                    mBundle.putInt("key", 0);
                    Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_user:
                try {
                    ArrayList<String> countryImages = new ArrayList<>();
                    StringUtility mUtility = new StringUtility();
                    countryImages.add(mUtility.getLargeImageFilePath(mUserData.getUserImage()));
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("parcel", countryImages);
                    mBundle.putInt("key", 0);
                    Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_wall_cover:
                try {
                    ArrayList<String> countryImages = new ArrayList<>();
                    countryImages.add(mUserData.getWallImage());
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("parcel", countryImages);
                    mBundle.putInt("key", 0);
                    Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A long press on a list field shows its current text as a read-only list.
            case R.id.edtCountryIntrest:
                showListPopUp("Country Of Interest", edtIntrest.getText().toString());
                break;
            case R.id.edtCountryServices:
                showListPopUp("Country Of Services", edtService.getText().toString());

                break;
            case R.id.edtOfferService:
                showListPopUp("Service to Offer", edtOffer.getText().toString());

                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Splits the field text on commas and shows each part as a row under a red title. Parts keep
     * their spaces: "A, B" gives "A" and " B". Empty text gives a single empty row. Tapping a row
     * only dismisses the dialog.
     */
    private void showListPopUp(String titlename, String popupdata) {
        String[] spliter = popupdata.split(",");
        int textColor = Color.WHITE;
        TextView title = new TextView(this);
        title.setText("Selected " + titlename);
        title.setBackgroundColor(Color.RED);
        title.setPadding(20, 30, 30, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setTextSize(22);
        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setItems(spliter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();


    }

    /**
     * Same list dialog without a title, used for the explanatory strings behind the info buttons.
     */
    private void showPopUp(String popupdata) {
        String[] spliter = popupdata.split(",");

        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(spliter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends the trimmed name with all spaces removed to the user name search; webNameAvailable
     * sets mValidName from the reply. Names under four characters are rejected here with a message
     * and no request.
     */
    private void userNameAvailable() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                if (edtUserName.getText().toString().trim().length() < 4) {
                    TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.please_retry_short_name));
                    return;
                }
                JSONObject jObjLogin = new JSONObject();
                jObjLogin.put("username", edtUserName.getText().toString().trim().replaceAll(" ", ""));
                BackgroundTask regRequest = new BackgroundTask(true, jObjLogin, "https://api.travelhub.example/api/search/username", ProfileEditActivity.this, webNameAvailable, false);
                regRequest.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }

    }

    /**
     * Gate for submission: checkFormValidation passes only when this is true and the name has at
     * least four characters.
     */
    private boolean mValidName = false;
    BackgroundTaskResult webNameAvailable = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {

                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {

                            // Only these two detailedMsg values change the flag; any other text
                            // leaves it as it was.
                            if (jObjectData.optString("detailedMsg").equalsIgnoreCase("USER_NAME_NOT_AVAILABLE")) {
                                TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, getString(R.string.inValid_user_name));
                                mValidName = false;
                            } else if (jObjectData.optString("detailedMsg").equalsIgnoreCase("USER_NAME_AVAILABLE")) {
                                mValidName = true;
                            }

                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Binds every view field by id, so it must run before any other setup. It also installs the
     * touch listeners that make the trailing icon of each heading act as a button.
     */
    private void initViews() {
        mCountryParser = new CountryCommonParser();
        mListview = (ListView) findViewById(R.id.listView);
        // Returning false leaves the event to the list itself, so taps on rows still work while
        // the parent is kept from stealing the scroll.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mPopupFrameLayout = (FrameLayout) findViewById(R.id.fl_listview_container);
        ivUser = (ImageView) findViewById(R.id.ivUserSupplier);
        iv_wall_cover = (ImageView) findViewById(R.id.coverPhoto);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        dropdownRole = (ImageView) findViewById(R.id.dropdownRole);
        mobileContainer = (RelativeLayout) findViewById(R.id.mobileContainer);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtFullName = (EditText) findViewById(R.id.edtFullName);
        edtBioData = (EmojiEditText) findViewById(R.id.edtBioData);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtwishlist = (EditText) findViewById(R.id.edtwishlist);
        edttravelledlist = (EditText) findViewById(R.id.edttravelledlist);
        edtexperience = (EditText) findViewById(R.id.edtExperinece);
        edtsupplierexperience = (EditText) findViewById(R.id.edtSupplierExperinece);
        edtexpertise = (EditText) findViewById(R.id.edtExpertise);
        edtcertifications = (EditText) findViewById(R.id.edtCertifications);
        edtTotalTravelExperience = (EditText) findViewById(R.id.edt_travel_experiences);
        edtTotalTravelExperience.setFilters(new InputFilter[]{new InputFilterMinMax("1", "99")});
        edtteamsize = (EditText) findViewById(R.id.edtTeamsize);
        edtheadoffice = (EditText) findViewById(R.id.edtheadoffice);
        ivChangeMobile = (ImageView) findViewById(R.id.editNumber);
        countryInterestHead = (TextView) findViewById(R.id.countryInterestHead);
        countryServiceHead = (TextView) findViewById(R.id.countryServiceHead);
        serviceOfferHead = (TextView) findViewById(R.id.serviceOfferHead);
        countryHead = (TextView) findViewById(R.id.countryHead);
        dobHead = (TextView) findViewById(R.id.dobHead);
        genderHead = (TextView) findViewById(R.id.genderHead);
        aboutTextHead = (TextView) findViewById(R.id.aboutTextHead);

        edtDob = (EditText) findViewById(R.id.edtdob);
        edtGender = (EditText) findViewById(R.id.edtGender);
        edtCountry = (EditText) findViewById(R.id.edtCountry);
        edtIntrest = (EditText) findViewById(R.id.edtCountryIntrest);
        edtService = (EditText) findViewById(R.id.edtCountryServices);
        edtOffer = (EditText) findViewById(R.id.edtOfferService);
        edtRole = (EditText) findViewById(R.id.edtRole);
        wishlistcard = (LinearLayout) findViewById(R.id.wishlistcard);
        travlledlistcard = (LinearLayout) findViewById(R.id.travlledlistcard);
        supplierexperiencecard = (LinearLayout) findViewById(R.id.SupplierExperienceCard);
        expertisecard = (LinearLayout) findViewById(R.id.Expertisecard);
        certificationcard = (LinearLayout) findViewById(R.id.CertificationsCard);
        teamsizecard = (LinearLayout) findViewById(R.id.TeamSizeCard);
        headofficecard = (LinearLayout) findViewById(R.id.AddressofHeadOfficeCard);
        travel_experience_container=(LinearLayout)findViewById(R.id.Total_Travel_experiences_Card);
        InterestContainer = (LinearLayout) findViewById(R.id.Experiencecard);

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
        ll_countryOfServiceContainer = (LinearLayout) findViewById(R.id.ll_countryOfServiceContainer);
        serviceOfferContainer = (LinearLayout) findViewById(R.id.serviceCard);
        countryServiceContainer = (LinearLayout) findViewById(R.id.countryServiceCard);
        countryInterestContainer = (LinearLayout) findViewById(R.id.countryInterestCard);
        bioCard = (RelativeLayout) findViewById(R.id.aboutCard);
        dobCard = (LinearLayout) findViewById(R.id.dobCard);
        nameCard = (LinearLayout) findViewById(R.id.nameCard);
        userNameCard = (LinearLayout) findViewById(R.id.userNameCard);

        mNameHead = (ImageView) findViewById(R.id.nameHead);
        // Registered here and again in setListners, with the same listener both times.
        findViewById(R.id.nameHead).setOnClickListener(this);


        mGson = new Gson();


        // A down event counts as a tap on the trailing icon when its raw X lies at or past the
        // view's right edge minus the icon width. Example: a right edge of 1000 and a 48-pixel
        // icon accept X from 952. Every listener returns false so normal touch handling goes on.
        aboutTextHead.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right-hand drawable
                    if (aboutTextHead.getCompoundDrawables()[2] != null && event.getRawX() >= (aboutTextHead.getRight() - aboutTextHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtBioData.requestFocus();
                        edtBioData.setShowSoftInputOnFocus(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        return false;

                    }
                }
                return false;
            }
        });
        // The date heading opens the date picker with the soft keyboard suppressed for the field.
        dobHead.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (dobHead.getCompoundDrawables()[2] != null && event.getRawX() >= (dobHead.getRight() - dobHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtDob.setShowSoftInputOnFocus(false);
                        displayDatePicker();
                    }
                }
                return false;
            }
        });
        genderHead.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (genderHead.getCompoundDrawables()[2] != null && event.getRawX() >= (genderHead.getRight() - genderHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtGender.setShowSoftInputOnFocus(false);
                        openDialodForGender();
                    }
                }
                return false;
            }
        });
        // The country icon opens the country list; the choice comes back as COUNTRY_RESULT.
        countryHead.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryHead.getRight() - countryHead.getCompoundDrawables()[2].getBounds().width())) {
                        edtCountry.setShowSoftInputOnFocus(false);
                        Intent mIntent = new Intent(ProfileEditActivity.this, CountryListActivity.class);
                        startActivityForResult(mIntent, COUNTRY_RESULT);

                    }
                }
                return false;
            }
        });
        serviceOfferHead.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (serviceOfferHead.getCompoundDrawables()[2] != null && event.getRawX() >= (serviceOfferHead.getRight() - serviceOfferHead.getCompoundDrawables()[2].getBounds().width())) {
                        // On another user's profile the icon shows the field text read-only;
                        // otherwise the offer catalogue with its current flags goes to the picker.
                        if (isOtherUser) {
                            showListPopUp("Service to Offer", edtOffer.getText().toString());

                        } else {
                            Intent mIntent = new Intent(ProfileEditActivity.this, CountryOfferList.class);
                            mIntent.putParcelableArrayListExtra("parcel", mOfferList);
                            startActivityForResult(mIntent, SERVICE_TO_OFFER);
                        }

                    }
                }
                return false;
            }
        });
        countryInterestHead.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryInterestHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryInterestHead.getRight() - countryInterestHead.getCompoundDrawables()[2].getBounds().width())) {
                        if (isOtherUser) {
                            showListPopUp("Country Of Interest", edtIntrest.getText().toString());

                        } else {
                            // register_handle 1 opens the simple country list with mIntrestList; 0
                            // opens the destination picker with "value" 1, and the reply comes
                            // back as DESTINATION_INTREST_RESULT.
                            if (register_handle == 1) {
                                Intent mIntent = new Intent(ProfileEditActivity.this, CountryIntrestActivity.class);
                                mIntent.putParcelableArrayListExtra("parcel", mIntrestList);
                                startActivityForResult(mIntent, COUNTRY_INTREST_RESULT);
                            } else {
                                Intent mIntent = new Intent(ProfileEditActivity.this, DialogDestinationActivity.class);
                                mIntent.putParcelableArrayListExtra("parcel", mDestinationofinterest);
                                mIntent.putExtra("value", 1);
                                startActivityForResult(mIntent, DESTINATION_INTREST_RESULT);
                            }
                        }

                    }
                }
                return false;
            }
        });
        countryServiceHead.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (countryServiceHead.getCompoundDrawables()[2] != null && event.getRawX() >= (countryServiceHead.getRight() - countryServiceHead.getCompoundDrawables()[2].getBounds().width())) {
                        if (isOtherUser) {
                            showListPopUp("Country Of Services", edtService.getText().toString());
                        } else {
                            // Same choice for services, with "value" 2 for the destination picker.
                            if (register_handle == 1) {
                                Intent mIntent = new Intent(ProfileEditActivity.this, CountryServiceActivity.class);
                                mIntent.putParcelableArrayListExtra("parcel", mServiceList);
                                startActivityForResult(mIntent, COUNTRY_SERVICE_RESULT);
                            } else {
                                Intent mIntent = new Intent(ProfileEditActivity.this, DialogDestinationActivity.class);
                                mIntent.putParcelableArrayListExtra("parcel", mDestinationofService);
                                mIntent.putExtra("value", 2);
                                startActivityForResult(mIntent, DESTINATION_SERVICE_RESULT);
                            }
                        }

                    }
                }
                return false;
            }
        });

    }

    /**
     * Handles clicks for the views registered in setListners and initViews, switching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Cleared so no pending cover pick carries over when the screen closes.
                wallCoverRequest = false;
                finish();
                break;
            case R.id.ivUserSupplier:
                try {
                    // Another user's avatar opens the full-size viewer; the own avatar starts the
                    // picker with 1, which routes the reply to the avatar.
                    if (isOtherUser) {
                        try {
                            ArrayList<String> countryImages = new ArrayList<>();
                            StringUtility mUtility = new StringUtility();
                            countryImages.add(mUtility.getLargeImageFilePath(mUserData.getUserImage()));
                            Bundle mBundle = new Bundle();
                            mBundle.putStringArrayList("parcel", countryImages);
                            mBundle.putInt("key", 0);
                            Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", mBundle);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // From API 23 the picker opens only when checkPermission returns false;
                        // below that it opens directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!checkPermission()) {
                                wallCoverRequest = false;
                                showImagePickerOptions(1);
                            }
                        } else {
                            wallCoverRequest = false;
                            showImagePickerOptions(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivUserTraveller:
                try {
                    if (isOtherUser) {
                        try {
                            ArrayList<String> countryImages = new ArrayList<>();
                            StringUtility mUtility = new StringUtility();
                            countryImages.add(mUtility.getLargeImageFilePath(mUserData.getUserImage()));
                            Bundle mBundle = new Bundle();
                            mBundle.putStringArrayList("parcel", countryImages);
                            mBundle.putInt("key", 0);
                            Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", mBundle);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!checkPermission()) {
                                showImagePickerOptions(1);
                            }
                        } else {
                            showImagePickerOptions(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_camera:
                try {
                    if (isOtherUser) {
                        try {
                            ArrayList<String> countryImages = new ArrayList<>();
                            StringUtility mUtility = new StringUtility();
                            countryImages.add(mUtility.getLargeImageFilePath(mUserData.getWallImage()));
                            Bundle mBundle = new Bundle();
                            mBundle.putStringArrayList("parcel", countryImages);
                            mBundle.putInt("key", 0);
                            Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", mBundle);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The flag is set before the picker so the cropper result lands on the
                        // cover; 2 routes the REQUEST_IMAGE reply to the cover as well.
                        wallCoverRequest = true;
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!checkPermission()) {
                                showImagePickerOptions(2);
                            }
                        } else {
                            showImagePickerOptions(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only another user's cover opens the viewer; on the own profile this tap does nothing
            // and ivCamera handles changes.
            case R.id.coverPhoto:
                try {
                    if (isOtherUser) {
                        try {
                            ArrayList<String> countryImages = new ArrayList<>();
                            countryImages.add(mUserData.getWallImage());
                            Bundle mBundle = new Bundle();
                            mBundle.putStringArrayList("parcel", countryImages);
                            mBundle.putInt("key", 0);
                            Intent mIntent = new Intent(ProfileEditActivity.this, ImageViewerActivity.class);
                            mIntent.putExtra("bundle", mBundle);
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtdob:
                edtDob.setShowSoftInputOnFocus(false);
                displayDatePicker();
                break;
            case R.id.edtMobileNumber:
                try {
                    editMobileNumber();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtGender:
                try {
                    edtGender.setShowSoftInputOnFocus(false);
                    openDialodForGender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtRole:
                try {

                    edtRole.setShowSoftInputOnFocus(false);
                    openDialodForRole();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtCountry:
                edtCountry.setShowSoftInputOnFocus(false);
                Intent mIntent = new Intent(ProfileEditActivity.this, CountryListActivity.class);
                startActivityForResult(mIntent, COUNTRY_RESULT);
                break;

            case R.id.edtCountryIntrest:
                if (isOtherUser) {
                    showListPopUp("Country Of Interest", edtIntrest.getText().toString());
                } else {
                    if (register_handle == 1) {
                        Intent mIntent1 = new Intent(ProfileEditActivity.this, CountryIntrestActivity.class);
                        mIntent1.putParcelableArrayListExtra("parcel", mIntrestList);
                        startActivityForResult(mIntent1, COUNTRY_INTREST_RESULT);
                    } else {
                        Intent mIntent1 = new Intent(ProfileEditActivity.this, DialogDestinationActivity.class);
                        mIntent1.putParcelableArrayListExtra("parcel", mDestinationofinterest);
                        mIntent1.putExtra("value", 1);
                        startActivityForResult(mIntent1, DESTINATION_INTREST_RESULT);
                    }

                }
                break;

            case R.id.edtCountryServices:
                if (isOtherUser) {
                    showListPopUp("Country Of Services", edtService.getText().toString());
                } else {
                    if (register_handle == 1) {
                        Intent mIntent1 = new Intent(ProfileEditActivity.this, CountryServiceActivity.class);
                        mIntent1.putParcelableArrayListExtra("parcel", mServiceList);
                        startActivityForResult(mIntent1, COUNTRY_SERVICE_RESULT);
                    } else {
                        Intent mIntent1 = new Intent(ProfileEditActivity.this, DialogDestinationActivity.class);
                        mIntent1.putParcelableArrayListExtra("parcel", mDestinationofService);
                        mIntent1.putExtra("value", 2);
                        startActivityForResult(mIntent1, DESTINATION_SERVICE_RESULT);
                    }
                }
                break;
            case R.id.edtOfferService:
                if (isOtherUser) {
                    showListPopUp("Service to Offer", edtOffer.getText().toString());
                } else {
                    Intent mIntent1 = new Intent(ProfileEditActivity.this, CountryOfferList.class);
                    mIntent1.putParcelableArrayListExtra("parcel", mOfferList);
                    startActivityForResult(mIntent1, SERVICE_TO_OFFER);
                }
                break;
            // Submission goes ahead only when checkFormValidation returns true; that method shows
            // its own message otherwise.
            case R.id.btn_submit_profile:
                try {
                        if (checkFormValidation())
                            callProfileWS();
               } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edtBioData:
                if (isOtherUser)
                    showListPopUp("Bio-Data", edtBioData.getText().toString());
                break;
            case R.id.btnMoreCountryServices:
                showPopUp(getResources().getString(R.string.serviceCountry));
                break;
            case R.id.btnMoreServiceToOffer:
                showPopUp(getResources().getString(R.string.serviceOffer));
                break;
            case R.id.btnMoreCountryInterest:
                showPopUp(getResources().getString(R.string.interestCountry));
                break;
            // The name heading enables the full name field, focuses it and forces the keyboard
            // open.
            case R.id.nameHead:
                edtFullName.setEnabled(true);
                edtFullName.requestFocus();
                edtFullName.setFocusable(true);
                edtFullName.setBackground(null);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
        }
    }

    /**
     * Passes the current number under "key"; the reply comes back as CHANGE_MOBILE_RESULT with the
     * new number under the same key.
     */
    private void editMobileNumber() {
        Bundle bundle = new Bundle();
        bundle.putString("key", edtMobileNumber.getText().toString());
        Intent iMobile = new Intent(this, ChangeMobilActivity.class);
        iMobile.putExtra("bundle", bundle);
        startActivityForResult(iMobile, CHANGE_MOBILE_RESULT);
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    /**
     * Checks fields in a fixed order and shows a message for the first failure. Full name is
     * required first. With a valid name of four or more characters it then requires mobile,
     * interests and, for suppliers, services and offers. Otherwise it reports an empty name, a
     * short name or an unconfirmed name and returns false in every case. Example: the name "abc"
     * fails with validation_user_name2.
     */
    private boolean checkFormValidation() {
        if (edtFullName.getText().toString().length() <= 0) {
            TellaNoHelper.showToast(this, getString(R.string.validation_full_name));
            return false;
        }
        // The length includes a leading "@" on the profile screen, so "@abc" counts as four
        // characters.
        if (edtUserName.getText().toString().length() >= 4 && mValidName) {
            if (edtMobileNumber.getText().toString().length() <= 0) {
                TellaNoHelper.showToast(this, getString(R.string.validation_mobile));
                return false;
            }
            if (edtIntrest.getText().toString().length() <= 0) {
                // register_handle 0 uses the destination message and 1 the country message.
                if (register_handle == 0) {
                    TellaNoHelper.showToast(this, getString(R.string.validation_d_interest));
                } else {
                    TellaNoHelper.showToast(this, getString(R.string.validation_c_intrest));
                }

                return false;
            }
            // The role is read from the field text, compared to "Supplier" without regard to case.
            if (edtRole.getText().toString().equalsIgnoreCase("Supplier")) {
                if (edtService.getText().toString().length() <= 0) {
                    if (register_handle == 0) {
                        TellaNoHelper.showToast(this, getString(R.string.validation_d_service));
                    } else {
                        TellaNoHelper.showToast(this, getString(R.string.validation_c_service));
                    }

                    return false;
                }
                if (edtOffer.getText().toString().length() <= 0) {
                    TellaNoHelper.showToast(this, getString(R.string.validation_c_offer));
                    return false;
                }
            }
            return true;
        }
        if (edtUserName.getText().toString().length() <= 0) {
            TellaNoHelper.showToast(this, getString(R.string.validation_user_name));
            return false;
        }
        if (edtUserName.getText().toString().length() < 4) {
            TellaNoHelper.showToast(this, getString(R.string.validation_user_name2));
            return false;
        }
        if (!mValidName) {
            TellaNoHelper.showToast(this, getString(R.string.inValid_user_name));
        }
        return false;
    }

    /**
     * Builds the form map and posts it to the update endpoint; the reply goes to webResultProfile.
     * A new cover image is uploaded first as its own request, without waiting for it. List fields
     * go as JSON array strings of ids, and supplier-only fields are added only for suppliers.
     * Without a network a message is shown and nothing is sent.
     */
    private void callProfileWS() {
        try {
            if (TellaNoHelper.isNetworkAvailable(this)) {
                try {
                    if (!wallPath.isEmpty()) {
                        callProfileCoverWS(wallPath);
                    }
                    HashMap<String, String> mHashMap = new HashMap<>();

                    mHashMap.put("name", edtFullName.getText().toString());
                    // The editor shows the name as "@name"; the name itself goes without the "@".
                    mHashMap.put("user_name", edtUserName.getText().toString().replaceFirst("^@", ""));
                    mHashMap.put("bio_data", edtBioData.getText().toString());
                    mHashMap.put("gender", edtGender.getText().toString());
                    mHashMap.put("dob", edtDob.getText().toString());
                    if (mUserData != null) {
                        // The country field holds a name; its id is looked up in the cached
                        // catalogue by trimmed, case-insensitive name. No match sends an empty id.
                        String countryName = edtCountry.getText().toString().trim();
                        String mCountryId = "";
                        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        for (int i = 0; i < mCountryList.size(); i++) {
                            if (mCountryList.get(i).getCountryName().trim().equalsIgnoreCase(countryName)) {
                                mCountryId = mCountryList.get(i).getId();
                                break;
                            }
                        }
                        mHashMap.put("country", mCountryId);

                    } else {
                        String countryName = edtCountry.getText().toString().trim();
                        String mCountryId = "";
                        mCountryList = mCountryParser.parseCountry(AppSharedPreference.getInstance(this).getCountryList());
                        for (int i = 0; i < mCountryList.size(); i++) {
                            if (mCountryList.get(i).getCountryName().trim().equalsIgnoreCase(countryName)) {
                                mCountryId = mCountryList.get(i).getId();
                                break;
                            }
                        }
                        mHashMap.put("country", mCountryId);
                    }


                    // mSelIntrestList is emptied when destinations come back from their picker, so
                    // after that this sends "" unless countries are picked again.
                    mHashMap.put("country_of_interest", getAllSelecctedCountryOfService(mSelIntrestList));
                    try {
                        mHashMap.put("destination_of_interests", toDestinationsJson(mDestinationofinterest));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mHashMap.put("destination_of_services", toDestinationsJson(mDestinationofService));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (profilePicturePath.contains("file:///")) {
                            profilePicturePath = profilePicturePath.replace("file:///", "/");
                        }
                    } catch (Exception e) {
                        profilePicturePath = "";
                        e.printStackTrace();
                    }
                    mHashMap.put("photo", profilePicturePath);
                    // The role text is compared with the traveller string resource; anything else
                    // counts as supplier with role id 2.
                    if (edtRole.getText().toString().equalsIgnoreCase(getResources().getString(R.string.reg_traveller))) {
                        role_id = 3;
                        mHashMap.put("interests", getTravellerExperience(mSelectedTravellerExperiences));
                        // Travellers also send their selected experiences as "interests" and their
                        // wishlist in the id-and-type JSON form.
                        mHashMap.put("wishlists", toDestinationsJson(mwishlist));
                    } else {
                        role_id = 2;
                    }
                    mHashMap.put("role_id", String.valueOf(role_id));
                    // Every non-traveller has role_id 2 by now, so the supplier fields are sent
                    // for all of them.
                    if (edtRole.getText().toString().equalsIgnoreCase("Supplier") || role_id == 2) {
                        mHashMap.put("country_of_service", getAllSelecctedCountryOfService(mSelServiceList));
                        mHashMap.put("service_to_offer", getServiceToOfferSelected(mSelOfferList));
                        mHashMap.put("user_experiences", getSupplierExperience(mExperiencelist));
                        mHashMap.put("user_certifications", getExperiencesList(mCertificatelist));
                        mHashMap.put("team_size", edtteamsize.getText().toString());
                        mHashMap.put("office_address", edtheadoffice.getText().toString());
                        mHashMap.put("total_experience", edtTotalTravelExperience.getText().toString());
                    }
                    Log.d("hashMap", mHashMap.toString());
                    AsyncFileUpload mAsyncFileUpload = new AsyncFileUpload(true, mHashMap, "https://api.travelhub.example/api/authenticate/update", ProfileEditActivity.this, webResultProfile, true);
                    mAsyncFileUpload.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cover image path as "wall_image", turning a file URI into a plain path the same
     * way callProfileWS does for the photo.
     */
    private void callProfileCoverWS(String wallImage) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                HashMap<String, String> mHashMap = new HashMap<>();
                if (wallImage.contains("file:///")) {
                    wallImage = wallImage.replace("file:///", "/");
                }
                mHashMap.put("wall_image", wallImage);
                AsyncFileUpload mAsyncFileUpload = new AsyncFileUpload(true, mHashMap, "https://api.travelhub.example/api/wall/image", ProfileEditActivity.this, webProfileCoverResult, false);
                mAsyncFileUpload.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Reads and clears the contacts kept from registration in one call, and invites them only if
     * some were stored. Runs after a successful registration.
     */
    private void clearTempContactAndNotifyContacts() {
        try {
            String mContactList = AppSharedPreference.getInstance(this).getAndClearUserContactsTempList();
            if (mContactList.equalsIgnoreCase("")) {
                return;
            }
            callNotifySelectedContactWS(mContactList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getOfferSelected(ArrayList<OfferBean> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                OfferBean mBean = mList.get(i);
                if (mBean.isSelected()) {
                    offers[i] = mBean.getId();
                }
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Joins every offer id into a JSON array string without looking at flags. Example: ids "3" and
     * "7" give ["3","7"]. A null or empty list gives "".
     */
    private String getServiceToOfferSelected(ArrayList<OfferBean> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                OfferBean mBean = mList.get(i);
                offers[i] = mBean.getId();
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Same format for supplier experiences, with the numeric ids turned into strings: ids 4 and 9
     * give ["4","9"].
     */
    private String getSupplierExperience(ArrayList<ExperienceModel> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                ExperienceModel mBean = mList.get(i);
                offers[i] = String.valueOf(mBean.getId());
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Parses {"id","title"} objects from the update reply into offers marked selected; an element
     * that fails to parse is skipped.
     */
    private ArrayList<OfferBean> getTravellerExperiences(JSONArray mObjectData) {
        ArrayList<OfferBean> mArrayList = new ArrayList<>();
        for (int i = 0; i < mObjectData.length(); i++) {
            try {
                JSONObject jObject = (JSONObject) mObjectData.get(i);
                OfferBean mBean = new OfferBean();
                mBean.setId(jObject.optString("id"));
                mBean.setTitle(jObject.optString("title"));
                mBean.setSelected(true);
                mArrayList.add(mBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mArrayList;
    }

    /**
     * Ids of the selected traveller experiences as a JSON array string, or "" for none; sent as
     * "interests".
     */
    private String getTravellerExperience(ArrayList<OfferBean> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                OfferBean mBean = mList.get(i);
                offers[i] = mBean.getId();
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Certification ids as a JSON array string, or "" for none; sent as "user_certifications".
     */
    private String getExperiencesList(ArrayList<CertificationModel> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                CertificationModel mBean = mList.get(i);
                offers[i] = String.valueOf(mBean.getId());
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Country ids as a JSON array string, used for both countries of interest and countries of
     * service; an empty selection gives "".
     */
    private String getAllSelecctedCountryOfService(ArrayList<CountryBean> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                CountryBean mBean = mList.get(i);
                offers[i] = mBean.getId();
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    private String getAllSelecctedDestinationOfService(ArrayList<Destination> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {

            String[] offers = new String[mList.size()];

            for (int i = 0; i < mList.size(); i++) {
                Destination mBean = mList.get(i);
                offers[i] = mBean.getId();
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    private String getAllDestinationOfInterest(ArrayList<Destination> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {
            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                Destination mBean = mList.get(i);
                offers[i] = mBean.getId();
                offers[i] = mBean.getType();

            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    // Builds a JSON array of {"id", "type"} objects for the given destinations
    private String toDestinationsJson(ArrayList<Destination> mList) {
        // Writes the JSON text by hand, quoting each id and type as strings. Example: one region
        // with id 12 gives [{"id":"12","type":"region"}]. Unlike the id helpers above, a null or
        // empty list gives "[]" rather than "".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                Destination mBean = mList.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("{");
                sb.append("\"id\":");
                sb.append("\"");
                sb.append(mBean.getId().toString());
                sb.append("\",");
                sb.append("\"type\":");
                sb.append("\"");
                sb.append(mBean.getType().toString());
                sb.append("\"");
                sb.append("}");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    private String getAllSelecctedCountries(ArrayList<CountryBean> mList) {
        String mString = "";
        if (mList != null && mList.size() > 0) {

            String[] offers = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                CountryBean mBean = mList.get(i);
                if (mBean.isSelected()) {
                    offers[i] = mBean.getId();
                }
            }
            JSONArray array = new JSONArray(Arrays.asList(offers));
            mString = array.toString();
        }
        return mString;
    }

    /**
     * Shows the two choices; picking one clears the field and writes the chosen word.
     */
    private void openDialodForGender() {
        final CharSequence[] items = {"Male", "Female"};
        int textColor = Color.WHITE;
        TextView title = new TextView(this);
        title.setText("Select Gender!");
        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setTextSize(22);
        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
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
     * Picking a role rebuilds the layout through updateUserImage with the current picture path,
     * which also writes the role name into edtRole and rechecks editability.
     */
    private void openDialodForRole() {
        try {
            final CharSequence[] items = {"Traveller", "Supplier"};
            int textColor = Color.WHITE;
            TextView title = new TextView(this);
            title.setText("Select Type/Role!");
            title.setBackgroundColor(Color.RED);
            title.setPadding(10, 15, 15, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(textColor);
            title.setTextSize(22);
            // Create and show the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(title);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    edtRole.setText("");
                    if (items[item].equals("Traveller")) {
                        role_id = 3;
                        if (mUserData != null && mUserData.getUserImage() != null) {
                            updateUserImage(true, profilePicturePath);
                        } else {
                            String userImage = getResources().getString(R.string.default_userImage);
                            updateUserImage(true, profilePicturePath);
                        }
                    } else if (items[item].equals("Supplier")) {
                        role_id = 2;
                        if (mUserData != null && mUserData.getUserImage() != null) {
                            updateUserImage(false, profilePicturePath);
                        } else {
                            String userImage = getResources().getString(R.string.default_userImage);
                            updateUserImage(false, profilePicturePath);
                        }
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void openDialogForImagePicker() {
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        int textColor = Color.WHITE;
        TextView title = new TextView(this);
        title.setText("Add Photo!");
        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setTextSize(22);
        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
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
     * Offers camera or gallery; each of those paths checks its own permission before starting.
     */
    public void openDialogImagePicker() {
        final CharSequence[] items = {"Take Photo", "Choose from Library"};
        int textColor = Color.WHITE;
        TextView title = new TextView(this);
        title.setText("Add Photo!");
        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setTextSize(22);
        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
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

    // Open Image Library for Selecting Image
    private void galleryImageintent() {
        try {
            // Without a granted read permission this does not ask at run time; it offers the app
            // settings screen instead.
            if (ContextCompat.checkSelfPermission(ProfileEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pictureActionIntent, GALLERY_IMAGE_PICKER);
            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Open Camera for Capturing Image
    private void cameraImageIntent() {
        try {
            // The photo is written to a timestamped file in a fixed folder on external storage and
            // passed to the camera through a FileProvider URI, whose authority must match the
            // provider declared for the app. f keeps the file for the IMAGE_CAPTURE_RESULT branch.
            if (ContextCompat.checkSelfPermission(ProfileEditActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File myDir = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                f = new File(myDir, System.currentTimeMillis() + "_profile" + ".jpg");
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Uri photoUri = FileProvider.getUriForFile(this, "com.tellano.provider", f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, IMAGE_CAPTURE_RESULT);
            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the camera_settings_page message with a Settings button that opens this app's details
     * screen, and a Cancel button that closes the dialog.
     */
    private void callConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.camera_settings_page)).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Create the AlertDialog object and show it
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    /**
     * The chosen avatar as a URI string or a path; null until a picture is picked. callProfileWS
     * turns a file URI into a path before sending it.
     */
    private String profilePicturePath;
    /**
     * Empty means no new cover; callProfileWS uploads the cover only when this is non-empty.
     */
    private String wallPath = new String("");
    private boolean mImageSelected = false;
    /**
     * Holds a picked path only while it is passed to the cropper; the result branches reset it
     * afterwards.
     */
    private String picturePath = new String("");

    /**
     * The first block runs only on RESULT_OK. The if/else chain after it ignores resultCode and
     * relies on a null data Intent to detect a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The REQUEST_IMAGE reply carries the image URI as "path" and the target as "handler": 1
        // is the avatar, any other value the cover.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getParcelableExtra("path");
            int reference = data.getIntExtra("handler", 0);
            try {
                // The bitmap is read first, so a URI that cannot be opened throws IOException and
                // leaves both paths and views unchanged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        selectedImage);
                if (reference == 1) {
                    // role_id decides which avatar view shows the image: 3 the circular traveller
                    // view, anything else the rounded supplier view.
                    if (role_id == 3) {
                        loadProfile(selectedImage.toString(), iv_user_circular);
                        profilePicturePath = selectedImage.toString();
                    } else {
                        loadProfile(selectedImage.toString(), ivUser);
                        profilePicturePath = selectedImage.toString();
                    }

                } else {
                    loadProfile(selectedImage.toString(), iv_wall_cover);
                    wallPath = selectedImage.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each returned path is shown and then sent to the cropper, so several paths start several
        // cropper screens.
        if (requestCode == PIX_IMAGE_PICKER) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            for (int i = 0; i < returnValue.size(); i++) {
                f = new File(returnValue.get(i));
                setImage(f);
                picturePath = f.getAbsolutePath();
                setExtraForCropper(picturePath);
                picturePath = null;
                f = null;
            }
        } else if (requestCode == IMAGE_CAPTURE_RESULT) {
            try {
                // f is the file created when the camera was launched; it is shown, then sent to
                // the cropper.
                if (f != null) {
                    setImage(f);
                    picturePath = f.getAbsolutePath();
                    setExtraForCropper(picturePath);
                    picturePath = null;
                    f = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_IMAGE_PICKER) {
            try {
                // picturePath is reset after each use, so a pick with no data finds it null or
                // empty and shows the retry message.
                if (data != null) {
                    picturePath = getImagesRealPathFromURI(data.getData());
                }
                if (picturePath == null || picturePath.isEmpty()) {
                    TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.please_retry));
                    return;
                }
                setExtraForCropper(picturePath);
                f = null;
                picturePath = null;
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == IMAGE_CROPPER_RESULT) {
            if (data != null) {
                // The cropped bitmap is read from a static field of the cropper screen. A cover
                // request goes to the cover and clears wallCoverRequest; otherwise both avatar
                // views get the bitmap, whichever is visible.
                if (data.getBooleanExtra("val", false)) {
                    mImageSelected = true;
                    if (wallCoverRequest) {
                        wallPath = Uri.parse(data.getStringExtra("image_uri")).toString();
                        iv_wall_cover.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                        wallCoverRequest = false;
                    } else {
                        profilePicturePath = Uri.parse(data.getStringExtra("image_uri")).toString();
                        iv_user_circular.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                        ivUser.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                    }
                }
            }

        } else if (requestCode == COUNTRY_RESULT) {
            // The country list screen returns a list whose first entry is the chosen country; that
            // list also replaces mCountryList.
            if (data != null) {
                edtCountry.setText("");
                if (data.getBundleExtra("bundle") != null) {
                    Bundle mBundle = data.getBundleExtra("bundle");
                    mCountryList = mBundle.getParcelableArrayList("parcel");
                    CountryBean mCountryBean = mCountryList.get(0);
                    edtCountry.setText(mCountryBean.getCountryName());
                }
            }

        } else if (requestCode == DESTINATION_INTREST_RESULT) {
            if (data != null) {
                if (((ArrayList) data.getParcelableArrayListExtra("parcel")) != null) {
                    // Destinations replace the interest list and the country selection is emptied,
                    // so callProfileWS sends destinations instead of country ids. Names follow
                    // "type": "destination" shows the destination name, "region" the region,
                    // anything else the country. Example: a destination "Kandy" then a country
                    // "Peru" show as "KANDY, PERU".
                    mDestinationofinterest = (ArrayList) data.getParcelableArrayListExtra("parcel");
                    edtIntrest.getText().clear();
                    mSelIntrestList.clear();
                    for (int i = 0; i < mDestinationofinterest.size(); i++) {
                        if (i == mDestinationofinterest.size() - 1) {

                            if (mDestinationofinterest.get(i).getType().equalsIgnoreCase("destination")) {
                                edtIntrest.append(mDestinationofinterest.get(i).getDestName().toUpperCase());
                            } else if (mDestinationofinterest.get(i).getType().equalsIgnoreCase("region")) {
                                edtIntrest.append(mDestinationofinterest.get(i).getRegion().toUpperCase());
                            } else {
                                edtIntrest.append(mDestinationofinterest.get(i).getCountry().toUpperCase());
                            }
                        } else {
                            if (mDestinationofinterest.get(i).getType().equalsIgnoreCase("destination")) {
                                edtIntrest.append(mDestinationofinterest.get(i).getDestName().toUpperCase() + ", ");
                            } else if (mDestinationofinterest.get(i).getType().equalsIgnoreCase("region")) {
                                edtIntrest.append(mDestinationofinterest.get(i).getRegion().toUpperCase() + ", ");
                            } else {
                                edtIntrest.append(mDestinationofinterest.get(i).getCountry().toUpperCase() + ", ");
                            }
                        }
                    }

                }
            }
        } else if (requestCode == DESTINATION_SERVICE_RESULT) {
            if (data != null) {
                if (((ArrayList) data.getParcelableArrayListExtra("parcel")) != null) {
                    // Same as interests, for destinations of service; mSelServiceList is emptied
                    // so no country-of-service ids are sent.
                    mDestinationofService = (ArrayList) data.getParcelableArrayListExtra("parcel");
                    edtService.getText().clear();
                    mSelServiceList.clear();
                    for (int i = 0; i < mDestinationofService.size(); i++) {
                        if (i == mDestinationofService.size() - 1) {
                            if (mDestinationofService.get(i).getType().equalsIgnoreCase("destination")) {
                                edtService.append(mDestinationofService.get(i).getDestName().toUpperCase());
                            } else if (mDestinationofService.get(i).getType().equalsIgnoreCase("region")) {
                                edtService.append(mDestinationofService.get(i).getRegion().toUpperCase());
                            } else {
                                edtService.append(mDestinationofService.get(i).getCountry().toUpperCase());
                            }
                        } else {
                            if (mDestinationofService.get(i).getType().equalsIgnoreCase("destination")) {
                                edtService.append(mDestinationofService.get(i).getDestName().toUpperCase() + ", ");
                            } else if (mDestinationofService.get(i).getType().equalsIgnoreCase("region")) {
                                edtService.append(mDestinationofService.get(i).getRegion().toUpperCase() + ", ");
                            } else {
                                edtService.append(mDestinationofService.get(i).getCountry().toUpperCase() + ", ");
                            }
                        }
                    }

                }
            }
        } else if (requestCode == CERTIFICATION_RESULT) {
            if (data != null) {
                if ((ArrayList) data.getParcelableArrayListExtra("parcel") != null) {
                    // Titles are joined upper-case with ", ". Example: "iso" and "iata" show as
                    // "ISO, IATA". An empty list leaves the field empty.
                    mCertificatelist = (ArrayList) data.getParcelableArrayListExtra("parcel");
                    edtcertifications.getText().clear();
                    if (mCertificatelist.size() != 0) {
                        if (!edtcertifications.getText().toString().isEmpty()) {
                            edtcertifications.append(", ");
                        }
                        edtcertifications.append(mCertificatelist.get(0).getTitle().toUpperCase());
                        for (int i = 1; i < mCertificatelist.size(); i++) {
                            edtcertifications.append(", ");
                            edtcertifications.append(mCertificatelist.get(i).getTitle().toUpperCase());
                        }
                    } else {
                        edtcertifications.getText().clear();
                    }
                }
            }
        } else if (requestCode == SUPPLIER_EXPERIENCES_RESULT) {
            if (data != null) {
                if ((ArrayList) data.getParcelableArrayListExtra("parcel") != null) {
                    // Handled like certifications; passDataToActivity does the same when
                    // experiences arrive through ActivityCommunicator.
                    edtsupplierexperience.getText().clear();

                    mExperiencelist = (ArrayList) data.getParcelableArrayListExtra("parcel");
                    if (mExperiencelist.size() != 0) {
                        if (!edtsupplierexperience.getText().toString().isEmpty()) {
                            edtsupplierexperience.append(", ");
                        }
                        edtsupplierexperience.append(mExperiencelist.get(0).getTitle().toUpperCase());
                        for (int i = 1; i < mExperiencelist.size(); i++) {
                            edtsupplierexperience.append(", ");
                            edtsupplierexperience.append(mExperiencelist.get(i).getTitle().toUpperCase());
                        }
                    } else {
                        edtsupplierexperience.getText().clear();
                    }
                }
            }
        } else if (requestCode == WHISHLIST_RESULT) {
            if (data != null) {
                if (((ArrayList) data.getParcelableArrayListExtra("parcel")) != null) {
                    // The returned wishlist is kept as it is and sent whole by callProfileWS;
                    // names follow the same type rules as destinations.
                    mwishlist = data.getParcelableArrayListExtra("parcel");
                    Log.e("wishListSize: ", "" + mwishlist.size());

                    edtwishlist.getText().clear();

                    mSelwishlist.clear();
                    for (int i = 0; i < mwishlist.size(); i++) {
                        if (i == mwishlist.size() - 1) {
                            if (mwishlist.get(i).getType().equalsIgnoreCase("destination")) {
                                edtwishlist.append(mwishlist.get(i).getDestName().toUpperCase());
                            } else if (mwishlist.get(i).getType().equalsIgnoreCase("region")) {
                                edtwishlist.append(mwishlist.get(i).getRegion().toUpperCase());
                            } else {
                                edtwishlist.append(mwishlist.get(i).getCountry().toUpperCase());
                            }
                        } else {
                            if (mwishlist.get(i).getType().equalsIgnoreCase("destination")) {
                                edtwishlist.append(mwishlist.get(i).getDestName().toUpperCase() + ", ");
                            } else if (mwishlist.get(i).getType().equalsIgnoreCase("region")) {
                                edtwishlist.append(mwishlist.get(i).getRegion().toUpperCase() + ", ");
                            } else {
                                edtwishlist.append(mwishlist.get(i).getCountry().toUpperCase() + ", ");
                            }
                        }
                    }
                }
            }
        } else if (requestCode == SERVICE_TO_OFFER) {
            if (data != null) {
                if ((ArrayList) data.getParcelableArrayListExtra("parcel") != null) {
                    // The picker returns the whole catalogue with flags, and only flagged offers
                    // are kept for submission. The separator goes in once a second item has been
                    // added. Example: flags false, true, true for A, B, C show "B, C".
                    mOfferList = data.getParcelableArrayListExtra("parcel");
                    mSelOfferList.clear();
                    edtOffer.setText("");
                    if (mOfferList.size() > 0) {
                        for (int i = 0; i < mOfferList.size(); i++) {
                            if (mOfferList.get(i).isSelected()) {
                                mSelOfferList.add(mOfferList.get(i));
                                if (mSelOfferList.size() >= 2) {
                                    edtOffer.append(", ");
                                }
                                edtOffer.append(mOfferList.get(i).getTitle());
                            }
                        }
                    }
                    Logger.e("SIZeES mSelIntrestList " + mSelOfferList.size());
                }
            }
        } else if (requestCode == TRAVELLER_EXPERIENCES) {
            if (data != null) {
                if ((ArrayList) data.getParcelableArrayListExtra("parcel") != null) {
                    // As with offers, the picker returns the full list with flags, which the next
                    // opening starts from. Only selected items reach mSelectedTravellerExperiences,
                    // which callProfileWS sends as "interests".
                    mTravllerExperience = data.getParcelableArrayListExtra("parcel");
                    mTravellerExperienceList = mTravllerExperience;
                    mSelectedTravellerExperiences.clear();
                    for (int i = 0; i < mTravllerExperience.size(); i++) {
                        if (mTravllerExperience.get(i).isSelected()) {
                            mSelectedTravellerExperiences.add(mTravllerExperience.get(i));
                        }
                    }
                    edtexperience.getText().clear();
                    for (int i = 0; i < mSelectedTravellerExperiences.size(); i++) {
                        if (i == mSelectedTravellerExperiences.size() - 1) {
                            edtexperience.append(mSelectedTravellerExperiences.get(i).getTitle().toUpperCase());
                        } else {
                            edtexperience.append(mSelectedTravellerExperiences.get(i).getTitle().toUpperCase() + ", ");
                        }
                    }

                }
            }
        } else if (requestCode == CHANGE_MOBILE_RESULT) {
            // The new number arrives under "key" in the reply's "bundle".
            if (data != null) {
                Bundle mBundle = data.getBundleExtra("bundle");
                if (mBundle.getString("key") != null) {
                    String mMobileNumber = mBundle.getString("key");
                    edtMobileNumber.setText(mMobileNumber);
                }
            }
        } else if (requestCode == COUNTRY_INTREST_RESULT) {
            if (data != null) {
                if (((ArrayList) data.getParcelableArrayListExtra("parcel")) != null) {
                    // The picker returns the whole list with flags; flagged entries are shown
                    // joined with a bare comma and kept for submission, and mIntrestList keeps the
                    // flags for the next opening.
                    mIntrestList = data.getParcelableArrayListExtra("parcel");
                    mSelIntrestList.clear();
                    edtIntrest.setText("");
                    if (mIntrestList.size() > 0) {
                        for (int i = 0; i < mIntrestList.size(); i++) {
                            if (mIntrestList.get(i).isSelected()) {
                                mSelIntrestList.add(mIntrestList.get(i));
                                if (mSelIntrestList.size() >= 2) {
                                    edtIntrest.append(",");
                                }
                                edtIntrest.append(mIntrestList.get(i).getCountryName());
                            }
                        }
                    }
                    Logger.e("Sizes mSelIntrestList " + mSelIntrestList.size());
                }
            }
        } else if (requestCode == COUNTRY_SERVICE_RESULT) {
            if (data != null) {
                if (((ArrayList) data.getParcelableArrayListExtra("parcel")) != null) {
                    // Same for countries of service, with the flagged entries kept in
                    // mSelServiceList.
                    mServiceList = data.getParcelableArrayListExtra("parcel");
                    mSelServiceList.clear();
                    edtService.setText("");
                    if (mServiceList.size() > 0) {
                        for (int i = 0; i < mServiceList.size(); i++) {
                            if (mServiceList.get(i).isSelected()) {
                                mSelServiceList.add(mServiceList.get(i));
                                if (mSelServiceList.size() >= 2) {
                                    edtService.append(",");
                                }
                                edtService.append(mServiceList.get(i).getCountryName());
                            }
                        }
                        Logger.e("Sizes mSelIntrestList " + mServiceList.size());
                    }
                }
            }

        }

    }

    /**
     * Sends a picked path to the cropper as "image_uri"; its reply comes back as
     * IMAGE_CROPPER_RESULT.
     */
    private void setExtraForCropper(String pickerPath) {
        Intent cropperIntent = new Intent(ProfileEditActivity.this, ImageCropperAvtivity.class);
        cropperIntent.putExtra("image_uri", pickerPath);
        startActivityForResult(cropperIntent, IMAGE_CROPPER_RESULT);
    }

    /**
     * Saves the bitmap to the media store as a new image titled "Title" and returns its content
     * URI; setData turns that URI back into a file path with getImagesRealPathFromURI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path from the DATA column of the first row that the query on the URI returns.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String imageId = null;
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        imageId = cursor.getString(columnIndex);
        return imageId;
    }


    /**
     * Opens on today's date, and the maximum date is also today, so a future birth date cannot be
     * chosen.
     */
    private void displayDatePicker() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ProfileEditActivity.this, R.style.app_dialog_theme, datePickerListener, mYear, mMonth, mDay);
        Calendar c1 = Calendar.getInstance();
        datePickerDialog.getDatePicker().setMaxDate(c1.getTimeInMillis());
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The picker's month is zero-based, hence +1; no zero padding is added and a trailing
            // space is kept. Example: year Y, month index 2 and day 5 give "Y-3-5 ".
            edtDob.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay + " ");
        }
    };

    /**
     * Resolves a content URI to a file path through the DATA column of its first row. Returns null
     * for a null URI or a failed query.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        int cursorColumnIndex = 0;
        String path = null;
        if (contentUri != null) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // loadInBackground runs the query on the calling thread here; the cursor is closed
                // in finally even when the query or the column lookup fails.
                CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
                cursor = loader.loadInBackground();
                cursorColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(cursorColumnIndex);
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
     * Draws the source bitmap scaled into a 50x50 bitmap clipped to a circle centred at (24.5,
     * 24.5) with radius 25, leaving the corners transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 50;
        int targetHeight = 50;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    /**
     * Handles the update reply. On success the profile is marked complete and the returned user
     * saved. An empty screenType, which covers registration and the "fb" path, also invites stored
     * contacts, logs the registration, shows the message and opens UserSuggestionActivity through
     * the inherited startActivity(Class) helper. A 404 marks the profile incomplete; other codes
     * only show their message.
     */
    BackgroundTaskResult webResultProfile = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (screenType.equalsIgnoreCase("profile_frag")) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveProfileCompleted(true);
                                saveUpdatedProfileInfo(jObjectData);
                            } else if (screenType.equalsIgnoreCase("")) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveProfileCompleted(true);
                                saveUpdatedProfileInfo(jObjectData);
                                JSONObject jobj = jObjectData.getJSONObject("data");
                                clearTempContactAndNotifyContacts();
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("registration", "successful");
                                    params.putString("mobile", jobj.optString("mobile"));
                                    mFirebaseAnalytics.logEvent("JFRegister", params);
                                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000L);
                                    //----------- Facebook Analytics
                                    String screenName = "JFRegister";
                                    AppEventsLogger.activateApp(getApplication());
                                    AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getApplication());
                                    appEventsLogger.logEvent(screenName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                                startActivity(UserSuggestionActivity.class);
                            }
                            // finish runs on every successful reply, whatever the screen type.
                            finish();
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                        AppSharedPreference.getInstance(ProfileEditActivity.this).saveProfileCompleted(false);
                    } else {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Requests the country catalogue; webCountryResult caches and parses the reply.
     */
    private void callCountryWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jObjLogin = new JSONObject();
                BackgroundTask regRequest = new BackgroundTask(jObjLogin, "https://api.travelhub.example/api/getcountries", ProfileEditActivity.this, webCountryResult, true);
                regRequest.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * On success the raw array is saved to preferences before parsing, so later passes can read it
     * without a request. 404, 400 and 405 show detailedMsg; other codes are ignored.
     */
    BackgroundTaskResult webCountryResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray newArray = jObjectData.getJSONArray("data");
                            if (newArray != null) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveCountryList(newArray.toString());
                                mCountryList = parseCountry(newArray.toString());
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Parses country objects into beans with id, name, code and phone code; absent keys read as
     * empty text. A parse error stops at the failing element and returns what was read so far.
     * Example: [{"id":"1","country_name":"Peru"}] gives one bean with empty code fields.
     */
    private ArrayList<CountryBean> parseCountry(String countryList) {
        ArrayList<CountryBean> mArraylist = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(countryList);
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    CountryBean mCountryBean = new CountryBean();
                    mCountryBean.setId(jObject.optString("id"));
                    mCountryBean.setCountryName(jObject.optString("country_name"));
                    mCountryBean.setCountryCode(jObject.optString("country_code"));
                    mCountryBean.setCountryPhoneCode(jObject.optString("phonecode"));
                    mArraylist.add(mCountryBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mArraylist;

    }

    /**
     * Country-of-interest catalogue with selection flags; setData indexes it by id minus one.
     */
    private ArrayList<CountryBean> mIntrestList = new ArrayList<>();
    /**
     * Destinations picked through the destination screens. callProfileWS sends them through
     * toDestinationsJson.
     */
    private ArrayList<Destination> mDestinationofinterest = new ArrayList<>();

    /**
     * Country-of-service catalogue and chosen destinations of service, mirroring the interest pair
     * above.
     */
    private ArrayList<CountryBean> mServiceList = new ArrayList<>();
    private ArrayList<Destination> mDestinationofService = new ArrayList<>();


    /**
     * mOfferList is the offer catalogue with flags; mSelOfferList holds the chosen offers, sent as
     * "service_to_offer".
     */
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();
    /**
     * Traveller experience catalogue with flags, the last picker reply, and the selected
     * experiences sent as "interests".
     */
    private ArrayList<OfferBean> mTravellerExperienceList = new ArrayList<>();
    private ArrayList<OfferBean> mTravllerExperience = new ArrayList<>();
    private ArrayList<OfferBean> mSelectedTravellerExperiences = new ArrayList<>();
    /**
     * Chosen countries of interest and of service; callProfileWS sends their ids.
     */
    private ArrayList<CountryBean> mSelIntrestList = new ArrayList<>();
    private ArrayList<CountryBean> mSelServiceList = new ArrayList<>();
    private ArrayList<OfferBean> mSelOfferList = new ArrayList<>();
    /**
     * The wishlist, sent as "wishlists" for travellers.
     */
    private ArrayList<Destination> mwishlist = new ArrayList<>();
    private ArrayList<Destination> mSelwishlist = new ArrayList<>();
    /**
     * Chosen certifications and supplier experiences, sent by id for suppliers.
     */
    private ArrayList<CertificationModel> mCertificatelist = new ArrayList<>();
    private ArrayList<ExperienceModel> mExperiencelist = new ArrayList<>();

    /**
     * Receives supplier experiences through ActivityCommunicator, hides r2, and replaces the
     * submitted list and the field text with the titles joined upper-case by ", ".
     */
    @Override
    public void passDataToActivity(ArrayList<ExperienceModel> data) {
        r2.setVisibility(View.GONE);
        edtsupplierexperience.getText().clear();

        mExperiencelist = data;
        if (mExperiencelist.size() != 0) {
            if (!edtsupplierexperience.getText().toString().isEmpty()) {
                edtsupplierexperience.append(", ");
            }
            edtsupplierexperience.append(mExperiencelist.get(0).getTitle().toUpperCase());
            for (int i = 1; i < mExperiencelist.size(); i++) {
                edtsupplierexperience.append(", ");
                edtsupplierexperience.append(mExperiencelist.get(i).getTitle().toUpperCase());
            }
        } else {
            edtsupplierexperience.getText().clear();
        }

    }

    /**
     * Recomputes the @ and # token spans on each bio edit. A list is emptied when the text no
     * longer holds that character.
     */
    public class SearchListeners implements TextWatcher {

        public SearchListeners() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().contains("@")) {
                mUserList = getSpans(s.toString(), '@');
            } else {
                mUserList.clear();
            }
            if (s.toString().contains("#")) {
                mHashTagList = getSpans(s.toString(), '#');
            } else {
                mHashTagList.clear();
            }
            // Whitespace-only text hides the suggestions; any other text starts a search for the
            // token under the cursor.
            if (s.toString().trim().isEmpty()) {
                mListview.setVisibility(View.GONE);
            } else {
                genericCallService(mUserList, mHashTagList);
            }
        }
    }


    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            spans.add(new int[]{matcher.start(), matcher.end()});
        }

        return spans;
    }

    // Searches users for the mention under the cursor, otherwise hashtags
    private void genericCallService(ArrayList<int[]> mUserList, ArrayList<int[]> mHastagList) {
        // getSearchString rewrites mSelection on each call, so the range it holds afterwards
        // belongs to the token actually searched. With tokens present but the cursor inside none,
        // the hashtag search gets "" and callWSSearch sends nothing.
        try {
            String str = getSearchString(mUserList);
            if (mUserList.size() == 0 && mHastagList.size() == 0) {
                mListview.setVisibility(View.GONE);
            } else {
                if (str.isEmpty()) {
                    callWSSearch(getSearchString(mHastagList), "#");
                } else {
                    callWSSearch(getSearchString(mUserList), "@");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the token whose range holds the cursor, prefix included, and saves its range in
     * mSelection, or "" when none does. The cursor must sit after the prefix and at or before the
     * end. Example: for [3, 7] positions 4 to 7 match, 3 does not.
     */
    private String getSearchString(ArrayList<int[]> mService) {
        try {
            mSelection[0] = 0;
            mSelection[1] = 0;
            int selectionStart = edtBioData.getSelectionStart();
            for (int i = 0; i < mService.size(); i++) {
                int[] element = mService.get(i);
                int start = element[0];
                int end = element[1];
                if (selectionStart > start && selectionStart <= end) {
                    mSelection[0] = start;
                    mSelection[1] = end;
                    return edtBioData.getText().toString().substring(start, end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts a suggestion request for a # or @ token after cancelling the previous one, so only
     * the latest search is meant to deliver. A token with nothing left once its prefix is removed
     * hides the list instead.
     */
    private void callWSSearch(String searchData, String identifier) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jObjLogin = new JSONObject();
                if ((identifier.equals("#")) && (!searchData.isEmpty())) {
                    jObjLogin.put("hashtag", searchData.replace("#", ""));
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    if (searchData.replace("#", "").trim().isEmpty()) {
                        mListview.setVisibility(View.INVISIBLE);
                        return;
                    }
                    bgTask = new BackgroundTask(true, jObjLogin, "https://api.travelhub.example/api/hashtag/suggestion", this, webHashtagResult, false);
                    bgTask.execute();
                } else if (identifier.equals("@")) {
                    jObjLogin.put("user_name", searchData.replace("@", ""));
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    if (searchData.replace("@", "").trim().isEmpty()) {
                        mListview.setVisibility(View.INVISIBLE);
                        return;
                    }
                    bgTask = new BackgroundTask(true, jObjLogin, "https://api.travelhub.example/api/user/suggestion", this, webNameResult, false);
                    bgTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * The latest suggestion request, kept so the next search can cancel it.
     */
    private BackgroundTask bgTask = null;

    private void slideListViewAnimation(final ArrayList<CommonBean> mArray, final String identifier) {
        mPopupFrameLayout.setVisibility(View.VISIBLE);
        SearchHastagUserAdapter mAdapter = new SearchHastagUserAdapter(ProfileEditActivity.this, R.layout.adap_list_item, mArray);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = mArray.get(i).getUserName();
                replaceMessage(mSelection[0], mSelection[1], identifier + str + " ", identifier);
                mListview.setAdapter(null);
                mListview.setVisibility(View.GONE);
                mPopupFrameLayout.setVisibility(View.GONE);
            }
        });

    }


    private void replaceMessage(int mStart, int mEnd, String replacemessage, String identifier) {
        // The text is rebuilt as plain text, which drops any link spans, and the cursor moves to
        // the end. The new text runs SearchListeners again; with the cursor after the space no
        // token holds it, so no search is sent.
        SpannableStringBuilder builder = new SpannableStringBuilder(edtBioData.getText().toString());
        builder.replace(mStart, mEnd, replacemessage);
        edtBioData.setText(builder);
        edtBioData.setSelection(edtBioData.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // Shows the picked profile picture
    private void setImage(File pExternalFile) {
        // The image is shown only with write permission; otherwise permission is requested and the
        // image is not shown this time. role_id 2 uses the rounded supplier view, anything else
        // the circular one.
        if (hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
            picturePath = pExternalFile.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            if (role_id == 2) {
                Picasso.with(this).load(picturePath).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUser);
            } else {
                Picasso.with(this).load(picturePath).transform(new CircleTransform()).placeholder(R.drawable.ic_avatar).into(iv_user_circular);
            }
        } else {
            BaseActivity.getInstance().checkPermission();
        }
    }

    /**
     * Check if the specified permission has been granted. If not, let's ask for it.
     */
    @Override
    public boolean hasPermission(Context pContext, String pPermission, int pRequestCode) {
        // The user's answer arrives later through the permission callback, so false means the
        // caller must not go on yet. The context must be a BaseActivity for the request call.
        int result = ContextCompat.checkSelfPermission(pContext, pPermission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Request missing permission
            ActivityCompat.requestPermissions((BaseActivity) pContext, new String[]{pPermission}, pRequestCode);
            return false;
        }
    }

    /**
     * Requests the offer catalogue; webOfferResult caches it and marks the profile's offers.
     */
    private void callServiceToOfferWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jLogin = new JSONObject();
                BackgroundTask bg = new BackgroundTask(true, jLogin, "https://api.travelhub.example/api/service/offer", this, webOfferResult, true);
                bg.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * On success caches the array, parses it into mOfferList and marks the profile's offers
     * through setServiceToOffer.
     */
    BackgroundTaskResult webOfferResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray newArray = jObjectData.getJSONArray("data");
                            if (newArray != null) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveOfferlist(newArray.toString());
                                mOfferList = mCountryParser.parseOffer(newArray.toString());
                                setServiceToOffer(mOfferList);
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Marks the profile's offers in the catalogue and appends their titles joined with ", ". Each
     * offer id minus one is its catalogue index, so the catalogue must be ordered by id from 1.
     * Example: ids "2" and "5" mark indices 1 and 4. mSelOfferList becomes the profile's own
     * offers.
     */
    private void setServiceToOffer(ArrayList<OfferBean> mOfferList) {
        if (mOfferList == null) {
            return;
        }
        try {
            if (mOfferList.size() > 0) {
                ArrayList<OfferBean> mArrayList = new ArrayList<>();
                if (mUserData.getServiceToOffer() != null) {
                    mArrayList.addAll(mUserData.getServiceToOffer());
                }
                mSelOfferList = mArrayList;
                for (int i = 0; i < mArrayList.size(); i++) {
                    int sPos = Integer.parseInt(mArrayList.get(i).getId()) - 1;
                    OfferBean mBean = mOfferList.get(sPos);
                    if (i != 0) {
                        edtOffer.append(", ");
                    }
                    edtOffer.append(mBean.getTitle());
                    mBean.setSelected(true);
                    mOfferList.set(sPos, mBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same countries endpoint as callCountryWS, but webServiceResult caches the reply as the
     * service list.
     */
    private void callCountryOfService() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jLogin = new JSONObject();
                BackgroundTask bg = new BackgroundTask(true, jLogin, "https://api.travelhub.example/api/getcountries", this, webServiceResult, true);
                bg.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Caches the countries and parses them as the country-of-service catalogue.
     */
    BackgroundTaskResult webServiceResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray newArray = jObjectData.getJSONArray("data");
                            if (newArray != null) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveServiceList(newArray.toString());
                                mServiceList = mCountryParser.parseCountry(newArray.toString());
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The countries endpoint again, this time cached as the interest list by webIntrestResult.
     */
    private void callCountryOfInterestWS() {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jLogin = new JSONObject();
                BackgroundTask bg = new BackgroundTask(true, jLogin, "https://api.travelhub.example/api/getcountries", this, webIntrestResult, true);
                bg.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Caches the countries and parses them as the country-of-interest catalogue through
     * parseIntrest.
     */
    BackgroundTaskResult webIntrestResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String response) {
            if (response != null) {
                try {
                    JSONObject jObjectData = new JSONObject(response);
                    if (jObjectData.getInt("responseCode") == 200) {
                        if (jObjectData.getString("shortMsg").equalsIgnoreCase("success")) {
                            JSONArray newArray = jObjectData.getJSONArray("data");
                            if (newArray != null) {
                                AppSharedPreference.getInstance(ProfileEditActivity.this).saveIntrestList(newArray.toString());
                                mIntrestList = mCountryParser.parseIntrest(newArray.toString());
                            }
                        }
                    } else if (jObjectData.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    } else if (jObjectData.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, jObjectData.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Invite the contacts selected during registration
     */
    private void callNotifySelectedContactWS(String mContactList) {
        // Every occurrence of the text "null" is removed from the stored contact list before it is
        // sent.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject jLogin = new JSONObject();
                jLogin.put("contacts", mContactList.replaceAll("null", ""));
                BackgroundTask bg = new BackgroundTask(true, jLogin, "https://api.travelhub.example/api/invite/mobile", this, webResultConnectContacts, true);
                bg.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Save all profile information in Shared Preference
     *
     * @param pData
     */
    private void saveUpdatedProfileInfo(JSONObject pData) {
        // Copies the reply's "data" user into a new UserBean, stores it as the profile and saves
        // its id. List fields are set on the bean only when non-empty, and several raw arrays are
        // also cached in preferences. A missing array, apart from the wishlist which is checked
        // first, makes its own block throw and be skipped. The parsed lists also replace the
        // activity's matching list fields.
        try {
            jUser = pData.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserBean mUserBean = new UserBean();
        try {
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
                mUserBean.setRoleId(jUser.optInt("role_id"));
                mUserBean.setAddressOfHeadOffice(jUser.optString("office_address"));
                mUserBean.setTeam_size(jUser.optInt("team_size"));
                mUserBean.setTotalTravelExperience(jUser.optInt("total_experience"));
                try {
                    JSONArray jArray = jUser.optJSONArray("destination_of_interests");
                    // The raw array is cached before parsing, so the cache updates even when the
                    // parse yields nothing.
                    AppSharedPreference.getInstance(this).saveUserSelectedDestinationofInterest(jArray.toString());
                    ArrayList<Destination> mDeslist = getDestinationOfInterest(jArray);
                    if (mDeslist != null && mDeslist.size() > 0) {
                        mUserBean.setDestinationOfInterest(mDeslist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jArray = jUser.optJSONArray("destination_of_services");
                    ArrayList<Destination> mDeslist = getDestinationOfInterest(jArray);
                    if (mDeslist != null && mDeslist.size() > 0) {
                        mUserBean.setDestinationOfService(mDeslist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jArray = jUser.optJSONArray("user_certifications");
                    AppSharedPreference.getInstance(this).saveUserCertification(jArray.toString());
                    mCertifcationlist = getCertifcations(jArray);
                    if (mCertifcationlist != null && mCertifcationlist.size() > 0) {
                        mUserBean.setCertificationModels(mCertifcationlist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //traveller experience api response
                try {
                    JSONArray jArray = jUser.optJSONArray("interests");
                    AppSharedPreference.getInstance(this).saveUserSelectedTravellerExperience(jArray.toString());
                    mTravellerExperienceList = getTravellerExperiences(jArray);
                    if (mTravellerExperienceList != null && mTravellerExperienceList.size() > 0) {
                        mUserBean.setTravllerExperiences(mTravellerExperienceList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jArray = jUser.optJSONArray("user_experiences");
                    AppSharedPreference.getInstance(this).saveuserSupplierExperience(jArray.toString());
                    mExperiencelist = getSupplierExpereiece(jArray);
                    if (mExperiencelist != null && mExperiencelist.size() > 0) {
                        mUserBean.setSupplierExperience(mExperiencelist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jUser.optJSONArray("wishlists") != null) {
                        JSONArray jArray = jUser.optJSONArray("wishlists");
                        Logger.e("whishlist List result==" + jArray.toString());
                        whislist.clear();
                        whislist = getDestinationOfInterest(jArray);
                        if (whislist != null && whislist.size() > 0) {
                            mUserBean.setWhishlist(whislist);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The role from the reply replaces the local one.
                role_id = jUser.optInt("role_id");
                try {

                    // The old profile is cleared before the new JSON is saved.
                    AppSharedPreference.getInstance(this).clearUserProfile();
                    AppSharedPreference.getInstance(this).saveUserProfile(mGson.toJson(mUserBean));
                    AppSharedPreference.getInstance(this).saveUserId(String.valueOf(jUser.optInt("id")));


                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("API===Profile response!!!!!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses {"id","title"} items. The id text is parsed as an integer, so a non-numeric id makes
     * that element throw and be skipped.
     */
    private ArrayList<ExperienceModel> getSupplierExpereiece(JSONArray jArray) {
        ArrayList<ExperienceModel> mArrayList = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = (JSONObject) jArray.get(i);
                ExperienceModel mBean = new ExperienceModel();
                mBean.setId(Integer.valueOf(jObject.optString("id")));
                mBean.setTitle(jObject.optString("title"));
                mArrayList.add(mBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mArrayList;
    }

    private ArrayList<CertificationModel> mCertifcationlist = new ArrayList<>();
    private ArrayList<Destination> whislist = new ArrayList<>();

    /**
     * Same parsing as for supplier experiences, applied to certifications.
     */
    private ArrayList<CertificationModel> getCertifcations(JSONArray jArray) {
        ArrayList<CertificationModel> certifications = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = (JSONObject) jArray.get(i);
                CertificationModel mBean = new CertificationModel();
                mBean.setId(Integer.valueOf(jObject.optString("id")));
                mBean.setTitle(jObject.optString("title"));


                certifications.add(mBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return certifications;
    }


    /**
     * Parses destination objects, builds a display name from the type and marks each one selected.
     * "destination" gives "name, region, country", or just the name when the country is empty;
     * "region" gives "region, country"; any other type gives the country. Example: type "region"
     * with region "Central" and country "Peru" gives "Central, Peru".
     */
    private ArrayList<Destination> getDestinationOfInterest(JSONArray jArray) {
        ArrayList<Destination> mArrayList = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = (JSONObject) jArray.get(i);
                Destination mBean = new Destination();
                mBean.setId(jObject.optString("id"));
                mBean.setDestName(jObject.optString("dest_name"));
                mBean.setRegion(jObject.optString("region"));
                mBean.setCountry(jObject.optString("country"));
                mBean.setType(jObject.optString("type"));
                String type = jObject.optString("type");

                String country = jObject.optString("country");
                String dest_name = jObject.optString("dest_name");
                String region = jObject.optString("region");

                String fullName = country;
                if (type.equals("destination")) {
                    if (country.isEmpty()) {
                        fullName = dest_name;
                    } else {
                        fullName = dest_name + ", " + region + ", " + country;
                    }
                } else if (type.equals("region")) {
                    fullName = region + ", " + country;
                }
                mBean.setFullName(fullName);
                mBean.setSelected(true);
                mArrayList.add(mBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mArrayList;
    }

    /**
     * Loads the full certification catalogue through Retrofit, whose callback runs on the main
     * thread on Android. Results are appended to wholeCertificationList; a reply without a body or
     * a failure changes nothing.
     */
    public void fetch_certificationlist() {
        Call<CertificateResponse> call = ServiceGenerator.createService(ApiCall.class).CertificationData("https://api.travelhub.example/api/certifications");
        call.enqueue(new Callback<CertificateResponse>() {
            @Override
            public void onResponse(Call<CertificateResponse> call, Response<CertificateResponse> response) {
                if (response.body() == null) return;
                System.out.println("@@@" + response.body().getData());
                wholeCertificationList.addAll(response.body().getData());

            }

            @Override
            public void onFailure(Call<CertificateResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Full catalogues passed to the certification and supplier experience pickers, filled only by
     * the fetches started in onCreate.
     */
    private ArrayList<CertificationModel> wholeCertificationList = new ArrayList<>();
    private ArrayList<ExperienceModel> wholeExperienceList = new ArrayList<>();

    /**
     * Same pattern for the supplier experience catalogue, appended to wholeExperienceList.
     */
    public void fetch_experiencelist() {
        Call<ExperienceResponse> call = ServiceGenerator.createService(ApiCall.class).SupplierExpereinceData("https://api.travelhub.example/api/experiences");
        call.enqueue(new Callback<ExperienceResponse>() {
            @Override
            public void onResponse(Call<ExperienceResponse> call, Response<ExperienceResponse> response) {
                if (response.body() == null) return;
                wholeExperienceList.addAll(response.body().getData());

            }

            @Override
            public void onFailure(Call<ExperienceResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the camera or gallery choice; from is 1 for the avatar and 2 for the cover, and
     * travels with the request as "handler" so onActivityResult can route the image.
     */
    private void showImagePickerOptions(final int from) {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent(from);
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent(from);
            }
        }, from);
    }

    private void launchCameraIntent(int from) {
        Intent intent = new Intent(ProfileEditActivity.this, ImagePickerActivity.class);
        // Option 0 is the camera; the crop is locked to a 1:1 ratio and the bitmap capped at 1000
        // by 1000. The reply arrives as REQUEST_IMAGE.
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("handler", from);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent(int from) {
        Intent intent = new Intent(ProfileEditActivity.this, ImagePickerActivity.class);
        // Option 1 is the gallery, with the same 1:1 crop but no size cap.
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("handler", from);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void loadProfile(String url, ImageView imgProfile) {
        // Logs the path, then loads it with Glide; the transparent colour filter leaves the image
        // as it is.
        Log.d(TAG, "Image cache path: " + url);
        Glide.with(this).load(url).into(imgProfile);
        imgProfile.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Time of the last user name keystroke, set by beforeTextChanged in setListners.
     */
    private Date _lastTypeTime;

    // Checks the user name once typing has paused for a second
    public void timertask_Typing() {
        // Each keystroke schedules a one-shot timer for one second, and the check runs only if no
        // key came in the meantime. Example: keys at 0 and 400 ms; the first timer fires at 1000
        // and sees 400 + 1000 > 1000, so it skips; the second fires at 1400 and passes. The
        // request is posted to the UI thread because the timer runs on its own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling after the single run ends the timer's thread.
                timer.cancel();
                Date now = new Date();

                try {
                    if ((_lastTypeTime.getTime() + (long) (1000)) <= now.getTime()) {
                        istyping = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!edtUserName.getText().toString().isEmpty()) {
                                    userNameAvailable();
                                }
                            }
                        });
                    } else {
                        if (!istyping)
                            istyping = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, (long) (1000));
    }



    /**
     * When the user name field loses focus, runs the same availability check as userNameAvailable
     * and reports a name under four characters instead of sending it.
     */
    public class UserNameCallWS implements View.OnFocusChangeListener {
        public UserNameCallWS() {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (edtUserName.getText().toString().length() < 4) {
                    mValidName = false;
                }
                if (TellaNoHelper.isNetworkAvailable(ProfileEditActivity.this)) {
                    try {
                        if (edtUserName.getText().toString().trim().length() < 4) {
                            TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, getResources().getString(R.string.please_retry_short_name));
                            return;
                        }
                        JSONObject jObjLogin = new JSONObject();
                        jObjLogin.put("username", edtUserName.getText().toString().trim().replaceAll(" ", ""));
                        BackgroundTaskResult r = webNameAvailable;
                        BackgroundTask regRequest = new BackgroundTask(true, jObjLogin, "https://api.travelhub.example/api/search/username", ProfileEditActivity.this, r, false);
                        regRequest.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TellaNoHelper.showToastSnackbar(ProfileEditActivity.this, getString(R.string.no_internet));
                }
            }

        }
    }

    // Downloads an image, shows it and caches it on the SD card
    static class GetImages extends AsyncTask<Object, Object, Object> {
        /**
         * The download runs in doInBackground and leaves bitmap null on failure. onPostExecute
         * runs on the UI thread and shows and caches the image only when no cached copy exists
         * yet.
         */
        private String requestUrl, imagename_;
        private ImageView view;
        private Bitmap bitmap;
        private FileOutputStream fos;

        private GetImages(String requestUrl, ImageView view, String imagename) {
            this.requestUrl = requestUrl;
            this.view = view;
            this.imagename_ = imagename;
        }

        @Override
        protected Object doInBackground(Object... args) {
            try {
                bitmap = BitmapFactory.decodeStream(new URL(requestUrl).openConnection().getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!ImageStorage.checkifImageExists(imagename_)) {
                view.setImageBitmap(bitmap);
                ImageStorage.saveToSdCard(bitmap, imagename_);
            }
        }
    }
}
