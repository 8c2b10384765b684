/*
 * Shows one feed post with its replies and lets the user reply, like, repost, poke, chat, delete,
 * share and attach photos or a video. onCreate reads the post from the launching intent, draws it
 * at once with setFeedData, and requests fresh details; webFeedDetails then replaces mFeedBean and
 * draws the post again. Every server call goes through BackgroundTask with a JSON body and one of
 * the BackgroundTaskResult fields, which read responseCode and shortMsg, act on 200 with success,
 * and show detailedMsg on 404. Typing rescans the composer for @ and # tokens and fetches
 * suggestions for the token under the cursor. Attachments collect in mSelectMedia under per-screen
 * limits and are uploaded by a service once the comment post returns its id.
 */
package com.tellano.activity;

import android.Manifest;
import android.app.FragmentManager;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.util.LinkifyCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.CustomDialog;
import com.tellano.R;
import com.tellano.adapter.MediaGridAdapter;
import com.tellano.adapter.ReplyScreenAdapter;
import com.tellano.adapter.SearchHastagUserAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommentBean;
import com.tellano.beans.CommonBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.StorageMedia;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.FeedFragment;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.MediaRemoveCallBack;
import com.tellano.parser.FeedParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.service.FileUploadService;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.StoragePathResolver;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the header and composer buttons registered in setListners, and
 * MediaRemoveCallBack so the attachment grid can report removals back through onRemoveMedia, which
 * rebuilds the grid from the list it is given.
 */
public class ReplyScreenActivity extends BaseActivity implements OnClickListener, MediaRemoveCallBack {
    /**
     * Request code passed to hasPermission when setImage needs WRITE_EXTERNAL_STORAGE; it only
     * tags the system permission request started there.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 2;
    /**
     * Static handle to the most recently created instance, assigned in onCreate before any view
     * work, so code outside this class can reach the live screen.
     */
    public static ReplyScreenActivity commentInstance;
    /**
     * Single player for the short action sounds. Like, repost, delete and send each release the
     * previous player before creating a new one, so at most one is held at a time; onDestroy
     * releases the last one.
     */
    private MediaPlayer mp;
    private ImageView ivBack;
    private ImageView ivReply;
    private ImageView ivRetweet;
    private ImageView ivChat;
    private ImageView ivDelete;
    private ImageView ivPoke;
    private ImageView ivLike;
    private ProgressBar mPbthumbnail;
    private TextView ivRetweetCount;
    private ImageView mVideoThumbnail;
    private ListView mListview;
    private CircularImageView mIvUserProfile;
    private ArrayList<CommentBean> mCommentArrayList;
    private RecyclerView rvCommentList;
    private TextView tvName;
    private TextView tvUserName;
    private TextView tvPostMessage;
    /**
     * The post on screen. It starts as the parcel from the launching intent and is replaced by the
     * first parsed item of each feed-details reply. Nearly every handler dereferences it, so it
     * must be set before initViews' consumers such as setFeedData or onClick run.
     */
    private FeedBean mFeedBean = null;
    private TextView tvDate;
    private TextView tvLikeCount;
    private TextView tvCommentsCount;
    private TextView tvRepliedBy;
    private RelativeLayout rlAttachContainer;

    private FrameLayout flListview;
    private FrameLayout flImageContainer;
    private FrameLayout flVideoContainer;
    private FrameLayout flAttachment;

