/*
 * Shows one feed post fetched by id, with its author, text, counters, image grid or video, and
 * comment list, and sends like, repost, poke, report, block and delete requests for it. onCreate
 * reads the launch bundle into feedId and launchHome, then binds views and listeners. onResume and
 * pull-to-refresh call callFeedDetails, whose webFeedDetails callback stores the first parsed bean
 * in mFeedBean and redraws the screen through setData. Each action posts a JSONObject through a
 * BackgroundTask to one of the callback fields, and most success callbacks refetch details when
 * feedId is non-zero. Click handlers read mFeedBean, so they rely on a details reply having
 * arrived first.
 */
package com.tellano.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.util.LinkifyCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.FeedDetailAdapter;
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

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every view registered in setListners and switches on the view id.
 * Several public methods take a CommentBean or a plain Object, so they can act on a comment as
 * well as on the post itself.
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero means no id was read. In that case onResume fetches nothing, and the success callbacks
     * skip their refetch.
     */
    private int feedId = 0;//it is coming from notification or push
    private RecyclerView rvCommentList;
    /**
     * Null until the first successful details reply, then replaced by each later one. setData and
     * the click handlers read it, and the like and repost toggles change its flags in place.
     */
    private FeedBean mFeedBean = null;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    /**
     * Set to null on each details reply and rebuilt in setData only when the post has comments.
     */
    private FeedDetailAdapter mAdapter = null;
    /**
     * Taken from the bundle's "screen_type". Only the two values matched in getIdFromData set
     * feedId.
     */
    private String screenType = "";
    /**
     * True only for a push launch. The back button then starts MainActivity before finishing.
     */
    private boolean launchHome = false;
    private ImageView ivBack;
    private FrameLayout flImageContainer;
    private LinearLayout llImageContainer;
    private ArrayList<CommentBean> mCommentArrayList;

    //Layout Components
    private CircularImageView mIvUserProfile;
    private ImageView ivUserTraveller;
    private TextView tvName;
    private TextView tvDate;//created_at
    private TextView tvUserName;
    private EmojiTextView tvPostMessage;//post
    private ImageView ivLike, ivRetweet;
    private TextView tvLikeCount;
    private TextView ivRetweetCount, tvCommentsCount;
    private View mLineView;
    private TextView tvRepliedBy;
    private RelativeLayout rlAttachContainer;
    private RelativeLayout icDelete;
    private ImageView ivReply, ivChat, ivPoke;
    private GPSTracker mGPSTracker;
    /**
     * Read once in onCreate when location is available, otherwise left at 0.0. Sent as "lat" and
     * "long" with a repost.
     */
    private double latitude, longitude;
    /**
     * Created in initViews with a short sound that callForLikeUnlike starts or stops. deletePost
     * releases it and creates a new player in its place.
     */
    private MediaPlayer mp;
    /**
     * The signed-in user's id as text, from the stored profile. The like-count click parses it
     * back to an int.
     */
    private String currentUser;

    //Video specific views
    private FrameLayout flVideoContainer;
    private VideoView mVideoView;
    private ProgressBar mPbthumbnail;
    private ImageView mVideoThumbnail;

    /**
     * Order matters here. EmojiCompat is set up before the layout with its EmojiTextView is
     * inflated. The bundle is read so that feedId is ready for the fetch in onResume, which runs
     * after this method. Views are found in initViews before setListners attaches listeners to
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmojiCompat.Config config = new BundledEmojiCompatConfig(FeedActivity.this);
        EmojiCompat.init(config);
        setContentView(R.layout.activity_feed);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, including the one that may have opened
        // this screen.
        notificationManager.cancelAll();
        getIdFromData();
        setStatusBarColor();
        initViews();
        setListners();
        // Any exception while building or querying the tracker is logged. The coordinates then
        // stay 0.0, and a repost sends those.
        try {
            mGPSTracker = new GPSTracker(FeedActivity.this);
            // When location can't be read, the coordinates keep 0.0 and the tracker's settings
            // alert is shown instead.
            if (mGPSTracker.canGetLocation()) {
                latitude = mGPSTracker.getLatitude();
                longitude = mGPSTracker.getLongitude();
            } else {
                mGPSTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored profile is JSON that Gson maps onto UserBean. Only its id is kept, as text.
        String profileJson = AppSharedPreference.getInstance(FeedActivity.this).getUserProfile();
        Gson gson = new Gson();
        UserBean bean = gson.fromJson(profileJson, UserBean.class);
        currentUser = String.valueOf(bean.getId());
    }

    /**
     * Refetches each time the screen comes back to the front. Returning from the reply or
     * like-list screens therefore shows current counts and comments. true goes through to
     * BackgroundTask as its last argument.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Refresh Feeds
        if (feedId != 0) {
            callFeedDetails(true);
        }
    }

    /**
     * Handles the details response, using only the first parsed bean. A 200 with shortMsg
     * 'success' replaces mFeedBean, stops the swipe spinner and redraws. A 404 shows detailedMsg,
     * and other codes are ignored; the spinner stops after any reply. Malformed JSON, or a missing responseCode or shortMsg, raises
     * JSONException; that shows the 'no longer exist' toast and opens MainActivity.
     */
    BackgroundTaskResult webFeedDetails = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                Logger.e("webFeedDetails Data==" + result);
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            // A "data" value that is not an array, or a parse that yields no
                            // beans, leaves the screen as it was.
                            if (mJsonObject.optJSONArray("data") != null) {
                                JSONArray mDataArray = mJsonObject.optJSONArray("data");
                                if (mDataArray != null) {
                                    ArrayList<FeedBean> mBeanList = new FeedParser().parseFeedData(mDataArray);
                                    if (mBeanList.size() > 0) {
                                        // Cleared so that setData attaches a fresh adapter built
                                        // from the new comment list.
                                        mAdapter = null;
                                        mFeedBean = mBeanList.get(0);
                                        if (mFeedBean != null) {
                                            if (mSwipeRefreshLayout.isRefreshing()) {
                                                mSwipeRefreshLayout.setRefreshing(false);
                                            }
                                            setData();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                    Toast.makeText(FeedActivity.this, "Feed no longer exist", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(FeedActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
            // Whatever the reply, a pull-to-refresh ends here.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Reads the "bundle" extra from the launch intent. Example: screen_type "notificaton" with key
     * 42 sets feedId to 42 and launchHome to false, because the match ignores case. "push_type"
     * with push_feed_id 42 sets feedId to 42 and launchHome to true. Any other type leaves feedId
     * at 0, so no fetch happens. A missing int key also gives 0.
     */
    private void getIdFromData() {
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getBundleExtra("bundle");
        screenType = mBundle.getString("screen_type");
        if (screenType.equalsIgnoreCase("NOTIFICATON")) {
            launchHome = false;
            int id = mBundle.getInt("key", 0);
            feedId = id;
        } else if (screenType.equalsIgnoreCase("push_type")) {
            launchHome = true;
            int id = mBundle.getInt("push_feed_id", 0);
            feedId = id;
        }
    }

    /**
     * Sends {"id": feedId} to the details endpoint with webFeedDetails as the callback. isShow
     * goes through as BackgroundTask's last argument. onResume and callRefresh pass true;
     * pull-to-refresh and the refetches after an action pass false. Offline, the no-internet text
     * is shown in capitals.
     */
    private void callFeedDetails(boolean isShow) {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", feedId);
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/details", this, webFeedDetails, isShow);
                task.execute();
            } catch (Exception mJsonExc) {
                mJsonExc.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
            // Offline no reply comes, so a pull-to-refresh ends here.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Looks up every view once; setData and the action methods use these fields later. ivRetweet
     * is the iv_comment view, which onClick routes to callForRetweet, while ivReply is the
     * iv_reply view.
     */
    private void initViews() {
        // The player for the like sound. callForLikeUnlike starts it, or stops it if it is still
        // playing.
        mp = MediaPlayer.create(this, R.raw.tiny);
        mLineView = findViewById(R.id.line);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout_feed);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvCommentList = (RecyclerView) findViewById(R.id.rvComment);
        flImageContainer = (FrameLayout) findViewById(R.id.fl_image_container);
        flVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        ivUserTraveller = (ImageView) findViewById(R.id.ivUserTraveler);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        llImageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
        mIvUserProfile = (CircularImageView) findViewById(R.id.iv_user);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPostMessage = (EmojiTextView) findViewById(R.id.tv_post_mesg);
        tvLikeCount = (TextView) findViewById(R.id.iv_like_count);
        ivRetweetCount = (TextView) findViewById(R.id.iv_retweet_count);
        tvCommentsCount = (TextView) findViewById(R.id.iv_reply_count);
        tvRepliedBy = (TextView) findViewById(R.id.tv_replied_by);
        rlAttachContainer = (RelativeLayout) findViewById(R.id.ll_attachemnt_container);
        icDelete = (RelativeLayout) findViewById(R.id.ic_delete);
        ivReply = (ImageView) findViewById(R.id.iv_reply);
        ivRetweet = (ImageView) findViewById(R.id.iv_comment);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivPoke = (ImageView) findViewById(R.id.iv_poke);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        mPbthumbnail = (ProgressBar) findViewById(R.id.mPbthumbnail);
    }

    /**
     * Routes the icons, the back button, both media containers and the like count to this class's
     * onClick. setData later replaces the listener on a media container when the post has images
     * or a video. The container cases in onClick therefore apply only while no replacement has
     * been set.
     */
    private void setListners() {
        ivReply.setOnClickListener(FeedActivity.this);
        ivRetweet.setOnClickListener(FeedActivity.this);
        ivChat.setOnClickListener(FeedActivity.this);
        ivPoke.setOnClickListener(FeedActivity.this);
        ivLike.setOnClickListener(FeedActivity.this);
        ivBack.setOnClickListener(FeedActivity.this);
        flImageContainer.setOnClickListener(FeedActivity.this);
        flVideoContainer.setOnClickListener(FeedActivity.this);
        tvLikeCount.setOnClickListener(FeedActivity.this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches with false. Either webFeedDetails or the offline
                // branch turns the spinner off.
                callFeedDetails(false);
            }
        });
    }

    /**
     * Copies mFeedBean into the screen: action buttons, names, date, linked text, counters,
     * avatar, reply label, media and comments. It runs on every successful details reply. Views
     * that a block doesn't touch keep whatever an earlier reply set.
     */
    private void setData() {
        //Get my user's details from profile
        String profileJson = AppSharedPreference.getInstance(FeedActivity.this).getUserProfile();
        Gson gson = new Gson();
        UserBean bean = gson.fromJson(profileJson, UserBean.class);
        String myId = String.valueOf(bean.getId());

        //Set Chat and Poke
        if (mFeedBean.getIsFriend().equalsIgnoreCase("1")) {
            ivPoke.setVisibility(View.GONE);
            ivChat.setVisibility(View.VISIBLE);
        } else if (mFeedBean.getIsFriend().equalsIgnoreCase("0")) {
            //If other user then show Poke else Chat Button
            if (mFeedBean.getUserId().toString().equalsIgnoreCase(myId)) {
                ivPoke.setVisibility(View.GONE);
                ivChat.setVisibility(View.VISIBLE);
            } else {
                ivPoke.setVisibility(View.VISIBLE);
                ivChat.setVisibility(View.GONE);
            }
        }
        // The delete control is hidden on every redraw here.
        icDelete.setVisibility(View.INVISIBLE);
        //Set data on Views
        if (mFeedBean.getUserName() != null) {
            // A repost with a non-empty original user name shows the original author as "@name",
            // and the name line below shows the original name. Otherwise the poster's own user
            // name is shown as given, without an added "@".
            if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post") && !mFeedBean.getOriginalPostUserName().isEmpty()) {
                tvUserName.setText("@" + mFeedBean.getOriginalPostUserName());
            } else {
                tvUserName.setText(mFeedBean.getUserName());
            }
        }
        //Show only if it exists
        if (mFeedBean.getCreatedAt() != null) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(mFeedBean.getCreatedAt());
        }
        if (mFeedBean.getName() != null) {
            if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post") && !mFeedBean.getOriginalPostUserName().isEmpty()) {
                tvName.setText(mFeedBean.getOriginalPostName());
            } else {
                tvName.setText(mFeedBean.getName().toString());
            }
        }
        // The text is set first because Linkify works on the text already in the view. The passes
        // then add clickable spans for email addresses, hashtags, mentions and web URLs, in that
        // order. The mention filter returns the matched text unchanged, so each link is the scheme
        // prefix plus the match. Example: "#trip" links to the hashtag prefix followed by "#trip".
        // Any failure leaves the plain text in place.
        if (mFeedBean.getPost() != null) {
            tvPostMessage.setText(mFeedBean.getPost());
            try {
                Linkify.TransformFilter mention = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                Linkify.addLinks(tvPostMessage, Linkify.EMAIL_ADDRESSES);//Email Address
                // One or more '#' followed by letters, digits, '-' or '_'. Example: in "##go_far!"
                // the match is "##go_far".
                Pattern hashTag = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(tvPostMessage, hashTag, "content://com.tellano.activity.hastagsfeedactivity/", null, mention);//HashTag
                // The same shape with '@'. The match, including its '@', is appended to the
                // mention prefix.
                Pattern mentionTag = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(tvPostMessage, mentionTag, "content://com.tellano.activity.mainactivity/", null, mention);//Mentions
                LinkifyCompat.addLinks(tvPostMessage, Patterns.WEB_URL, "https://", new String[]{"http://"}, null, mention);//link
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        }
        // A count of "0" makes the view INVISIBLE, so it still takes up its space. Any other text
        // is shown as is.
        if (mFeedBean.getLikesCount() != null) {
            if (mFeedBean.getLikesCount().equalsIgnoreCase("0")) {
                tvLikeCount.setVisibility(View.INVISIBLE);
            } else {
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(mFeedBean.getLikesCount());
            }
        }
        // Repost and comment counts of "0" are blanked rather than hidden, unlike the like count.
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
        // A repost draws the original author's photo and role; a plain post draws the poster's.
        // Role "3" uses the circular view and hides the other one. Any other role uses the plain
        // view with rounded corners. Both show the avatar placeholder while Picasso loads.
        if (mFeedBean.getPhoto() != null || mFeedBean.getOriginalPostPhoto() != null) {
            try {
                if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
                    if (mFeedBean.getOriginalPostUserRoleId().equalsIgnoreCase("3")) {
                        ivUserTraveller.setVisibility(View.GONE);
                        mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(FeedActivity.this).load(mFeedBean.getOriginalPostPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                    } else {
                        ivUserTraveller.setVisibility(View.VISIBLE);
                        mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(FeedActivity.this).load(mFeedBean.getOriginalPostPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUserTraveller);
                    }
                } else {
                    if (mFeedBean.getFeedUserRoleId().equalsIgnoreCase("3")) {
                        ivUserTraveller.setVisibility(View.GONE);
                        mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(FeedActivity.this).load(mFeedBean.getPhoto()).placeholder(R.drawable.ic_avatar).into(mIvUserProfile);
                    } else {
                        ivUserTraveller.setVisibility(View.VISIBLE);
                        mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(FeedActivity.this).load(mFeedBean.getPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(ivUserTraveller);
                    }
                }
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
                mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            } else {
                mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        }
        // Example: a Re-Post by name Ann reads "Ann Reposted". A Comment reads "In Reply to" plus
        // the replied-to value. A Post hides the line, and any other type leaves it as it was.
        if (mFeedBean.getPostType().equalsIgnoreCase("Re-Post")) {
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText(mFeedBean.getName() + " Reposted");
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Comment")) {
            tvRepliedBy.setVisibility(View.VISIBLE);
            tvRepliedBy.setText("In Reply to " + mFeedBean.getRepliedTo());
        } else if (mFeedBean.getPostType().equalsIgnoreCase("Post")) {
            tvRepliedBy.setVisibility(View.GONE);
        }

        //Show Images/Video Grid Layout.
        if (mFeedBean.getImages() != null) {
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            ArrayList<MediaBean> mImageArray = mFeedBean.getImages();
            generateLayoutForImages(mImageArray);
            // The thumbnail progress bar is hidden only on the image path.
            mPbthumbnail.setVisibility(View.GONE);
            try {
                flImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> pictures = new ArrayList<String>();
                        for (int i = 0; i < mFeedBean.getImages().size(); i++) {
                            pictures.add(mFeedBean.getImages().get(i).getFile());
                        }

                        Bundle mBundle = new Bundle();
                        mBundle.putStringArrayList("parcel", pictures);
                        Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                        mIntent.putExtra("bundle", mBundle);
                        startActivity(mIntent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the first video and its poster are used. This block runs after the image one, so a
        // post with both images and videos ends with the video shown and the image container
        // hidden.
        if (mFeedBean.getVideos() != null) {
            rlAttachContainer.setVisibility(View.VISIBLE);
            flImageContainer.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            //Set Video and it's thumbnail.
            final String videoUrl = mFeedBean.getVideos().get(0).getFile();
            final String thumbnailUrl = mFeedBean.getVideos().get(0).getPoster();
            try {
                Picasso.with(FeedActivity.this).load(thumbnailUrl).placeholder(R.color.video_thumbnail_color).into(mVideoThumbnail);
            } catch (Exception mE) {
                mE.printStackTrace();
            }
            // This listener replaces the one from setListners. A tap opens ExoPlayerActivity, not
            // the ZoomVideoActivity that callVideoViewer opens.
            flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(FeedActivity.this, ExoPlayerActivity.class);
                    mIntent.putExtra("video_data", videoUrl);
                    mIntent.putExtra("thumbnail", thumbnailUrl);
                    startActivity(mIntent);
                }
            });
        }
        // The flag means the action is still open. True shows the plain like icon and false the
        // selected one, and the repost icon follows the same rule.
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
        //Sets the loaded data into RecyclerView
        if (mFeedBean.getComment() != null && mFeedBean.getComment().size() > 0) {
            mAdapter = new FeedDetailAdapter(FeedActivity.this, mFeedBean.getComment());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(FeedActivity.this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCommentList.setLayoutManager(mLayoutManager);
            rvCommentList.setNestedScrollingEnabled(false);
            rvCommentList.setHasFixedSize(false);
            rvCommentList.setAdapter(mAdapter);
        }

    }

    /**
     * Clears the grid, then inflates the layout for 1, 2, 3 or 4 images and fills each slot from
     * the file at the same index. Each slot gets a click that opens ImageViewerActivity with every
     * file, and with the slot's own index under "key". Any other count adds nothing, so the grid
     * stays empty. Non-gif slots use the same two-step load as the first image.
     */
    private void generateLayoutForImages(final ArrayList<MediaBean> images) {
        llImageContainer.removeAllViews();

        final ImageView iv_one, iv_two, iv_three, iv_four;
        View view1 = null;

        if (images.size() == 1) {
            view1 = LayoutInflater.from(FeedActivity.this).inflate(R.layout.layout_one_image, null);
            iv_one = (ImageView) view1.findViewById(R.id.iv_one);

            // Files whose name ends in ".gif" (checked case-sensitively) go through Glide; all
            // others go through Picasso.
            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(0).getFile()).into(iv_one);
            } else {
                // Picasso first tries its cache only, without using the network. If that fails,
                // onError loads the same file from the network, with the bg drawable as both
                // placeholder and error image.
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_one, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_one);
                            }
                        });
            }

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("parcel", pictures);
                    // Index 0 is the tapped slot, and the viewer gets the list of files to page
                    // through.
                    mBundle.putInt("key", 0);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
        } else if (images.size() == 2) {
            // Two images: each slot's click sends both files, with "key" 0 or 1 to match the slot
            // tapped.
            view1 = LayoutInflater.from(FeedActivity.this).inflate(R.layout.layout_two_images, null);

            iv_one = (ImageView) view1.findViewById(R.id.iv_one);
            iv_two = (ImageView) view1.findViewById(R.id.iv_two);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(0).getFile()).into(iv_one);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_one, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_one);
                            }
                        });
            }

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            // The second slot repeats the gif check and the cache-first load for index 1.
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(1).getFile()).into(iv_two);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_two, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_two);
                            }
                        });
            }

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });

        } else if (images.size() == 3) {
            // Three images: the same per-slot pattern with indexes 0 to 2, and each click sends
            // all three files.
            view1 = LayoutInflater.from(FeedActivity.this).inflate(R.layout.layout_three_images, null);
            iv_one = (ImageView) view1.findViewById(R.id.iv_one);
            iv_two = (ImageView) view1.findViewById(R.id.iv_two);
            iv_three = (ImageView) view1.findViewById(R.id.iv_three);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(0).getFile()).into(iv_one);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_one, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_one);
                            }
                        });
            }

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(1).getFile()).into(iv_two);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_two, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_two);
                            }
                        });
            }

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(2).getFile()).into(iv_three);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_three, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_three);
                            }
                        });
            }
            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 2);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
        } else if (images.size() == 4) {
            // Four images: indexes 0 to 3, and each click sends all four files in order.
            view1 = LayoutInflater.from(FeedActivity.this).inflate(R.layout.layout_four_images, null);

            iv_one = (ImageView) view1.findViewById(R.id.iv_one);
            iv_two = (ImageView) view1.findViewById(R.id.iv_two);
            iv_three = (ImageView) view1.findViewById(R.id.iv_three);
            iv_four = (ImageView) view1.findViewById(R.id.iv_four);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(0).getFile()).into(iv_one);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_one, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_one);
                            }
                        });
            }

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    pictures.add(images.get(3).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(1).getFile()).into(iv_two);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_two, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_two);
                            }
                        });
            }

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    pictures.add(images.get(3).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(2).getFile()).into(iv_three);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_three, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_three);
                            }
                        });
            }

            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    pictures.add(images.get(3).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 2);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
            if (images.get(3).getFile().endsWith(".gif")) {
                Glide.with(FeedActivity.this).load(images.get(3).getFile()).into(iv_four);
            } else {
                Picasso.with(FeedActivity.this)
                        .load(Uri.parse(images.get(3).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv_four, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(FeedActivity.this)
                                        .load(images.get(3).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv_four);
                            }
                        });
            }

            iv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> pictures = new ArrayList<>();
                    pictures.add(images.get(0).getFile());
                    pictures.add(images.get(1).getFile());
                    pictures.add(images.get(2).getFile());
                    pictures.add(images.get(3).getFile());
                    Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 3);
                    mBundle.putStringArrayList("parcel", pictures);
                    mIntent.putExtra("bundle", mBundle);
                    startActivity(mIntent);
                }
            });
        }
        // view1 stays null for a count outside 1 to 4, so nothing is added.
        if (view1 != null) {
            llImageContainer.addView(view1);
        }
    }

    /**
     * Dispatches on the view id. The reply, repost, chat, poke, like and like-count cases use
     * mFeedBean, so they need a details reply to have arrived.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // After a push launch, back first starts MainActivity. Every launch then finishes
                // this screen.
                if (launchHome) {
                    Intent intent = new Intent(FeedActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.fl_image_container:
                callImageViewer();
                break;
            case R.id.fl_video_container:
                callVideoViewer();
                break;
            case R.id.iv_reply:
                goForReply(mFeedBean);
                break;
            case R.id.iv_comment:
                callForRetweet();
                break;
            case R.id.iv_chat:
                goForChat(mFeedBean);
                break;
            case R.id.iv_poke:
                goForPoke();
                break;
            case R.id.iv_like:
                callForLikeUnlike();
                break;
            case R.id.iv_like_count:
                // Sends the post id and the signed-in user id, parsed from text, then applies the
                // bottom_up and bottom_down transition.
                Intent intent = new Intent(FeedActivity.this, LikeCountActivity.class);
                intent.putExtra("post_id", mFeedBean.getId());
                intent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                break;
            default:
                break;
        }
    }

    /**
     * Collects every image file in order and opens the viewer without a "key", unlike the grid
     * slots. It runs only while the image container still has the setListners listener.
     */
    private void callImageViewer() {
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < mFeedBean.getImages().size(); i++) {
            pictures.add(mFeedBean.getImages().get(i).getFile());
        }

        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList("parcel", pictures);
        Intent mIntent = new Intent(FeedActivity.this, ImageViewerActivity.class);
        mIntent.putExtra("bundle", mBundle);
        startActivity(mIntent);
    }

    /**
     * Opens ZoomVideoActivity with the first video's file and poster. It is reached only while the
     * video container still has the setListners listener.
     */
    private void callVideoViewer() {
        //Get Video URL.
        String videUrl = mFeedBean.getVideos().get(0).getFile();
        String posterUrl = mFeedBean.getVideos().get(0).getPoster();
        Intent mIntent = new Intent(FeedActivity.this, ZoomVideoActivity.class);
        mIntent.putExtra("video_data", videUrl);
        mIntent.putExtra("thumbnail", posterUrl);
        startActivity(mIntent);
    }

    /**
     * Pokes the author of the given comment by sending {"id": the comment's userId} to the poke
     * endpoint. webPokeResult handles the reply; offline, the no-internet message is shown.
     */
    public void goForPoke(CommentBean feedBean) {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", feedBean.getUserId());
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/poke", this, webPokeResult, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Same as the comment overload, but pokes the author of mFeedBean.
     */
    private void goForPoke() {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", mFeedBean.getUserId());
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/poke", this, webPokeResult, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    //Pay load as Report message
    public void callReport(CommentBean feedBean, String message) {
        // Sends the comment's id and the message to the abuse endpoint, and a success opens the
        // acknowledgement dialog. Offline it returns without any message, unlike the other
        // actions.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", feedBean.getId());
                mJsonObject.put("message", message);
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/report/abuse", this, webReportUser, true);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        }
    }

    /**
     * Toggles the like on screen at once, then tells the server. A false flag means the post is
     * already liked: the flag flips to true, the plain icon shows and a dislike is sent. A true
     * flag plays the sound, flips to false, shows the selected icon and sends a like. The shown
     * count is the bean's unchanged value. Example: "3" stays "3" until webPostResult refetches
     * and setData shows the server's number. Offline, nothing changes.
     */
    public void callForLikeUnlike() {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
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
                // A tap while the sound is still playing stops it rather than restarting it.
                if (mp.isPlaying()) {
                    mp.stop();
                } else {
                    mp.start();
                }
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
     * Passes the comment author's id to MainActivity's openProfileFragment. Any exception is
     * logged, and nothing opens.
     */
    public void goForUserProfile(CommentBean feedBean) {
        try {
            int userId = Integer.valueOf(feedBean.getUserId());
            MainActivity.getInstance().openProfileFragment(userId);
        } catch (Exception mExc) {
            mExc.printStackTrace();
        }
    }

    /**
     * Sends {"id": id} to the like endpoint with webPostResult as the callback. The return value
     * is false on every path, whether or not the request starts.
     */
    public boolean goForLike(int id) {
        boolean flag = false;
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", id);
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/like", this, webPostResult, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return flag;
    }

    /**
     * Shared by like and dislike. On success with a non-zero feedId, it refetches with false, and
     * setData then redraws the icon and count from the server. A 404 shows detailedMsg. Bad JSON
     * is only logged, so the icon stays as callForLikeUnlike set it.
     */
    BackgroundTaskResult webPostResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }
            }
        }
    };

    /**
     * The same as goForLike, but for the dislike endpoint; it also returns false on every path.
     */
    public boolean goForDisLike(int id) {
        boolean flag = false;
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("id", id);
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/dislike", this, webPostResult, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return flag;
    }

    /**
     * Opens PostFeedActivity to write a reply. A FeedBean is sent with screen type "Comment".
     * Anything else is cast to CommentBean and sent as "Nested_Comment", so any other type throws
     * ClassCastException. The count view then gets the bean's raw count, which shows "0" where
     * setData shows blank. onResume refetches on return.
     */
    public void goForReply(Object feedBean) {
        Bundle bundle = new Bundle();
        if (feedBean instanceof FeedBean) {
            FeedBean bean = (FeedBean) feedBean;
            bundle.putParcelable("parcelable_bundle", bean);
            bundle.putString("screen_type", "Comment");
        } else {
            CommentBean commentBean = (CommentBean) feedBean;
            bundle.putString("screen_type", "Nested_Comment");
            bundle.putParcelable("parcelable_bundle", commentBean);
        }
        Intent intent = new Intent(FeedActivity.this, PostFeedActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        tvCommentsCount.setText(mFeedBean.getCommentsCount());
        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
    }

    /**
     * Builds the repost body only for a FeedBean: its text, its id under "orginal_post_id", type
     * "Re-Post" and the coordinates from onCreate. Any other object sends an empty body. Returns
     * true once the task is started, and false offline or on an exception.
     */
    public boolean goForRetweet(Object feedBean) {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                if (feedBean instanceof FeedBean) {
                    FeedBean bean = (FeedBean) feedBean;
                    mJsonObject.put("post", bean.getPost());
                    mJsonObject.put("orginal_post_id", bean.getId());
                    mJsonObject.put("post_type", "Re-Post");
                    mJsonObject.put("lat", latitude);
                    mJsonObject.put("long", longitude);
                }
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/add", this, webRetweetResult, true);
                task.execute();
                return true;
            } catch (Exception mE) {
                mE.printStackTrace();
                return false;
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
        return false;
    }

    /**
     * A false flag means the post is already reposted, and only a toast is shown. Otherwise the
     * flag is cleared before the request, so a second tap before the reply also gets the toast.
     * Offline, it does nothing.
     */
    public void callForRetweet() {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            if (!mFeedBean.getRepostAllowed()) {
                Toast.makeText(FeedActivity.this, "Already Re-Posted", Toast.LENGTH_SHORT).show();
            } else if (mFeedBean.getRepostAllowed()) {
                mFeedBean.setRepostAllowed(false);
                goForRetweet(mFeedBean);
            }
        }

    }

    /**
     * For the user's own post, it opens MainActivity with "jauntier" true and a user id. That id
     * is the original poster's when it is set, non-empty and not the text "null"; otherwise it is
     * the post's own user id. For another user's post, it builds a UserBean from the post and
     * opens ChatActivity with it under "parcel". Any exception is logged.
     */
    public void goForChat(FeedBean item) {
        try {
            String mUserProfile = AppSharedPreference.getInstance(FeedActivity.this).getUserProfile();
            Gson gson = new Gson();
            UserBean bean = gson.fromJson(mUserProfile, UserBean.class);
            if (item.getUserId() == bean.getId()) {
                if (item.getOriginalPostUserId() != null && !item.getOriginalPostUserId().isEmpty() && !item.getOriginalPostUserId().equalsIgnoreCase("null")) {
                    try {
                        // An original id that doesn't parse is logged, and nothing opens.
                        int userId = Integer.valueOf(item.getOriginalPostUserId());
                        Intent intent = new Intent(FeedActivity.this, MainActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("jauntier", true);
                        startActivity(intent);
                    } catch (Exception mE) {
                        mE.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(FeedActivity.this, MainActivity.class);
                    intent.putExtra("jauntier", true);
                    intent.putExtra("userId", item.getUserId());
                    startActivity(intent);
                }
            } else {
                UserBean userBean = new UserBean();
                userBean.setId(item.getUserId());
                userBean.setName(item.getUserName());
                // Both the name and the user name take the post's user name.
                userBean.setUserName(item.getUserName());
                userBean.setUserImage(item.getPhoto());
                Intent intent = new Intent(FeedActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcel", userBean);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        } catch (Exception mExc) {
            mExc.printStackTrace();
        }
    }

    /**
     * Makes the same choice as goForChat, but for a comment, and for the user's own comment it
     * calls openJauntierFragment on MainActivity's instance. If the original id doesn't parse, it
     * falls back to the comment's own user id.
     */
    public void goForChatComment(CommentBean item) {
        try {
            String mUserProfile = AppSharedPreference.getInstance(FeedActivity.this).getUserProfile();
            Gson gson = new Gson();
            UserBean bean = gson.fromJson(mUserProfile, UserBean.class);
            if (item.getUserId() == bean.getId()) {
                if (item.getOriginalPostUserId() != null && !item.getOriginalPostUserId().isEmpty() && !item.getOriginalPostUserId().equalsIgnoreCase("null")) {
                    try {
                        int userId = Integer.valueOf(item.getOriginalPostUserId());
                        MainActivity.getInstance().openJauntierFragment(userId);
                    } catch (Exception mE) {
                        mE.printStackTrace();
                        MainActivity.getInstance().openJauntierFragment(item.getUserId());
                    }
                } else {
                    MainActivity.getInstance().openJauntierFragment(item.getUserId());
                }
            } else {
                UserBean userBean = new UserBean();
                userBean.setId(item.getUserId());
                userBean.setName(item.getUserName());
                userBean.setUserName(item.getUserName());
                userBean.setUserImage(item.getPhoto());
                Intent intent = new Intent(FeedActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcel", userBean);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        } catch (Exception mExc) {
            mExc.printStackTrace();
        }
    }

    /**
     * Repost reply: on success with a non-zero feedId it refetches with false, which redraws the
     * repost icon and count. A 404 shows detailedMsg, and bad JSON is only logged.
     */
    BackgroundTaskResult webRetweetResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }
            }
        }
    };

    /**
     * Poke reply: on success it shows the poke message, then refetches when feedId is non-zero. A
     * 404 shows detailedMsg.
     */
    BackgroundTaskResult webPokeResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            TellaNoHelper.showToastSnackbar(FeedActivity.this, getString(R.string.tv_poke));
                            if (feedId != 0) {
                                callFeedDetails(false);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }
            }
        }
    };

    /**
     * Report reply: on success it opens the acknowledgement dialog, and a 404 shows detailedMsg.
     * Nothing is refetched here.
     */
    BackgroundTaskResult webReportUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            reportAcknowledgement();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }
            }
        }
    };

    /**
     * A cancelable dialog with a title, a message and an OK button that only dismisses it. A
     * failure to build or show it is logged.
     */
    private void reportAcknowledgement() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedActivity.this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.reportTitle));
            builder.setMessage(getString(R.string.reportMessage))
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks a user by id. Unlike the other calls, the body key is "user_id". webBlockUser handles
     * the reply.
     */
    public void goForBlockUser(String userId) {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("user_id", userId);
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/user/block", FeedActivity.this, webBlockUser, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Block reply: on success it calls callRefresh, which refetches without checking feedId. A 404
     * shows detailedMsg.
     */
    BackgroundTaskResult webBlockUser = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            callRefresh();
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }
            }
        }
    };

    /**
     * Refetches with true passed through to BackgroundTask. It is used after a block and after a
     * delete.
     */
    private void callRefresh() {
        callFeedDetails(true);
    }

    /**
     * Asks for confirmation first. Yes releases the current player, plays the delete sound from a
     * new one, then calls goForDelete. No cancels the dialog. A failure with the sound is logged,
     * and the delete still goes ahead.
     */
    public void deletePost(final Object bean) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedActivity.this);
            builder.setTitle(getResources().getString(R.string.confirmDeleteFeedAlert));
            builder.setMessage(getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (mp != null) mp.release();
                                mp = MediaPlayer.create(FeedActivity.this, R.raw.delete);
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
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the id of a FeedBean, or of anything else cast to CommentBean, to the delete endpoint.
     * A wrong type throws inside the try, so it is only logged and no request is sent.
     */
    public void goForDelete(Object bean) {
        if (TellaNoHelper.isNetworkAvailable(FeedActivity.this)) {
            try {
                JSONObject mJsonObject = new JSONObject();
                if (bean instanceof FeedBean) {
                    mJsonObject.put("id", ((FeedBean) bean).getId());
                } else {
                    mJsonObject.put("id", ((CommentBean) bean).getId());
                }
                BackgroundTask task = new BackgroundTask(true, mJsonObject, "https://api.feedapp.example/api/feed/delete", this, webPostDeleteResult, false);
                task.execute();
            } catch (Exception mE) {
                mE.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet));
        }
    }

    /**
     * Delete reply: on success it scrolls the comments to the top and starts a refetch. It then
     * finishes the screen when feedId is non-zero, so deleting even a comment closes the screen in
     * that case. A 404 shows detailedMsg.
     */
    BackgroundTaskResult webPostDeleteResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(result);
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            rvCommentList.smoothScrollToPosition(0);
                            callRefresh();
                            if (feedId != 0) {
                                FeedActivity.this.finish();
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FeedActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException mJsonExc) {
                    mJsonExc.printStackTrace();
                }

            }
        }
    };

    /**
     * Shares images as stream URIs, a video as its first file URL in text, or otherwise the post
     * text. Images are fetched and saved to the device gallery first, on a worker thread. One to
     * four images are handled; other counts do nothing. A '.gif' shows a toast instead of sharing.
     */
    public void sharePost(CommentBean feed) {
        final Intent shareIntent = new Intent();
        // Images take priority over video, and video over text, so only one kind of content is
        // shared.
        if (feed.getImages() != null) {
            shareIntent.setType("image/*");
            final ArrayList<MediaBean> mediaBeans = feed.getImages();
            // Only the first file is checked here, and with contains rather than endsWith. The
            // size branches below then check every file.
            if (mediaBeans.get(0).getFile().contains(".gif")) {
                Toast.makeText(this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
            } else {
                // One image: it is downloaded, decoded and saved to the gallery, and the single
                // URI goes out with ACTION_SEND.
                if (mediaBeans.size() == 1) {
                    try {
                        // The download, decode and gallery insert all happen on a worker thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL shareUrl = new URL(mediaBeans.get(0).getFile());
                                    Bitmap icon = BitmapFactory.decodeStream(shareUrl.openConnection().getInputStream());
                                    Uri path = getImageUri(FeedActivity.this, icon);
                                    shareIntent.setAction(android.content.Intent.ACTION_SEND);
                                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, path);
                                    // The chooser is started from the worker thread, once the
                                    // image has been saved.
                                    startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception mExc) {
                        mExc.printStackTrace();
                    }
                } else if (mediaBeans.size() == 2) {
                    // Two to four images: the gif check is repeated across all files. Each file is
                    // then saved in order, and the URI list is sent with ACTION_SEND_MULTIPLE. Any
                    // failure stops the whole share and is logged.
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif")) {
                        Toast.makeText(this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL url1 = new URL(mediaBeans.get(0).getFile());
                                    URL url2 = new URL(mediaBeans.get(1).getFile());
                                    Bitmap icon1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                                    Uri bmpUri1 = getImageUri(FeedActivity.this, icon1);
                                    Bitmap icon2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                                    Uri bmpUri2 = getImageUri(FeedActivity.this, icon2);
                                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                                    uriList.add(bmpUri1);
                                    uriList.add(bmpUri2);
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                    startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                                } catch (Exception mExc) {
                                    mExc.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } else if (mediaBeans.size() == 3) {
                    // Three images: the same steps as for two, with one more download and save.
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif") || mediaBeans.get(2).getFile().contains(".gif")) {
                        Toast.makeText(this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL url1 = new URL(mediaBeans.get(0).getFile());
                                    Bitmap icon1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                                    Uri bmpUri1 = getImageUri(FeedActivity.this, icon1);
                                    URL url2 = new URL(mediaBeans.get(1).getFile());
                                    Bitmap icon2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                                    Uri bmpUri2 = getImageUri(FeedActivity.this, icon2);

                                    URL url3 = new URL(mediaBeans.get(2).getFile());
                                    Bitmap icon3 = BitmapFactory.decodeStream(url3.openConnection().getInputStream());
                                    Uri bmpUri3 = getImageUri(FeedActivity.this, icon3);

                                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                                    uriList.add(bmpUri1);
                                    uriList.add(bmpUri2);
                                    uriList.add(bmpUri3);
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                    startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                                } catch (Exception mExc) {
                                    mExc.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } else if (mediaBeans.size() == 4) {
                    // Four images: the same steps again, for indexes 0 to 3.
                    if (mediaBeans.get(0).getFile().contains(".gif") || mediaBeans.get(1).getFile().contains(".gif") || mediaBeans.get(2).getFile().contains(".gif") || mediaBeans.get(3).getFile().contains(".gif")) {
                        Toast.makeText(this, "GIF sharing not available.", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL url1 = new URL(mediaBeans.get(0).getFile());
                                    Bitmap icon1 = BitmapFactory.decodeStream(url1.openConnection().getInputStream());
                                    Uri bmpUri1 = getImageUri(FeedActivity.this, icon1);
                                    URL url2 = new URL(mediaBeans.get(1).getFile());
                                    Bitmap icon2 = BitmapFactory.decodeStream(url2.openConnection().getInputStream());
                                    Uri bmpUri2 = getImageUri(FeedActivity.this, icon2);

                                    URL url3 = new URL(mediaBeans.get(2).getFile());
                                    Bitmap icon3 = BitmapFactory.decodeStream(url3.openConnection().getInputStream());
                                    Uri bmpUri3 = getImageUri(FeedActivity.this, icon3);

                                    URL url4 = new URL(mediaBeans.get(3).getFile());
                                    Bitmap icon4 = BitmapFactory.decodeStream(url4.openConnection().getInputStream());
                                    Uri bmpUri4 = getImageUri(FeedActivity.this, icon4);

                                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                                    uriList.add(bmpUri1);
                                    uriList.add(bmpUri2);
                                    uriList.add(bmpUri3);
                                    uriList.add(bmpUri4);
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                    startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
                                } catch (Exception mExc) {
                                    mExc.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        } else if (feed.getVideos() != null) {
            // Video posts share the first file's URL as plain text. FLAG_ACTIVITY_CLEAR_TASK is
            // added to the share intent.
            ArrayList<MediaBean> mBeans = feed.getVideos();
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mBeans.get(0).getFile());
            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
        } else {
            // With no media, the post text is shared as plain text.
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, feed.getPost());
            startActivity(Intent.createChooser(shareIntent, "Share Post to.."));
        }
    }

    /**
     * Saves the bitmap into the device's image store through MediaStore.Images.Media.insertImage,
     * titled "Title" with no description, and parses the returned URI string. Each call adds a new
     * gallery entry, so sharing the same post twice stores the images twice.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
