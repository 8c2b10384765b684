/*
 * Compose screen for a new post, a reply to a post or comment, or an edit of an existing post.
 * Text in the editor is scanned on every change for @ and # words, and the word under the cursor
 * is sent to a suggestion endpoint; tapping a suggestion replaces that word. Attachments come from
 * the Pix picker, the camera, the gallery or a share intent, and are collected in mSelectMedia
 * (type 1 image, type 2 video), which feeds a grid whose adapter reports removals back. On send,
 * the text goes out first, through BackgroundTask for new posts and Retrofit for edits. When the
 * reply carries a post id and media are selected, callFileUploadAPI turns each item into a local
 * file path and hands the map to FileUploadService before closing. postFlag blocks a second send
 * while one is pending, and haveImage lets a post with media but no text pass validation.
 */
package com.tellano.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.loader.content.CursorLoader;

import com.facebook.appevents.AppEventsLogger;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellano.API.ApiCall;
import com.tellano.CustomDialog;
import com.tellano.R;
import com.tellano.adapter.MediaAdapter;
import com.tellano.adapter.SearchHastagUserAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommentBean;
import com.tellano.beans.CommonBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.PostData;
import com.tellano.beans.StorageMedia;
import com.tellano.beans.SuccessResposeData;
import com.tellano.fragment.ui.FeedFragment;
import com.tellano.interfaces.MediaDeleteCallback;
import com.tellano.interfaces.MediaRemoveCallBack;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.service.FileUploadService;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.ServiceGenerator;
import com.tellano.utils.StoragePathResolver;
import com.tellano.views.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as click listener for the back, camera and send icons, and as the target of the grid
 * adapter's remove and delete callbacks, so the adapter can rewrite this activity's media lists.
 */
@SuppressWarnings("FieldCanBeLocal")
public class PostFeedActivity extends BaseActivity implements View.OnClickListener, MediaRemoveCallBack, MediaDeleteCallback {

