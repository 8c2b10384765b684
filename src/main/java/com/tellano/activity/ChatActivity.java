/*
 * Shows a one-to-one conversation between the logged-in user and a partner passed in the launching
 * intent's bundle. It loads stored history from ChatDBHandler into a RecyclerView and sends text
 * over the shared XMPP connection. Images, videos and documents are first saved as local ChatModel
 * rows, then handed to MediaChatUploadService with the row's id as key. The service's broadcast on
 * CHAT_MEDIA_INTENT brings back the server reply, and the stored row is updated with the remote
 * link and sent. Incoming messages arrive on a second broadcast and are appended by notfiyAdap.
 * onCreate must read the logged-in user before setData, and setData before setAdapter, because
 * later steps use sender and userTo.
 */
package com.tellano.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.ChatAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.constants.AppConstant;
import com.tellano.database.ChatModel;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.StoragePathResolver;
import com.tellano.views.CircularImageView;
import com.tellano.xmpp.ChatDBHandler;
import com.tellano.xmpp.MediaChatUploadService;
import com.tellano.xmpp.MyXmppConnection;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * User to user message screen
 * */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action under which myMediaChatReceiver is registered in onCreate. A matching broadcast must
     * carry a "bundle" extra with the strings "result", "key" and "image", because the receiver
     * reads exactly those.
     */
    public static final String CHAT_MEDIA_INTENT = "com.tellano.intent.INTENT_MEDIA_CHAT";
    /**
     * Request code for ImageViewActivity, started by openImageViewer. onActivityResult reads
     * "image_uri" from its result and sends that path as an image message.
     */
    public static final int SEND_IMAGE_RESULT = 4000;
    /**
     * Last text message built by saveTextChatToDB. It is static, so it is shared by every instance
     * of the screen.
     */
    public static ChatModel chat;
    /**
     * List the ChatAdapter displays. setAdapter replaces it with the list returned by the
     * database, so the add in notfiyAdap lands in the same list the adapter shows.
     */
    public static ArrayList<ChatModel> mChatList;
    /**
     * Request code passed to hasPermission for write storage. onRequestPermissionsResult handles
     * only this code and opens the document picker when the permission is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 2;
    /**
     * Absolute path of the last document copied into the app's folder by the DOC_CHOOSER flow.
     */
    public static String Doc_File_Path;
    private CircularImageView cvUserProfile;
    private ImageView ivBack, ivSend, isonline, isOffline, ivCamera, ivAttachment;
    private TextView tvUserName;
    private EmojiAppCompatEditText edtMessage;
    private RecyclerView rvChat;
    private Gson mGson;
    /**
     * mUserBean is the chat partner taken from the intent's "parcel". mLoggedInUser is parsed from
     * the profile JSON kept in AppSharedPreference.
     */
    private UserBean mUserBean, mLoggedInUser;
    /**
     * "push_type" means the screen was opened from a notification, so back leads to MainActivity
     * at position 2. When it is null, back simply finishes the screen.
     */
    private String screenType;
    /**
     * Short sound played on each send. It is created in initViews and released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Target file shared by cameraImageIntent, camerVideoIntent and getImageUri. It holds only the
     * latest target, so the CAMERA_IMAGE and CAMERA_VIDEO results assume the matching capture was
     * the last one started.
     */
    public File f;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Handles the user-name lookup reply. A 200 response with shortMsg "success" and a non-zero
     * data opens that profile, and a zero id shows no_user. A 404 shows detailedMsg, and other
     * codes are ignored. For example, {"responseCode":200,"shortMsg":"Success","data":42} calls
     * openProfileFragment(42).
     */
    BackgroundTaskResult userIdResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String webServiceResult) {
            if (webServiceResult != null) {
                try {
                    int userid = 0;
                    JSONObject jObj = new JSONObject(webServiceResult);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            try {
                                userid = jObj.getInt("data");
                                if (userid != 0) {
                                    openProfileFragment(userid);
                                }else{
                                    TellaNoHelper.showToastSnackbar(ChatActivity.this,
                                    (getString(R.string.no_user)));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ChatActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives incoming messages broadcast as "com.tellano.intent.INTENT_MESG_RECEIVE", with a
     * ChatModel parcel inside the "bundle" extra. notfiyAdap appends it only if it belongs to the
     * open conversation.
     */
    BroadcastReceiver myChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getBundleExtra("bundle");
            Parcelable parcelable = bundle.getParcelable("parcel");
            ChatModel model = (ChatModel) parcelable;
            notfiyAdap(model);
        }
    };
    /**
     * Partner user name with every "@" removed. It is lowercased wherever it is used as a database
     * key or as the receiver.
     */
    private String userTo = null;
    /**
     * Poster link from a video upload reply, set by getUrlFromResponse. The media receiver's
     * finally block resets it to "" so it does not carry over to the next upload.
     */
    private String thumbnail = "";
    /**
     * Set from the video's rotation metadata in callFileUploadAPI. It keeps its previous value
     * when the rotation is neither 0 nor 90, or when reading the metadata fails.
     */
    private String orientation = " ";
    private String receiverName = "";
    private ChatDBHandler mChatDBHandler = null;
    private MyXmppConnection mConnection = null;
    /**
     * Mode values for openDailog: MEDIA_OPTIONS asks Image or Video, and MEDIA_TYPE asks Camera or
     * Gallery.
     */
    private int MEDIA_OPTIONS = 0;
    private int MEDIA_TYPE = 1;
    /**
     * Labels of the dialog currently shown. It is a field so the click listener can read the label
     * the user chose.
     */
    private CharSequence items[] = null;
    /**
     * Request codes, each matched by its own branch in onActivityResult.
     */
    private int CAMERA_IMAGE = 1000;
    private int DOC_CHOOSER = 1001;
    private int CAMERA_VIDEO = 2000;
    private int GALLERY_VIDEO_CHOOSER = 2001;
    private int IMAGE_CROPPER_RESULT = 3000;
    private int CAMERA_VIDEO_TIME_LIMIT = 15;
    private String sender = null;
    /**
     * Upload kind taken from the media broadcast's "image" key. getUrlFromResponse reads it to
     * choose between the video reply shape and the plain one.
     */
    private String type = "";

    /**
     * Sets up the screen in a fixed order: connection, analytics, user, views, partner data,
     * adapter, listeners and then receivers. Receivers registered here stay active through pause
     * and stop until onDestroy unregisters them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("ChatActivity ==OnCreate");
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        setContentView(R.layout.activity_chat);
        // Clears all of the app's notifications as the conversation opens.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Reuses the shared connection if one exists. Otherwise a new one is created and started
        // before any message can be sent.
        mConnection = MyXmppConnection.getConnection();
        if (mConnection == null) {
            connectingSocketForMessaging();
        }
        //========================
        // Firebase Event
        //========================
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics calls are wrapped so that a failure there cannot stop the rest of the setup.
        try {

            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent("JFChatScreen", params);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
            AppEventsLogger.activateApp(getApplication());
            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
            logger.logEvent("JFChatScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before setData and setAdapter, since the history query needs sender.
        initLoggedInUserDetails();
        initViews();
        setData();
        setAdapter();
        setListenes();
        // Registered for the whole life of the activity, so messages also reach the list while the
        // screen is in the background.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tellano.intent.INTENT_MESG_RECEIVE");
        registerReceiver(myChatReceiver, intentFilter);

        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(CHAT_MEDIA_INTENT);
        registerReceiver(myMediaChatReceiver, inFilter);
        // Checks whether this screen is the only activity in the most recent task. The result is
        // only logged.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        if (taskInfo.get(0).numActivities == 1 && taskInfo.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            Log.i(ChatActivity.class.getSimpleName(), "This is last activity in the stack");
        }

    }

    /**
     * Parses the stored profile JSON with Gson. The user name becomes sender, which is lowercased
     * when used as a database key.
     */
    private void initLoggedInUserDetails() {
        String strLoggedInUserDetails = AppSharedPreference.getInstance(this).getUserProfile();
        mGson = new Gson();
        mLoggedInUser = mGson.fromJson(strLoggedInUserDetails, UserBean.class);
        sender = mLoggedInUser.getUserName();
    }

    /**
     * Creates the shared XMPP connection for the logged-in user, with server host, port and
     * service domain written into the call, and starts connecting. It parses the profile itself
     * because onCreate can call it before initLoggedInUserDetails has run.
     */
    private void connectingSocketForMessaging() {
        String strLoggedInUserDetails = AppSharedPreference.getInstance(this).getUserProfile();
        mGson = new Gson();
        mLoggedInUser = mGson.fromJson(strLoggedInUserDetails, UserBean.class);
        mConnection = MyXmppConnection.getInstance(this, "203.0.113.10", "5222", "chat.service.example",
                mLoggedInUser.getUserName(), "XMPP_PASSWORD");
        mConnection.connect("OnCreate");
    }

    /**
     * Routes all six clickable views to onClick, which dispatches on the view id.
     */
    private void setListenes() {
        ivBack.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivAttachment.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        cvUserProfile.setOnClickListener(this);
    }

    /**
     * Binds the layout views. The send sound is created here once and reused for every send.
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivSend = (ImageView) findViewById(R.id.iv_send);
        ivAttachment = (ImageView) findViewById(R.id.iv_attachment);
        isonline = (ImageView) findViewById(R.id.isOnline);
        isOffline = (ImageView) findViewById(R.id.isOffline);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        cvUserProfile = (CircularImageView) findViewById(R.id.iv_user_profile);
        edtMessage = (EmojiAppCompatEditText) findViewById(R.id.edt_post_message);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);
        mp = MediaPlayer.create(this, R.raw.post_send);
    }

    /**
     * Reads "screen_type" and the partner parcel from the intent's "bundle" extra and removes "@"
     * from the partner name. For example, "ann@" becomes "ann". It starts the online check and
     * publishes the partner as AppConstant.CURRENT_USER, which notfiyAdap and onResume compare
     * against.
     */
    private void setData() {
        try {
            mChatDBHandler = new ChatDBHandler(this);
            Bundle bundle = getIntent().getBundleExtra("bundle");
            screenType = bundle.getString("screen_type");
            mUserBean = bundle.getParcelable("parcel");
            if (mUserBean != null) {
                userTo = mUserBean.getUserName();
            }
            // With no partner in the bundle, userTo stays null, this call throws, and the catch
            // skips the rest of the setup.
            if (userTo.contains("@")) {
                userTo = userTo.replace("@", "");
            }
            checkOnlineUsers(userTo);
            AppConstant.CURRENT_USER = userTo;
            receiverName = userTo;
            // Tab marker 6 is set while this screen is open; onStop sets it back to 2.
            AppConstant.CURRENT_TABS = 6;
            setUserDetail(mUserBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the partner's name without "@" and loads the avatar from Picasso's cache only
     * (NetworkPolicy.OFFLINE). The network is used just when that fails.
     */
    public void setUserDetail(final UserBean partner) {
        tvUserName.setText(partner.getUserName().replace("@", ""));
        Picasso.with(this)
                .load(Uri.parse(partner.getUserImage()))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(cvUserProfile, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Cache miss or error: the image is fetched normally, with R.drawable.bg
                        // as placeholder and as error image.
                        Picasso.with(ChatActivity.this)
                                .load(Uri.parse(partner.getUserImage()))
                                .placeholder(R.drawable.bg)
                                .error(R.drawable.bg)
                                .into(cvUserProfile);
                    }
                });
    }

    private ChatAdapter mAdapter;

    /**
     * Loads the stored history for the lowercased sender and partner pair and binds it to the
     * RecyclerView. The media receiver calls it again to reload the list from the database after a
     * row is updated.
     */
    private void setAdapter() {
        try {
            mChatList = new ArrayList<ChatModel>();

            ArrayList<ChatModel> mChatsList = mChatDBHandler.getUsersChats(sender.toLowerCase(), userTo.toLowerCase());
            mChatList = mChatsList;
            if (mChatsList != null) {
                mAdapter = new ChatAdapter(this, mChatsList);
            }

            // Scroll position starts at the newest message, which is the last item.
            rvChat.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            rvChat.setLayoutManager(llm);
            rvChat.setItemAnimator(new DefaultItemAnimator());
            rvChat.setAdapter(mAdapter);
            if (rvChat.getAdapter().getItemCount() > 0)
                rvChat.scrollToPosition(rvChat.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the chat tab again, reconnects if the shared connection is gone, and resets the unread
     * counter for the current partner to zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ChatActivity == onResume");
        AppConstant.CURRENT_TABS = 6;
        mConnection = MyXmppConnection.getConnection();
        if (mConnection == null) {
            connectingSocketForMessaging();
        } else {
            mConnection = MyXmppConnection.getConnection();
        }
        mChatDBHandler.updateRecentCounterToZero(AppConstant.CURRENT_USER, 0);

    }

    /**
     * Dispatches clicks from the views wired in setListenes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same handling as onBackPressed: a notification launch goes to MainActivity at
            // position 2, and a null screenType finishes the screen.
            case R.id.iv_back:
                try {
                    if (screenType != null) {
                        if (screenType.equalsIgnoreCase("push_type")) {
                            Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                            intent.putExtra("position", 2);
                            startActivity(intent);
                        }
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_attachment:
                try {
                    // hasPermission asks for the permission and returns false when it is missing.
                    // In that case the picker opens later from onRequestPermissionsResult.
                    boolean check = hasPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
                    if (check) {
                        docIntent();
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_camera:

                // CAMERA PERMISSION REQUEST FOR ANDROID M +
                if (Build.VERSION.SDK_INT >= 23) {

                    // checkPermission comes from BaseActivity; the media dialog opens only when it
                    // returns false.
                    if (!checkPermission()) {
                        openDailog(MEDIA_OPTIONS, "");
                    }
                } else {
                    openDailog(MEDIA_OPTIONS, "");
                }
                break;
            case R.id.iv_send:
                try {
                    // Whitespace-only input clears the field and shows a warning instead of
                    // sending.
                    if (edtMessage.getText().toString().trim().isEmpty()) {
                        edtMessage.setText("");
                        Toast.makeText(this, getResources().getString(R.string.validation_enter_text), Toast.LENGTH_SHORT).show();
                    } else {
                        // The send sound toggles: if it is still playing from an earlier send it
                        // is stopped, otherwise it is played.
                        if (mp.isPlaying()) {
                            mp.stop();

                        } else {
                            mp.start();
                        }

                        // The trimmed text is saved and sent with both names lowercased and the
                        // type "text".
                        saveTextChatToDB(sender.toLowerCase(), edtMessage.getText().toString().trim(), userTo.toLowerCase(), "text");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tapping the name or the avatar looks up the partner's numeric id; userIdResult then
            // opens the profile.
            case R.id.tv_user_name:
                try {
                    callGlobalSearchWS(userTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_user_profile:

                try {
                    callGlobalSearchWS(userTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Only the write-storage request is handled. A denial, or an empty result array, shows the
     * dialog that points to the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    docIntent();
                } else {
                    callConfirmationDialog();
                }

                break;
            default:

                break;
        }
    }

    /**
     * Does not call super. For a notification launch it opens MainActivity at position 2 without
     * finishing this screen, a null screenType finishes, and any other screenType does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (screenType != null) {
                if (screenType.equalsIgnoreCase("push_type")) {
                    Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"user_name": text} to the lookup endpoint through BackgroundTask, with the reply
     * going to userIdResult. Without a network only a snackbar is shown.
     */
    private void callGlobalSearchWS(String text) {
        if (TellaNoHelper.isNetworkAvailable(ChatActivity.this)) {
            try {
                String URL = "https://api.service.example/api/getid/byusername";
                JSONObject object = new JSONObject();
                object.put("user_name", text);
                BackgroundTask postServiceTask = new BackgroundTask(true, object, URL, ChatActivity.this, userIdResult, true);

                postServiceTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(ChatActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Opens MainActivity with "otherUser" true and the looked-up "userId".
     */
    public void openProfileFragment(int userid) {
        Intent profileIntent = new Intent(ChatActivity.this, MainActivity.class);
        profileIntent.putExtra("otherUser", true);
        profileIntent.putExtra("userId", userid);
        startActivity(profileIntent);

    }

    /**
     * Builds an outgoing text row with id "JF_", a day-month-year_hour-minute-second stamp, "_"
     * and a random UUID. It stores the row with isDelivered "false", clears the input and shows
     * the row through notfiyAdap. The message is sent over XMPP with the partner's id only after
     * it has been written and shown.
     */
    private void saveTextChatToDB(String sender, String message, String receiver, String type) {
        chat = new ChatModel();
        try {
            chat.chatJFId = "JF_" + getTime() + "_" + UUID.randomUUID();
            chat.isMine = true;
            chat.isDelivered = "false";
            chat.textMessage = message;
            chat.sender = sender;
            chat.receiver = receiver;
            // receiverName equals userTo before lowercasing, so notfiyAdap finds it equal to
            // CURRENT_USER as set in setData and appends the own message.
            chat.recentUser = receiverName;
            chat.recentUserPic = mUserBean.getUserImage();
            chat.senderName = mLoggedInUser.getUserName();
            chat.senderFullName = mLoggedInUser.getName();
            chat.receiverFullName = mUserBean.getName();
            chat.senderImage = mLoggedInUser.getPhoto();
            chat.time = getChatTime();
            chat.isOnline = " ";
            chat.messageType = type;
            chat.fileURL = " ";
            mChatDBHandler.saveChat(chat, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        edtMessage.setText("");
        notfiyAdap(chat);
        mConnection.sendMessage(chat, mUserBean.getId(), this);
    }

    /**
     * Builds a pending media row: 1 is an image, 2 a video and 3 a document. fileURL holds the
     * local path until the upload reply replaces it. chatJFId is passed to callFileUploadAPI as
     * the key, so the broadcast can find this row later.
     */
    private void saveMediaChatToDB(String sender, String receiver, int type, String filepath) {
        ChatModel chat = new ChatModel();
        chat.chatJFId = "JF_" + getTime() + "_" + UUID.randomUUID();
        chat.isMine = true;
        chat.isDelivered = "";
        chat.sender = sender;
        chat.receiver = receiver;
        chat.recentUser = receiverName;
        chat.recentUserPic = mUserBean.getUserImage();
        chat.senderName = mLoggedInUser.getUserName();
        chat.receiverFullName = mUserBean.getName();
        chat.senderFullName = mLoggedInUser.getName();
        chat.senderImage = mLoggedInUser.getPhoto();
        chat.time = getChatTime();
        chat.isOnline = "";
        if (type == 1) {
            chat.messageType = "image";
            chat.textMessage = "Sent Image";

        } else if (type == 2) {
            chat.messageType = "video";
            chat.textMessage = "Sent Video";

        } else if (type == 3) {
            // The document name is the text after the last "/". For example,
            // "/x/Tellano/report.pdf" gives "report.pdf".
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
            chat.messageType = "doc";
            chat.textMessage = "Sent a Document";
            chat.docName = fileName;
        }


        chat.fileURL = filepath;
        mChatDBHandler.saveChat(chat, true);
        edtMessage.setText("");
        notfiyAdap(chat);
        callFileUploadAPI(filepath, type, chat.chatJFId);
    }

    /**
     * Appends the model only when its recentUser matches the open partner, ignoring case and
     * surrounding spaces. It always refreshes the adapter and scrolls to the last item, because
     * mChatList is the adapter's own list.
     */
    private void notfiyAdap(final ChatModel chat) {
        Logger.e("====== chat.receiver "+chat.recentUser+"========" + AppConstant.CURRENT_USER+"============="+AppConstant.CURRENT_TABS);
        if (chat.recentUser.trim().equalsIgnoreCase(AppConstant.CURRENT_USER.trim())) {

            mChatList.add(chat);
        }
        mAdapter.notifyDataSetChanged();
        rvChat.scrollToPosition(rvChat.getAdapter().getItemCount() - 1);
    }

    /**
     * Extracts the uploaded file's link from the service reply, returning "" for a non-200 code, a
     * non-success shortMsg or a parse error. For type "video", data is an object with "video" and
     * "poster", and poster goes into thumbnail. Otherwise data is the link string itself.
     */
    private String getUrlFromResponse(String result) {
        String url = "";
        try {
            JSONObject jObj = new JSONObject(result);

            if (jObj.getInt("responseCode") == 200) {
                if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                    if (type.equalsIgnoreCase("video")) {
                        JSONObject dataObj = jObj.getJSONObject("data");
                        url = dataObj.getString("video");
                        thumbnail = dataObj.getString("poster");
                    } else {
                        url = jObj.getString("data");
                    }

                }
            } else if (jObj.getInt("responseCode") == 404) {
                TellaNoHelper.showToastSnackbar(this, jObj.optString("detailedMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Completes a media send: key names the pending row, updateChat stores the link and thumbnail,
     * and the returned model is sent to the partner. The early return on an empty link still runs
     * the finally block, so thumbnail is reset and the list reloaded from the database in both
     * cases.
     */
    BroadcastReceiver myMediaChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle mbundle = intent.getBundleExtra("bundle");
            String result = mbundle.getString("result");
            String key = mbundle.getString("key");
            type = mbundle.getString("image");
            String message = getUrlFromResponse(result);
            try {
                // A failed upload has no link: the message keeps its file and is not sent.
                if (message.isEmpty()) {
                    TellaNoHelper.showToastSnackbar(ChatActivity.this, getString(R.string.please_retry));
                    return;
                }
                ChatModel chat = mChatDBHandler.updateChat(key, message, thumbnail);
                mConnection.sendMessage(chat, mUserBean.getId(), ChatActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                thumbnail = "";
                mAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(rvChat.getAdapter().getItemCount() - 1);
                setAdapter();
            }
        }
    };


    /**
     * Two-level picker. The first level offers Image or Video: Image starts the Pix picker, and
     * Video reopens the dialog at MEDIA_TYPE with "Video" passed in type. At the second level,
     * Camera or Gallery start the matching video intent; only "Video" is acted on there.
     */
    private void openDailog(final int val, final String type) {
        TextView title = new TextView(this);

        if (val == MEDIA_OPTIONS) {
            title.setText("Select Media!");
            items = new CharSequence[2];
            items[0] = "Image";
            items[1] = "Video";
        } else if (val == MEDIA_TYPE) {
            title.setText("Select From");
            items = new CharSequence[2];
            items[0] = "Camera";
            items[1] = "Gallery";
        }

        // The custom title view replaces the default dialog title with red background and white
        // centered text.
        title.setBackgroundColor(Color.RED);
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (val == MEDIA_OPTIONS) {

                    if (items[item].toString().equalsIgnoreCase("Image")) {
                        // initialize picker
                                Pix.start(ChatActivity.this,
                                    RequestCode,
                                    NumberOfImagesToSelect);
                    } else if (items[item].toString().equalsIgnoreCase("Video")) {

                        openDailog(MEDIA_TYPE, items[item].toString());

                    }

                } else if (val == MEDIA_TYPE) {
                    if (type.equalsIgnoreCase("Video")) {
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
     * Pix request code and the number of images it may return; onActivityResult goes through each
     * returned path.
     */
    private int RequestCode = 5000;
    private int NumberOfImagesToSelect = 1;

    private void docIntent() {
        try {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "text/plain",
                        "application/pdf"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, DOC_CHOOSER);
            } else {
                    callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Tellano folder on external storage and names the target with the current
     * milliseconds plus "_chat.jpg". It passes the target as a FileProvider URI under the
     * "com.tellano.provider" authority. The CAMERA_IMAGE result then reads the photo back through
     * f.
     */
    private void cameraImageIntent() {
        try {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!file.exists()) {
                    file.mkdirs();
                }
                f = new File(file, System.currentTimeMillis() + "_chat.jpg");
                intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        this, "com.tellano.provider", f));
                startActivityForResult(intent, CAMERA_IMAGE);


            } else {
                    callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains that a permission is needed and offers a button that opens this app's details page
     * in system settings; Cancel only closes the dialog.
     */
    private void callConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.camera_settings_page))
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        Intent intent = new Intent();

                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);

                        intent.setData(uri);

                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Lets the user pick any video; the GALLERY_VIDEO_CHOOSER result applies the size and length
     * limits.
     */
    private void galleryVideoIntent() {
        try {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, GALLERY_VIDEO_CHOOSER);
            } else {
                    callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records into a new millisecond-named .mp4 in the Tellano folder. EXTRA_DURATION_LIMIT caps
     * the recording at 120 seconds, and EXTRA_VIDEO_QUALITY 0 asks for low quality.
     */
    private void camerVideoIntent() {
        try {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                if (!file.exists()) {
                    file.mkdirs();
                }
                f = new File(file, System.currentTimeMillis() + "_chat.mp4");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                        "com.tellano.provider", f));
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(intent, CAMERA_VIDEO);
            } else {
                    callConfirmationDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on requestCode, and the whole body sits in one try. A cancelled pick that returns
     * null data makes the first access throw, and the outer catch absorbs it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Each path from Pix goes to ImageViewActivity for preview; the actual send happens on
            // SEND_IMAGE_RESULT.
            if (requestCode == RequestCode) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                for (int i = 0; i < returnValue.size(); i++) {
                    String imgPath = returnValue.get(i);
                    openImageViewer(imgPath);
                }
            } else if (requestCode == CAMERA_IMAGE) {
                // The photo is shrunk in place first and then sent as an image message.
                try {
                    ShrinkBitmap(f.getAbsolutePath(), 600, 600);
                    filePath = f.getAbsolutePath();
                    saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 1, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == DOC_CHOOSER) {

                // After the user confirms, the document is copied into the Tellano folder under
                // its display name and sent as type 3.
                final Uri selectedfile = data.getData();
                if (selectedfile != null) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this)
                            .setTitle("SEND")
                            .setMessage("Do You Want To Send The Doc")
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // getDocumentId throws for a Uri that is not a document
                                        // Uri, so such a selection ends in the catch before
                                        // anything is copied.
                                        DocumentsContract.getDocumentId(selectedfile);

                                        InputStream inputStream = getContentResolver().openInputStream(selectedfile);
                                        Cursor returnCursor = null;
                                        try {
                                            returnCursor = getContentResolver().query(selectedfile, null, null, null, null);
                                            assert returnCursor != null;
                                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                            returnCursor.moveToFirst();
                                            // Keeps only the last segment of the display name. For
                                            // example, "a/b.pdf" becomes "b.pdf".
                                            String name = new File(returnCursor.getString(nameIndex)).getName();

                                            File file = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                                            if (!file.exists()) {
                                               file.mkdirs();
                                            }
                                            File file1 = new File(file, name);
                                            // The name must resolve directly inside the Tellano
                                            // folder. For example, ".." makes file1 canonicalize
                                            // to the storage root, whose parent differs from the
                                            // folder, so the IOException stops the copy and
                                            // nothing is sent.
                                            File parentDir = file1.getCanonicalFile().getParentFile();
                                            if (parentDir == null || !parentDir.equals(file.getCanonicalFile())) {
                                                throw new IOException("Invalid document name: " + name);
                                            }

                                        TellaNoHelper.writeFile(inputStream, file1);

                                        filePath = file1.getAbsolutePath();
                                        Doc_File_Path = filePath;
                                        } finally {
                                            if (returnCursor != null) {
                                                returnCursor.close();
                                            }
                                            if (inputStream != null) {
                                                inputStream.close();
                                            }
                                        }

                                        // Reached only when the copy block finished without an
                                        // exception.
                                        saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 3, filePath);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(R.mipmap.ic_launcher);
                    alertDialog.show();
                }

            } else if (requestCode == CAMERA_VIDEO) {

                if (data != null) {
                    Uri videouri = Uri.fromFile(f);
                    if (f.exists()) {
                        if (!videouri.toString().isEmpty()) {
                            saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 2, videouri.toString());
                        }
                    }
                }

            } else if (requestCode == GALLERY_VIDEO_CHOOSER) {
                // After confirmation, the picked video is resolved to a file path and must be
                // under 20 MB and under 120 seconds. For example, a 25 MB clip only shows
                // file_limit. A path that cannot be read gives size 0 and duration 0, which pass
                // both limits.
                if (data.getData() != null) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this)
                            .setTitle("SEND")
                            .setMessage("Are you sure you want to send the video")
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (data != null) {

                                        Uri selectedVideoUri = data.getData();

                                        String filePath = StoragePathResolver.getPath(ChatActivity.this, selectedVideoUri);
                                        Float size = getFileSize(filePath);
                                        long duration = getDurationOfVideo(filePath);
                                        if (size < 20 && duration < 120) {
                                            if (selectedVideoUri != null) {
                                                if (!selectedVideoUri.toString().isEmpty()) {

                                                    saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 2, filePath);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(ChatActivity.this, getString(R.string.file_limit), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(R.mipmap.ic_launcher);
                    alertDialog.show();

                }
            } else if (requestCode == IMAGE_CROPPER_RESULT) {
                if (data != null) {
                    if (data.getBooleanExtra("val", false)) {
                        Uri uri = Uri.parse(data.getStringExtra("image_uri"));
                        saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 1, uri.toString());
                    }
                }
            } else if (requestCode == SEND_IMAGE_RESULT) {
                if (data!= null) {
                    try {

                        String imgPath = data.getStringExtra("image_uri");
                        saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 1, imgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the preview for one picked image, with SEND_IMAGE_RESULT as its request code.
     */
    private void openImageViewer(String imgPath) {
        Intent intent = new Intent(this,ImageViewActivity.class);
        intent.putExtra("image_path",imgPath);
        startActivityForResult(intent,SEND_IMAGE_RESULT);
    }

    /**
     * Local path of the file being prepared for upload, set by the camera photo, document and
     * setImage flows. The gallery video flow uses its own local variable of the same name.
     */
    private String filePath;
    /**
     * Shows the online icon when a successful reply's detailedMsg is "online", and the offline
     * icon for any other detailedMsg.
     */
    BackgroundTaskResult webOnlineUserList = new BackgroundTaskResult() {
        @Override
        public void webResult(String webServiceResult) {
            if (webServiceResult != null) {
                try {

                    JSONObject jObj = new JSONObject(webServiceResult);
                    if (jObj.getInt("responseCode") == 200) {
                        if (jObj.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (jObj.getString("detailedMsg").equalsIgnoreCase("online")){
                                isonline.setVisibility(View.VISIBLE);
                                isOffline.setVisibility(View.GONE);
                            }else{
                                isOffline.setVisibility(View.VISIBLE);
                                isonline.setVisibility(View.GONE);
                            }
                        }
                    } else if (jObj.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(ChatActivity.this, jObj.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Posts {"user_name": username} to the online-status endpoint, with the reply handled by
     * webOnlineUserList.
     */
    public void checkOnlineUsers(String username) {
        if (TellaNoHelper.isNetworkAvailable(ChatActivity.this)) {
            try {
                String URL = "https://api.service.example/api/isonline";
                JSONObject object = new JSONObject();
                object.put("user_name", username);
                BackgroundTask postServiceTask = new BackgroundTask(true, object, URL, ChatActivity.this, webOnlineUserList, false);

                postServiceTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(ChatActivity.this, getString(R.string.no_internet).toUpperCase());
        }

    }
    /**
     * Opens ImageCropperAvtivity with the path; its result comes back under IMAGE_CROPPER_RESULT.
     */
    private void setExtraForCropper(String path) {
        Intent cropImage = new Intent(ChatActivity.this,ImageCropperAvtivity.class);
        cropImage.putExtra("image_uri",path);
        startActivityForResult(cropImage,IMAGE_CROPPER_RESULT);
    }

    /**
     * Decodes the file as ARGB_8888 and rewrites it through getImageUri into a new file in the
     * Tellano folder, then sends that URI as an image. Without write permission it only requests
     * the permission and sends nothing.
     */
    private void setImage(File imgFile) {

        boolean check = hasPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
        if (check) {
            filePath = imgFile.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);
            Uri uri = getImageUri(this, myBitmap);
            if (!uri.toString().isEmpty()) {

                saveMediaChatToDB(sender.toLowerCase(), userTo.toLowerCase(), 1, uri.toString());

            }
        }

    }

    /**
     * Returns true when the permission is granted. Otherwise it requests the permission and
     * returns false, and the answer arrives in onRequestPermissionsResult under reqId. The context
     * must be a BaseActivity because of the cast.
     */
    @Override
    public boolean hasPermission(Context context, String permission, int reqId) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((BaseActivity) context, new String[]{permission}, reqId);
            return false;
        } else {
            return true;
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {

        File file = new File(Environment.getExternalStorageDirectory(), "/Tellano");
        if (!file.exists()) {
            file.mkdirs();
        }
        f = new File(file, System.currentTimeMillis() + "_chat.jpg");


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG compression is lossless, so the quality argument 0 has no effect on the output.
        inImage.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] byteArray = baos.toByteArray();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            outputStream.write(byteArray);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(f);
    }

    /**
     * Looks up the DATA column for a content Uri. It returns "" on any failure and closes the
     * cursor in every case.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(ChatActivity.class.getSimpleName(), "getRealPathFromURI Exception : " + e.toString());
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Turns a local path into upload parameters and starts MediaChatUploadService. The bundle
     * carries "key" (the row id), "parcelable_object" (the parameter map) and "parcel" (the
     * endpoint for the type). The reply comes back through the CHAT_MEDIA_INTENT broadcast.
     */
    private void callFileUploadAPI(String filePath, int val, String key) {
        if (TellaNoHelper.isNetworkAvailable(ChatActivity.this)) {
            try {
                String URL = "";
                HashMap<String, Object> params = new HashMap<>();

                if (val == 2) {
                    if (filePath.contains("file:")) {
                        filePath = filePath.replace("file:///", "/");
                    }
                    try {
                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        // Rotation "0" gives landscape and "90" gives portrait. Other rotations,
                        // or a failed read, keep the previous orientation value.
                        metaRetriever.setDataSource(filePath);
                        String orientationString = metaRetriever.
                                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        if (orientationString.equalsIgnoreCase("0")) {
                            orientation = "landscape";
                        } else if (orientationString.equalsIgnoreCase("90")) {
                            orientation = "portrait";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params.put("orientation", orientation);
                    params.put("chat_video", filePath);
                } else if (val == 1) {
                    if (filePath.contains("file:")) {
                        filePath = filePath.replace("file:///", "/");
                        // Images are sent under the same "chat_video" parameter name as videos;
                        // documents use "post_doc".
                        params.put("chat_video", filePath);
                    } else {
                        params.put("chat_video", filePath);
                    }
                } else if (val == 3) {
                    if (filePath.contains("file:")) {
                        filePath = filePath.replace("file:///", "/");
                        params.put("post_doc", filePath);
                    } else {
                        params.put("post_doc", filePath);
                    }
                }

                Intent mIntent = new Intent(ChatActivity.this, MediaChatUploadService.class);
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putSerializable("parcelable_object", params);
                // Type 1 goes to the image endpoint, 2 to the video endpoint and 3 to the document
                // endpoint.
                if (val == 1) {
                    URL = "https://api.service.example/api/chat/upload/image";
                    bundle.putString("parcel", URL);
                } else if (val == 2) {
                    URL = "https://api.service.example/api/chat/upload/video";
                    bundle.putString("parcel", URL);
                } else if (val == 3) {
                    URL = "https://api.service.example/api/upload/doc";
                    bundle.putString("parcel", URL);
                }
                mIntent.putExtra("bundle", bundle);
                startService(mIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(ChatActivity.this, getString(R.string.no_internet).toUpperCase());
        }

    }

    // Size of the given file in megabytes.
    private float getFileSize(String uri) {
        // Converts bytes to megabytes. For example, 5,242,880 bytes gives 5.0. A missing file has
        // length 0 and so gives 0.
        try {
            File file = new File(uri);
            long length = file.length();
            return length / 1024f / 1024f;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Calling loadInBackground directly runs the query on the current thread and returns the DATA
     * column of the first row.
     */
    public String getVideoRealPathFromURI(Uri contentUri) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * MediaPlayer.create returns null when the source cannot be opened; the resulting exception is
     * caught and 0 is returned. Milliseconds are truncated to whole seconds, so 119,900 ms gives
     * 119.
     */
    private long getDurationOfVideo(String uriOfFile) {
        long duration = 0;
        try {
            Uri uri_ = Uri.parse(uriOfFile);

            MediaPlayer mp = MediaPlayer.create(this, uri_);
            duration = mp.getDuration();
            mp.release();
            duration = TimeUnit.MILLISECONDS.toSeconds(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;

    }

    /**
     * Same synchronous DATA lookup as getVideoRealPathFromURI, using the images column constant.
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
     * Stamp used inside message ids: day, month and four-digit year, an underscore, then 24-hour
     * hours, minutes and seconds, in the device's time zone.
     */
    private String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    /**
     * Display time stored in each row: day without a leading zero, short month name, year and
     * 24-hour time.
     */
    private String getChatTime() {
        SimpleDateFormat date_format = new SimpleDateFormat("d MMM yyyy HH:mm");
        Calendar c = Calendar.getInstance();
        return date_format.format(c.getTime());
    }

    /**
     * Scales a photo down in place. The first decode reads only the bounds; the sample size is the
     * larger rounded-up ratio against the target. For 3000x4000 against 600x600 the height ratio
     * is ceil(6.67)=7 and the width ratio 5, so 7 is requested, and the decoder rounds down to 4,
     * giving 750x1000. The result overwrites the same file as JPEG at quality 40.
     */
    void ShrinkBitmap(String file, int width, int height) {

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

        // When the image already fits within both limits, no sample size is set and it is decoded
        // at full size.
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the bitmap's pixels once it has been written.
        bmp.recycle();
    }

    /**
     * Sets the tab marker back to 2; onCreate and onResume set it to 6.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppConstant.CURRENT_TABS = 2;
        Logger.e("ChatActivity ==onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ChatActivity ==onPause");

    }

    /**
     * Unregisters both receivers registered in onCreate and releases the send sound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("ChatActivity ==onDestroy");
        unregisterReceiver(myChatReceiver);
        unregisterReceiver(myMediaChatReceiver);
        if (mp != null) {
            mp.release();
        }

    }

    /**
     * Scrolls to the last message; the catch absorbs the case of an adapter that was never
     * created.
     */
    private void gotoBottom() {
        try {
            rvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
