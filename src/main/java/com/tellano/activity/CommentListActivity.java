/*
 * Shows one feed post received in the launch intent, with its comments listed below it. The user
 * can like or unlike the post, repost it, reply, chat with or poke its author, delete it, and open
 * its images or video. Each server action builds a small JSON body and runs a BackgroundTask
 * against a feed endpoint, passing one of the BackgroundTaskResult fields as the callback. On a
 * 200 reply with shortMsg "success", those callbacks re-fetch the post through callFeedDetails,
 * whose own callback replaces mFeedBean with the first returned item and calls setData to redraw
 * the screen and rebuild the comment adapter. mFeedBean, feedId, the sound player mp and the
 * location read once in onCreate are shared by every handler, and several public methods take a
 * CommentBean or a plain Object so they can also act on single comments.
 */
package com.tellano.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.util.LinkifyCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.CommentAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.parser.FeedParser;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.GPSTracker;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    /**
     * Assigned to each new instance in onCreate, so it refers to the most recently created screen
     * of this type; nothing in this class ever clears it.
     */
    public static CommentListActivity commentInstance;
    private ImageView mVideoThumbnail;
    private LinearLayout llImageContainer;
    private FrameLayout flImageContainer;
    private FrameLayout flVideoContainer;
    private RecyclerView rvCommentList;
    private RelativeLayout icDelete;
    private ImageView ivDelete;
    private CircularImageView mIvUserProfile;
    private ImageView ivUserTraveller;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvUserName;
    private TextView tvPostMessage;
    private RelativeLayout rlAttachContainer;
    private TextView tvCommentsCount, tvLikeCount, ivRetweetCount, tvRepliedBy, tvRepost;
    private ImageView ivReply;
    private ImageView ivLike;
    private ImageView ivRetweet;
    private ImageView ivChat, ivPoke;
    private ProgressBar mPbthumbnail;
    /**
     * The post on screen. It is set from the launch intent and then replaced by the first parsed
     * item of each successful detail fetch. setData and every click handler dereference it, so it
     * has to be non-null once getDataFromFeedList has run.
     */
    private FeedBean mFeedBean = null;
    private CommentAdapter mAdapter = null;
    /**
     * Id of the post received at launch, or 0 when no bundle arrived. The like, repost and poke
     * callbacks skip the detail refresh while it is 0. Every detail fetch sends this id, and it is
     * not updated when mFeedBean is replaced from the server.
     */
    private int feedId = 0;
    /**
     * The logged-in user's id as text, filled in onCreate and parsed back to an int when the
     * like-count screen is opened.
     */
    String currentUser;
    private GPSTracker mGPSTracker;
    /**
     * These stay at 0.0 when location can't be read or the tracker throws. goForRetweet sends them
     * as lat and long in either case, because they are only ever read once in onCreate.
     */
    private double latitude;
    private double longitude;
    /**
     * At most one player is held at a time. Each like or repost sound releases the previous player
     * before creating the next one, and onDestroy releases the last.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        commentInstance = this;
        // Must run before setData and before any click can arrive, since both read mFeedBean and
        // feedId.
        getDataFromFeedList();
        settToolbarColor();
        // Views are looked up before listeners are attached and data is bound. setListners and
        // setData dereference the fields that initViews fills, so these three calls must stay in
        // this order.
        initViews();
        setListners();
        setData();
        // The stored profile JSON is parsed with Gson only to keep the user's id, which onClick
        // later needs for the like-count screen.
        String userJson = AppSharedPreference.getInstance(CommentListActivity.this).getUserProfile();
        Gson gson = new Gson();
        UserBean loggedUser = gson.fromJson(userJson, UserBean.class);
        currentUser = String.valueOf(loggedUser.getId());
        try {
            mGPSTracker = new GPSTracker(CommentListActivity.this);
            // When location is unavailable, the settings prompt is shown and latitude and
            // longitude keep their defaults for this screen's lifetime. Any exception from the
            // tracker is printed and ignored.
            if (mGPSTracker.canGetLocation()) {
                latitude = mGPSTracker.getLatitude();
                longitude = mGPSTracker.getLongitude();
            } else {
                mGPSTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flag = true;
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's native resources. Setting the field to null keeps the null
        // checks elsewhere from touching a released player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    private void settToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so the flag is added first. Below Lollipop neither call is made and the
            // status bar keeps the theme color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void getDataFromFeedList() {
        try {
            // The sender wraps the post in a Bundle stored under "bundle", with the FeedBean under
            // "parcelable_bundle". Without that bundle, mFeedBean stays null and feedId stays 0.
            // Any exception is printed and swallowed, which leaves the same state.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                mFeedBean = bundle.getParcelable("parcelable_bundle");
                feedId = mFeedBean.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Preloads a short sound. MediaPlayer.create returns null when it can't build a player,
        // which is why the release sites check for null first.
        mp = MediaPlayer.create(CommentListActivity.this, R.raw.tiny);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvCommentList = (RecyclerView) findViewById(R.id.rvComment);
        tvDate = (TextView) findViewById(R.id.tv_date);
        flImageContainer = (FrameLayout) findViewById(R.id.fl_image_container);
        flVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        icDelete = (RelativeLayout) findViewById(R.id.ic_delete);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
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
        tvRepost = (TextView) findViewById(R.id.tvRepost);
        rlAttachContainer = (RelativeLayout) findViewById(R.id.ll_attachemnt_container);
        tvCommentsCount = (TextView) findViewById(R.id.iv_reply_count);
        ivReply = (ImageView) findViewById(R.id.iv_reply);
        ivRetweet = (ImageView) findViewById(R.id.iv_comment);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivPoke = (ImageView) findViewById(R.id.iv_poke);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        mPbthumbnail = (ProgressBar) findViewById(R.id.mPbthumbnail);
    }

    private void setListners() {
        ivReply.setOnClickListener(this);
        ivRetweet.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        icDelete.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        ivPoke.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        tvLikeCount.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        flImageContainer.setOnClickListener(this);
        flVideoContainer.setOnClickListener(this);

        // The name, the user name and both avatar views all open the author's profile through
        // openProfile, so a tap behaves the same whichever avatar style setData made visible.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(mFeedBean);
            }
        });

        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(mFeedBean);
            }
        });

        mIvUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(mFeedBean);
            }
        });

        ivUserTraveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(mFeedBean);
            }
        });
    }

    private void openProfile(FeedBean feedBean) {
        // The match ignores case, so the "Re-Post" text that setData checks for also lands here.
        // For a repost, the original author's profile opens; that id is stored as text and must
        // parse as a decimal int, and nothing here catches the exception if it doesn't. Any other
        // post type opens the profile of the post's own user.
        if (feedBean.getPostType().equalsIgnoreCase("Re-post")) {
            Intent intent = new Intent(CommentListActivity.this, MainActivity.class);
            intent.putExtra("userId", Integer.parseInt(feedBean.getOriginalPostUserId()));
            startActivity(intent);
        } else {
            Intent intent = new Intent(CommentListActivity.this, MainActivity.class);
            intent.putExtra("userId", feedBean.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every view registered in setListners. Ids without a case, such as the
        // delete container icDelete, do nothing here.
        switch (view.getId()) {
            case R.id.iv_reply:
                goForReply(mFeedBean);
                break;

            case R.id.iv_comment:
                callForRetweet();
                break;

            case R.id.iv_like:
                callForLikeUnlike();
                break;

            case R.id.fl_image_container:
                callImageViewer();
                break;

            case R.id.fl_video_container:
                callVideoViewer();
                break;

            case R.id.iv_chat:
                goForChat(mFeedBean);
                break;

            case R.id.iv_poke:
                // Pokes the post's own author. Comment authors go through the CommentBean
                // overload.
                goForPoke(mFeedBean.getUserId());
                break;

            case R.id.iv_delete:
                goForDelete(mFeedBean);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_like_count:
                // The like-count screen receives the post id and the logged-in id, both as ints,
                // and slides up from the bottom using the same animation pair as the reply
                // composer.
                Intent intent = new Intent(CommentListActivity.this, LikeCountActivity.class);
                intent.putExtra("post_id", mFeedBean.getId());
                intent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                break;
        }
    }

    /**
     * Pokes the author of the given comment.
     */
    public void goForPoke(CommentBean commentBean) {
        // getUserId is unboxed to reach the int overload, so the comment must carry an author id.
        goForPoke(commentBean.getUserId());
    }

    /**
     * Sends {"id": userId} to the poke endpoint, and the reply goes to webPokeResult. When
     * offline, only the no-internet snackbar is shown and no request is made.
     */
    private void goForPoke(int userId) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject object;
            try {
                object = new JSONObject();
                object.put("id", userId);

                BackgroundTask task = new BackgroundTask(true, object,
                        "https://api.travelapp.example/api/feed/poke", CommentListActivity.this, webPokeResult, false);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    private void callImageViewer() {
        // Collects every image URL of the post in order and opens the viewer without a "key". The
        // per-image views that generateLayoutForImages builds send their own start index instead.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < mFeedBean.getImages().size(); i++) {
            arrayList.add(mFeedBean.getImages().get(i).getFile());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("parcel", arrayList);
        Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void callVideoViewer() {
        // Only the first video is opened, so the video list must be non-empty. When the post has
        // videos, setData replaces this container's listener after setListners ran, so onClick
        // reaches this method for the container only when that branch of setData did not run.
        MediaBean bean = mFeedBean.getVideos().get(0);
        String videoUrl = bean.getFile();
        Intent intent = new Intent(CommentListActivity.this, ZoomVideoActivity.class);
        intent.putExtra("video_data", videoUrl);
        startActivity(intent);
    }

    public void goForUserProfile(CommentBean bean) {
        try {
            // Integer.valueOf re-boxes the unboxed id. Any exception, for example from a null id,
            // is printed, and the tap then opens nothing.
            int userId = Integer.valueOf(bean.getUserId().intValue());
            MainActivity.getInstance().openProfileFragment(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callForLikeUnlike() {
        try {
            // When offline, this method does nothing at all. The no-internet snackbar lives in
            // goForLike and goForDisLike, which are not reached in that case.
            if (TellaNoHelper.isNetworkAvailable(this)) {
                // isLikeAllowed false means the user already likes the post, so this tap undoes
                // the like: the icon returns to unselected and the dislike request is sent. The
                // counter keeps the number already held, so "5" still shows "5". A new number only
                // appears after webPostResult triggers a detail refresh on success.
                if (!mFeedBean.isLikeAllowed()) {
                    mFeedBean.setLikeAllowed(true);
                    ivLike.setImageResource(R.drawable.ic_like);
                    // Zero likes hides the counter with INVISIBLE rather than GONE, so the view
                    // keeps its place in the layout.
                    if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                        tvLikeCount.setVisibility(View.INVISIBLE);
                    } else {
                        tvLikeCount.setVisibility(View.VISIBLE);
                        tvLikeCount.setText(mFeedBean.getLikesCount());
                    }
                    goForDisLike(mFeedBean.getId());
                } else if (mFeedBean.isLikeAllowed()) {
                    // play the like sound
                    try {
                        // The previous player is released before a new one replaces it. create
                        // returns an already prepared player, so start plays the sound at once.
                        if (mp != null) mp.release();
                        mp = MediaPlayer.create(CommentListActivity.this, R.raw.like);
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.start();
                        } else {
                            mp.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The local flag and icon switch to "liked" before the server answers. If the
                    // request fails, nothing here switches them back; they only change again on
                    // the next tap or a successful refresh.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callForRetweet() {
        try {
            if (TellaNoHelper.isNetworkAvailable(this)) {
                // getRepostAllowed false means this user already reposted the post. A repost can't
                // be undone from here; the tap only shows a toast.
                if (!mFeedBean.getRepostAllowed()) {
                    Toast.makeText(this, "Already Re-Posted", Toast.LENGTH_SHORT).show();
                } else if (mFeedBean.getRepostAllowed()) {
                    // play the repost sound
                    try {
                        if (mp != null) mp.release();
                        mp = MediaPlayer.create(CommentListActivity.this, R.raw.retweet1);
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.start();
                        } else {
                            mp.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag and the selected icon are set before the request is sent. A
                    // successful webRetweetResult refreshes the post, and setData then redraws
                    // both from the server's values.
                    mFeedBean.setRepostAllowed(false);
                    ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                    goForRetweet(mFeedBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForReply(Object bean) {
        try {
            Bundle bundle = new Bundle();
            // A FeedBean opens the composer as a reply to the post (screen_type "Comment").
            // Anything else is cast to CommentBean for a nested reply; a bean of any other type
            // throws ClassCastException, which is printed and opens nothing.
            if (bean instanceof FeedBean) {
                bundle.putParcelable("parcelable_bundle", (FeedBean) bean);
                bundle.putString("screen_type", "Comment");
            } else {
                bundle.putString("screen_type", "Nested_Comment");
                bundle.putParcelable("parcelable_bundle", (CommentBean) bean);
            }
            Intent intent = new Intent(CommentListActivity.this, PostFeedActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForChat(FeedBean bean) {
        try {
            String userJson = AppSharedPreference.getInstance(CommentListActivity.this).getUserProfile();
            Gson gson = new Gson();
            UserBean loggedUser = gson.fromJson(userJson, UserBean.class);
            // When the post's author is the logged-in user there is no one to chat with, so
            // MainActivity opens with the "jauntier" extra set to true instead. For a repost,
            // userId is the original author, so "42" gives 42; otherwise it is the user's own id.
            // An empty string or the literal text "null" counts as having no original author.
            if (bean.getUserId().intValue() == loggedUser.getId()) {
                if (bean.getOriginalPostUserId() != null && !bean.getOriginalPostUserId().isEmpty() && !bean.getOriginalPostUserId().equalsIgnoreCase("null")) {
                    try {
                        // A non-numeric id throws here and the exception is printed; nothing opens
                        // in that case.
                        int userId = Integer.valueOf(bean.getOriginalPostUserId());

                        Intent intent = new Intent(CommentListActivity.this, MainActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("jauntier", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(CommentListActivity.this, MainActivity.class);
                    intent.putExtra("jauntier", true);
                    intent.putExtra("userId", bean.getUserId());
                    startActivity(intent);
                }
            } else {
                // The chat partner is built from the post: its author's id, its user name in both
                // name fields, and its photo.
                Intent intent = new Intent(CommentListActivity.this, ChatActivity.class);
                UserBean user = new UserBean();
                user.setId(bean.getUserId());
                user.setName(bean.getUserName());
                user.setUserName(bean.getUserName());
                user.setUserImage(bean.getPhoto());
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcel", user);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chat partner build as goForChat, taken from the comment's author id, user name and
     * photo.
     */
    public void goForChatComment(CommentBean bean) {
        Intent intent = new Intent(CommentListActivity.this, ChatActivity.class);
        UserBean user = new UserBean();
        user.setId(bean.getUserId());
        user.setName(bean.getUserName());
        user.setUserName(bean.getUserName());
        user.setUserImage(bean.getPhoto());
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", user);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Sends {"id": id} to the like endpoint with webPostResult as the callback. It returns false
     * on every path, whatever happens to the request.
     */
    public boolean goForLike(int id) {
        JSONObject jsonObject;
        if (TellaNoHelper.isNetworkAvailable(CommentListActivity.this)) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("id", id);

                BackgroundTask task = new BackgroundTask(true, jsonObject,
                        "https://api.travelapp.example/api/feed/like", CommentListActivity.this, webPostResult, false);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * Mirror of goForLike against the dislike endpoint. It shares webPostResult, so a like and an
     * unlike refresh the post the same way on success.
     */
    public boolean goForDisLike(int id) {
        JSONObject jsonObject;
        if (TellaNoHelper.isNetworkAvailable(CommentListActivity.this)) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("id", id);

                BackgroundTask task = new BackgroundTask(true, jsonObject,
                        "https://api.travelapp.example/api/feed/dislike", CommentListActivity.this, webPostResult, false);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * Returns true once the task starts, not when the delete succeeds; the result arrives in
     * webPostDeleteResult. A bean that is not a FeedBean is the id itself, as CommentAdapter
     * passes a comment's id.
     */
    public boolean goForDelete(Object bean) {
        JSONObject jsonObject;
        if (TellaNoHelper.isNetworkAvailable(CommentListActivity.this)) {
            try {
                jsonObject = new JSONObject();
                // A FeedBean contributes its id, and any other value goes into the JSON as it is.
                // For example, an Integer 17 yields {"id":17}.
                jsonObject.put("id", bean instanceof FeedBean ? ((FeedBean) bean).getId() : bean);
                BackgroundTask task = new BackgroundTask(true, jsonObject,
                        "https://api.travelapp.example/api/feed/delete", CommentListActivity.this, webPostDeleteResult, false);
                task.execute();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            return false;
        }
        return true;
    }

    /**
     * Builds the repost body from either a post or a comment: its text, its id under
     * "orginal_post_id", the type "Re-Post", and the location read in onCreate. It returns true
     * once the task has started, and false when offline or when building the request throws. The
     * server's answer arrives later in webRetweetResult.
     */
    public boolean goForRetweet(Object bean) {
        JSONObject jsonObject;
        if (TellaNoHelper.isNetworkAvailable(CommentListActivity.this)) {
            try {
                jsonObject = new JSONObject();
                if (bean instanceof FeedBean) {
                    FeedBean feedBean = (FeedBean) bean;
                    jsonObject.put("post", feedBean.getPost());
                    jsonObject.put("orginal_post_id", feedBean.getId());
                    jsonObject.put("post_type", "Re-Post");
                    jsonObject.put("lat", latitude);
                    jsonObject.put("long", longitude);
                } else {
                    CommentBean commentBean = (CommentBean) bean;
                    jsonObject.put("post", commentBean.getPost());
                    jsonObject.put("orginal_post_id", commentBean.getId());
                    jsonObject.put("post_type", "Re-Post");
                    jsonObject.put("lat", latitude);
                    jsonObject.put("long", longitude);
                }
                BackgroundTask task = new BackgroundTask(true, jsonObject,
                        "https://api.travelapp.example/api/feed/add", CommentListActivity.this, webRetweetResult, true);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
            return false;
        }
        return true;
    }

    private void setData() {
        // isFriend "1" offers chat and "0" offers poke. Any other value leaves both buttons as the
        // layout defined them.
        if (mFeedBean.getIsFriend().equalsIgnoreCase("1")) {
            ivPoke.setVisibility(View.GONE);
            ivChat.setVisibility(View.VISIBLE);
        } else if (mFeedBean.getIsFriend().equalsIgnoreCase("0")) {
            ivPoke.setVisibility(View.VISIBLE);
            ivChat.setVisibility(View.GONE);
        }
        // The delete container is hidden for every post on this screen. Because it is INVISIBLE,
        // it still takes its place in the layout.
        icDelete.setVisibility(View.INVISIBLE);
        // TO SET USER NAME
        if (mFeedBean.getPostType().equals("Re-Post")) {
            // For a repost, the header shows the original author's user name and name, and
            // tvRepliedBy further down shows the reposter. These header checks use case-sensitive
            // equals, so here only the exact text "Re-Post" counts as a repost.
            if (mFeedBean.getOriginalPostUserName() != null) {
                tvUserName.setText(mFeedBean.getOriginalPostUserName());
            }
        } else {
            if (mFeedBean.getUserName() != null) {
                tvUserName.setText(mFeedBean.getUserName());
            }
        }
        // TO SET NAME
        if (mFeedBean.getPostType().equals("Re-Post")) {
            if (mFeedBean.getOriginalPostName() != null) {
                tvName.setText(mFeedBean.getOriginalPostName());
            }
        } else {
            if (mFeedBean.getName() != null) {
                tvName.setText(mFeedBean.getName().toString());
            }
        }
        // FOR DATE
        if (mFeedBean.getCreatedAt() != null) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(mFeedBean.getCreatedAt());
        }
        // FOR POST
        if (mFeedBean.getPost() != null) {
            tvPostMessage.setText(mFeedBean.getPost());
            try {
                // Returns the matched text unchanged, so each link is the scheme prefix followed
                // by the text itself. For example, "#beach" becomes the hashtag prefix plus
                // "#beach".
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };

                // This call must come first. The mask form of addLinks removes existing URL spans
                // before adding its own, so running it after the pattern passes would drop the
                // hashtag, mention and web links.
                Linkify.addLinks(tvPostMessage, Linkify.EMAIL_ADDRESSES);

                // hashtags open the hashtag feed
                Pattern hashTags = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                String hastagsUrl = "content://com.tellano.activity.hastagsfeedactivity/";
                // The pattern matches one or more '#' followed by letters, digits, '-' or '_' up
                // to a word boundary, so "##trip-2" is linked as one tag. There is no match
                // filter, so every match is linked.
                Linkify.addLinks(tvPostMessage, hashTags, hastagsUrl, null, mentionFilter);

                // mentions open the user profile
                Pattern mentions = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                String mentionsUrl = "content://com.tellano.activity.MainActivity/";
                // Mentions use the same shape with '@' and get the MainActivity prefix. "@anna_b"
                // links as that prefix plus "@anna_b".
                Linkify.addLinks(tvPostMessage, mentions, mentionsUrl, null, mentionFilter);

                Pattern webUrls = Patterns.WEB_URL;
                String webUrl = "https://";
                // http:// links keep their scheme; bare ones get webUrl.
                LinkifyCompat.addLinks(tvPostMessage, webUrls, webUrl, new String[]{"http://"}, null, mentionFilter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For Like Count
        if (mFeedBean.getLikesCount() != null) {
            if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                tvLikeCount.setVisibility(View.INVISIBLE);
            } else {
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(mFeedBean.getLikesCount());
            }
        }
        // For ReTweet Count
        if (mFeedBean.getRePostCount() != null) {
            // A zero repost count shows empty text rather than hiding the view, unlike the like
            // counter above. The comment count below follows the same rule.
            if (mFeedBean.getRePostCount().equalsIgnoreCase("0")) {
                ivRetweetCount.setText("");
            } else {
                ivRetweetCount.setText(mFeedBean.getRePostCount());
            }
        }
        // For Comment Count
        if (mFeedBean.getCommentsCount() != null) {
            if (mFeedBean.getCommentsCount().equalsIgnoreCase("0")) {
                tvCommentsCount.setText("");
            } else {
                tvCommentsCount.setText(mFeedBean.getCommentsCount());
            }
        }
        // FOR PHOTO
        if (mFeedBean.getPostType().equals("Re-Post")) {
            if (mFeedBean.getOriginalPostPhoto() != null && !mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                // Role id "3" shows the circular avatar; every other role shows the square view
                // with rounded corners. The view not used is set to GONE, so exactly one of the
                // pair is visible.
                if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                    mIvUserProfile.setVisibility(View.VISIBLE);
                    ivUserTraveller.setVisibility(View.GONE);
                    if (mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                        Picasso.with(CommentListActivity.this).load(R.drawable.ic_avatar).into(mIvUserProfile);
                    } else {
                        Picasso.with(CommentListActivity.this).load(mFeedBean.getOriginalPostPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                    }
                } else {
                    mIvUserProfile.setVisibility(View.GONE);
                    ivUserTraveller.setVisibility(View.VISIBLE);
                    if (mFeedBean.getOriginalPostPhoto().equalsIgnoreCase("")) {
                        Picasso.with(CommentListActivity.this).load(R.drawable.ic_avatar).transform(new RoundedCornersTransform()).into(ivUserTraveller);
                    } else {
                        Picasso.with(CommentListActivity.this).load(mFeedBean.getOriginalPostPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUserTraveller);
                    }
                }
            } else {
                // With no original photo, the default avatar goes into the circular view without
                // changing visibility, so whichever view an earlier setData call left visible
                // stays that way.
                mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        } else {
            // A non-repost post uses its own photo with the same role rule. Without a photo,
            // neither view is touched here.
            if (mFeedBean.getPhoto() != null && !mFeedBean.getPhoto().equalsIgnoreCase("")) {
                if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                    mIvUserProfile.setVisibility(View.VISIBLE);
                    ivUserTraveller.setVisibility(View.GONE);
                    Picasso.with(CommentListActivity.this).load(mFeedBean.getPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                } else {
                    mIvUserProfile.setVisibility(View.GONE);
                    ivUserTraveller.setVisibility(View.VISIBLE);
                    Picasso.with(CommentListActivity.this).load(mFeedBean.getPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUserTraveller);
                }
            } else {
                if (mFeedBean.getPhoto() != null && !mFeedBean.getPhoto().equalsIgnoreCase("")) {
                    if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                        mIvUserProfile.setVisibility(View.VISIBLE);
                        ivUserTraveller.setVisibility(View.GONE);
                        Picasso.with(CommentListActivity.this).load(mFeedBean.getPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                    } else {
                        mIvUserProfile.setVisibility(View.GONE);
                        ivUserTraveller.setVisibility(View.VISIBLE);
                        Picasso.with(CommentListActivity.this).load(mFeedBean.getPhoto()).placeholder(R.drawable.ic_avatar).into(ivUserTraveller);
                    }
                }
            }
        }
        //FOR POST TYPE
        if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
            // Here the match ignores case. A repost shows the reposter's name and the repost tag.
            // A comment shows "In Reply to " followed by the replied-to name, and a plain post
            // hides both. Any other type leaves them as they were.
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText(mFeedBean.getName());
            tvRepost.setVisibility(View.VISIBLE);
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Comment")) {
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText("In Reply to " + mFeedBean.getRepliedTo());
            tvRepost.setVisibility(View.GONE);
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Post")) {
            tvRepliedBy.setVisibility(View.GONE);
            tvRepost.setVisibility(View.GONE);
        }
        // TO DISPLAY IMAGE
        if (mFeedBean.getImages() != null) {
            // Images and videos are checked separately. A post that has both ends up showing only
            // the video, because the video block runs second and hides the image container.
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            generateLayoutForImages(mFeedBean.getImages());
            mPbthumbnail.setVisibility(View.GONE);
        }
        // TO DISPLAY VIDEO
        if (mFeedBean.getVideos() != null) {
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            try {
                // The first video's poster is used as the thumbnail. An empty video list throws
                // before Picasso is called; the exception is printed and the thumbnail is left
                // unchanged.
                String thumbnail = mFeedBean.getVideos().get(0).getPoster();
                Picasso.with(this).load(thumbnail).placeholder(R.color.video_thumbnail_color).into(mVideoThumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This replaces the listener that setListners attached, adding the poster as the
            // "thumbnail" extra. While the post has videos, onClick's video case is not reached
            // for this container.
            flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaBean bean = mFeedBean.getVideos().get(0);
                    String videoUrl = bean.getFile();
                    String brodcastPlay = bean.getPoster();
                    Intent intent = new Intent(CommentListActivity.this, ZoomVideoActivity.class);
                    intent.putExtra("video_data", videoUrl);
                    intent.putExtra("thumbnail", brodcastPlay);
                    startActivity(intent);
                }
            });
        }
        // Like Unlike State SetUp
        boolean isLike = mFeedBean.isLikeAllowed();
        // isLikeAllowed true means the post is not yet liked, so the plain icon is shown; false
        // shows the selected icon. The repost icon below follows the same rule with
        // getRepostAllowed.
        if (isLike) {
            ivLike.setImageResource(R.drawable.ic_like);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_sel);
        }
        // RetWeet State SetUp
        boolean isReTweet = mFeedBean.getRepostAllowed();
        if (isReTweet) {
            ivRetweet.setImageResource(R.mipmap.repost_icon);
        } else {
            ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
        }
        // The comments, listed under the post; a post without any lists none.
        mAdapter = new CommentAdapter(CommentListActivity.this, mFeedBean.getComment() != null ? mFeedBean.getComment() : new ArrayList<CommentBean>());
        // A new adapter is built on every call, and a null comment list becomes an empty one, so
        // each detail refresh rebuilds the whole list from the fresh post.
        rvCommentList.setLayoutManager(new LinearLayoutManager(CommentListActivity.this));
        rvCommentList.setAdapter(mAdapter);
    }

    /**
     * Re-fetches the post after a successful delete, using the same feedId as every other refresh.
     */
    private void callRefresh() {
        callFeedDetails(true);
    }

    /**
     * generate dynamic layout for images
     *
     * @param imageBeanArrayList
     */
    private void generateLayoutForImages(final ArrayList<MediaBean> imageBeanArrayList) {
        // Old thumbnails are removed first. setData runs again after each refresh and would
        // otherwise stack one image layout on top of another.
        llImageContainer.removeAllViews();
        View view = null;

        // Only one to four images get a layout, each count with its own XML file. Zero images, or
        // more than four, leave the container empty.
        if (imageBeanArrayList.size() == 1) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_one_image, null);

            final ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
            // GIFs go to Glide so that they animate. Other files go to Picasso, first from its
            // local cache only (NetworkPolicy.OFFLINE). If the cache misses, onError loads the
            // file again from the network with the bg drawable as placeholder and error image. The
            // same steps repeat for every image below.
            if (imageBeanArrayList.get(0).getFile().endsWith(".gif"))
                Glide.with(this)
                        .load(imageBeanArrayList.get(0).getFile())
                        .into(iv_one);
            else
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_one);
                    }
                });

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", list);
                    // "key" is the start index in the viewer, and "parcel" always holds every
                    // image of the post. With one image, both are trivially the first.
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

        } else if (imageBeanArrayList.size() == 2) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_two_images, null);

            final ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) view.findViewById(R.id.iv_two);

            if (imageBeanArrayList.get(0).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(0).getFile())
                        .into(iv_one);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_one);
                    }
                });
            }

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    // Tapping the first of two images opens the viewer on index 0; the second
                    // image's handler below sends index 1 with the same list.
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(1).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(1).getFile())
                        .into(iv_two);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_two);
                    }
                });
            }
            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());

                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

        } else if (imageBeanArrayList.size() == 3) {
            // Three images use the same per-image loading and tap wiring, with start indexes 0 to
            // 2.
            view = LayoutInflater.from(this).inflate(R.layout.layout_three_images, null);

            final ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) view.findViewById(R.id.iv_two);
            final ImageView iv_three = (ImageView) view.findViewById(R.id.iv_three);

            if (imageBeanArrayList.get(0).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(0).getFile())
                        .into(iv_one);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_one);
                    }
                });
            }
            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(1).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(1).getFile())
                        .into(iv_two);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_two);
                    }
                });
            }
            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(2).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(2).getFile())
                        .into(iv_three);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_three);
                    }
                });
            }
            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        } else if (imageBeanArrayList.size() == 4) {
            // Four images use the same per-image loading and tap wiring, with start indexes 0 to
            // 3.
            view = LayoutInflater.from(this).inflate(R.layout.layout_four_images, null);

            final ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) view.findViewById(R.id.iv_two);
            final ImageView iv_three = (ImageView) view.findViewById(R.id.iv_three);
            final ImageView iv_four = (ImageView) view.findViewById(R.id.iv_four);
            if (imageBeanArrayList.get(0).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(0).getFile())
                        .into(iv_one);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_one);
                    }
                });
            }
            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    list.add(imageBeanArrayList.get(3).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(1).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(1).getFile())
                        .into(iv_two);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_two);
                    }
                });
            }
            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    list.add(imageBeanArrayList.get(3).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(2).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(2).getFile())
                        .into(iv_three);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_three);
                    }
                });
            }
            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    list.add(imageBeanArrayList.get(3).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            if (imageBeanArrayList.get(3).getFile().endsWith(".gif")) {
                Glide.with(this)
                        .load(imageBeanArrayList.get(3).getFile())
                        .into(iv_four);
            } else {
                Picasso.with(this).load(Uri.parse(imageBeanArrayList.get(3).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE).into(iv_four, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(CommentListActivity.this).load(imageBeanArrayList.get(3).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv_four);
                    }
                });
            }
            iv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(imageBeanArrayList.get(0).getFile());
                    list.add(imageBeanArrayList.get(1).getFile());
                    list.add(imageBeanArrayList.get(2).getFile());
                    list.add(imageBeanArrayList.get(3).getFile());
                    Intent intent = new Intent(CommentListActivity.this, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 3);
                    bundle.putStringArrayList("parcel", list);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        }

        // view is null only when the image count is outside 1 to 4.
        if (view != null) {
            llImageContainer.addView(view);
        }
    }

    //    like
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String results) {
            // Shared by like and dislike. Success means responseCode 200 with shortMsg "success",
            // and then the post is re-fetched unless no post id arrived at launch. A 404 shows the
            // server's detailedMsg. Other codes and a null result are ignored, and a missing field
            // throws JSONException, which is printed.
            if (results != null) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CommentListActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The callback objects are field initializers, so they exist from construction, before
     * onCreate sends any request. After a successful delete, the list scrolls to the top and the
     * post is re-fetched; unlike the like, repost and poke callbacks, this one does not check
     * feedId first.
     */
    BackgroundTaskResult webPostDeleteResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String results) {
            if (results != null) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {

                            // call refresh
                            rvCommentList.smoothScrollToPosition(0);
                            callRefresh();
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CommentListActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the repost request with the same success, 404 and parse-error rules as
     * webPostResult.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String results) {
            if (results != null) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CommentListActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String results) {
            if (results != null) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            try {
                                // The poke confirmation is shown before the refresh starts. An
                                // exception from either call is printed and ends only this inner
                                // block.
                                TellaNoHelper.showToastSnackbar(CommentListActivity.this, getString(R.string.tv_poke));
                                if (feedId != 0) {
                                    callFeedDetails(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CommentListActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean flag = false;

    /**
     * Sends the stored feedId together with the number 9999 under "count" to the details endpoint,
     * and the answer lands in webFeedDetails. When offline, the no-internet message is shown in
     * upper case.
     */
    private void callFeedDetails(boolean isShown) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject object;
            try {
                object = new JSONObject();
                object.put("id", feedId);
                object.put("count", 9999);
                BackgroundTask task = new BackgroundTask(true, object,
                        "https://api.travelapp.example/api/feed/details", CommentListActivity.this, webFeedDetails, true);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // show internet not available snackbar
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    BackgroundTaskResult webFeedDetails = new BackgroundTaskResult() {
        @Override
        public void webResult(String results) {
            if (results != null) {
                // The whole raw response is logged before any parsing.
                Logger.e("webFeedDetails Data==" + results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("responseCode") == 200) {
                        if (jsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (jsonObject.optJSONArray("data") != null) {
                                ArrayList<FeedBean> arrayList;
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    FeedParser parser = new FeedParser();
                                    arrayList = parser.parseFeedData(jsonArray);
                                    // Only the first item of "data" is used. It replaces
                                    // mFeedBean and setData redraws the whole screen from it. An
                                    // empty array leaves the screen as it was.
                                    if (arrayList.size() > 0) {
                                        mAdapter = null;
                                        if (mAdapter == null) {
                                            mFeedBean = arrayList.get(0);
                                            if (mFeedBean != null) {
                                                try {
                                                    // setData redraws the screen from the new bean. If
                                                    // it throws, the exception is printed, and views it
                                                    // had already reached keep their new values.
                                                    setData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(CommentListActivity.this, jsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // TO FREE MEMORY
    private void freeMemory() {
        // The result of getInstance is discarded, and trimCache receives this activity. Exceptions
        // from either call are printed only.
        try {
            BaseActivity.getInstance();
            BaseActivity.trimCache(CommentListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
