/*
 * Binds a list of feed posts to a RecyclerView, turning each FeedBean into a card with author,
 * linkified text, counters, avatar and either an image grid or a video poster, and showing a
 * spinner row wherever the list holds null. A scroll listener set up in the constructor calls the
 * OnLoadMoreListener once the last visible row comes within five of the end, then stays quiet
 * until setLoaded is called. Most taps on a card are forwarded to the hosting FeedFragment or open
 * another activity through an Intent. Like and repost taps update the bean and the card's views
 * before the fragment's call is made.
 */
package com.tellano.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.CommentListActivity;
import com.tellano.activity.ExoPlayerActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.LikeCountActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.PostFeedActivity;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.FeedFragment;
import com.tellano.helperFunction.ClickGuard;
import com.tellano.helperFunction.FuntionHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adapter keeps the caller's list by reference, so the caller adds or removes posts, including
 * null entries for the spinner row, and then notifies the adapter; getItemCount, every bind and
 * every click listener read that same list.
 */
@SuppressWarnings("Convert2Lambda")
public class FeedAdapter extends RecyclerView.Adapter {
    /**
     * Shared list of posts in display order; a null entry stands for the loading row. Click
     * listeners read from it at tap time by adapter position, so it must match what the adapter
     * was last notified about.
     */
    private ArrayList<FeedBean> mListDataReq;
    private LayoutInflater mInflator;
    private Activity mActivity;
    private Fragment mFragment;
    private FuntionHelper mFuntionHelper;
    private RecyclerView rvFeed;
    int[] arr;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager llm;
    /**
     * View type returned by getItemViewType for any non-null entry; onCreateViewHolder inflates a
     * post card for it.
     */
    private int VIEW_ITEM = 0;
    /**
     * View type for null entries; onCreateViewHolder inflates the spinner row for it.
     */
    private int VIEW_PROG = 1;
    /**
     * True from the moment a load-more request fires until setLoaded clears it. While true the
     * scroll listener fires nothing, so the caller must call setLoaded after each page arrives, or
     * when loading fails, or paging stops for good.
     */
    private boolean loading;
    /**
     * Scratch values written by the scroll listener on each scroll event and read only by its own
     * threshold check.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private SimpleExoPlayer player;
    /**
     * How many rows before the end the next page is requested. Example: with 20 items and last
     * visible position 15, the check 20 <= 15 + 5 passes and onLoadMore fires.
     */
    private int visibleThreshold = 5;
    /**
     * Signed-in user's id as text. It is refreshed from the stored profile on every card bind and
     * read later by the like-count and menu listeners, which parse it back to an int.
     */
    private String currentUser;
    /**
     * One MediaPlayer reused for the like, repost and delete sounds; each use releases the
     * previous instance before creating a new one, so at most one is held at a time.
     */
    private MediaPlayer mp;
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    /**
     * Analytics instance used by the like and repost handlers to log their events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private EditText et_post;
    /**
     * Holds the last menu dialog built by showDailog, showDialog or showReportDialog; each call
     * overwrites it with a new dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Stores the activity, list and host fragment, then hooks paging into the given RecyclerView.
     * The view must already have its layout manager set, because the paging listener is attached
     * only when that manager is a LinearLayoutManager or a subclass of it; any other manager means
     * onLoadMore is never fired from here.
     */
    public FeedAdapter(final Activity activity, ArrayList<FeedBean> bean, Fragment fragment, RecyclerView rv_user_feed) {

        try {
            this.mFragment = fragment;
            this.mListDataReq = bean;
            this.mActivity = activity;
            // The inflater is taken from the activity so inflated cards use the activity's theme.
            mInflator = LayoutInflater.from(activity);
            this.mFuntionHelper = new FuntionHelper(mActivity);
            // Kept as the RecyclerView this adapter is paired with; the scroll listener below is
            // registered on the same view.
            this.rvFeed = rv_user_feed;


            // Fetched once here and reused by every like and repost tap instead of looking it up
            // per click.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
            if (rv_user_feed.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_user_feed.getLayoutManager();
                rv_user_feed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Both values are recomputed on every scroll callback, so the check below
                        // always compares the manager's current item count and last visible
                        // position.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires when the end of the list is within visibleThreshold rows. Example:
                        // 30 items with last visible position 25 gives 30 <= 30, so a load starts;
                        // at position 24 it gives 30 <= 29, so nothing happens yet.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so after the first trigger
                            // every later one also waits for setLoaded.
                            loading = true;
                        }
                    }
                });
            }


        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, so construction always returns,
            // but fields after the failing step stay unset and the paging listener may be missing.
            e.printStackTrace();
        }

    }

    /**
     * Creates the holder matching getItemViewType: a post card for VIEW_ITEM, a spinner row for
     * VIEW_PROG. getItemViewType only returns these two values, so the null return is not reached
     * through it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        // EmojiCompat is set up with the bundled emoji font before inflating, since the card's
        // post text is an EmojiTextView that relies on it being initialised.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(mActivity);
        EmojiCompat.init(config);
        // Cards are inflated with the parent passed but not attached, so the RecyclerView's layout
        // params apply and the RecyclerView itself attaches the view.
        if (viewType == VIEW_ITEM) {
            v = mInflator.inflate(R.layout.feed_adapter_item, parent, false);
            viewHolder = new FeedHolder(v);
        } else if (viewType == VIEW_PROG) {
            v = mInflator.inflate(R.layout.progress_bar_item, parent, false);
            viewHolder = new ProgressViewHolder(v);

            // The spinner branch returns at once; the card branch falls through to the final
            // return with the FeedHolder.
            return viewHolder;
        } else return null;

        return viewHolder;
    }

    /**
     * Fills a post card or tints the spinner. Holders are recycled, so most fields are set in both
     * directions to clear the previous post's state. Listeners look the post up with
     * holder.getAdapterPosition() when tapped rather than using the captured position, so they
     * follow the row if items are inserted or removed above it.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FeedHolder) {

            // The stored profile JSON is read and parsed on every bind; it must describe a user,
            // because getId is called on the parsed bean with no null check.
            String userData = AppSharedPreference.getInstance(mActivity).getUserProfile();

            Gson gson = new Gson();
            UserBean mUserBean = gson.fromJson(userData, UserBean.class);
            // Written to the shared field so later taps on any card use the id from the latest
            // bind.
            currentUser = String.valueOf(mUserBean.getId());
            Logger.e("POSIITON +" +String.valueOf(position)+mListDataReq.get(holder.getAdapterPosition()));

            // Friend flag "1" shows chat and hides poke. Flag "0" shows chat on the signed-in
            // user's own posts and poke on anyone else's. Any other value leaves both icons as the
            // recycled holder had them.
            if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
                ((FeedHolder) holder).ivPoke.setVisibility(View.GONE);
                ((FeedHolder) holder).ivChat.setVisibility(View.VISIBLE);
            } else if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
                // The poster's id is compared as text with currentUser, so an id of 42 matches
                // "42" regardless of the id's numeric type.
                if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(currentUser)){
                    ((FeedHolder) holder).ivChat.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).ivPoke.setVisibility(View.GONE);
                }else {
                    ((FeedHolder) holder).ivPoke.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).ivChat.setVisibility(View.GONE);

                }

            }


            // Only applied when the bean has a user name; otherwise tvUserName keeps whatever the
            // recycled holder showed.
            if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
                // A repost with a known original author shows that author's handle with an "@"
                // prefix; other posts show the poster's user name unprefixed. The reposter's name
                // appears later in tvRepliedBy.
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post") && !mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName().isEmpty()){
                    ((FeedHolder) holder).tvUserName.setText("@" + mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName());
                }else {
                    ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName());

                }
            }

            // Same choice for the display name, also keyed on the original user name being
            // non-empty; the chosen name is trimmed of surrounding spaces.
            if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post") && !mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName().isEmpty()){
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostName().trim());
                }else {
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName().toString().trim());
                }

            }

            // The verified badge follows whose content is shown: the original author's flag for a
            // repost, the poster's own flag otherwise. Only the string "1", in any case, counts as
            // verified.
            if(mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")){
                if(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostVerifiedUser().equalsIgnoreCase("1")) {
                    ((FeedHolder)holder).ivVerified.setVisibility(View.VISIBLE);
                }else{
                    ((FeedHolder)holder).ivVerified.setVisibility(View.GONE);
                }
            }else {
                if(mListDataReq.get(holder.getAdapterPosition()).getVerifiedUser().equalsIgnoreCase("1")) {
                    ((FeedHolder)holder).ivVerified.setVisibility(View.VISIBLE);
                }else{
                    ((FeedHolder)holder).ivVerified.setVisibility(View.GONE);
                }
            }



            System.out.println("@@##@@" + mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
            // The date view is only made visible here, never hidden, and the text is shown exactly
            // as the bean holds it.
            if (mListDataReq.get(holder.getAdapterPosition()).getCreatedAt() != null) {
                ((FeedHolder) holder).tvDate.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvDate.setText(mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
            }

            // A null post text skips this block entirely, leaving the message view as the recycled
            // holder had it.
            if (mListDataReq.get(holder.getAdapterPosition()).getPost() != null) {
                // A text of exactly one space is treated as no message and hides the view; an
                // empty string does not match and shows an empty message view.
                if (mListDataReq.get(holder.getAdapterPosition()).getPost().equalsIgnoreCase(" ")) {
                    ((FeedHolder) holder).tvPostMessage.setVisibility(View.GONE);

                } else {
                    ((FeedHolder) holder).tvPostMessage.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvPostMessage.setText(mListDataReq.get(holder.getAdapterPosition()).getPost());

                    Pattern hashTagMatcher;
                    Pattern TagMatcher;
                    Pattern UrlMacher;
                    try {
                        // Returns the matched text unchanged, so each link becomes the scheme
                        // prefix followed by the text as written; "#trip" becomes the hashtag
                        // scheme string followed by "#trip".
                        Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                            @Override
                            public String transformUrl(final Matcher match, String url) {
                                return match.group();
                            }
                        };
                        // The mask-based email pass runs first because that overload clears
                        // existing URL spans; run after the pattern passes it would drop the
                        // hashtag, mention and web links.
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, Linkify.EMAIL_ADDRESSES);

                        // Matches one or more '#' followed by letters, digits, '-' or '_' up to a
                        // word boundary; in "see #trip_2!" it matches "#trip_2".
                        hashTagMatcher = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                        // Pattern passes add spans without removing earlier ones, so hashtag links
                        // are layered on top of the email links.
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, hashTagMatcher, "content://com.tellano.activity.hastagsfeedactivity/", null, mentionFilter);

                        // Same shape as the hashtag pattern but for '@' mentions, linked with the
                        // main activity scheme string.
                        TagMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, TagMatcher, "content://com.tellano.activity.mainactivity/", null, mentionFilter);

                        // Uses the platform WEB_URL pattern for web addresses.
                        UrlMacher = Patterns.WEB_URL;
                        LinkifyCompat.addLinks(((FeedHolder) holder).tvPostMessage, UrlMacher, "https://", new String[]{"http://"}, null, mentionFilter);
                        System.out.println("@@#@#@#" + ((FeedHolder) holder).tvPostMessage.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // A like count of "0" makes the counter INVISIBLE rather than GONE, so it keeps its
            // space and the row does not shift when the first like is added.
            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                } else {
                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvLikeCount.setText(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
                }
            }

            // Zero reposts or comments show empty text instead of "0"; the views stay visible so
            // the icons keep their positions. A null count leaves the recycled text in place.
            if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).ivRetweetCount.setText("");
                } else {
                    ((FeedHolder) holder).ivRetweetCount.setText(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
                }

            }

            if (mListDataReq.get(holder.getAdapterPosition()).getCommentsCount() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getCommentsCount().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).tvCommentsCount.setText("");
                } else {
                    ((FeedHolder) holder).tvCommentsCount.setText(mListDataReq.get(holder.getAdapterPosition()).getCommentsCount());
                }
            }

            // Falls back to the bundled avatar only when both the poster's and the original post's
            // photo are null; the repost and non-repost branches set the same drawable.
            if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() == null && mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() == null) {
                ((FeedHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                // The circular profile view is shown and the rounded supplier view hidden, so
                // exactly one avatar view is visible.
                if(mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).mIvUserProfile.setImageResource(R.drawable.ic_avatar);
                }else{
                    ((FeedHolder) holder).mIvUserProfile.setImageResource(R.drawable.ic_avatar);
                }

            } else {
                // Role id "3" goes into the circular profile view and any other role into the
                // rounded-corner ivUserSupplier view, with only one of the two visible. A null
                // field here, such as a missing role id, throws inside this try and leaves the
                // avatar views as they were.
                try {
                    if(mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {

                        // For a repost the original author's role and photo decide the avatar,
                        // matching the name and handle chosen above.
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserRoleId().equalsIgnoreCase("3")){
                            ((FeedHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                            // An empty original photo URL loads the bundled avatar resource
                            // instead, since Picasso rejects an empty path.
                            if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")){
                                Picasso.with(mActivity).load(R.drawable.ic_avatar).into(((FeedHolder) holder).mIvUserProfile);
                            }else {
                                // The avatar drawable is the placeholder while the remote photo
                                // downloads.
                                Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto()).
                                        placeholder(R.drawable.ic_avatar).into(((FeedHolder) holder).mIvUserProfile);
                            }

                        }else {
                            ((FeedHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.GONE);
                            // Same empty check for non-"3" roles, with RoundedCornersTransform
                            // applied to both the fallback and the remote photo.
                            if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")){
                                Picasso.with(mActivity).load(R.drawable.ic_avatar).transform(new RoundedCornersTransform()).into(((FeedHolder) holder).ivUserSupplier);
                            }else {
                                Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto()).transform(new RoundedCornersTransform()).
                                        placeholder(R.drawable.ic_avatar).into(((FeedHolder) holder).ivUserSupplier);
                            }

                                // Loads the original photo again through setImageView; with a role
                                // other than "3" it targets ivUserSupplier with the rounded
                                // transform, the same view loaded just above.
                                setImageView(mActivity, (FeedHolder)holder, holder.getAdapterPosition(), mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto(), mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserRoleId());

                        }

                    }else {
                        // For an ordinary post the poster's own role id and photo choose the view,
                        // with the same "3" rule.
                        if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("3")){
                            ((FeedHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                            Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto()).
                                    placeholder(R.drawable.ic_avatar).into(((FeedHolder) holder).mIvUserProfile);
                        }else {
                            ((FeedHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.GONE);
                            Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto()).transform(new RoundedCornersTransform()).
                                    placeholder(R.drawable.ic_avatar).into(((FeedHolder) holder).ivUserSupplier);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A repost shows the reposter's name in tvRepliedBy plus the repost tag; type
            // "CommentBean" shows "In Reply to" plus the replied-to name and hides the tag; "Post"
            // hides both. Any other type leaves them as recycled.
            if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvRepliedBy.setText(mListDataReq.get(holder.getAdapterPosition()).getName());
                ((FeedHolder) holder).tvRepost.setVisibility(View.VISIBLE);
            } else if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("CommentBean")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvRepost.setVisibility(View.GONE);
                ((FeedHolder) holder).tvRepliedBy.setText("In Reply to " + mListDataReq.get(holder.getAdapterPosition()).getRepliedTo());

            } else if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Post")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.GONE);
                ((FeedHolder) holder).tvRepost.setVisibility(View.GONE);

            }

            // Images take precedence: the video list is only looked at when the image list is
            // null, so a post with an empty image list and some videos shows no attachment.
            if (mListDataReq.get(holder.getAdapterPosition()).getImages() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getImages().size() > 0) {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.GONE);
                    generateLayoutForImages((FeedHolder) holder, mListDataReq.get(holder.getAdapterPosition()).getImages());
                    ((FeedHolder) holder).mPbthumbnail.setVisibility(View.GONE);

                } else {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.GONE);
                }
            } else if (mListDataReq.get(holder.getAdapterPosition()).getVideos() != null) {
                // An empty video list leaves the attachment container's visibility unchanged from
                // the recycled holder.
                if (mListDataReq.get(holder.getAdapterPosition()).getVideos().size() > 0) {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.GONE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.VISIBLE);

                    // Only the first video is used; its file and poster are captured as finals so
                    // the tap handler below still has them after this bind returns.
                    final String videourl = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
                    final String videoPoster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                    try {
                        // An empty poster path makes Picasso throw, which is caught so the rest of
                        // the bind still runs; the solid colour placeholder fills the thumbnail
                        // meanwhile.
                        Picasso.with(mActivity).load(videoPoster).placeholder(R.color.video_thumbnail_color).into(((FeedHolder) holder).mVideoThumbnail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((FeedHolder) holder).flVideoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full-screen player with the video file under "video_data"
                            // and its poster under "thumbnail".
                            Intent intent = new Intent(mActivity, ExoPlayerActivity.class);
                            intent.putExtra("video_data", videourl);
                            intent.putExtra("thumbnail", videoPoster);
                            mActivity.startActivity(intent);
                        }
                    });

                }

            } else {
                ((FeedHolder) holder).rlAttachContainer.setVisibility(View.GONE);

            }


            // The layout is null until the text view has been measured, which is usual for a
            // freshly created holder, so "See more" is only updated for views already laid out. It
            // is shown only when the post has at least 200 characters and its last line is
            // ellipsized; a 250-character post cut on its last line shows it, a 150-character post
            // never does.
            Layout layout = ((FeedHolder) holder).tvPostMessage.getLayout();

            if (layout != null) {
                int lines = layout.getLineCount();
                // A laid-out view with zero lines skips the check and keeps the previous "See
                // more" state.
                if (lines > 0) {
                    // Check the last line and see if it is ellipsized
                    if (mListDataReq.get(holder.getAdapterPosition()).getPost().length() >= 200 && layout.getEllipsisCount(lines - 1) > 0) {
                        ((FeedHolder) holder).tvSeeMore.setVisibility(View.VISIBLE);
                    } else {
                        ((FeedHolder) holder).tvSeeMore.setVisibility(View.GONE);
                    }
                }
            }

            // isLikeAllowed true means the user has not liked the post yet, so the plain icon is
            // shown; false means liked and shows the active icon. The like handler below flips
            // this flag.
            if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);

            } else {
                ((FeedHolder) holder).ivLike.setImageResource(R.mipmap.like_active_icon);

            }


            ((FeedHolder) holder).ivReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reply, profile, chat and poke taps are forwarded only when the host fragment
                    // is a FeedFragment; otherwise the tap does nothing.
                    if (mFragment != null) {

                        // The post is read at tap time so the fragment gets the bean currently in
                        // this row.
                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForReply(mListDataReq.get(holder.getAdapterPosition()));


                    }

                }
            });

            ((FeedHolder) holder).tvRepliedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Tapping the repost or reply line opens the profile through goToUserProfile,
                    // a different fragment method from the avatar and name taps, which use
                    // goForUserProfile.
                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goToUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });

            ((FeedHolder) holder).tvSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the comment thread with the whole post as a Parcelable under
                    // "parcelable_bundle", wrapped in a Bundle stored as the "bundle" extra.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });

            ((FeedHolder) holder).tvLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like list screen gets the post id and the signed-in user's id.
                    Intent intent = new Intent(mActivity, LikeCountActivity.class);
                    intent.putExtra("post_id", mListDataReq.get(holder.getAdapterPosition()).getId());
                    // currentUser must hold a decimal integer here, since it is parsed back to an
                    // int.
                    intent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                    mActivity.startActivity(intent);
                    // Slides the new screen in with the bottom_up and bottom_down animations.
                    mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                }
            });

            ((FeedHolder) holder).ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Chat is only reachable when the friend rule above made ivChat visible.
                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForChat(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });

            ((FeedHolder) holder).ivPoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Poke is only visible for posts by non-friends other than the signed-in user.
                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForPoke(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });


            ((FeedHolder) holder).mIvUserProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The circular avatar, the rounded avatar, the name and the user name all open
                    // the same profile through goForUserProfile.
                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });

            ((FeedHolder) holder).ivUserSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });

            ((FeedHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });

            ((FeedHolder) holder).tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment)
                            ((FeedFragment) mFragment).goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });


            ((FeedHolder) holder).ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("@@@@ 1");
                    // Likes update optimistically: the bean and the views change before the
                    // fragment call is made. Nothing happens without a network connection or when
                    // the host is not a FeedFragment.
                    if (mFragment != null) {

                        if (mFragment instanceof FeedFragment) {
                            // The network check is made at tap time, so offline taps leave the
                            // bean and the icon untouched.
                            if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                System.out.println("@@@@ Done");
                                // Already liked: the count drops by one, so "6" becomes "5", and a
                                // result of "0" hides the counter. The stored count must be a
                                // decimal integer string, since it is parsed.
                                if (!mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                                    FeedBean mfeed = mListDataReq.get(holder.getAdapterPosition());
                                    mfeed.setLikeAllowed(true);
                                    // The bean is changed in place, so the list entry itself now
                                    // carries the new flag and count for later binds.
                                    mfeed.setLikesCount("" + (Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount()) - 1));

                                    // Repeats the zero rule from the bind so the counter matches a
                                    // fresh bind of the updated bean.
                                    if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                                        if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                                            ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                                        } else {
                                            ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                                            ((FeedHolder) holder).tvLikeCount.setText(mfeed.getLikesCount());
                                        }


                                    }
                                    ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);

                                    ((FeedFragment) mFragment).goForDisLike(mListDataReq.get(holder.getAdapterPosition()));

                                } else {
                                    // Not yet liked: play the like sound, log the like to Firebase
                                    // and the Facebook events logger, raise the count by one and
                                    // mark the bean liked.
                                    if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                                        try {
                                            if (mp != null) mp.release();
                                            // MediaPlayer.create returns null when the sound
                                            // cannot be prepared; the resulting exception is
                                            // caught so the like still goes through.
                                            mp = MediaPlayer.create(mActivity, R.raw.like);
                                            if (mp.isPlaying()) {
                                                mp.stop();
                                                mp.start();
                                            } else {
                                                mp.start();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Held as a local so the count and flag updates below
                                        // write to the same bean the list holds.
                                        FeedBean feedBean = mListDataReq.get(holder.getAdapterPosition());
                                        try {
                                            // Logs an empty-parameter "JFLike" event and
                                            // re-applies the collection and session settings on
                                            // each like; failures are printed and the like
                                            // continues.
                                            Bundle params = new Bundle();
                                            mFirebaseAnalytics.logEvent("JFLike", params);
                                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                            // The Facebook logger is activated and a new logger
                                            // created on every tap before the event is sent.
                                            AppEventsLogger.activateApp(mActivity.getApplication());
                                            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                                            logger.logEvent("JFLike");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                                        // Example: a count of "0" becomes "1", and the counter is
                                        // made visible even though the bind had hidden it at zero.
                                        feedBean.setLikesCount("" + (Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount()) + 1));
                                        ((FeedHolder) holder).tvLikeCount.setText(feedBean.getLikesCount());
                                        ((FeedHolder) holder).ivLike.setImageResource(R.mipmap.like_active_icon);
                                        // Marked liked before the fragment call, so a second tap
                                        // before the server answers takes the unlike path.
                                        feedBean.setLikeAllowed(false);

                                        try {
                                            // A Handler with zero delay puts goForLike on this
                                            // thread's queue, so it runs after this click handler
                                            // returns; if creating or posting throws, goForLike is
                                            // called directly instead.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((FeedFragment) mFragment).goForLike(mListDataReq.get(holder.getAdapterPosition()));
                                                }
                                            }, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ((FeedFragment) mFragment).goForLike(mListDataReq.get(holder.getAdapterPosition()));

                                        }

                                    }

                                }
                            }

                            System.out.println("@@@@not Done");

                        }

                    }

                }
            });


            // The repost tap handler is only attached when reposting was allowed when the row was
            // bound.
            if (!mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                ((FeedHolder) holder).ivRetweet.setImageResource(R.mipmap.repost_icon);

            } else {
                ((FeedHolder) holder).ivRetweet.setImageResource(R.mipmap.repost_icon);


                ((FeedHolder) holder).ivRetweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Analytics for "JFRetweet" are logged on every tap, before the network
                        // check and before reposting is checked again.
                        try {
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent("JFRetweet", params);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            AppEventsLogger.activateApp(mActivity.getApplication());
                            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                            logger.logEvent("JFRetweet");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mFragment != null && mFragment instanceof FeedFragment) {
                            // Offline taps do nothing beyond the analytics above.
                            if (TellaNoHelper.isNetworkAvailable(mActivity)) {

                                FeedBean mfeed = mListDataReq.get(holder.getAdapterPosition());

                                try {
                                    // Checked again at tap time: the first tap plays the repost
                                    // sound, marks the bean as reposted and asks the fragment to
                                    // repost; a later tap on the same holder shows an alert
                                    // instead.
                                    if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                                        try {
                                            if (mp != null) mp.release();
                                            mp = MediaPlayer.create(mActivity, R.raw.retweetnew);
                                            if (mp.isPlaying()) {
                                                mp.stop();
                                                mp.start();
                                            } else {
                                                mp.start();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The flag is cleared before the fragment call, so the
                                        // bean blocks a second repost even if the row is rebound.
                                        mfeed.setRepostAllowed(false);
                                        ((FeedFragment) mFragment).goForRetweet(mListDataReq.get(holder.getAdapterPosition()));
                                        ((FeedHolder) holder).ivRetweet.setImageResource(R.mipmap.repost_icon);
                                    } else {
                                        // The alert uses the alert_repost string as its title and
                                        // already_like as its message.
                                        TellaNoHelper.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert_repost), mActivity.getResources().getString(R.string.already_like));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });

            }

            ((FeedHolder) holder).llFeedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card background opens the comment thread with the same Bundle
                    // layout as the "See more" tap.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            ((FeedHolder) holder).tvPostMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message text has its own listener so taps that are not on a link also
                    // open the thread.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });

            ((FeedHolder) holder).rlList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Compares the post owner's id with the signed-in user: own posts get the
                    // delete, share and edit menu from showDailog, others get report, block, share
                    // and unfollow from showDialog.
                    if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser))
                        showDailog(mListDataReq.get(holder.getAdapterPosition()));
                    else
                        showDialog(mListDataReq.get(holder.getAdapterPosition()));


                }
            });


        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // Tints the spinning drawable with the theme red; SRC_IN keeps the drawable's shape
            // and alpha and replaces its colour.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null)
                ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        }

    }


    /**
     * Role id "3" loads into the circular profile view. Any other role loads into ivUserSupplier
     * with the rounded-corner transform.
     */
    public static void setImageView(Activity mActivity, FeedHolder holder, int position, String url, String userType){
        // Any failure, such as a null role id, is printed and leaves both views unchanged. The
        // chosen view is not made visible here; the caller sets visibility.
        try {
            if (userType.equalsIgnoreCase("3")){
                Picasso.with(mActivity).load(url).
                        placeholder(R.drawable.ic_avatar).into(holder.mIvUserProfile);
            }else {
                Picasso.with(mActivity).load(url).transform(new RoundedCornersTransform()).
                        placeholder(R.drawable.ic_avatar).into(holder.ivUserSupplier);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Looks up every card view once per holder so binds avoid repeated findViewById. Several
     * fields differ from their ids: ivRetweet is iv_comment, tvCommentsCount is iv_reply_count,
     * rlList is ic_delete and ivUserSupplier is ivUserTraveler.
     */
    @SuppressWarnings("ConstantConditions")
    private static class FeedHolder extends RecyclerView.ViewHolder {


        private PlayerView playerView;
        private LinearLayout llFeedContainer;
        private FrameLayout flImageContainer;
        private FrameLayout flVideoContainer;
        private VideoView mVideoView;
        private TextView tvDate;
        private ImageView ivVerified;
        private TextView tvLocation;
        private ImageView mVideoThumbnail;
        private LinearLayout llImageContainer;
        private CircularImageView mIvUserProfile;
        private ImageView ivUserSupplier;
        private final ImageView ivList;
        private RelativeLayout rlList;
        private TextView tvName;
        private TextView tvUserName;
        private EmojiTextView tvPostMessage;
        private TextView tvLikeCount;
        private TextView ivRetweetCount;
        private TextView tvCommentsCount;
        private TextView tvRepliedBy;
        private TextView tvRepost;
        private RelativeLayout rlAttachContainer;
        private TextView tvSeeMore;
        private ImageView ivReply;
        private ImageView ivRetweet;
        private ImageView ivChat;
        private ImageView ivPoke;
        private ImageView ivLike;
        private ProgressBar mPbthumbnail;

        private FeedHolder(View itemView) {
            super(itemView);
            this.llFeedContainer = (LinearLayout) itemView.findViewById(R.id.ll_outer_container);
            this.flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container);
            this.flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
            this.mVideoView = (VideoView) itemView.findViewById(R.id.video_view);
            this.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            this.ivVerified = (ImageView)itemView.findViewById(R.id.verifiedCheck);
            this.tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            this.mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            this.llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
            this.mIvUserProfile = (CircularImageView) itemView.findViewById(R.id.iv_user);
            this.ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserTraveler);
            this.ivList = (ImageView) itemView.findViewById(R.id.iv_list);
            this.rlList = (RelativeLayout) itemView.findViewById(R.id.ic_delete);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            this.tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            this.tvPostMessage = (EmojiTextView) itemView.findViewById(R.id.tv_post_mesg);
            this.tvLikeCount = (TextView) itemView.findViewById(R.id.iv_like_count);
            this.ivRetweetCount = (TextView) itemView.findViewById(R.id.iv_retweet_count);
            this.tvCommentsCount = (TextView) itemView.findViewById(R.id.iv_reply_count);
            this.tvRepliedBy = (TextView) itemView.findViewById(R.id.tv_replied_by);
            this.tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
            this.rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container);
            this.tvSeeMore = (TextView) itemView.findViewById(R.id.seeMore);
            this.ivReply = (ImageView) itemView.findViewById(R.id.iv_reply);
            this.ivRetweet = (ImageView) itemView.findViewById(R.id.iv_comment);
            this.ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            this.ivPoke = (ImageView) itemView.findViewById(R.id.iv_poke);
            this.ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail);
            // The reply, like, repost (iv_comment) and poke views are passed to ClickGuard.guard;
            // a failure there is printed and the holder is still returned.
            try {
                ClickGuard.guard(itemView.findViewById(R.id.iv_reply));
                ClickGuard.guard(itemView.findViewById(R.id.iv_like));
                ClickGuard.guard(itemView.findViewById(R.id.iv_comment));
                ClickGuard.guard(itemView.findViewById(R.id.iv_poke));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Confirms before blocking; the title is the block prompt followed by a space and the user
     * name. Yes passes the user id as a string to goForBlockUser, No only cancels.
     */
    private void blockUser(final FeedBean feedBean) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmBlockUSer)
                    .concat(" " + feedBean.getUserName()));
            // The fragment cast inside the Yes handler is unchecked, so this dialog must only be
            // reached when the host is a FeedFragment or the tap throws ClassCastException.
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((FeedFragment) mFragment).goForBlockUser(String.valueOf(feedBean.getUserId()));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests it and
     * returns false, so the caller's action is skipped for this tap and the user must choose it
     * again after granting. The answer comes back through the activity's permission callback with
     * the given request code.
     */
    private boolean hasPermission(Context context, String permission, int requestCode) {
        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context is cast to MainActivity, so calling this from any other activity throws
        // ClassCastException.
        ActivityCompat.requestPermissions((MainActivity) context, new String[]{permission}, requestCode);

        return false;
    }

    /**
     * Same confirmation pattern as blockUser, with the unfollow prompt in the title; Yes passes
     * the numeric user id to callUnFollow.
     */
    private void unfollowUser(final FeedBean feedBean) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.unfollow_user)
                    .concat(" " + feedBean.getUserName()));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((FeedFragment) mFragment).callUnFollow(feedBean.getUserId());
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Menu for the signed-in user's own post. Each index in the array must match its case in the
     * switch: 0 delete, which asks again before deleting, 1 share, 2 edit.
     */
    private void showDailog(final FeedBean feedBean) {
        String[] colors;

            colors = new String[]{"Delete...", "Share", "Edit"};


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        deletePost(feedBean.getId());
                        break;
                    case 1:
                        // Sharing needs external storage write access; request code 1 tags the
                        // permission request, and sharing runs only if access was already granted.
                        if (hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1))
                            ((FeedFragment) mFragment).sharePost(feedBean);
                        break;
                    case 2:
                        // Editing opens the composer directly with no confirmation.
                        editPost(feedBean);
                        break;

                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {

            alertDialog.show();
        }
    }

    /**
     * Item order must match the switch: 0 report, 1 block, 2 share, 3 unfollow.
     */
    private void showDialog(final FeedBean feedBean) {
        // Index order here must match the switch below. concat throws NullPointerException for a
        // null user name, so no menu appears for such a post.
        String[] colors = new String[]{"Report...", "Block ".concat(feedBean.getUserName()), "Share", "Unfollow ".concat(feedBean.getUserName())};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        // Reporting opens a second menu to pick a reason before anything is sent.
                        showReportDialog(feedBean);
                        break;
                    case 1:
                        blockUser(feedBean);
                        break;
                    case 2:
                        if (hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1))
                            ((FeedFragment) mFragment).sharePost(feedBean);
                        break;
                    case 3:
                        unfollowUser(feedBean);
                        break;

                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {

            alertDialog.show();
        }
    }

    private void editPost(FeedBean feedBean){
        Intent gotoPostFeedActivity = new Intent(mActivity, PostFeedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", feedBean);
        // Opens the composer in edit mode: the post goes in a Bundle under "parcel" with
        // "screen_type" set to "edit_post", and the intent also carries EditPost true.
        bundle.putString("screen_type", "edit_post");
        gotoPostFeedActivity.putExtra("bundle", bundle);
        gotoPostFeedActivity.putExtra("EditPost", true);
        mActivity.startActivity(gotoPostFeedActivity);
    }

    /**
     * The reason sent to callReport is the same string as the menu label at that index, so the
     * array and the switch must be changed together.
     */
    private void showReportDialog(final FeedBean feedBean) {
        String[] colors = new String[]{"It's spam.", "It displays a sensitive image/video.", "It's abusive or harmful."};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The custom title is inflated with no parent and handed to the builder as the dialog's
        // header.
        builder.setCustomTitle(mActivity.getLayoutInflater().inflate(R.layout.titlebar, null));
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    // Each reason goes straight to the fragment with no confirmation step.
                    case 0:
                        ((FeedFragment) mFragment).callReport(feedBean, "It's spam.");
                        break;
                    case 1:
                        ((FeedFragment) mFragment).callReport(feedBean, "It displays a sensitive image/video.");
                        break;
                    case 2:
                        ((FeedFragment) mFragment).callReport(feedBean, "It's abusive or harmful.");
                        break;
                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {

            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation; Yes plays the delete sound, ignoring any failure, and then asks the
     * fragment to delete by post id.
     */
    private void deletePost(final int postId) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmDeleteFeedAlert));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Same sound pattern as likes and reposts: the shared player is
                                // released and replaced, and a null from create is caught so the
                                // delete still happens.
                                if (mp != null) mp.release();
                                mp = MediaPlayer.create(mActivity, R.raw.delete);
                                if (mp.isPlaying()) {
                                    mp.stop();
                                    mp.start();
                                } else {
                                    mp.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((FeedFragment) mFragment).goForDelete(postId);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // A local dialog, separate from the shared alertDialog field used by the menus.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void generateVideoThumbnail(final FeedHolder holder, final String videourl) {

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = null;
                MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videourl, new HashMap<String, String>());
                    bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if(result != null)   {
                holder.mVideoThumbnail.setImageBitmap(result);
            }}

        }.execute();
    }


    /**
     * Builds the image grid for one card. One to four images pick a layout with that many slots;
     * more than four use the four-slot layout with the first four. Each slot's tap opens
     * ImageViewerActivity with the shown files under "parcel" and the tapped index under "key".
     */
    private void generateLayoutForImages(FeedHolder holder, final ArrayList<MediaBean> images) {
        View v;
        // Clears the grid built for the previous post on this recycled holder; without it grids
        // would pile up inside the container.
        holder.llImageContainer.removeAllViews();
        System.out.println("@@@@" + images.size());
        // Reads the first file before any size check, so the list must be non-empty;
        // onBindViewHolder only calls this when size is above zero.
        System.out.println("images: " + images.get(0).getFile());
        if (images.size() == 1) {

            // Inflated with no parent, so the root's layout_ attributes are not applied; addView
            // at the end gives it the container's default params.
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);

            // A GIF is recognised only by a lowercase ".gif" ending and goes through Glide, which
            // can animate it; "a.GIF" would go to Picasso.
            if(images.get(0).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(0).getFile()).into(iv_one);
            else
            Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_one);
                }
            });

            // The viewer gets a one-item list and opens at index 0.
            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", list);
                    bundle.putInt("key", 0);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });


        } else if (images.size() == 2) {
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_two_images, null);
            LinearLayout linearLayout = (LinearLayout) v;
            // Orientation is forced to horizontal, so the two images sit side by side whatever the
            // layout file says.
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView iv_one = (ImageView) linearLayout.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) linearLayout.findViewById(R.id.iv_two);

            if(images.get(0).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(0).getFile()).into(iv_one);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_one);
                    }
                });


            // Both slots pass the same two-file list; only "key" differs, 0 or 1, so the viewer
            // opens at the tapped image.
            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(1).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(1).getFile()).into(iv_two);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_two);
                    }
                });


            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });


        } else if (images.size() == 3) {
            // Three images use their own layout; each of the three taps sends all three files with
            // its own index, 0, 1 or 2.
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_three_images, null);
            final ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            final ImageView iv_three = (ImageView) v.findViewById(R.id.iv_three);

            if(images.get(0).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(0).getFile()).into(iv_one);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_one);
                    }
                });


            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(1).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(1).getFile()).into(iv_two);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_two);
                    }
                });

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(2).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(2).getFile()).into(iv_three);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(2).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_three);
                    }
                });


            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

        } else if (images.size() == 4) {
            // Four images fill the four-slot layout; each tap sends all four files with indexes 0
            // to 3.
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);
            final ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            final ImageView iv_three = (ImageView) v.findViewById(R.id.iv_three);
            final ImageView iv_four = (ImageView) v.findViewById(R.id.iv_four);

            if(images.get(0).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(0).getFile()).into(iv_one);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_one);
                    }
                });

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(1).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(1).getFile()).into(iv_two);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(images.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_two);
                }
            });

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(2).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(2).getFile()).into(iv_three);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(2).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(images.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_three);
                }
            });

            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(3).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(3).getFile()).into(iv_four);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(3).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_four, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(images.get(3).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_four);
                }
            });

            // The fourth slot opens the viewer at index 3 of the four-file list.
            iv_four.setOnClickListener(view -> {
                ArrayList<String> list = new ArrayList<>();
                list.add(images.get(0).getFile());
                list.add(images.get(1).getFile());
                list.add(images.get(2).getFile());
                list.add(images.get(3).getFile());
                Intent i = new Intent(mActivity, ImageViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 3);
                bundle.putStringArrayList("parcel", list);
                i.putExtra("bundle", bundle);
                mActivity.startActivity(i);
            });
        } else {
            // More than four: only the first four files are shown and sent to the viewer; with six
            // images, tapping the fourth slot opens a four-file list at index 3, and images five
            // and six are not reachable from this card.
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);
            final ImageView iv_one = (ImageView) v.findViewById(R.id.iv_one);
            final ImageView iv_two = (ImageView) v.findViewById(R.id.iv_two);
            final ImageView iv_three = (ImageView) v.findViewById(R.id.iv_three);
            final ImageView iv_four = (ImageView) v.findViewById(R.id.iv_four);

            if(images.get(0).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(0).getFile()).into(iv_one);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile())).fit().networkPolicy(NetworkPolicy.OFFLINE).into(iv_one, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_one);
                    }
                });

            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(1).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(1).getFile()).into(iv_two);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv_two, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_two);
                    }
                });

            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(2).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(2).getFile()).into(iv_three);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(2).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv_three, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(mActivity).load(images.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_three);
                    }
                });

            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(images.get(0).getFile());
                    list.add(images.get(1).getFile());
                    list.add(images.get(2).getFile());
                    list.add(images.get(3).getFile());
                    Intent i = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", list);
                    i.putExtra("bundle", bundle);
                    mActivity.startActivity(i);
                }
            });

            if(images.get(3).getFile().endsWith(".gif"))
                Glide.with(mActivity).load(images.get(3).getFile()).into(iv_four);
            else
                Picasso.with(mActivity).load(Uri.parse(images.get(3).getFile())).networkPolicy(NetworkPolicy.OFFLINE).fit().into(iv_four, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(images.get(3).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).fit().into(iv_four);
                }
            });

            // Same index 3 as the four-image case, since the list sent is again only the first
            // four files.
            iv_four.setOnClickListener(view -> {
                ArrayList<String> list = new ArrayList<>();
                list.add(images.get(0).getFile());
                list.add(images.get(1).getFile());
                list.add(images.get(2).getFile());
                list.add(images.get(3).getFile());
                Intent i = new Intent(mActivity, ImageViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 3);
                bundle.putStringArrayList("parcel", list);
                i.putExtra("bundle", bundle);
                mActivity.startActivity(i);
            });

        }


        System.out.println("@@@@" + v);
        // Adds the single grid view built by whichever branch ran; every branch assigns v, the
        // last else covering sizes above four.
        holder.llImageContainer.addView(v);

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the spinner row, so showing a loading row means adding null to the
        // list and notifying the adapter.
        return mListDataReq.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Re-arms the scroll listener; call it after each page has been added or a load has failed,
     * otherwise no further onLoadMore fires.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null spinner entries too, since they are real rows with their own view type.
        return mListDataReq.size();
    }

    /**
     * May be set after construction; the scroll listener reads this field at each trigger, and
     * with none set a trigger still sets loading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Holder for the spinner row; onBindViewHolder makes its progress bar indeterminate and tints
     * it on each bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            // Expects progressBar1 in the progress_bar_item layout; a missing id would leave the
            // field null and make the tint step throw.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    private void initializePlayer(final FeedHolder holder, final String videourl) {

        player = new SimpleExoPlayer.Builder(mActivity, new DefaultRenderersFactory(mActivity))
                .setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();

        holder.playerView.setPlayer(player);

        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);

        MediaSource mediaSource = buildMediaSource(Uri.parse(videourl));
        player.prepare(mediaSource, true, false);
    }

    private MediaSource buildMediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }
}