    /**
     * Request code handed to hasPermission from setImage and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 2;
    final private int ATTACHED_IMAGE = 0;
    Activity activity;
    public String screenType = "";
    /**
     * Start and end index of the @ or # word that holds the cursor. getSearchString writes it, or
     * resets it to {0, 0} when no word matches, and the suggestion click replaces exactly this
     * range.
     */
    int[] mSelection = new int[2];
    /**
     * URIs collected from a multi-select gallery result before each is added to the grid.
     */
    ArrayList<Uri> mArrayUri = null;
    /**
     * Closes the screen when the reply has responseCode 200 and shortMsg "success". A 404 and
     * unreadable JSON leave the screen open, and a null result is ignored.
     */
    BackgroundTaskResult webImagUpload = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            PostFeedActivity.this.finish();
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };
    /**
     * Handles the reply of callFileDeleteAPI. It only logs success and catches every exception,
     * including a null result, so a failed delete never interrupts the edit flow.
     */
    BackgroundTaskResult webDeleteResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.getInt("responseCode") == 200) {
                    if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                        Log.d("TAG", "POST Deleted Successfully");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private FeedBean feedBean;
    private File videoFile;
    private File imageFile;
    private RelativeLayout rlAttachContainer;
    private GridView gvMedia;
    private TextView tvRemCounter;
    /**
     * True from an accepted send tap until the post reply or failure arrives. The send handler
     * ignores taps while it is set.
     */
    private boolean postFlag = false;
    private double latitude;
    private double longitude;
    private GPSTracker mGPSTracker = null;
    /**
     * Turns a user suggestion reply into CommonBean rows with the user name in both the name and
     * hashtag fields. A 404 shows the server's detailedMsg, and an empty data array hides the
     * list.
     */
    BackgroundTaskResult webNameResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                ArrayList<CommonBean> mList = new ArrayList<>();
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (jObj.optJSONArray("data") != null) {
                                JSONArray mArray = jObj.optJSONArray("data");
                                if (mArray.length() > 0) {
                                    for (int i = 0; i < mArray.length(); i++) {
                                        JSONObject jsonobject = (JSONObject) mArray.get(i);
                                        CommonBean commonBean = new CommonBean();
                                        commonBean.setUserName(jsonobject.optString("user_name"));
                                        commonBean.setName(jsonobject.optString("fullname"));
                                        commonBean.setUserImage(jsonobject.optString("userimage"));
                                        // role_id arrives as a string and is parsed with
                                        // Integer.parseInt, so it has to hold digits only.
                                        commonBean.setRoleId(Integer.parseInt(jsonobject.optString("role_id")));
                                        commonBean.setHashTag(jsonobject.optString("user_name"));
                                        mList.add(commonBean);
                                        // The adapter is rebuilt after every added row, so once
                                        // the loop ends the list shows all rows.
                                        flListview.setVisibility(View.VISIBLE);
                                        slideListViewAnimation(mList, "@");
                                    }
                                } else {
                                    flListview.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(PostFeedActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Same flow as the user lookup, but each tag is stored as the user name, so a tapped row
     * inserts "#" plus the tag. An empty array here leaves the list's visibility unchanged.
     */
    BackgroundTaskResult webHashtagResult = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            if (result != null) {
                ArrayList<CommonBean> mList = new ArrayList<>();
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (jObj.optJSONArray("data") != null) {
                                JSONArray mArray = jObj.optJSONArray("data");
                                if (mArray.length() > 0) {
                                    for (int i = 0; i < mArray.length(); i++) {
                                        JSONObject jsonobject = (JSONObject) mArray.get(i);
                                        CommonBean commonBean = new CommonBean();
                                        commonBean.setUserName(jsonobject.optString("tag"));
                                        commonBean.setHashTag(null);
                                        mList.add(commonBean);
                                        flListview.setVisibility(View.VISIBLE);
                                        slideListViewAnimation(mList, "#");
                                    }
                                }
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(PostFeedActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private EmojiEditText edtMessage;
    private FrameLayout flAttachment, flListview;
    private ArrayList<int[]> mUserList = new ArrayList<>();
    private ArrayList<int[]> mHashTagList = new ArrayList<>();
    /**
     * The current suggestion lookup. callWSSearch cancels it before starting the next one, so
     * lookups from fast typing do not pile up.
     */
    private BackgroundTask bgTask = null;
    /**
     * The running feed/add request. BackgroundTask calls back only for a reply it could read, so a
     * finished task with postFlag still set means the send failed and may be sent again.
     */
    private BackgroundTask mPostTask = null;
    private CustomDialog mDialog = null;
    private ListView mListview;
    private String imageEncoded;
    private TextView tvFeedHeader;
    private ImageView ivBack;
    private CircularImageView ivUserProfile;
    private ImageView ivCamera;
    private ImageView ivSend;
    private TextView tvImageWarn;
    private TextView tvVideoWarn;
    private String filePath;
    /**
     * Labels of the dialog on screen. The dialog's click handler reads this field when a row is
     * tapped, so it must still hold the options of that dialog.
     */
    private CharSequence[] items = null;
    /**
     * Dialog selectors for openDailog: MEDIA_OPTIONS asks image or video, and MEDIA_TYPE asks
     * camera or gallery.
     */
    private int MEDIA_OPTIONS = 00;
    private int MEDIA_TYPE = 1;
    private int VIDEO = 100;
    private int IMAGE = 200;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the four sources apart by
     * these codes, and RequestCode identifies the Pix picker.
     */
    private int CAMERA_IMAGE = 1000;
    private int GALLERY_IMAGE_CHOOSER = 1001;
    private int CAMERA_VIDEO = 2000;
    private int GALLERY_VIDEO_CHOOSER = 2001;
    /**
     * Attachments to upload. clearMedia keeps them all of one type, and the grid adapter is
     * rebuilt from this list after each change.
     */
    private ArrayList<StorageMedia> mSelectMedia = new ArrayList<>();
    /**
     * Attachments the adapter reports as deleted. After an edit, entries with a non-zero server id
     * are sent to the delete endpoint.
     */
    private ArrayList<StorageMedia> mDeletemedia = new ArrayList<>();
    private String orientation;
    private FeedBean mFeedBean = null;
    private CommentBean mCommentBean = null;
    private String final_path = "";
    /**
     * Set once any attachment is added. checkPostVaidation then accepts the post even when the
     * text is blank.
     */
    private boolean haveImage = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set when a share intent from another app started the screen. After the upload starts, the
     * screen opens MainActivity instead of only finishing.
     */
    private boolean sharedFeed = false;
    /**
     * Send sound loaded in initViews. It starts when a post request is started, stops when a reply
     * arrives and is released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * postFlag is cleared before anything else, so any reply, error included, allows another send.
     * On success the data field carries the new post id. With media selected the upload follows;
     * otherwise a text-post analytics event is logged and MainActivity is opened.
     */
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            postFlag = false;
            if (result != null) {
                // mp can be null here if onDestroy already ran, hence the null check before
                // stopping the sound.
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            // An empty id or no selected media takes the text-only path. A reply
                            // without a data field throws JSONException and reaches the retry
                            // message below.
                            if (!jObj.getString("data").isEmpty() && mSelectMedia.size() > 0) {
                                callFileUploadAPI(jObj.getString("data"));
                            } else {
                                try {
                                    Bundle params = new Bundle();
                                    mFirebaseAnalytics.logEvent("JFTextPost", params);
                                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                    mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                    AppEventsLogger.activateApp(getApplication());
                                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                                    logger.logEvent("JFTextPost");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(PostFeedActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(PostFeedActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unreadable or incomplete JSON tells the user to retry. postFlag was already
                    // cleared above, so the send icon works again.
                    TellaNoHelper.showToastSnackbar(PostFeedActivity.this, "Please Re-try!");
                }
            }
        }
    };

    /**
     * Request code for Pix.start. NumberOfImagesToSelect caps the picker at four, the same as the
     * image limit checked in checkMediaLimitation.
     */
    private int RequestCode = 5000;
    private int NumberOfImagesToSelect = 4; //Number of images that can be selected at ones
    private int IMAGE_ATTACHMENT_LIMIT = 4;
    /**
     * Number of image slots filled. The Pix result branch recomputes it from mSelectMedia before
     * filling the remaining slots.
     */
    private int mLoadedImageCount = 0;
    /**
     * callFileUploadAPI declares a local map of the same name, which shadows this field inside
     * that method.
     */
    private HashMap<String, RequestBody> maps = new HashMap<>();

    /**
     * Rotates by the given degrees into a new bitmap and recycles the input, so the caller must
     * not touch img afterwards.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {

        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

        img.recycle();

        return rotatedImg;

    }

    /**
     * Decodes the file at full size and applies its EXIF rotation through the overload below.
     */
    private static Bitmap rotateImage(String src) throws IOException {
        // Decode original bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        return rotateImage(bitmap, src);
    }

    /**
     * Reads the EXIF orientation tag and maps it to a clockwise angle. Mirrored and transposed
     * orientations fall to 0. Unlike the int overload, the input bitmap is not recycled.
     */
    private static Bitmap rotateImage(Bitmap bitmap, String src) throws IOException {

        // Create new ExifInterface so we can read its tags
        ExifInterface ei = new ExifInterface(src);

        // Set the rotate angle in clockwise
        int angle = 0;

        // Read the image's orientation
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // For example, ORIENTATION_ROTATE_90 gives angle 90, so a portrait photo stored sideways
        // is turned upright.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            default:
                angle = 0;
        }

        // Rotate the bitmap
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Return result
        return rotatedBitmap;
    }

    /**
     * EmojiCompat is set up before setContentView so that the EmojiEditText in the layout finds
     * it. The views must be bound in initViews before the prefill steps write into them. An
     * exception anywhere in the try block skips the rest of that block, but listeners are still
     * attached afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmojiCompat.Config config;
        // Uses the emoji font bundled with the library, so no download is needed at start.
        config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
        TellaNoHelper.checkLogin(this);
        setContentView(R.layout.activity_post_feed);
        try {
            setStatusBarColor();
            initViews();
            // Runs before setData. Both read the same "bundle" extra, and setData assigns
            // screenType again from it.
            checkEditPost();

            receivedFromOtherApps();
            releaseMemory();
            setData();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            try {
                mGPSTracker = new GPSTracker(this);
                // Location is read once at start. Without it, latitude and longitude stay 0.0 and
                // are sent as they are.
                if (mGPSTracker.canGetLocation()) {
                    latitude = mGPSTracker.getLatitude();
                    longitude = mGPSTracker.getLongitude();
                } else {
                    mGPSTracker.showSettingsAlert();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are attached after all prefill setText calls, so the prefilled text does not
        // set off a suggestion lookup.
        setListners();
        // Alpha 255 makes the send icon look active and 100 makes it look dimmed. Only the look
        // changes; the click handler still validates the text.
        if(edtMessage.getText().toString().length() != 0 && !(edtMessage.getText().toString().trim().isEmpty())){
            ivSend.setImageAlpha(255);
            edtMessage.setSelection(edtMessage.getText().length());
        }else
        {
            ivSend.setImageAlpha(100);
        }
    }

    /**
     * Prefills an edit. Images keep their server ids so that removing one can be reported to the
     * delete API. Video posters are added without an id. mLoadedImageCount counts the images loaded, and the Pix
     * picker starts filling from that count.
     */
    private void checkEditPost() {
        try {
            // Only the EditPost extra turns on this mode. The bundle then carries screen_type and
            // the FeedBean under "parcel".
            if (getIntent().getBooleanExtra("EditPost", false)) {
                Bundle bundle = this.getIntent().getBundleExtra("bundle");
                screenType = bundle.getString("screen_type");
                feedBean = bundle.getParcelable("parcel");
                edtMessage.setText(feedBean.getPost());
                // When the post has images, its videos are not read. Each image keeps its server
                // id so that a later removal can reach the delete API.
                if (feedBean.getImages() != null) {
                    for (int i = 0; i < feedBean.getImages().size(); i++) {
                        displayMediaGrid(feedBean.getImages().get(i).getFile(), 1, feedBean.getImages().get(i).getId());
                        haveImage = true;
                        mLoadedImageCount += 1;
                    }
                } else {
                    // Without an image list, each video is shown by its poster URL as a type 2
                    // entry, and mLoadedImageCount stays 0.
                    for (int i = 0; i < feedBean.getVideos().size(); i++) {
                        diaplayMediaGrid(feedBean.getVideos().get(i).getPoster(), 2);
                        haveImage = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes share intents from other apps. Plain text fills the editor. A single image is added
     * unless it is a GIF. A multiple share is accepted only for image types, and other SEND types
     * are ignored.
     */
    private void receivedFromOtherApps() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                // This check sits inside the image branch, so only image/gif shares are refused
                // and other image subtypes go through.
                if (type.startsWith("image/gif")) {
                    Toast.makeText(this, "GIF from Keyboard is not allowed", Toast.LENGTH_SHORT).show();
                } else {
                    handleSendImage(intent); // Handle single image being sent
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            } else {
                Toast.makeText(this, "Video Sharing is not allowed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void handleSendText(Intent intent) {
        sharedFeed = true;
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            edtMessage.setText(sharedText);
        }
    }

    /**
     * Shared caption text fills the editor. The stream URI is added only if isSharedUriAllowed
     * accepts it.
     */
    void handleSendImage(Intent intent) {
        sharedFeed = true;
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            edtMessage.setText(sharedText);
        }
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is kept as a string. The upload later opens content and file schemes through the
        // content resolver.
        if (imageUri != null && isSharedUriAllowed(imageUri)) {
            diaplayMediaGrid(imageUri.toString(), 1);
            haveImage = true;
        }
    }

    /**
     * More than four images rejects the whole share with a message and adds none, matching the
     * four-image limit.
     */
    void handleSendMultipleImages(Intent intent) {
        sharedFeed = true;
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            edtMessage.setText(sharedText);
        }
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Five shared images, for example, show the limit message and leave the grid empty, though
        // the caption text was already set.
        if (imageUris.size() > 4) {
            TellaNoHelper.showToastSnackbar(this, "You can select a maximum of 4 images.");
            return;
        }
        for (int i = 0; i < imageUris.size(); i++) {
            if (!isSharedUriAllowed(imageUris.get(i))) {
                continue;
            }
            diaplayMediaGrid(String.valueOf(imageUris.get(i)), 1);
        }
        haveImage = true;
    }

    /**
     * Content URIs pass unless they come from this app's own FileProvider authority, the one the
     * camera intents use. File URIs pass unless they resolve into the app's data directory. A null
     * URI, a file URI without a path and every other scheme are refused.
     */
    private boolean isSharedUriAllowed(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Schemes are compared ignoring case, so "FILE" and "Content" are handled like the
        // lower-case forms.
        String scheme = uri.getScheme();
        if ("content".equalsIgnoreCase(scheme)) {
            return !"com.tellano.provider".equals(uri.getAuthority());
        }
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            try {
                // getCanonicalPath resolves ".." and links, so a path that climbs back into the
                // data directory is judged by where it really points.
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // The separator is appended so that a sibling directory is not matched by prefix.
                // With dataDir "/data/user/0/com.tellano", the path
                // "/data/user/0/com.jauntfixer/a.jpg" is allowed, while
                // "/data/user/0/com.tellano/files/a.jpg" and the directory itself are refused.
                return !canonical.equals(dataDir) && !canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    private void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                screenType = bundle.getString("screen_type");
                // equalsIgnoreCase is called on screenType, so a bundle without screen_type throws
                // here and the catch below leaves the screen unfilled.
                if (screenType.equalsIgnoreCase("Comment")) {
                    mFeedBean = bundle.getParcelable("parcelable_bundle");
                    ArrayList<int[]> mUserList = new ArrayList<>();
                    mUserList = getSpans(mFeedBean.getPost(), '@');
                    String fullPost = mFeedBean.getPost();
                    edtMessage.setMovementMethod(new ScrollingMovementMethod());
                    // For a repost, the name of the original poster follows the reposter's name,
                    // so both are addressed.
                    if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
                        edtMessage.setText(mFeedBean.getUserName() + " " + mFeedBean.getOriginalPostUserName());
                    } else {
                        edtMessage.setText((mFeedBean.getUserName()));
                    }

                    // Each span is copied from fullPost by its indices, so the mention keeps its @
                    // and original spelling.
                    for (int j = 0; j < mUserList.size(); j++) {
                        int[] listStop = mUserList.get(j);

                        edtMessage.append(" ");
                        edtMessage.append(fullPost.substring(listStop[0], listStop[1]));
                    }

                    edtMessage.setSelection(edtMessage.getText().toString().length());
                    tvFeedHeader.setText("In reply to " + mFeedBean.getUserName());
                } else if (screenType.equalsIgnoreCase("Nested_Comment")) {
                    mCommentBean = bundle.getParcelable("parcelable_bundle");
                    ArrayList<int[]> mUserList = new ArrayList<>();
                    mUserList = getSpans(mCommentBean.getPost(), '@');
                    String fullPost = mCommentBean.getPost();
                    edtMessage.setMovementMethod(new ScrollingMovementMethod());
                    edtMessage.setText((mCommentBean.getUserName()));
                    for (int j = 0; j < mUserList.size(); j++) {
                        int[] listStop = mUserList.get(j);
                        edtMessage.append(" ");
                        edtMessage.append(fullPost.substring(listStop[0], listStop[1]));
                    }
                    edtMessage.setSelection(edtMessage.getText().toString().length());
                    tvFeedHeader.setText("In reply to " + mCommentBean.getUserName());
                } else if (screenType.equalsIgnoreCase("Post")) {
                    tvFeedHeader.setText("Post");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and loads the send sound. Every later setup step depends on these fields
     * being set.
     */
    private void initViews() {
        // MediaPlayer.create prepares the sound here, so mp.start() in callPostAPI can play it
        // right away.
        mp = MediaPlayer.create(this, R.raw.post_send);
        tvFeedHeader = (TextView) findViewById(R.id.tv_header_post);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivUserProfile = (CircularImageView) findViewById(R.id.iv_user);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivSend = (ImageView) findViewById(R.id.iv_send);
        tvImageWarn = (TextView) findViewById(R.id.tv_img_warn);
        tvVideoWarn = (TextView) findViewById(R.id.tv_video_warn);
        edtMessage = (EmojiEditText) findViewById(R.id.edt_post_message);
        rlAttachContainer = (RelativeLayout) findViewById(R.id.rl_attach_container);
        gvMedia = (GridView) findViewById(R.id.gv_media);
        tvRemCounter = (TextView) findViewById(R.id.tv_counter_rem);
        mListview = (ListView) findViewById(R.id.listView);
        flListview = (FrameLayout) findViewById(R.id.fl_listview_container);
        // Brought to front so the suggestion list draws above the editor and the attachment grid.
        flListview.bringToFront();
        flAttachment = (FrameLayout) findViewById(R.id.fl_attachment_continer);
        flAttachment.setMinimumHeight(5);
    }

    private void setListners() {
        ivBack.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        edtMessage.addTextChangedListener(new SearchListeners());
        edtMessage.requestFocus(edtMessage.getText().length());
    }

    /**
     * The adapter passes back the list that remains. mLoadedImageCount drops by one per removal, so the Pix picker
     * can fill the freed slot.
     */
    @Override
    public void onRemoveMedia(ArrayList<StorageMedia> mList) {
        mSelectMedia = mList;
        if (mList.size() < 1) {
            haveImage = false;
        }
        mLoadedImageCount -= 1;
        flAttachment.setVisibility(View.VISIBLE);

        // A new adapter is built over the remaining list, and checkMediaLimitation can show the
        // camera icon again once below the limit.
        gvMedia.setAdapter(new MediaAdapter(PostFeedActivity.this, mSelectMedia, mDeletemedia, PostFeedActivity.this, this));

        checkMediaLimitation(mList);

    }

    /**
     * Counts images and videos, then shows or hides the camera icon and a warning. A reply allows
     * one attachment of either type. A post or edit allows one video or four images. Other screen
     * types leave the views unchanged. With three images the camera stays visible; the fourth
     * hides it.
     */
    private void checkMediaLimitation(ArrayList<StorageMedia> mList) {
        int mImageCount = 0;
        int mVideoCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMediaType() == 2) {
                mVideoCount++;
            }
            if (mList.get(i).getMediaType() == 1) {
                mImageCount++;
            }
        }
        // Limits for replies: one attachment of either type ends further picking.
        if (screenType.equalsIgnoreCase("Comment") || screenType.equalsIgnoreCase("Nested_Comment")) {
            if (mVideoCount == 1 || mImageCount == 1) {
                ivCamera.setVisibility(View.GONE);
                tvVideoWarn.setVisibility(View.VISIBLE);
                tvImageWarn.setVisibility(View.GONE);
            } else {
                ivCamera.setVisibility(View.VISIBLE);
                tvVideoWarn.setVisibility(View.GONE);
                tvImageWarn.setVisibility(View.VISIBLE);
            }
        } else if (screenType.equalsIgnoreCase("Post") || screenType.equalsIgnoreCase("edit_post")) {
            // The checks are equality tests, so the icon hides exactly at one video or at four
            // images.
            if (mVideoCount == 1 || mImageCount == 4) {
                ivCamera.setVisibility(View.GONE);
                tvVideoWarn.setVisibility(View.VISIBLE);
                tvImageWarn.setVisibility(View.GONE);
            } else {
                ivCamera.setVisibility(View.VISIBLE);
                tvVideoWarn.setVisibility(View.GONE);
                tvImageWarn.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getSearchString(ArrayList<int[]> mlist) {
        mSelection[0] = 0;
        mSelection[1] = 0;
        String searchString = "";
        final int curPosition = edtMessage.getSelectionStart();
        for (int i = 0; i < mlist.size(); i++) {
            int[] listStop = mlist.get(i);
            int startIndex = listStop[0];
            int stopIndex = listStop[1];
            // The first span that holds the cursor wins. Spans never overlap because each comes
            // from a separate regex match.
            if (curPosition > startIndex && curPosition <= stopIndex) {
                mSelection[0] = startIndex;
                mSelection[1] = stopIndex;
                searchString = edtMessage.getText().toString().substring(startIndex, stopIndex);
                return searchString;
            }
        }
        return "";
    }

    /**
     * A mention under the cursor is looked up first. Hashtags are looked up only when the cursor
     * is not in a mention, so at most one lookup starts per edit.
     */
    private void genericCallService(ArrayList<int[]> mUserlist, ArrayList<int[]> mHashlist) {
        String searchString = getSearchString(mUserlist);
        if (searchString.isEmpty()) {
            String hashString = getSearchString(mHashlist);
            if (!hashString.isEmpty()) {
                callWSSearch(hashString, "#");
            }
        } else {
            callWSSearch(searchString, "@");
        }
    }

    /**
     * Strips the prefix and posts the bare word to the user or hashtag suggestion endpoint.
     * Without network it shows the upper-cased no-internet message instead.
     */
    private void callWSSearch(String search, String type) {

        if (TellaNoHelper.isNetworkAvailable(PostFeedActivity.this)) {
            try {
                JSONObject jData = new JSONObject();
                if (type.equals("#")) {
                    // replace removes every "#" in the word, not only the first; getSpans never
                    // yields more than one.
                    jData.put("hashtag", search.replace("#", ""));
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    bgTask = new BackgroundTask(true, jData,
                            "https://api.postfeed.example/api/hashtag/suggestion",
                            PostFeedActivity.this, webHashtagResult, false);
                    bgTask.execute();
                } else if (type.equals("@")) {
                    jData.put("user_name", search.replace("@", ""));
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    bgTask = new BackgroundTask(true, jData,
                            "https://api.postfeed.example/api/user/suggestion",
                            PostFeedActivity.this, webNameResult, false);
                    bgTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(PostFeedActivity.this,
                    getString(R.string.no_internet).toUpperCase());
        }
    }

    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        // Adding the char to the String makes a pattern such as "@\w+". Neither '@' nor '#' has a
        // special meaning in the regex here, so each matches itself.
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

    /**
     * Handles the back, camera and send icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_camera:
                // From API 23 on, the media dialog opens only when checkPermission() returns
                // false. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkPermission()) {
                        openDailog(MEDIA_OPTIONS, "");
                    }
                } else {
                    openDailog(MEDIA_OPTIONS, "");
                }
                break;

            case R.id.iv_send:
                // The requests are asynchronous and postFlag stays set until a response or
                // failure arrives, so a second tap does not send again. A post request that ended
                // without a callback (no answer, or one that could not be read) frees it.
                if (postFlag && mPostTask != null && mPostTask.getStatus() == AsyncTask.Status.FINISHED) {
                    postFlag = false;
                }
                if (!postFlag) {
                    // A failed validation leaves postFlag false, so the next tap is checked again.
                    // Edits go through Retrofit in editPost rather than the edit branch of
                    // callPostAPI.
                    if (checkPostVaidation()) {
                        postFlag = true;
                        if (getIntent().getBooleanExtra("EditPost", false)) {
                            editPost();
                        } else {
                            callPostAPI();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Builds the two-step media dialog. Choosing "Image" in the first step goes straight to the
     * Pix picker with its four-image cap. Choosing "Video" opens the second step, whose camera or
     * gallery choice starts the matching video intent.
     */
    private void openDailog(final int val, final String type) {

        TextView title = new TextView(this);
        if (val == MEDIA_OPTIONS) {
            title.setText("Select Media!");
            items = new CharSequence[]{"Image", "Video"};
        } else if (val == MEDIA_TYPE) {
            title.setText("Select From");
            items = new CharSequence[]{"Camera", "Gallery"};
        }

        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        // The handler reads the items field when a row is tapped, not the array captured at build
        // time.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (val == MEDIA_OPTIONS) {

                    // Labels are compared as text, so the dialog's option strings and these checks
                    // must stay in step.
                    if (items[item].toString().equalsIgnoreCase("Image")) {
                        Pix.start(PostFeedActivity.this, RequestCode, NumberOfImagesToSelect);
                    } else {
                        openDailog(MEDIA_TYPE, items[item].toString());
                    }
                } else if (val == MEDIA_TYPE) {
                    if (type.equalsIgnoreCase("Image")) {
                        if (items[item].toString().equalsIgnoreCase("Camera")) {
                            cameraImageIntent();
                        } else if (items[item].toString().equalsIgnoreCase("Gallery")) {
                            galleryImageintent();
                        }
                    } else if (type.equalsIgnoreCase("Video")) {
                        if (items[item].toString().equalsIgnoreCase("Camera")) {
                            camerVideoIntent();
                        } else if (items[item].toString().equalsIgnoreCase("Gallery")) {
                            galleryVideoIntent();
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Requires the CAMERA permission like the other media intents, and otherwise offers the app
     * settings page. With EXTRA_ALLOW_MULTIPLE set, the result may come back as ClipData instead
     * of a single URI.
     */
    private void galleryImageintent() {
        try {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("image/*");
                // Multiple selection makes onActivityResult look at getClipData when getData is
                // null.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, GALLERY_IMAGE_CHOOSER);
            }else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo is written to the imageFile chosen here, and onActivityResult reads the same field
     * back, so it must not change while the camera is open.
     */
    private void cameraImageIntent() {
        try {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/tellano");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                // A millisecond timestamp in the file name keeps each capture in its own file.
                imageFile = new File(mediaStorageDir, System.currentTimeMillis() + "_feed" + ".jpg");
                i.putExtra(android.provider.MediaStore.EXTRA_SCREEN_ORIENTATION, 1);
                // The camera app writes through this FileProvider URI. Its authority is the one
                // isSharedUriAllowed refuses, so such URIs come in only through this path.
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PostFeedActivity.this, "com.tellano.provider", imageFile));
                startActivityForResult(i, CAMERA_IMAGE);
            }else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the gallery for one video. The size and length checks happen in onActivityResult.
     */
    private void galleryVideoIntent() {
        try {

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        /* "video/*" We can accept only video from gallery at a time*/
                intent.setType("video/*");
                startActivityForResult(intent, GALLERY_VIDEO_CHOOSER);
            }else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures into videoFile under the external "Tellano" folder, limited to 120 seconds. The
     * onActivityResult checks use the same 120-second bound.
     */
    private void camerVideoIntent() {
        try {

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/Tellano");

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                videoFile = new File(mediaStorageDir, System.currentTimeMillis() + "_feed" + ".mp4");
                Uri videoUri = FileProvider.getUriForFile(PostFeedActivity.this, "com.tellano.provider", videoFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

                // EXTRA_VIDEO_QUALITY 1 requests high quality, which is why the 20 MB check
                // afterwards can still refuse a clip.
                takeVideoIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 120);
                takeVideoIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(takeVideoIntent, CAMERA_VIDEO);


            }else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on requestCode alone and adds whatever each source returned. Any exception is
     * caught at the end, so a missing extra or path drops that result without closing the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Pix returns file paths as strings, and they are added as image entries.
            if (requestCode == RequestCode) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                // Fills only the free slots up to four. With mLoadedImageCount = 1, results 0 to 2 are added and mLoadedImageCount
                // ends at 4.
                mLoadedImageCount = !mSelectMedia.isEmpty() && mSelectMedia.get(0).getMediaType() == 1 ? mSelectMedia.size() : 0;
                // k indexes the returned paths from 0, while i counts filled slots from the
                // current count up to four.
                for (int i = mLoadedImageCount, k = 0; i < 4; i++, k++) {
                    diaplayMediaGrid(String.valueOf(returnValue.get(k)), 1);
                    haveImage = true;
                    ivSend.setImageAlpha(255);
                    mLoadedImageCount++;
                }
            } else if (requestCode == CAMERA_IMAGE) {
                try {
                    // The capture is first shrunk in place, then setImage adds an EXIF-rotated
                    // copy through MediaStore, so the grid holds a content URI.
                    ShrinkBitmap(imageFile.getAbsolutePath());

                    setImage(imageFile);


                    filePath = imageFile.getAbsolutePath();
                    haveImage = true;
                    ivSend.setImageAlpha(255);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == GALLERY_IMAGE_CHOOSER) {
                // A single pick comes back as getData, and a multiple pick as ClipData.
                if (data != null) {
                    if (data.getData() != null) {
                        final Uri imageUri = data.getData();
                        if (!imageUri.toString().isEmpty()) {
                            diaplayMediaGrid(imageUri.toString(), 1);
                            haveImage = true;
                            ivSend.setImageAlpha(255);
                        }
                    } else if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        // More than four picked items rejects them all, so nothing from this pick
                        // is added.
                        if (mClipData.getItemCount() > 4) {
                            TellaNoHelper.showToastSnackbar(this, "You can select a maximum of 4 images.");
                            return;
                        }
                        mArrayUri = new ArrayList<>();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            mArrayUri.add(uri);
                        }
                        for (int i = 0; i < mArrayUri.size(); i++) {
                            diaplayMediaGrid(String.valueOf(mArrayUri.get(i)), 1);
                        }
                        Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                    }
                } else {
                    Toast.makeText(this, "You haven'profile_layout_items picked Image",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_VIDEO) {
                // A clip is accepted when it is under 20 MB and under 120 seconds. For 25 MB
                // nothing is added and no message is shown, unlike the gallery branch. The written
                // videoFile is preferred as the source for both checks.
                if (data != null) {
                    Uri videoUri = data.getData();
                    // Some camera apps return a URI even when they wrote to EXTRA_OUTPUT, so the
                    // file is checked before the URI is resolved.
                    String oldPath = videoFile != null && videoFile.exists() ? videoFile.getAbsolutePath() : StoragePathResolver.getPath(this, videoUri);
                    Float sizeMB = getFileSize(oldPath);
                    long videoDuration = getDurationOfVideo(oldPath);
                    // getFileSize and getDurationOfVideo give 0 when the value cannot be read, and
                    // 0 passes both bounds.
                    if (sizeMB < 20 && videoDuration < 120) {
                        if (!videoUri.toString().isEmpty()) {
                            diaplayMediaGrid(videoUri.toString(), 2);
                            haveImage = true;
                            ivSend.setImageAlpha(255);
                        }
                    }
                } else {
                    // Without result data, the file given to the camera is used directly if it
                    // exists.
                    Uri uri = Uri.fromFile(videoFile);
                    if (videoFile.exists()) {
                        String path = videoFile.toString();
                        Float sizeMB = getFileSize(path);
                        long videoDuration = getDurationOfVideo(path);
                        if (sizeMB < 20 && videoDuration < 120) {
                            if (!uri.toString().isEmpty()) {
                                diaplayMediaGrid(uri.toString(), 2);
                                haveImage = true;
                                ivSend.setImageAlpha(255);
                            }
                        }
                    }
                }
            } else if (requestCode == GALLERY_VIDEO_CHOOSER) {
                // A gallery video must meet the same 20 MB and 120 second bounds. Otherwise the
                // file limit message is shown.
                if (data != null) {
                    Uri videoUri;
                    videoUri = data.getData();
                    String oldPath = StoragePathResolver.getPath(this, videoUri);
                    Float sizeMB = getFileSize(oldPath);
                    long videoDuration = getDurationOfVideo(oldPath);
                    if (sizeMB < 20 && videoDuration < 120) {
                        if (videoUri != null && !videoUri.toString().isEmpty()) {
                            diaplayMediaGrid(videoUri.toString(), 2);
                            // Clearing videoFile makes the upload resolve this gallery URI rather
                            // than an older camera file.
                            videoFile = null;
                            haveImage = true;
                            ivSend.setImageAlpha(255);
                        }
                    } else {
                        Toast.makeText(this,getString(R.string.file_limit),Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one selected entry without a server id. clearMedia first empties the list if it
     * holds the other type. The grid and the camera icon are then refreshed.
     */
    private void diaplayMediaGrid(String path, int type) {
        clearMedia(type);
        StorageMedia storageMedia = new StorageMedia();
        storageMedia.setMediaType(type);
        storageMedia.setSelected(true);
        storageMedia.setmUri(path);
        mSelectMedia.add(storageMedia);
        flAttachment.setVisibility(View.VISIBLE);
        gvMedia.setAdapter(new MediaAdapter(PostFeedActivity.this, mSelectMedia, mDeletemedia, this, this));
        checkMediaLimitation(mSelectMedia);
    }

    /**
     * Same as diaplayMediaGrid but records the server id, used when prefilling an edit so a
     * removal can be reported for deletion.
     */
    private void displayMediaGrid(String path, int type, int id) {
        clearMedia(type);
        StorageMedia storageMedia = new StorageMedia();
        storageMedia.setMediaType(type);
        storageMedia.setSelected(true);
        storageMedia.setmUri(path);
        storageMedia.setId(id);
        mSelectMedia.add(storageMedia);
        flAttachment.setVisibility(View.VISIBLE);
        gvMedia.setAdapter(new MediaAdapter(PostFeedActivity.this, mSelectMedia, mDeletemedia, this, this));
        checkMediaLimitation(mSelectMedia);
    }

    /**
     * If any entry differs from the new type, the whole list is emptied, so images and videos
     * never mix. After two images, adding a video clears both at i = 0, and the loop ends on the
     * now empty list.
     */
    private void clearMedia(int type) {
        for (int i = 0; i < mSelectMedia.size(); i++) {
            if (mSelectMedia.get(i).getMediaType() != type) {
                mSelectMedia.clear();
            }
        }
    }

    /**
     * Attachments alone make the post valid. Blank or whitespace-only text with no attachment
     * clears the editor, dims the send icon and refuses.
     */
    private boolean checkPostVaidation() {
        if (haveImage) {
            return true;
        } else if (edtMessage.getText().toString().trim().isEmpty()) {
            edtMessage.setMovementMethod(new ScrollingMovementMethod());
            edtMessage.setText("");
            ivSend.setImageAlpha(100);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the trimmed text, location and "updated" type for the post being edited, using the
     * stored login token. On success, removed server media are deleted first, and any selected
     * media are then uploaded with the id from the reply.
     */
    private void editPost() {
        final PostData postData = new PostData();
        postData.setPost(edtMessage.getText().toString().trim());
        postData.setPostId(feedBean.getId());
        postData.setLat(latitude);
        postData.setLong(longitude);
        postData.setOs("android");
        postData.setPostType("updated");
        // The Retrofit callback runs on the main thread, so the view and activity calls inside it
        // need no hand-off.
        ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken()).editPost(postData).enqueue(new Callback<SuccessResposeData>() {
            @Override
            public void onResponse(Call<SuccessResposeData> call, Response<SuccessResposeData> response) {
                postFlag = false;
                Log.d("TAG", response.toString());
                if (response.isSuccessful()) {
                    SuccessResposeData data = response.body();
                    // Deleting before uploading keeps the removed ids out of the new upload, which
                    // only carries mSelectMedia.
                    if (mDeletemedia.size() > 0) {
                        callFileDeleteAPI();
                    }
                    if (mSelectMedia.size() > 0) {
                        // mSelectMedia still holds the existing server images, whose https URIs
                        // callFileUploadAPI skips. If only those remain, the map stays empty and
                        // the screen simply finishes.
                        callFileUploadAPI(data.getData().toString());
                    } else {
                        try {
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent("JFTextPost", params);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            AppEventsLogger.activateApp(getApplication());
                            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                            logger.logEvent("JFTextPost");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(PostFeedActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }

                } else {
                    TellaNoHelper.showToastSnackbar(PostFeedActivity.this, "Please Re-try!");
                }
            }

            @Override
            public void onFailure(Call<SuccessResposeData> call, Throwable t) {
                postFlag = false;
                Log.d("TAG", String.valueOf(t.getMessage()));
                TellaNoHelper.showToastSnackbar(PostFeedActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Collects the server ids of removed attachments and posts them as "id". Entries with id 0,
     * those added in this session, are left out.
     */
    private void callFileDeleteAPI() {

        final int[] id = new int[mDeletemedia.size()];
        final List<Integer> list = new ArrayList<>();
        if (TellaNoHelper.isNetworkAvailable(PostFeedActivity.this)) {

            try {
                JSONObject jData = new JSONObject();
                if (mDeletemedia.size() > 0) {
                    for (int i = 0; i < mDeletemedia.size(); i++) {
                        // id[i] stays 0 for skipped entries; only the list is sent.
                        if (mDeletemedia.get(i).getId() != 0) {
                            id[i] = mDeletemedia.get(i).getId();
                            list.add(id[i]);
                        }
                    }
                }
                jData.put("id", list);

                new BackgroundTask(true, jData,
                        "https://api.postfeed.example/api/delete/file",
                        PostFeedActivity.this,
                        webDeleteResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without network, postFlag is cleared and a message is shown. Otherwise the text and location
     * go to the edit or add endpoint, the send sound plays, and webPostResult handles the reply.
     */
    private void callPostAPI() {


        if (TellaNoHelper.isNetworkAvailable(PostFeedActivity.this)) {
            // This edit branch is reached only when callPostAPI is called with EditPost set. The
            // send handler routes edits to editPost.
            if (getIntent().getBooleanExtra("EditPost", false)) {
                try {
                    JSONObject jData = new JSONObject();

                    jData.put("post", edtMessage.getText().toString().trim());
                    jData.put("post_id", feedBean.getId());
                    jData.put("lat", latitude);
                    jData.put("long", longitude);
                    jData.put("post_type", "updated");
                    mp.start();
                    BackgroundTask bgTask = new BackgroundTask(true, jData,
                            "https://api.postfeed.example/api/feed/edit",
                            PostFeedActivity.this,
                            webPostResult, true);
                    bgTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jData = new JSONObject();

                    jData.put("post", edtMessage.getText().toString().trim());
                    jData.put("lat", latitude);
                    jData.put("long", longitude);
                    // A reply (screen type Comment or Nested_Comment) is a comment of the post or
                    // comment it answers.
                    boolean reply = mFeedBean != null || mCommentBean != null;
                    jData.put("post_type", reply ? "Comment" : "Post");
                    // The original id is the feed's id for a post reply, the comment's id for a
                    // comment reply, and 0 for a plain post.
                    jData.put("orginal_post_id", mFeedBean != null ? mFeedBean.getId() : reply ? mCommentBean.getId() : 0);
                    mp.start();
                    // Kept in mPostTask so the send handler can see a finished task that never
                    // called back and allow a resend.
                    mPostTask = new BackgroundTask(true, jData,
                            "https://api.postfeed.example/api/feed/add",
                            PostFeedActivity.this,
                            webPostResult, true);
                    mPostTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    postFlag = false;
                }

            }
        } else {
            postFlag = false;
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap to a new timestamped file in the external "Tellano" folder and makes it
     * the new imageFile. The path is returned even if the write failed.
     */
    private File getFilePath(Bitmap mBitmap) {
        String extStorageDirectory = Environment.getExternalStorageDirectory() + File.separator + "/Tellano/";
        File folder = new File(extStorageDirectory);
        folder.mkdir();

        if (!folder.exists()) {
            folder.mkdirs();
        }
        imageFile = new File(folder, System.currentTimeMillis() + "_feed" + ".jpg");
        try (OutputStream fOut = new FileOutputStream(imageFile)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 85 here.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Builds the upload map from mSelectMedia, whose first entry decides between images and video.
     * Images become post_image1 up to post_image4 by list position; a video becomes post_video
     * plus orientation. An empty map finishes without uploading. Otherwise post_id and os are
     * added and FileUploadService is started with the upload URL and a receiver, and the screen
     * closes.
     */
    private void callFileUploadAPI(String id) {
        System.out.println("@@@##" + id);
        if (TellaNoHelper.isNetworkAvailable(PostFeedActivity.this)) {
            final HashMap<String, String> maps = new HashMap<>();
            // Only the first entry's type is checked. clearMedia keeps the list of one type, so it
            // stands for all.
            if (mSelectMedia.get(0).getMediaType() == 1) {
                for (int i = 0; i < mSelectMedia.size(); i++) {
                    try {
                        Bundle params = new Bundle();
                        mFirebaseAnalytics.logEvent("JFImagePost", params);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                        AppEventsLogger.activateApp(getApplication());
                        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                        logger.logEvent("JFImagePost");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The key number follows list position. If the second of three images is a
                    // skipped https URL, the map holds post_image1 and post_image3 only.
                    Uri uri = Uri.parse(mSelectMedia.get(i).getmUri());

                    try {
                        String scheme = uri.getScheme();
                        if (scheme != null) {
                            // Content, file and provider URIs are decoded through a file
                            // descriptor and written to a new local file. The upload service is
                            // then given a plain file path.
                            if (StoragePathResolver.isWhatsappUri(uri) || StoragePathResolver.isFacebookUri(uri) || StoragePathResolver.isGooglePhotosUri(uri) || scheme.contains("content") || scheme.equals("file")) {
                                try {
                                    ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(uri, "r");
                                    // The image is decoded in full through the descriptor and
                                    // written out again by getFilePath. The upload sends that new
                                    // local file, not the source.
                                    Bitmap image = BitmapFactory.decodeFileDescriptor(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor());
                                    maps.put("post_image" + (i + 1), getFilePath(image).toString());
                                    parcelFileDescriptor.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if (!mSelectMedia.get(i).getmUri().startsWith("https://")) {
                                maps.put("post_image" + (i + 1), mSelectMedia.get(i).getmUri());
                            }
                        } else {
                            // Without a scheme the string is read as a plain file path. The image
                            // is turned upright by EXIF and saved again before upload.
                            maps.put("post_image" + (i + 1), String.valueOf(getFilePath(getStreamByteFromImage(new File(mSelectMedia.get(i).getmUri())))));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (mSelectMedia.get(0).getMediaType() == 2) {
                // For a video, a file: URI becomes its path directly. Otherwise the camera file is
                // used, or the URI is resolved to a path.
                try {
                    String file = Uri.parse(mSelectMedia.get(0).getmUri()).toString();
                    String filePath;
                    if (file.contains("file:")) {
                        filePath = file.replace("file:///", "/");
                    } else {
                        if (videoFile != null) {
                            filePath = videoFile.getAbsolutePath();
                        } else {
                            filePath = StoragePathResolver.getPath(this, Uri.parse(mSelectMedia.get(0).getmUri()));
                        }
                    }
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(filePath);
                        // Rotation "0" gives landscape and "90" gives portrait. Any other value,
                        // or a failed read, leaves orientation as it was, null the first time.
                        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        if (rotation.equalsIgnoreCase("0")) {
                            orientation = "landscape";
                        } else if (rotation.equalsIgnoreCase("90")) {
                            orientation = "portrait";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    maps.put("post_video", filePath);
                    maps.put("orientation", orientation);
                    try {
                        Bundle params = new Bundle();
                        mFirebaseAnalytics.logEvent("JFVideoPost", params);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                        AppEventsLogger.activateApp(getApplication());
                        AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
                        logger.logEvent("JFVideoPost");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The map is empty when every image was skipped, such as an edit that kept only its
            // server images.
            if (maps.size() <= 0) {
                finish();
                return;
            }
            // post_id ties the uploaded files to the post created or edited by the earlier
            // request.
            maps.put("post_id", id);
            maps.put("os", "android");

            Intent msgIntent = new Intent(this, FileUploadService.class);
            Bundle bundle = new Bundle();
            // The service receives a HashMap under "parcelable_object", the URL under "parcel" and
            // the receiver under "receiver_tag".
            bundle.putSerializable("parcelable_object", maps);
            bundle.putString("parcel", "https://api.postfeed.example/api/upload/file");
            bundle.putParcelable("receiver_tag", FeedFragment.mContantReceiver);
            msgIntent.putExtra("bundle", bundle);
            startService(msgIntent);
            // A screen opened by a share intent sends the user on to MainActivity. Otherwise it
            // just closes and returns to the screen that opened it.
            if (sharedFeed) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            haveImage = false;
            postFlag = false;
        } else {
            TellaNoHelper.showToastSnackbar(PostFeedActivity.this, getString(R.string.no_internet));
        }
    }

    private void slideListViewAnimation(final ArrayList<CommonBean> mArrayList, final String type) {
        SearchHastagUserAdapter adapter = new SearchHastagUserAdapter(this, R.layout.adap_list_item, mArrayList);

        mListview.setAdapter(adapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String userName = mArrayList.get(position).getUserName();
                // mSelection is read at tap time, so it reflects the last getSearchString call,
                // that of the latest edit.
                replaceMessage(mSelection[0], mSelection[1], type + userName + " ", type);
                mListview.setAdapter(null);
                flListview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the range on a plain copy of the text, puts the cursor at the end and toggles the
     * keyboard. The type argument is not read.
     */
    private void replaceMessage(int start, int end, String message, String type) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder(
                edtMessage.getText().toString());


        // The trailing space in message leaves the cursor outside the new word, so the watcher run
        // by setText finds no word under the cursor and starts no new lookup.
        textSpan.replace(start, end, message);
        edtMessage.setMovementMethod(new ScrollingMovementMethod());
        // The text is rebuilt from a plain String, so any spans on the old text are not carried
        // over.
        edtMessage.setText(textSpan);
        edtMessage.setSelection(edtMessage.getText().length());
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Returns {cursor - 2, end of span} for the @ or # span that holds the cursor, or null when
     * none does.
     */
    private int[] getReplacingPosition(ArrayList<int[]> mlist) {
        int[] stopIndex = new int[2];
        for (int i = 0; i < mlist.size(); i++) {
            int[] listStop = mlist.get(i);
            int startIndex = listStop[0];
            stopIndex[1] = listStop[1];
            int curPosition = edtMessage.getSelectionStart();
            if (curPosition > startIndex && curPosition <= stopIndex[1]) {
                stopIndex[0] = curPosition - 2;
                return stopIndex;
            }
        }
        return null;
    }

    /**
     * Inserts the bitmap into the MediaStore image collection under the title "Title" and returns
     * the content URI it gets back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Looks up the file path in the DATA column for a video content URI.
     */
    public String getVideoRealPathFromURI(Uri contentUri) {
        int column_index = 0;
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor.getString(column_index);
    }

    /**
     * Same lookup for images, run on the calling thread through loadInBackground.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * When hasPermission returns true, the photo is rotated upright by EXIF, saved to MediaStore,
     * and its content URI is added to the grid as an image.
     */
    private void setImage(File photo) {

        try {
            if (hasPermission(PostFeedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
                this.filePath = photo.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[32 * 1024];
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // rotateImage(String) decodes the file again at full size; the shrink done earlier
                // in ShrinkBitmap keeps this decode small.
                Bitmap bitmap = rotateImage(filePath);
                Uri uri = getImageUri(this, bitmap);
                if (!uri.toString().isEmpty()) {
                    diaplayMediaGrid(uri.toString(), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the external storage root, deleting any existing
     * file of that name first. The File is returned even if writing failed.
     */
    private File saveBitmap(String name, Bitmap bitmap) {
        OutputStream output = null;
        String aDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(aDirectory, name);
        if (file.exists()) {
            file.delete();
            file = new File(aDirectory, name);
            Log.e("file exist", "" + file + ",Bitmap= " + name);
        }
        try {

            output = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("file", "" + file);
        return file;


    }

    /**
     * Cache trimming goes through getInstance(); any exception is swallowed so start-up continues.
     */
    private void releaseMemory() {
        try {
            this.getInstance().trimCache(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The player is released and set to null, which the null check in webPostResult relies on once
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Shrinks the photo in place to about 600 px on its longer side. A first pass reads only the
     * bounds, and the larger ratio, rounded up, becomes inSampleSize. The result is written back
     * as JPEG at quality 40.
     */
    void ShrinkBitmap(String file) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // For 4000 x 3000, heightRatio is ceil(5.0) = 5 and widthRatio is ceil(6.67) = 7, so
        // inSampleSize is 7. The decoder rounds it down to a power of two, 4, which gives 1000 x
        // 750.
        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) 600);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) 600);

        // Images of 600 px or less on both sides keep the default sample size and are only
        // re-encoded.
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // The decoded copy fully replaces the file that was read, because the same path is opened
        // for writing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        this.releaseMemory();
    }

    /**
     * Shown when the camera permission is missing. Settings opens this app's details page, where
     * the user can grant it.
     */
    private void callConfirmationDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getResources().getString(R.string.app_name));
        mBuilder.setMessage(getResources().getString(R.string.camera_settings_page))
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();

    }

    /**
     * Returns the size in MB. A missing file has length 0, and a null path throws and is caught,
     * so both give 0. 31,457,280 bytes gives 30.0.
     */
    private float getFileSize(String oldPath) {
        long fileSize = 0;
        try {
            File file = new File(oldPath);
            fileSize = file.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Float division keeps fractions: 20,971,519 bytes is just under 20.0 MB and passes the 20
        // MB check.
        return fileSize / 1024.0f / 1024.0f;
    }

    /**
     * Returns the length in whole seconds. MediaPlayer.create returns null for a file it cannot
     * open, and the resulting exception is caught, so such a file counts as 0.
     */
    private long getDurationOfVideo(String oldPath) {
        long duration = 0;
        try {
            MediaPlayer mp = MediaPlayer.create(this, Uri.parse(oldPath));
            duration = mp.getDuration();
            mp.release();
            // toSeconds truncates, so 119,900 ms becomes 119 and passes the 120-second bound.
            duration = TimeUnit.MILLISECONDS.toSeconds(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public void onDeleteMedia(ArrayList<StorageMedia> mList) {
        this.mDeletemedia = mList;
        ivSend.setImageAlpha(100);
    }

    /**
     * Decodes the file and turns it upright by its EXIF angle, then returns the bitmap. The JPEG
     * written to bao is not returned.
     */
    public static Bitmap getStreamByteFromImage(final File fileName) {


        Bitmap bitmapOrg = BitmapFactory.decodeFile(fileName.getPath());
        ByteArrayOutputStream bao = new ByteArrayOutputStream();


        // The EXIF angle comes from the file itself, so a bitmap already rotated elsewhere is not
        // turned twice here.
        int rotate = getImageRotation(fileName);

        if (rotate != 0) {
            bitmapOrg = getBitmapRotatedByDegree(bitmapOrg, rotate);
        }

        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);

        return bitmapOrg;

    }

    /**
     * Returns the EXIF angle in degrees, or 0 when the file cannot be read.
     */
    private static int getImageRotation(final File imageFile) {

        ExifInterface exif = null;
        int exifRotation = 0;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            exifRotation = 0;
        }

        if (exif == null)
            return 0;
        else
            return exifToDegrees(exifRotation);
    }

    /**
     * preRotate and postRotate give the same result here, because the matrix starts as identity.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrored and transposed values, like a missing tag, give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }

    /**
     * True when the field holds only whitespace or nothing.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0)
            return false;

        return true;
    }


    /**
     * Updates the counter and the send icon on each change. After each change it recomputes the
     * mention and hashtag spans and looks up the word under the cursor.
     */
    public class SearchListeners implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Counts down from 10,000. With 10 characters the counter shows "9990/".
            int remaining = 10000 - s.length();
            tvRemCounter.setText(remaining + "/");
            if(edtMessage.getText().toString().length() != 0 && !(edtMessage.getText().toString().trim().isEmpty())){
                // The cursor is kept at the end of the change, where the user typed.
                edtMessage.setSelection(start + count);
                ivSend.setImageAlpha(255);
            }else
            {
                ivSend.setImageAlpha(100);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // A list is recomputed while its prefix character is present in the text, and
                // emptied otherwise.
                if (s.toString().contains("@")) {
                    mUserList = getSpans(s.toString(), '@');
                    if (mUserList.size() == 0) {
                        flListview.setVisibility(View.GONE);
                    }
                } else {
                    mUserList = new ArrayList<>();
                }
                if (s.toString().contains("#")) {
                    mHashTagList = getSpans(s.toString(), '#');
                    if (mHashTagList.size() == 0) {
                        flListview.setVisibility(View.GONE);
                    }
                } else {
                    mHashTagList = new ArrayList<>();
                }

                try {
                    // A lookup runs only when some span exists; genericCallService then decides
                    // whether the cursor is inside one.
                    if (mUserList.size() > 0 || mHashTagList.size() > 0) {
                        genericCallService(mUserList, mHashTagList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