    private VideoView mVideoView;
    private LinearLayout llImageContainer;
    private LinearLayout llFeedContainer;
    private ReplyScreenAdapter mAdapter = null;
    /**
     * Id of the post shown, copied from the launching parcel. It stays 0 when no bundle arrived;
     * the like, repost, poke and delete callbacks test for 0 before reloading or finishing.
     */
    private int feedId = 0;
    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView ivSend;
    private ImageView ivCamera;
    private TextView tvImageWarn, tvVideoWarn;
    private EmojiEditText edtMessage;
    private double latitude;
    private double longitude;
    private GPSTracker mGPSTracker;
    /**
     * The screen_type string from the launching bundle. It selects how setData prefills the
     * composer and which caps checkMediaLimitation uses: Comment and Nested_Comment allow one
     * image, Post allows IMAGE_ATTACHMENT_LIMIT images, and any other value skips the limit check.
     */
    private String screenType = "";
    private boolean flag = false;
    /**
     * Set just before callPostAPI runs and cleared when the same click ends and again in
     * callFileUploadAPI; the status check on mPostTask is what covers the whole network round
     * trip.
     */
    private boolean postFlag = false;
    /**
     * The last comment-posting task. onClick accepts a new send only while this is null or its
     * AsyncTask status is FINISHED.
     */
    private BackgroundTask mPostTask = null;
    private final int ATTACHED_IMAGE = 0;
    private final int MAX_LENGTH_MESG = 10000;
    /**
     * Result of callUnFollow. On success the post is reloaded through callRefresh so the
     * friend-dependent buttons drawn by setFeedData follow the change.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            // A null Result is ignored, and a reply whose code is neither 200 nor 404 is dropped
            // without any message; the callbacks below follow the same shape. A missing
            // responseCode or shortMsg throws JSONException, which is only printed.
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            callRefresh();
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private RelativeLayout icDelete;
    /**
     * Builds the @ suggestion list from the data array, one CommonBean per user with user name,
     * full name, image and role id; the user name is also stored as the hash tag value of the
     * bean.
     */
    BackgroundTaskResult webNameResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                ArrayList<CommonBean> namesArrayList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (json.optJSONArray("data") != null) {
                                final JSONArray arrJson = json.optJSONArray("data");
                                if (arrJson.length() > 0) {
                                    for (int count = 0; count < arrJson.length(); count++) {
                                        JSONObject jsongObj = (JSONObject) arrJson.get(count);
                                        CommonBean mBean = new CommonBean();
                                        mBean.setUserName(jsongObj.optString("user_name"));
                                        mBean.setName(jsongObj.optString("fullname"));
                                        mBean.setUserImage(jsongObj.optString("userimage"));
                                        mBean.setRoleId(Integer.parseInt(jsongObj.optString("role_id")));
                                        mBean.setHashTag(jsongObj.optString("user_name"));
                                        namesArrayList.add(mBean);
                                        // The adapter is rebuilt after each item, so once the loop
                                        // ends the list shows all of them; an empty data array
                                        // hides the suggestion panel instead.
                                        flListview.setVisibility(View.VISIBLE);
                                        slideListViewAnimation(namesArrayList, "@");
                                    }
                                } else {
                                    flListview.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Start and end offsets of the @ or # token under the cursor. getSearchString writes them on
     * every call and the suggestion click handler reads them to know which text to replace; both
     * are 0 when the cursor sits in no token.
     */
    int mSelection[] = new int[2];
    private CircularImageView ivUserProfile;
    private ImageView ivUserTraveller;
    private ImageView ivVerified;
    /**
     * Result of callReport. Success opens the acknowledgement dialog; there is no reload because
     * the report does not change what the screen shows.
     */
    BackgroundTaskResult webReportUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            reportAcknowledgement();
                        }

                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private RelativeLayout rlAttachmentContainer;
    private GridView gvMedia;
    /**
     * Builds the # suggestion list. Each tag is stored as the bean's user name and its hash tag is
     * set to null; unlike the user list, an empty data array leaves the panel visibility
     * unchanged.
     */
    BackgroundTaskResult webHashtagResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                ArrayList<CommonBean> namesArrayList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (json.optJSONArray("data") != null) {
                                final JSONArray arrJson = json.optJSONArray("data");
                                if (arrJson.length() > 0) {
                                    for (int count = 0; count < arrJson.length(); count++) {
                                        JSONObject jsongObj = (JSONObject) arrJson.get(count);
                                        CommonBean mBean = new CommonBean();
                                        mBean.setUserName(jsongObj.optString("tag"));
                                        mBean.setHashTag(null);
                                        namesArrayList.add(mBean);
                                        flListview.setVisibility(View.VISIBLE);
                                        slideListViewAnimation(namesArrayList, "#");
                                    }
                                }

                            }
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Ranges of the @ tokens and # tokens in the composer as {start, end} pairs with end
     * exclusive. SearchListeners rebuilds both on every edit and genericCallService searches them
     * for the cursor position.
     */
    private ArrayList<int[]> mUserList = new ArrayList<>();
    private ArrayList<int[]> mHashTagList = new ArrayList<>();
    private View mLineView;
    /**
     * The pending suggestion request. callWSSearch cancels it before starting the next, so a fast
     * typist's earlier lookups are abandoned and only the latest one is expected to report.
     */
    private BackgroundTask bgTask = null;
    private FragmentManager fm;
    private CustomDialog mDialog = null;
    private CharSequence[] items = null;
    private int VIDEO = 100;
    private int IMAGE = 200;
    /**
     * Request codes for onActivityResult: CAMERA_IMAGE and GALLERY_IMAGE_CHOOSER for photos,
     * CAMERA_VIDEO and GALLERY_VIDEO_CHOOSER for video; PIX_IMAGE_PICKER further down is the code
     * for the Pix picker. Each must stay distinct or onActivityResult would route a result to the
     * wrong branch.
     */
    private int CAMERA_IMAGE = 1000;
    private int GALLERY_IMAGE_CHOOSER = 1001;
    private int CAMERA_VIDEO = 2000;
    private int GALLERY_VIDEO_CHOOSER = 2001;
    private int CAMERA_VIDEO_TIME_LIMIT = 15;
    /**
     * Caps compared in checkMediaLimitation: the image cap of four applies only on the Post screen
     * type, the single-video cap on every screen type the check handles.
     */
    private int IMAGE_ATTACHMENT_LIMIT = 4;
    private int VIDEO_ATTACHMENT_LIMIT = 1;
    /**
     * Attachments awaiting upload. Media type 1 is an image and 2 a video; clearMedia keeps the
     * list to one type, and callFileUploadAPI reads the first entry's type to decide how every
     * entry is sent.
     */
    private ArrayList<StorageMedia> mSelectMedia = new ArrayList<>();
    /**
     * Output file picked before a camera launch. onActivityResult reads it when the capture
     * returns, so nothing may reassign it between launch and result.
     */
    private File mediaFile;
    private String filePath;
    private String final_path = "";
    private String currentUser;
    /**
     * True while at least one attachment is selected, which lets checkPostVaidation accept an
     * empty message. onRemoveMedia clears it when the list empties and callFileUploadAPI clears it
     * after handing the files over.
     */
    private boolean haveImage = false;

    /**
     * Handles the reply to the comment post. Its data field holds the new post's id; with
     * attachments selected they are uploaded against that id, otherwise the screen simply reloads.
     * The composer text is cleared in both cases.
     */
    BackgroundTaskResult webPostResult1 = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            // Example: data of "812" with one image selected calls
                            // callFileUploadAPI("812"), which clears the selection and reloads the
                            // post itself; with no attachments, or an empty data string, only
                            // callRefresh runs.
                            if (!json.getString("data").isEmpty() && mSelectMedia.size() > 0) {
                                callFileUploadAPI(json.getString("data"));
                                ivCamera.setEnabled(true);
                                edtMessage.getText().clear();
                            } else {
                                callRefresh();
                                edtMessage.getText().clear();
                            }

                        }

                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The retry prompt appears only when the body fails to parse or lacks
                    // responseCode, shortMsg or data, since each of those throws JSONException
                    // here.
                    TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, "Please Re-try!");
                }
            }

        }
    };

    /**
     * Handles the feed-details reply sent by callFeedDetails. The data array is parsed by
     * FeedParser, the first feed replaces mFeedBean, and setFeedData draws header, counts, media
     * and comments again.
     */
    BackgroundTaskResult webFeedDetails = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                Logger.e("webFeedDetails Data==" + Result);
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (json.optJSONArray("data") != null) {
                                final JSONArray arrJson = json.optJSONArray("data");
                                if (arrJson != null) {
                                    ArrayList<FeedBean> mArrayList = new FeedParser().parseFeedData(arrJson);
                                    if (mArrayList.size() > 0) {
                                        // Resetting mAdapter makes the next check pass on every
                                        // reply, so setFeedData always builds a new comment
                                        // adapter from the fresh bean rather than keeping the old
                                        // one.
                                        mAdapter = null;

                                        if (mAdapter == null) {
                                            // Only the first parsed feed is used; an empty list
                                            // leaves the post already on screen untouched.
                                            mFeedBean = mArrayList.get(0);
                                            if (mFeedBean != null) {
                                                try {
                                                    // The redraw has its own catch so a bad field in the
                                                    // fresh bean stops setFeedData rather than escaping
                                                    // the callback.
                                                    setFeedData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Shared by goForLike and goForDisLike. The icon was already flipped on tap; reloading the
     * post on success brings the server's like count, which the tap did not change locally.
     */
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }

                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Result of goForDelete. On success the list scrolls to the top and a reload is sent before
     * anything else.
     */
    BackgroundTaskResult webPostDeleteResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            rvCommentList.smoothScrollToPosition(0);
                            callRefresh();
                            if (feedId != 0) {
                                // With a known feed id the deleted item is the post on screen, so
                                // the activity closes; the reload above has already been queued by
                                // then.
                                finish();
                            }
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Result of goForRetweet; success reloads the post so the repost count and repost state come
     * from the server.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private int MEDIA_OPTIONS = 0;
    private int MEDIA_TYPE = 1;
    /**
     * Result of both goForPoke overloads: shows the poke toast, then reloads the post.
     */
    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            try {
                                // The toast and reload sit in their own try so a failure in either
                                // is printed here and never reaches the JSON catch below.
                                TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.tv_poke));
                                if (feedId != 0) {
                                    callFeedDetails(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    private String orientation;
    /**
     * Request code for the Pix picker; NumberOfImagesToSelect caps each pick at one image, which
     * suits the one-image limit of comment screens.
     */
    private int PIX_IMAGE_PICKER = 5000;
    private int NumberOfImagesToSelect = 1;

    /**
     * Returns a new bitmap turned clockwise by degree and recycles the input, so callers must not
     * touch img afterwards. Example: a 400x300 bitmap turned 90 comes back 300x400.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Decodes the file at full size, then turns it upright using that same file's EXIF tag through
     * the two-argument overload.
     */
    private static Bitmap rotateImage(String src) throws IOException {
        return rotateImage(BitmapFactory.decodeFile(src), src);
    }

    /**
     * Only the three pure rotation tags are honoured; mirrored or unknown tags leave angle at 0.
     * Unlike the degree overload, src is not recycled here, so the caller still owns it.
     */
    private static Bitmap rotateImage(Bitmap src, String path) throws IOException {
        Bitmap finalBitmap = null;
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int angle = 0;

        // turn the bitmap upright according to its EXIF orientation
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        finalBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return finalBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EmojiCompat is set up with the bundled font before the layout is inflated, so the
        // EmojiEditText composer can render emoji from its first draw.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
        setContentView(R.layout.reply_screen);
        commentInstance = this;
        // Order matters: getDataFromFeedList sets mFeedBean and feedId, initViews binds the views
        // that setListners, setData and setFeedData use, and callRefresh needs feedId. setFeedData
        // draws the intent's copy right away while the details request is still in flight.
        getDataFromFeedList();
        settToolbarColor();
        initViews();
        setListners();
        setData();
        callRefresh();
        setFeedData();

        // Location is read once here. latitude and longitude keep their default 0.0 when it is not
        // available, and whatever they hold goes into every comment and repost body.
        mGPSTracker = null;
        try {
            mGPSTracker = new GPSTracker(ReplyScreenActivity.this);
            if (mGPSTracker.canGetLocation()) {
                latitude = mGPSTracker.getLatitude();
                longitude = mGPSTracker.getLongitude();
            } else {
                mGPSTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the screen under one event name to analytics and to the app-events logger; any
        // failure is printed and the screen carries on.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("JFReplyScreen", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
            AppEventsLogger.activateApp(getApplication());
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
            logger.logEvent("JFReplyScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored profile JSON is parsed with Gson to get the signed-in user's id, kept as a
        // string in currentUser and parsed back to an int when the likes screen is opened.
        String profileJson = AppSharedPreference.getInstance(this).getUserProfile();
        Gson gson = new Gson();
        UserBean userBean = gson.fromJson(profileJson, UserBean.class);
        currentUser = String.valueOf(userBean.getId());

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flag = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the last sound player so its native resources are freed with the activity.
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Confirms a successful report with a cancelable dialog whose single OK button just dismisses
     * it; dialog errors are printed.
     */
    private void reportAcknowledgement() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.reportTitle));
            builder.setMessage(getString(R.string.reportMessage))
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colouring the status bar needs API 21; older versions keep the system default colour.
     */
    private void settToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Reads the post parcel stored under parcelable_bundle inside the bundle extra. Without a
     * bundle mFeedBean keeps its previous value and feedId stays 0.
     */
    private void getDataFromFeedList() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mFeedBean = bundle.getParcelable("parcelable_bundle");
            feedId = mFeedBean.getId();
        }
    }

    /**
     * Binds every view once; the repost button is bound to the iv_comment id and onClick handles
     * it under that same id.
     */
    private void initViews() {
        mLineView = findViewById(R.id.line);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        icDelete = (RelativeLayout) findViewById(R.id.ic_delete);
        rvCommentList = (RecyclerView) findViewById(R.id.rvComment);

        tvDate = (TextView) findViewById(R.id.tv_date);
        flImageContainer = (FrameLayout) findViewById(R.id.fl_image_container);
        flVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        llImageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
        mIvUserProfile = (CircularImageView) findViewById(R.id.iv_user);
        ivUserTraveller = (ImageView) findViewById(R.id.ivUserTraveler);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPostMessage = (TextView) findViewById(R.id.tv_post_mesg);
        tvLikeCount = (TextView) findViewById(R.id.iv_like_count);
        ivRetweetCount = (TextView) findViewById(R.id.iv_retweet_count);
        tvRepliedBy = (TextView) findViewById(R.id.tv_replied_by);
        rlAttachContainer = (RelativeLayout) findViewById(R.id.ll_attachemnt_container);
        tvCommentsCount = (TextView) findViewById(R.id.iv_reply_count);
        ivReply = (ImageView) findViewById(R.id.iv_reply);
        ivRetweet = (ImageView) findViewById(R.id.iv_comment);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivPoke = (ImageView) findViewById(R.id.iv_poke);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ivVerified = (ImageView) findViewById(R.id.verifiedCheck);
        mPbthumbnail = (ProgressBar) findViewById(R.id.mPbthumbnail);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);

        ivSend = (ImageView) findViewById(R.id.iv_send);
        tvImageWarn = (TextView) findViewById(R.id.tv_img_warn);
        tvVideoWarn = (TextView) findViewById(R.id.tv_video_warn);
        edtMessage = (EmojiEditText) findViewById(R.id.tv_reply);
        rlAttachmentContainer = (RelativeLayout) findViewById(R.id.rl_attach_container);
        gvMedia = (GridView) findViewById(R.id.gv_media);
        mListview = (ListView) findViewById(R.id.listView);
        flListview = (FrameLayout) findViewById(R.id.fl_listview_container);
        flAttachment = (FrameLayout) findViewById(R.id.fl_attachment_continer);
    }

    /**
     * Header controls all route to this activity's onClick; the composer gets a SearchListeners
     * watcher that drives @ and # suggestions.
     */
    private void setListners() {
        ivReply.setOnClickListener(this);
        ivRetweet.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        ivPoke.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        mIvUserProfile.setOnClickListener(this);
        ivUserTraveller.setOnClickListener(this);
        tvLikeCount.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        flImageContainer.setOnClickListener(this);
        flVideoContainer.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        edtMessage.addTextChangedListener(new SearchListeners());
    }

    /**
     * Collects the start and end offsets of every run of the prefix followed by one or more word
     * characters; neither @ nor # needs escaping in a Java pattern.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();
        // Example: body "hi @ann_1, #go" with '@' gives one span {3, 9}; the comma ends the token
        // because it is not a word character, and "#go" is ignored.
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }
        return spans;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // region Universal click Action
            case R.id.iv_like_count:
                // The likes screen receives the post id and the current user's id, which is parsed
                // back to an int from the string saved in onCreate.
                Intent mLikeIntent = new Intent(ReplyScreenActivity.this, LikeCountActivity.class);
                mLikeIntent.putExtra("post_id", mFeedBean.getId());
                mLikeIntent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                startActivity(mLikeIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                break;
            // Once setFeedData finds videos it installs its own listener on this view, so this
            // case runs only before that happens.
            case R.id.fl_video_container:
                callVideoViewer();
                break;
            case R.id.tv_name:
                openProfile(mFeedBean);
                break;
            case R.id.tv_user_name:
                openProfile(mFeedBean);
                break;
            case R.id.iv_user:
                openProfile(mFeedBean);
                break;
            case R.id.ivUserTraveler:
                openProfile(mFeedBean);
                break;
            case R.id.ic_delete:
                deletePost(mFeedBean);
                break;
            case R.id.iv_like:
                callForLikeUnlike();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_reply:
                goForReply(mFeedBean);
                break;
            case R.id.iv_poke:
                goForPoke();
                break;
            case R.id.iv_comment:
                callForRetweet();
                break;
            case R.id.iv_chat:
                goForChat(mFeedBean);
                break;

            case R.id.iv_send:
                // A send is accepted only when no post task exists or the last one has FINISHED,
                // so a second tap while the request is in flight is ignored.
                if (!postFlag && (mPostTask == null || mPostTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    if (checkPostVaidation()) {
                        postFlag = true;
                        callPostAPI();
                    }
                }
                // postFlag is cleared as soon as this click finishes, whichever branch ran.
                postFlag = false;
                break;
            case R.id.iv_camera:
                // From Android M on, the media dialog opens only when checkPermission returns
                // false; earlier versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermission()) {
                        openDailog(MEDIA_OPTIONS, "");
                    }
                } else {
                    openDailog(MEDIA_OPTIONS, "");

                }
                break;


        }
    }

    /**
     * The post type is matched ignoring case, so "Re-Post" also counts. A repost opens the
     * original author's profile, whose id is stored as a string and parsed here; other posts open
     * the poster's own profile.
     */
    private void openProfile(FeedBean mFeedBean) {
        if (mFeedBean.getPostType().equalsIgnoreCase("Re-post")) {
            Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
            intent.putExtra("userId", Integer.parseInt(mFeedBean.getOriginalPostUserId()));
            startActivity(intent);
        } else {
            Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
            intent.putExtra("userId", mFeedBean.getUserId());
            startActivity(intent);
        }
    }

    /**
     * Pokes the author of the post on screen; the result goes to webPokeResult, which shows a
     * toast and reloads.
     */
    private void goForPoke() {

        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mFeedBean.getUserId());
                new BackgroundTask(true, jsonObject,
                        "https://api.backend.example/api/feed/poke", ReplyScreenActivity.this, webPokeResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    /**
     * Passes every image URL of the post to the viewer in order, without the key start index that
     * the grid taps supply.
     */
    private void callImageViewer() {

        ArrayList<String> mArrayList = new ArrayList<>();


        for (int i = 0; i < mFeedBean.getImages().size(); i++) {
            mArrayList.add(mFeedBean.getImages().get(i).getFile());

        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("parcel", mArrayList);
        Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);

        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /**
     * Only the first video and its poster image are handed to the zoom player.
     */
    private void callVideoViewer() {

        String videoURl = mFeedBean.getVideos().get(0).getFile();
        String thumbnail = mFeedBean.getVideos().get(0).getPoster();
        Intent videoIntent = new Intent(ReplyScreenActivity.this, ZoomVideoActivity.class);
        videoIntent.putExtra("video_data", videoURl);
        videoIntent.putExtra("thumbnail", thumbnail);
        startActivity(videoIntent);
    }

    /**
     * Opens a comment author's profile in MainActivity; a non-numeric user id or any other failure
     * is printed and nothing opens.
     */
    public void goForUserProfile(CommentBean mBean) {
        try {
            int userId = Integer.valueOf(mBean.getUserId());
            MainActivity.getInstance().openProfileFragment(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLikeAllowed true means the user has not liked the post yet. The icon flips at once and the
     * request follows; the count text keeps the bean's old value until webPostResult reloads the
     * post. Offline, nothing happens and no message appears.
     */
    public void callForLikeUnlike() {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            // The post is currently liked: mark it likeable again, show the plain icon and send a
            // dislike.
            if (!mFeedBean.isLikeAllowed()) {
                mFeedBean.setLikeAllowed(true);
                ivLike.setImageResource(R.drawable.ic_like);
                if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                    tvLikeCount.setVisibility(View.INVISIBLE);
                } else {
                    tvLikeCount.setVisibility(View.VISIBLE);
                    tvLikeCount.setText(mFeedBean.getLikesCount());
                }
                goForDisLike(mFeedBean.getId());
            } else if (mFeedBean.isLikeAllowed()) {
                try {

                    // Releasing the old player before create keeps only one alive; a freshly
                    // created player is not yet playing, so start runs directly.
                    if (mp != null) mp.release();
                    mp = MediaPlayer.create(ReplyScreenActivity.this, R.raw.like);
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.start();
                    } else {
                        mp.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Now liked: block a second like, show the selected icon and send the like.
                mFeedBean.setLikeAllowed(false);
                ivLike.setImageResource(R.drawable.ic_like_sel);
                if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                    tvLikeCount.setVisibility(View.INVISIBLE);
                } else {
                    tvLikeCount.setVisibility(View.VISIBLE);
                    tvLikeCount.setText(mFeedBean.getLikesCount());
                }
                goForLike(mFeedBean.getId());
            }
        }

    }

    /**
     * A post can be reposted only while getRepostAllowed is true. The flag and icon flip before
     * the request, so a second tap gets the Already Re-Posted toast even while the first request
     * is running.
     */
    public void callForRetweet() {

        try {
            if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
                if (!mFeedBean.getRepostAllowed()) {
                    Toast.makeText(ReplyScreenActivity.this, "Already Re-Posted", Toast.LENGTH_SHORT).show();
                } else if (mFeedBean.getRepostAllowed()) {
                    try {

                        if (mp != null) mp.release();
                        mp = MediaPlayer.create(ReplyScreenActivity.this, R.raw.retweetnew);
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.start();
                        } else {
                            mp.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mFeedBean.setRepostAllowed(false);
                    ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                    goForRetweet(mFeedBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForReply(Object feedBean) {
        try {
            // Focuses the composer and asks for the soft keyboard; the passed bean plays no part
            // in this.
            edtMessage.requestFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(edtMessage, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForChat(FeedBean feedBean) {
        try {
            String jsonProfile = AppSharedPreference.getInstance(ReplyScreenActivity.this).getUserProfile();
            Gson gson = new Gson();
            UserBean mUserBean = gson.fromJson(jsonProfile, UserBean.class);
            // On the user's own post, MainActivity opens with a userId and the jauntier extra
            // instead of a chat: the original author's id when that field holds a real value (not
            // null, empty or the text "null"), otherwise the user's own id.
            if (feedBean.getUserId() == mUserBean.getId()) {
                if (feedBean.getOriginalPostUserId() != null && !feedBean.getOriginalPostUserId().isEmpty() && !feedBean.getOriginalPostUserId().equalsIgnoreCase("null")) {
                    try {
                        int userId = Integer.valueOf(feedBean.getOriginalPostUserId());
                        Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("jauntier", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
                    intent.putExtra("jauntier", true);
                    intent.putExtra("userId", feedBean.getUserId());
                    startActivity(intent);
                }
            } else {
                // For another user's post, a minimal UserBean is built from the post for the chat
                // screen; both its name fields take getUserName.
                final UserBean mBean = new UserBean();
                mBean.setId(feedBean.getUserId());
                mBean.setName(feedBean.getUserName());
                mBean.setUserName(feedBean.getUserName());
                mBean.setUserImage(feedBean.getPhoto());
                Intent intent = new Intent(ReplyScreenActivity.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("parcel", mBean);
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Own comments open MainActivity at position 2 in every branch, even when the original author
     * id fails to parse; comments by other users open a chat exactly as goForChat does.
     */
    public void goForChatComment(CommentBean feedBean) {

        try {
            String jsonProfile = AppSharedPreference.getInstance(ReplyScreenActivity.this).getUserProfile();
            Gson gson = new Gson();
            UserBean mUserBean = gson.fromJson(jsonProfile, UserBean.class);
            if (feedBean.getUserId() == mUserBean.getId()) {
                if (feedBean.getOriginalPostUserId() != null && !feedBean.getOriginalPostUserId().isEmpty() && !feedBean.getOriginalPostUserId().equalsIgnoreCase("null")) {
                    try {
                        int userId = Integer.valueOf(feedBean.getOriginalPostUserId());
                        Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
                        intent.putExtra("position", 2);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
                        intent.putExtra("position", 2);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(ReplyScreenActivity.this, MainActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            } else {
                final UserBean mBean = new UserBean();
                mBean.setId(feedBean.getUserId());
                mBean.setName(feedBean.getUserName());
                mBean.setUserName(feedBean.getUserName());
                mBean.setUserImage(feedBean.getPhoto());
                Intent intent = new Intent(ReplyScreenActivity.this, ChatActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("parcel", mBean);
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false on every path, so the value carries no status; the server's answer arrives in
     * webPostResult.
     */
    public boolean goForLike(int id) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                final JSONObject json = new JSONObject();
                json.put("id", id);
                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/feed/like", ReplyScreenActivity.this, webPostResult, false);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
        return false;
    }


    public boolean goForDisLike(int id) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                final JSONObject json = new JSONObject();
                json.put("id", id);
                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/feed/dislike", ReplyScreenActivity.this, webPostResult, false);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * Asks for confirmation first; only Yes plays the delete sound and calls goForDelete, while No
     * just cancels the dialog.
     */
    public void deletePost(final Object bean) {
        try {
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(
                    ReplyScreenActivity.this);
            builder.setTitle(getResources().getString(R.string.confirmDeleteFeedAlert));
            builder.setMessage(getResources().getString(R.string.confirmFollow)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        if (mp != null) mp.release();
                        mp = MediaPlayer.create(ReplyScreenActivity.this, R.raw.delete);
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.start();
                        } else {
                            mp.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    goForDelete(bean);

                }
            })
                    .setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a FeedBean or a CommentBean and sends its id; any other object fails the cast and
     * the exception is printed.
     */
    public void goForDelete(Object obj) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                final JSONObject json = new JSONObject();
                if (obj instanceof FeedBean) {
                    json.put("id", ((FeedBean) obj).getId());
                } else {
                    json.put("id", ((CommentBean) obj).getId());
                }

                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/feed/delete", ReplyScreenActivity.this, webPostDeleteResult, false);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    /**
     * Both bean types produce the same body: the post text, the original post id under
     * orginal_post_id, type Re-Post and the location read in onCreate. Returns true once the
     * request starts, false when offline or when building it throws.
     */
    public boolean goForRetweet(Object bean) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                final JSONObject json = new JSONObject();
                if (bean instanceof FeedBean) {
                    json.put("post", ((FeedBean) bean).getPost());
                    json.put("orginal_post_id", ((FeedBean) bean).getId());
                    json.put("post_type", "Re-Post");
                    json.put("lat", latitude);
                    json.put("long", longitude);
                } else if (bean instanceof CommentBean) {
                    json.put("post", ((CommentBean) bean).getPost());
                    json.put("orginal_post_id", ((CommentBean) bean).getId());
                    json.put("post_type", "Re-Post");
                    json.put("lat", latitude);
                    json.put("long", longitude);
                }
                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/feed/add", ReplyScreenActivity.this, webRetweetResult, true);
                b.execute();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
            return false;
        }
    }

    private void setData() {
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                // Only Comment and Nested_Comment prefill the composer; other screen types, or no
                // bundle, leave it empty.
                screenType = bundle.getString("screen_type");
                if (screenType.equalsIgnoreCase("Comment")) {
                    mFeedBean = bundle.getParcelable("parcelable_bundle");
                    ArrayList<int[]> userList = new ArrayList<>();
                    userList = getSpans(mFeedBean.getPost(), '@');
                    String message = mFeedBean.getPost();
                    edtMessage.setMovementMethod(new ScrollingMovementMethod());
                    // Example: a repost by x1 of a post by y2 whose text is "hi @bo @cy" fills the
                    // composer with "x1 @y2 @bo @cy" and puts the cursor at the end, so the reply
                    // already addresses everyone mentioned.
                    if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
                        edtMessage.setText(mFeedBean.getUserName() + " @" + mFeedBean.getOriginalPostUserName());
                    } else {
                        edtMessage.setText(mFeedBean.getUserName());
                    }
                    for (int i = 0; i < userList.size(); i++) {

                        int[] iArray = userList.get(i);
                        edtMessage.append(" ");
                        edtMessage.append(message.substring(iArray[0], iArray[1]));
                    }
                    edtMessage.setSelection(edtMessage.getText().toString().length());
                } else if (screenType.equalsIgnoreCase("Nested_Comment")) {
                    // A nested reply reads the parcel as a CommentBean and prefills the comment
                    // author followed by each mention found in the comment text.
                    CommentBean mBean = bundle.getParcelable("parcelable_bundle");
                    ArrayList<int[]> userList = new ArrayList<>();
                    userList = getSpans(mBean.getPost().toString(), '@');
                    String message = mBean.getPost().toString();
                    edtMessage.setMovementMethod(new ScrollingMovementMethod());
                    edtMessage.setText(mBean.getUserName());
                    for (int i = 0; i < userList.size(); i++) {
                        int[] iArray = userList.get(i);
                        edtMessage.append(" ");
                        edtMessage.append(message.substring(iArray[0], iArray[1]));
                    }
                    edtMessage.setSelection(edtMessage.getText().toString().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFeedData() {
        // isFriend "1" shows chat and hides poke, "0" the reverse; any other value leaves both
        // buttons as they were.
        if (mFeedBean.getIsFriend().equalsIgnoreCase("1")) {
            ivPoke.setVisibility(View.GONE);
            ivChat.setVisibility(View.VISIBLE);
        } else if (mFeedBean.getIsFriend().equalsIgnoreCase("0")) {
            ivPoke.setVisibility(View.VISIBLE);
            ivChat.setVisibility(View.GONE);
        }
        if (mFeedBean.getCreatedAt() != null) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(mFeedBean.getCreatedAt());
        }

        // A repost shows the original author's user name, name and photo in the header; the
        // reposter appears only in the Reposted label further down.
        if (mFeedBean.getPostType().equals("Re-Post")) {
            if (mFeedBean.getOriginalPostUserName() != null) {
                tvUserName.setText(mFeedBean.getOriginalPostUserName().toString());
            }
        } else {
            if (mFeedBean.getUserName() != null) {
                tvUserName.setText(mFeedBean.getUserName().toString());

            }
        }
        // The delete control is hidden for every post drawn here.
        icDelete.setVisibility(View.INVISIBLE);
        if (mFeedBean.getPostType().equals("Re-Post")) {
            if (mFeedBean.getOriginalPostName() != null) {
                tvName.setText(mFeedBean.getOriginalPostName().toString());
            }

        } else {
            if (mFeedBean.getName() != null) {
                tvName.setText(mFeedBean.getName().toString());
            }
        }
        if (mFeedBean.getPost() != null) {
            tvPostMessage.setText(mFeedBean.getPost().toString());
            try {
                // The filter returns the whole match, so each link becomes the scheme prefix
                // followed by the matched text, hash or at sign included.
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                Linkify.addLinks(tvPostMessage, Linkify.EMAIL_ADDRESSES);
                Pattern mentionUrl = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(tvPostMessage, mentionUrl, "content://com.tellano.activity.hastagsfeedactivity/", null, mentionFilter);
                Pattern mentionLinks = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(tvPostMessage, mentionLinks, "content://com.tellano.activity.mainactivity/", null, mentionFilter);
                Pattern webUrlPattern = Patterns.WEB_URL;
                LinkifyCompat.addLinks(tvPostMessage, webUrlPattern, "https://", new String[]{"http://"}, null, mentionFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A like count of "0" hides the number; repost and comment counts of "0" are blanked
        // instead.
        if (mFeedBean.getLikesCount() != null) {
            if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                tvLikeCount.setVisibility(View.INVISIBLE);
            } else {
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(mFeedBean.getLikesCount());
            }
        }
        if (mFeedBean.getRePostCount() != null) {
            if (mFeedBean.getRePostCount().equalsIgnoreCase("0")) {
                ivRetweetCount.setText("");
            } else {
                ivRetweetCount.setText(mFeedBean.getRePostCount());
            }
        }

        if (mFeedBean.getCommentsCount() != null) {
            if (mFeedBean.getCommentsCount().equalsIgnoreCase("0")) {
                tvCommentsCount.setText("");
            } else {
                tvCommentsCount.setText(mFeedBean.getCommentsCount());
            }
        }


        // Role id "3" shows the photo in the circular view; every other role uses the rounded
        // traveller view. A repost with no original photo only resets the circular view to the
        // avatar.
        if (mFeedBean.getPostType().equals("Re-Post")) {
            if (mFeedBean.getOriginalPostPhoto() != null && !mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                    mIvUserProfile.setVisibility(View.VISIBLE);
                    ivUserTraveller.setVisibility(View.GONE);
                    if (mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                        Picasso.with(ReplyScreenActivity.this).load(R.drawable.ic_avatar).into(mIvUserProfile);
                    } else {
                        Picasso.with(ReplyScreenActivity.this).load(mFeedBean.getOriginalPostPhoto()).placeholder(R.drawable.ic_avatar).
                                into(mIvUserProfile);
                    }
                } else {
                    mIvUserProfile.setVisibility(View.GONE);
                    ivUserTraveller.setVisibility(View.VISIBLE);
                    if (mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                        Picasso.with(ReplyScreenActivity.this).load(R.drawable.ic_avatar).
                                transform(new RoundedCornersTransform()).into(ivUserTraveller);
                    } else {
                        Picasso.with(ReplyScreenActivity.this).load(mFeedBean.getOriginalPostPhoto())
                                .transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).
                                into(ivUserTraveller);
                    }
                }
            } else {
                mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        } else {
            if (mFeedBean.getPhoto() != null && !mFeedBean.getPhoto().equalsIgnoreCase("")) {
                if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                    mIvUserProfile.setVisibility(View.VISIBLE);
                    ivUserTraveller.setVisibility(View.GONE);
                    Picasso.with(ReplyScreenActivity.this).load(mFeedBean.getPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                } else {
                    mIvUserProfile.setVisibility(View.GONE);
                    ivUserTraveller.setVisibility(View.VISIBLE);
                    Picasso.with(ReplyScreenActivity.this).load(mFeedBean.getPhoto())
                            .transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).
                            into(ivUserTraveller);
                }
            }
        }
        // The label names the reposter for reposts and the replied-to user for comments, and is
        // hidden for plain posts; other types leave it as it was.
        if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText(mFeedBean.getName() + " Reposted");
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Comment")) {
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText("In Reply to " + mFeedBean.getRepliedTo());
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Post")) {
            tvRepliedBy.setVisibility(View.GONE);
        }
        // Images and videos each claim the attachment area; when both are present the video block
        // runs last and its visibility settings win.
        if (mFeedBean.getImages() != null) {
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            generateLayoutForImages(mFeedBean.getImages());
            mPbthumbnail.setVisibility(View.GONE);
        }


        if (mFeedBean.getVideos() != null) {
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            // Only the first video is shown; its poster loads with Picasso behind a colour
            // placeholder.
            final String videoUrl = mFeedBean.getVideos().get(0).getFile();
            final String videoPoster = mFeedBean.getVideos().get(0).getPoster();
            try {
                Picasso.with(ReplyScreenActivity.this).load(videoPoster).placeholder(R.color.video_thumbnail_color).into(mVideoThumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This listener replaces the one from setListners, so taps open ExoPlayerActivity
            // instead of reaching onClick.
            flVideoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReplyScreenActivity.this, ExoPlayerActivity.class);
                    intent.putExtra("video_data", videoUrl);
                    intent.putExtra("thumbnail", videoPoster);
                    startActivity(intent);
                }
            });
        }

        // The icons mirror the bean's flags; a false flag means the action was already taken and
        // shows the selected icon.
        if (mFeedBean.isLikeAllowed()) {
            ivLike.setImageResource(R.drawable.ic_like);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_sel);
        }
        if (mFeedBean.getRepostAllowed()) {
            ivRetweet.setImageResource(R.mipmap.repost_icon);
        } else {
            ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
        }
        // The list and its layout manager are set only when comments exist; a reply with an empty
        // list keeps whatever adapter was set before.
        if (mFeedBean.getComment() != null) {
            if (mFeedBean.getComment().size() > 0) {
                mAdapter = new ReplyScreenAdapter(this, mFeedBean.getComment());
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rvCommentList.setLayoutManager(manager);
                rvCommentList.setNestedScrollingEnabled(false);
                rvCommentList.setHasFixedSize(false);
                rvCommentList.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Reloads the post and its replies; the reply is drawn by webFeedDetails.
     */
    private void callRefresh() {
        callFeedDetails(true);
    }

    private void generateLayoutForImages(final ArrayList<MediaBean> mList) {
        // Old views are removed first; a count outside one to four leaves the container empty.
        llImageContainer.removeAllViews();
        View v = null;
        if (mList.size() == 1) {
            v = LayoutInflater.from(this).inflate(R.layout.layout_one_image, null);
            final ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);

            // Only the single-image layout checks for a GIF, which Glide loads so it can animate.
            if (mList.get(0).getFile().endsWith(".gif")) {
                Glide.with(this).load(mList.get(0).getFile()).into(iv_one);
            } else {
                // Picasso is first asked for a cache-only load; onError falls back to a normal
                // network load with bg as both placeholder and error image.
                Picasso.with(this).load(Uri.parse(mList.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso
                                .with(ReplyScreenActivity.this)
                                .load(mList.get(0).getFile())
                                .placeholder(R.drawable.bg)
                                .error(R.drawable.bg)
                                .into(iv_one);
                    }
                });
            }
            // A tap opens the viewer with all of the post's image URLs; key is the tapped image's
            // index, 0 here.
            iv_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });


        } else if (mList.size() == 2) {
            // Two images use the same cache-then-network load per view; a tap on the first opens
            // the viewer at key 0, on the second at key 1.
            v = LayoutInflater.from(this).inflate(R.layout.layout_two_images, null);
            ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            Picasso.with(this).load(Uri.parse(mList.get(0).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(0).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_one);
                }
            });
            iv_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            Picasso.with(this).load(Uri.parse(mList.get(1).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(1).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_two);
                }
            });
            iv_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 1);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });
        } else if (mList.size() == 3) {
            // Three images: each view loads cache first, and every tap passes all three URLs with
            // its own index as key.
            v = LayoutInflater.from(this).inflate(R.layout.layout_three_images, null);
            ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            ImageView iv_three = (ImageView) v.findViewById(R.id.iv_three);
            Picasso.with(this).load(Uri.parse(mList.get(0).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(0).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_one);
                }
            });
            iv_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            Picasso.with(this).load(Uri.parse(mList.get(1).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(1).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_two);
                }
            });
            iv_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 1);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });
            Picasso.with(this).load(Uri.parse(mList.get(2).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {


                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(2).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_three);

                }
            });
            iv_three.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 2);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

        } else if (mList.size() == 4) {
            // Four images: the same pattern, with keys 0 to 3 matching iv_one to iv_four.
            v = LayoutInflater.from(this).inflate(R.layout.layout_four_images, null);
            ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            ImageView iv_three = (ImageView) v.findViewById(R.id.iv_three);
            ImageView iv_four = (ImageView) v.findViewById(R.id.iv_four);

            Picasso.with(this).load(Uri.parse(mList.get(0).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(0).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_one);

                }
            });
            iv_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    mArrayList.add(mList.get(3).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            Picasso.with(this).load(Uri.parse(mList.get(1).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(1).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_two);
                }
            });
            iv_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    mArrayList.add(mList.get(3).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 1);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            Picasso.with(this).load(Uri.parse(mList.get(2).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(2).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_three);
                }
            });
            iv_three.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    mArrayList.add(mList.get(3).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 2);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            Picasso.with(this).load(Uri.parse(mList.get(3).getFile()))
                    .networkPolicy(NetworkPolicy.OFFLINE).into(iv_four, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    Picasso
                            .with(ReplyScreenActivity.this)
                            .load(mList.get(3).getFile())
                            .placeholder(R.drawable.bg)
                            .error(R.drawable.bg)
                            .into(iv_four);
                }
            });
            iv_four.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> mArrayList = new ArrayList<>();
                    mArrayList.add(mList.get(0).getFile());
                    mArrayList.add(mList.get(1).getFile());
                    mArrayList.add(mList.get(2).getFile());
                    mArrayList.add(mList.get(3).getFile());
                    Intent intent = new Intent(ReplyScreenActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", mArrayList);
                    bundle.putInt("key", 3);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });
        }

        // v stays null for unsupported counts, so nothing is added.
        if (v != null) {
            llImageContainer.addView(v);
        }
    }

    /**
     * Pokes the author of a comment rather than of the post; the result goes to the same
     * webPokeResult.
     */
    public void goForPoke(CommentBean feedBean) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", feedBean.getUserId());
                new BackgroundTask(true, jsonObject,
                        "https://api.backend.example/api/feed/poke", ReplyScreenActivity.this, webPokeResult, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    /**
     * Sends feedId and a count of 9999 in the request body; the reply goes to webFeedDetails,
     * which draws the post and its comments again. Offline, an upper-cased no-internet message is
     * shown instead.
     */
    private void callFeedDetails(boolean isShown) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            try {

                JSONObject json = new JSONObject();
                json.put("id", feedId);
                json.put("count", 9999);
                new BackgroundTask(true, json, "https://api.backend.example/api/feed/details",
                        ReplyScreenActivity.this, webFeedDetails, true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Called from MediaGridAdapter with the list left after a removal. Emptying it clears
     * haveImage and re-enables the camera; the grid stays visible and is rebuilt either way.
     */
    @Override
    public void onRemoveMedia(ArrayList<StorageMedia> mList) {
        mSelectMedia = mList;
        if (mList.size() < 1) {
            haveImage = false;
            ivCamera.setEnabled(true);
        }
        flAttachment.setVisibility(View.VISIBLE);
        gvMedia.setAdapter(new MediaGridAdapter(ReplyScreenActivity.this, mSelectMedia, this));
    }

    private String getSearchString(ArrayList<int[]> mlist) {
        /**
         * Gets the current search string from current cursor location
         */
        mSelection[0] = 0;
        mSelection[1] = 0;

        // Get current cursor position in editText to decide which word to query for
        int currentPos = edtMessage.getSelectionStart();
        try {
            for (int i = 0; i < mlist.size(); i++) {
                // get the selection index
                int[] iArray = mlist.get(i);
                int start = iArray[0];
                int end = iArray[1];
                if (currentPos > start && currentPos <= end) {
                    mSelection[0] = start;
                    mSelection[1] = end;
                    return edtMessage.getText().toString().substring(start,
                            end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result means the cursor is in no token, and mSelection is left at {0, 0}.
        return "";

    }

    /**
     * Mentions take priority: the hashtag lookup runs only when the cursor is not inside an @
     * token. Nothing is looked up when the cursor is inside neither kind of token.
     */
    private void genericCallService(ArrayList<int[]> mUserlist, ArrayList<int[]> mHashlist) {
        // getSearchString overwrites mSelection on each call, so when the @ lookup finds nothing,
        // the # lookup's range is the one a later suggestion tap replaces.
        String userString = getSearchString(mUserlist);
        if (userString.isEmpty()) {
            String hashString = getSearchString(mHashlist);
            if (!hashString.isEmpty()) {
                callWSSearch(hashString, "#");
            }
        } else {
            callWSSearch(userString, "@");
        }
    }

    /**
     * replace drops every prefix character, so "#trip" is sent as "trip". Any type other than @ or
     * # sends nothing; offline an upper-cased message is shown.
     */
    private void callWSSearch(String stringQuery, String type) {

        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {


            try {

                final JSONObject json = new JSONObject();
                if (type.equals("#")) {
                    json.put("hashtag", stringQuery.replace("#", ""));
                    // Cancelling the previous task before starting the next keeps one suggestion
                    // request in flight.
                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    bgTask = new BackgroundTask(true, json,
                            "https://api.backend.example/api/hashtag/suggestion", ReplyScreenActivity.this, webHashtagResult, false);
                    bgTask.execute();
                } else if (type.equals("@")) {
                    json.put("user_name", stringQuery.replace("@", ""));

                    if (bgTask != null) {
                        bgTask.cancel(true);
                    }
                    bgTask = new BackgroundTask(true, json,
                            "https://api.backend.example/api/user/suggestion", ReplyScreenActivity.this, webNameResult, false);
                    bgTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet).toUpperCase());
        }

    }

    /**
     * Two-step chooser. MEDIA_OPTIONS offers Image or Video; Image goes straight to the Pix
     * picker, Video reopens this dialog as MEDIA_TYPE with type Video to choose Camera or Gallery.
     */
    private void openDailog(final int val, final String type) {

        TextView mCustomTitle = new TextView(this);
        if (val == MEDIA_OPTIONS) {
            mCustomTitle.setText("Select Media!");
            // items is a field, so the second-step dialog overwrites it; the first dialog's click
            // handler reads the chosen entry before opening the second.
            items = new CharSequence[]{"Image", "Video"};
        } else if (val == MEDIA_TYPE) {
            mCustomTitle.setText("Select From");
            items = new CharSequence[]{"Camera", "Gallery"};

        }
        // The custom title is a plain TextView styled here, white text on red, centred.
        mCustomTitle.setBackgroundColor(Color.RED);
        mCustomTitle.setPadding(10, 15, 15, 10);
        mCustomTitle.setGravity(Gravity.CENTER);
        mCustomTitle.setTextColor(Color.WHITE);
        mCustomTitle.setTextSize(22);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        mBuilder.setCustomTitle(mCustomTitle);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item1) {
                if (val == MEDIA_OPTIONS) {
                    if (items[item1].toString().equalsIgnoreCase("Image")) {
                        Pix.start(ReplyScreenActivity.this, PIX_IMAGE_PICKER, NumberOfImagesToSelect);
                    } else {
                        openDailog(MEDIA_TYPE, items[item1].toString());
                    }

                } else if (val == MEDIA_TYPE) {
                    if (type.equalsIgnoreCase("Image")) {
                        if (items[item1].toString().equalsIgnoreCase("Camera")) {
                            cameraImageIntent();

                        } else if (items[item1].toString().equalsIgnoreCase("Gallery")) {
                            galleryImageintent();
                        }
                    } else if (type.equalsIgnoreCase("Video")) {
                        if (items[item1].toString().equalsIgnoreCase("Camera")) {
                            camerVideoIntent();
                        } else if (items[item1].toString().equalsIgnoreCase("Gallery")) {
                            galleryVideoIntent();
                        }
                    }
                }

            }
        });

        mBuilder.show();
    }

    private void galleryImageintent() {
        try {
            // Gallery picking is gated on the READ_EXTERNAL_STORAGE permission; without it the user
            // gets the settings prompt.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // ACTION_PICK on the images collection returns a content URI in data, which
                // onActivityResult resolves to a file path.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_IMAGE_CHOOSER);

            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo is written to a timestamped file under Tellano on external storage and shared
     * with the camera app through FileProvider. The authority must match the provider declared for
     * the app. mediaFile must still be set when the result comes back.
     */
    private void cameraImageIntent() {

        try {
            // Only CAMERA permission is checked here; mkdirs creates the app folder the first time
            // it is needed.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File folder = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                mediaFile = new File(folder, System.currentTimeMillis() + "_feed.jpg");
                Uri contentUri = FileProvider.getUriForFile(this, "com.tellano.provider", mediaFile);
                i.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                startActivityForResult(i, CAMERA_IMAGE);
            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void galleryVideoIntent() {
        try {
            // ACTION_GET_CONTENT is limited to video/mp4; size and duration are checked only after
            // the pick returns.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/mp4");
                startActivityForResult(intent, GALLERY_VIDEO_CHOOSER);
            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records to a timestamped mp4 under Tellano, handed over through the same FileProvider
     * authority as photos.
     */
    private void camerVideoIntent() {

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                File folder = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                mediaFile = new File(folder, System.currentTimeMillis() + "_feed.mp4");
                Uri contentUriVideo = FileProvider.getUriForFile(this, "com.tellano.provider", mediaFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUriVideo);
                // Recording stops after 30 seconds, and EXTRA_VIDEO_QUALITY 0 asks the camera app
                // for low quality, which keeps files small.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, CAMERA_VIDEO);

            } else {
                callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on requestCode. Every branch that attaches something calls diaplayMediaGrid
        // with type 1 for images or 2 for videos and sets haveImage; exceptions, such as a missing
        // data intent from the picker, are printed by the outer catch.
        try {
            if ((requestCode == PIX_IMAGE_PICKER)) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                // Each returned path becomes its own image attachment.
                for (int i = 0; i < returnValue.size(); i++) {
                    diaplayMediaGrid(returnValue.get(i) + "", 1);
                    haveImage = true;
                }
            } else if (requestCode == CAMERA_IMAGE) {
                try {
                    // The captured JPEG is shrunk in place toward 600 px before setImage decodes
                    // it, which keeps the full-size decode in setImage small.
                    ShrinkBitmap(mediaFile.getAbsolutePath(), 600, 600);
                    setImage(mediaFile);
                    filePath = mediaFile.getAbsolutePath();
                    haveImage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == GALLERY_IMAGE_CHOOSER) {
                Uri uri = null;
                if (data != null) {
                    try {
                        // The picked image is resolved to a file path, turned upright from its
                        // EXIF tag and inserted into MediaStore; the new content URI is what gets
                        // attached.
                        uri = getImageUri(ReplyScreenActivity.this, rotateImage(StoragePathResolver.getPath(ReplyScreenActivity.this, data.getData())));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!uri.toString().isEmpty()) {
                        diaplayMediaGrid(uri + "", 1);
                        haveImage = true;
                    }
                }
            } else if (requestCode == CAMERA_VIDEO) {
                if (data != null) {
                    // When the camera app returns the recording's URI in data it is used;
                    // otherwise the file written to mediaFile is attached, but only if it exists.
                    Uri videoUri = data.getData();
                    if (!videoUri.toString().isEmpty()) {
                        diaplayMediaGrid(videoUri + "", 2);
                        haveImage = true;
                    }
                } else {
                    Uri contentUriVideo = Uri.fromFile(mediaFile);
                    if (mediaFile.exists()) {
                        if (!contentUriVideo.toString().isEmpty()) {
                            diaplayMediaGrid(contentUriVideo + "", 2);
                            haveImage = true;
                        }
                    }
                }

            } else if (requestCode == GALLERY_VIDEO_CHOOSER) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The picked video is resolved to a path so its size in MB and length in
                    // seconds can be measured. Example: 25.3 MB is rejected with the file_limit
                    // toast even when short, while 8 MB and 90 seconds is attached.
                    String selectedVideoPath = StoragePathResolver.getPath(ReplyScreenActivity.this, uri);
                    //getting size and length of video
                    float length = getFileSize(selectedVideoPath);
                    long sec = getDurationOfVideo(selectedVideoPath);
                    // only videos under 20 MB and 120 seconds are accepted
                    if (length < 20 && sec < 120) {

                    } else {
                        Toast.makeText(ReplyScreenActivity.this, getString(R.string.file_limit), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (uri != null && !uri.toString().isEmpty()) {
                        diaplayMediaGrid(uri + "", 2);
                        haveImage = true;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: one image is selected and a video is picked; clearMedia drops the image, the video
     * is added, the grid is rebuilt, and checkMediaLimitation sees one video.
     */
    private void diaplayMediaGrid(String media_uri, int val) {
        clearMedia(val);
        StorageMedia mMediaBean = new StorageMedia();
        mMediaBean.setMediaType(val);
        mMediaBean.setSelected(true);
        mMediaBean.setmUri(media_uri);
        mSelectMedia.add(mMediaBean);
        flAttachment.setVisibility(View.VISIBLE);
        gvMedia.setAdapter(new MediaGridAdapter(ReplyScreenActivity.this, mSelectMedia, this));
        checkMediaLimitation(mSelectMedia);
    }


    /**
     * Counts attachments by type. The camera stays enabled only while the video count differs from
     * 1 and the image count differs from the screen's image cap (1 on comment screens, 4 on Post);
     * otherwise it is disabled and tvVideoWarn replaces tvImageWarn. Example on Post: three images
     * keep it enabled, a fourth disables it.
     */
    private void checkMediaLimitation(ArrayList<StorageMedia> mediaBeans) {
        int video = 0;
        int image = 0;
        for (int i = 0; i < mediaBeans.size(); i++) {
            if (mediaBeans.get(i).getMediaType() == 2) {
                video++;
            }
            if (mediaBeans.get(i).getMediaType() == 1) {
                image++;
            }
        }
        if (screenType.equalsIgnoreCase("Comment") || screenType.equalsIgnoreCase("Nested_Comment")) {
            if (video != VIDEO_ATTACHMENT_LIMIT && image != 1) {
                ivCamera.setEnabled(true);
                tvVideoWarn.setVisibility(View.GONE);
                tvImageWarn.setVisibility(View.VISIBLE);
            } else {
                ivCamera.setEnabled(false);
                tvVideoWarn.setVisibility(View.VISIBLE);
                tvImageWarn.setVisibility(View.GONE);
            }
        } else if (screenType.equalsIgnoreCase("Post")) {
            if (video != VIDEO_ATTACHMENT_LIMIT && image != IMAGE_ATTACHMENT_LIMIT) {
                ivCamera.setEnabled(true);
                tvVideoWarn.setVisibility(View.GONE);
                tvImageWarn.setVisibility(View.VISIBLE);
            } else {
                ivCamera.setEnabled(false);
                tvVideoWarn.setVisibility(View.VISIBLE);
                tvImageWarn.setVisibility(View.GONE);
            }
        }

    }

    private void clearMedia(int val) {
        // a selection of another media type is dropped
        for (int i = 0; i < mSelectMedia.size(); i++) {
            // The whole list is cleared as soon as one entry of another type is found; after clear
            // the size is 0 and the loop ends. The camera is then disabled until
            // checkMediaLimitation, onRemoveMedia or a successful post enables it again.
            if (mSelectMedia.get(i).getMediaType() != val) {
                mSelectMedia.clear();
            }
        }
        ivCamera.setEnabled(false);
    }

    private boolean checkPostVaidation() {
        // Attachments alone are enough to post, so the text check is skipped.
        if (haveImage) {
            return true;
        }
        String message = edtMessage.getText().toString().trim();
        if (message.isEmpty()) {
            // A whitespace-only message is wiped from the field before the toast explains why
            // nothing was sent.
            edtMessage.setMovementMethod(new ScrollingMovementMethod());
            edtMessage.setText("");
            Toast.makeText(ReplyScreenActivity.this, getString(R.string.tv_post_invaid), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void callPostAPI() {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                // Posts the trimmed composer text as a Comment on the shown post with the location
                // read in onCreate; attachments are not part of this body and go up later in
                // callFileUploadAPI once webPostResult1 has the new id.
                final JSONObject json = new JSONObject();
                json.put("post", edtMessage.getText().toString().trim());
                json.put("post_type", "Comment");
                json.put("orginal_post_id", mFeedBean.getId());
                json.put("lat", latitude);
                json.put("long", longitude);


                // The send sound starts before the request. The task is kept in mPostTask so
                // onClick can tell whether it has finished.
                if (mp != null) mp.release();
                mp = MediaPlayer.create(ReplyScreenActivity.this, R.raw.post_send);
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.start();
                } else {
                    mp.start();
                }
                mPostTask = new BackgroundTask(true, json,
                        "https://api.backend.example/api/feed/add", ReplyScreenActivity.this, webPostResult1, true);
                mPostTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    private void callFileUploadAPI(String postID) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {

                HashMap<String, String> mHashMap = new HashMap<String, String>();
                String filePath = Uri.parse(mSelectMedia.get(0).getmUri()).toString();
                if (filePath.contains("file:")) {
                    filePath = filePath.replace("file:///", "/");
                } else {
                    filePath = StoragePathResolver.getPath(ReplyScreenActivity.this, Uri.parse(mSelectMedia.get(0).getmUri()));
                }
                try {
                    // A rotation of "0" gives landscape and "90" portrait; any other value, or a
                    // failure to read the file, leaves orientation at its previous value, which is
                    // null until first set.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(filePath);
                    String video_rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (video_rotation.equalsIgnoreCase("0")) {
                        orientation = "landscape";
                    } else if (video_rotation.equalsIgnoreCase("90")) {
                        orientation = "portrait";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The first entry's type decides the form: images go as post_image1, post_image2
                // and so on holding the stored URI strings, a video as post_video with the
                // resolved path plus orientation.
                if (mSelectMedia.get(0).getMediaType() == 1) {
                    for (int i = 0; i < mSelectMedia.size(); i++) {
                        mHashMap.put("post_image" + (i + 1), mSelectMedia.get(i).getmUri());
                    }
                } else if (mSelectMedia.get(0).getMediaType() == 2) {
                    mHashMap.put("post_video", filePath);
                    mHashMap.put("orientation", orientation);
                }
                mHashMap.put("post_id", postID);
                // The service gets the map, the upload endpoint and FeedFragment's static receiver
                // under receiver_tag, not a receiver owned by this activity.
                Intent mDownloadIntent = new Intent(ReplyScreenActivity.this, FileUploadService.class);
                Bundle mDowndBundle = new Bundle();
                mDowndBundle.putSerializable("parcelable_object", mHashMap);
                mDowndBundle.putString("parcel", "https://api.backend.example/api/upload/file");
                mDowndBundle.putParcelable("receiver_tag", FeedFragment.mContantReceiver);
                mDownloadIntent.putExtra("bundle", mDowndBundle);
                startService(mDownloadIntent);
                // Once the service has started, the composer state resets: the attachment panel
                // and suggestion list are hidden, haveImage and postFlag cleared, the selection
                // emptied, and the post reloaded.
                flAttachment.setVisibility(View.GONE);
                flListview.setVisibility(View.GONE);
                haveImage = false;
                postFlag = false;
                mSelectMedia.clear();
                callRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    private void slideListViewAnimation(final ArrayList<CommonBean> mArrayList, final String mType) {
        // Shows the suggestions and installs the tap handler. A tap replaces the range held in
        // mSelection with the prefix, the chosen name and a trailing space, then empties and hides
        // the list.
        SearchHastagUserAdapter mAdapter = new SearchHastagUserAdapter(ReplyScreenActivity.this, R.layout.adap_list_item_detailed, mArrayList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String itemName = mArrayList.get(arg2).getUserName();
                replaceMessage(mSelection[0], mSelection[1], mType + itemName + " ", mType);
                mListview.setAdapter(null);
                flListview.setVisibility(View.GONE);
            }
        });
    }

    private void replaceMessage(int start, int end, String mess, String type) {
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder(edtMessage.getText().toString());
            // Example: text "hi @bo" with mSelection {3, 6} and mess "@bob " becomes "hi @bob "
            // and the cursor moves to the end.
            ssb.replace(start, end, mess);
            edtMessage.setMovementMethod(new ScrollingMovementMethod());
            // setText fires SearchListeners again; with the cursor after the trailing space it
            // lies outside the new token, so no further lookup follows.
            edtMessage.setText(ssb);
            edtMessage.setSelection(edtMessage.getText().length());
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (mgr != null) {

                // Toggles the soft keyboard after the replacement.
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title Title and
     * returns the content URI it gives back; each call adds another gallery entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Returns the file path stored in the DATA column of the first row; loadInBackground runs the
     * query on the calling thread.
     */
    public String getVideoRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Video.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Same lookup as the video version, reading the images DATA column.
     */
    public String getImagesRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void setImage(File mediaFile) {
        try {
            // Needs WRITE_EXTERNAL_STORAGE: when it is missing, hasPermission asks for it and
            // nothing is attached this time.
            if (hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL)) {
                filePath = mediaFile.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[32 * 1024];
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // rotateImage decodes the file and applies its EXIF turn; the upright bitmap is
                // then inserted into MediaStore.
                Bitmap b = rotateImage(filePath);
                Uri path = getImageUri(ReplyScreenActivity.this, b);
                if (!path.toString().isEmpty()) {
                    // On devices whose manufacturer matches this string, the upright bitmap is
                    // turned another 90 degrees and inserted again, so two entries are stored and
                    // the second one is attached.
                    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                        diaplayMediaGrid(getImageUri(ReplyScreenActivity.this, rotateImage(b, 90)) + "", 1);
                    } else {
                        diaplayMediaGrid(path + "", 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unfollows a user by id; the result goes to webResultConnectContacts, which reloads the post.
     */
    public void callUnFollow(int userId) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            try {
                final JSONObject json = new JSONObject();
                json.put("user_id", userId);
                BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/invite/unfollow", ReplyScreenActivity.this, webResultConnectContacts, false);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, ReplyScreenActivity.this.getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Blocks a user by id; success in webBlockUser reloads the post.
     */
    public void goForBlockUser(final String userId) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {

            try {
                final JSONObject json = new JSONObject();
                json.put("user_id", userId);
                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/user/block", ReplyScreenActivity.this, webBlockUser, false);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, getString(R.string.no_internet));
        }
    }

    BackgroundTaskResult webBlockUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String Result) {
            if (Result != null) {
                try {
                    JSONObject json = new JSONObject(Result);
                    if (json.getInt("responseCode") == 200) {
                        if (json.getString("shortMsg").equalsIgnoreCase("success")) {
                            callRefresh();
                        }
                    } else if (json.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ReplyScreenActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reports the comment's id with the user's message; offline it returns without any message,
     * unlike the other calls here.
     */
    public void callReport(CommentBean feedBean, String reportMessage) {
        if (TellaNoHelper.isNetworkAvailable(ReplyScreenActivity.this)) {
            try {
                final JSONObject json = new JSONObject();
                json.put("id", feedBean.getId());
                json.put("message", reportMessage);
                final BackgroundTask b = new BackgroundTask(true, json,
                        "https://api.backend.example/api/report/abuse", ReplyScreenActivity.this, webReportUser, true);
                b.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rescans the composer for @ and # tokens after each edit and asks for suggestions when any
     * exist. A span list is emptied once its prefix is gone from the text.
     */
    public class SearchListeners implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "hi @ann #" gives one @ span, so the panel is shown, then the # part finds
            // no span and hides it again; the @ lookup still runs because mUserList is non-empty,
            // and its reply can show the panel again.
            if ((s.toString().contains("@"))) {
                flListview.setVisibility(View.VISIBLE);
                mUserList = getSpans(s.toString(), '@');
                if (mUserList.size() == 0) {
                    flListview.setVisibility(View.GONE);
                }
            } else {
                // Without the prefix the old span list is replaced by an empty one, so stale
                // ranges are never searched.
                mUserList = new ArrayList<>();
            }
            if ((s.toString().contains("#"))) {
                flListview.setVisibility(View.VISIBLE);
                mHashTagList = getSpans(s.toString(), '#');
                if (mHashTagList.size() == 0) {
                    flListview.setVisibility(View.GONE);
                }
            } else {
                mHashTagList = new ArrayList<>();
            }
            if (mUserList.size() > 0 || mHashTagList.size() > 0) {
                genericCallService(mUserList, mHashTagList);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    @Override
    public boolean hasPermission(Context context, String permission, int requestCode) {
        // Returns true at once when granted; otherwise it starts the system request and returns
        // false, so the caller acts only on a later attempt. context must be a BaseActivity for
        // the cast.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((BaseActivity) context, new String[]{permission}, requestCode);
            return false;
        }
    }

    /**
     * Asks the shared BaseActivity to trim its cache; any failure is printed.
     */
    private void releaseMemory(boolean val) {
        try {
            BaseActivity mBaseActivity = BaseActivity.getInstance();
            mBaseActivity.trimCache(ReplyScreenActivity.this, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the size first, then decodes subsampled. Example: a 3000x4000 photo with 600x600 gives
     * widthRatio 5 and heightRatio 7, so inSampleSize is 7; a photo within 600 px keeps the
     * default.
     */
    void ShrinkBitmap(String file, int width, int height) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmpOrg1 = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }
        bmpFactoryOptions.inJustDecodeBounds = false;
        Bitmap bmp1 = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        // The file is overwritten in place at JPEG quality 40, so the original capture is replaced
        // by the smaller copy.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp1.compress(Bitmap.CompressFormat.JPEG, 40, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp1.recycle();
        releaseMemory(true);
    }

    /**
     * Shown when a camera or storage permission is missing; Settings opens this app's details
     * page, where the user can grant it.
     */
    private void callConfirmationDialog() {

        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                ReplyScreenActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.camera_settings_page)).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Example: 10,485,760 bytes gives 10.0 MB. A missing file has length 0, so it also gives 0 MB.
     */
    private float getFileSize(String path) {
        long fileSizeInBytes;
        try {
            //get file from file name
            File file = new File(path);
            //get size of file (in bytes)
            fileSizeInBytes = file.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }

        //convert bytes into Megabytes
        return fileSizeInBytes / 1024.0F / 1024.0F;
    }

    /**
     * The player's milliseconds are truncated to whole seconds, so 119,900 ms gives 119. Any
     * failure leaves duration at 0.
     */
    private long getDurationOfVideo(String uri) {
        MediaPlayer mp;
        long duration = 0;
        try {
            mp = MediaPlayer.create(this, Uri.parse(uri));
            duration = mp.getDuration();
            mp.release();

            duration = TimeUnit.MILLISECONDS.toSeconds(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Images are downloaded, copied into MediaStore and shared as content URIs on a background
     * thread; only one to four images are handled. A video shares its URL as text, and a text-only
     * post shares the post text.
     */
    public void sharePost(CommentBean mBean) {
        final Intent shareIntent = new Intent();
        if (mBean.getImages() != null) {
            shareIntent.setType("image/*");
            final ArrayList<MediaBean> mediaBeans = mBean.getImages();
            // Only the first image is checked here; the branches for two to four images also check
            // the rest.
            if (mediaBeans.get(0).getFile().contains(".gif")) {
                Toast.makeText(ReplyScreenActivity.this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mediaBeans.size() == 1) {
                try {
                    // Downloading runs on a plain thread; each image is decoded, inserted into
                    // MediaStore by getImageUri, and the chooser is started from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(mediaBeans.get(0).getFile());
                                Bitmap bmp = BitmapFactory
                                        .decodeStream(url.openConnection().getInputStream());

                                Uri photoURI = getImageUri(ReplyScreenActivity.this, bmp);
                                shareIntent.setAction(Intent.ACTION_SEND);
                                // Add data to the intent, the receiving app will decide
                                // what to do with it.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                                startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mediaBeans.size() == 2) {
                if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif")) {
                    Toast.makeText(ReplyScreenActivity.this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url1 = new URL(mediaBeans.get(0).getFile());
                            URL url2 = new URL(mediaBeans.get(1).getFile());
                            Bitmap bmp1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                            Uri photoURI1 = getImageUri(ReplyScreenActivity.this, bmp1);
                            Bitmap bmp2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                            Uri photoURI2 = getImageUri(ReplyScreenActivity.this, bmp2);
                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            imageUris.add(photoURI1);
                            imageUris.add(photoURI2);
                            // Several images go out as ACTION_SEND_MULTIPLE with a list of content
                            // URIs under EXTRA_STREAM.
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if (mediaBeans.size() == 3) {
                if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif") || mediaBeans.get(2).getFile().contains(".gif")) {
                    Toast.makeText(ReplyScreenActivity.this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url1 = new URL(mediaBeans.get(0).getFile());
                            Bitmap bmp1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                            Uri photoURI1 = getImageUri(ReplyScreenActivity.this, bmp1);

                            URL url2 = new URL(mediaBeans.get(1).getFile());
                            Bitmap bmp2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                            Uri photoURI2 = getImageUri(ReplyScreenActivity.this, bmp2);

                            URL url3 = new URL(mediaBeans.get(2).getFile());
                            Bitmap bmp3 = BitmapFactory.decodeStream(url3.openConnection().getInputStream());
                            Uri photoURI3 = getImageUri(ReplyScreenActivity.this, bmp3);

                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            imageUris.add(photoURI1);
                            imageUris.add(photoURI2);
                            imageUris.add(photoURI3);
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (mediaBeans.size() == 4) {
                if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif") || mediaBeans.get(2).getFile().contains(".gif") || mediaBeans.get(3).getFile().contains(".gif")) {
                    Toast.makeText(ReplyScreenActivity.this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url1 = new URL(mediaBeans.get(0).getFile());
                            Bitmap bmp1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                            Uri photoURI1 = getImageUri(ReplyScreenActivity.this, bmp1);

                            URL url2 = new URL(mediaBeans.get(1).getFile());
                            Bitmap bmp2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                            Uri photoURI2 = getImageUri(ReplyScreenActivity.this, bmp2);

                            URL url3 = new URL(mediaBeans.get(2).getFile());
                            Bitmap bmp3 = BitmapFactory.decodeStream(url3.openConnection().getInputStream());
                            Uri photoURI3 = getImageUri(ReplyScreenActivity.this, bmp3);

                            URL url4 = new URL(mediaBeans.get(3).getFile());
                            Bitmap bmp4 = BitmapFactory.decodeStream(url4.openConnection().getInputStream());
                            Uri photoURI4 = getImageUri(ReplyScreenActivity.this, bmp4);

                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            imageUris.add(photoURI1);
                            imageUris.add(photoURI2);
                            imageUris.add(photoURI3);
                            imageUris.add(photoURI4);
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        } else if (mBean.getVideos() != null) {
            final ArrayList<MediaBean> mediaVideos = mBean.getVideos();
            // A video is shared as its file URL in plain text rather than as media.
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mediaVideos.get(0).getFile());
            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
        } else {
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mBean.getPost());
            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
        }
    }
}
