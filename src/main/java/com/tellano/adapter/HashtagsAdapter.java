/*
 * Renders a RecyclerView feed of posts for the hashtag feed screen, where a null list entry shows
 * as a loading spinner row. The constructor adds a scroll listener that asks an OnLoadMoreListener
 * for more items once the last visible row comes within five rows of the end. After that it makes
 * no further request until setLoaded is called. onBindViewHolder fills each post card from its
 * FeedBean: it links hashtags, mentions, emails and web addresses, picks an avatar view by role,
 * and builds an image grid or video thumbnail. Taps either start other activities through intents
 * or call methods on the host activity, with delete, report, block, share and edit going through
 * the dialog helpers below; one MediaPlayer field is shared by the like, repost and delete sounds.
 */
package com.tellano.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.CommentListActivity;
import com.tellano.activity.ExoPlayerActivity;
import com.tellano.activity.HastagsFeedActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.LikeCountActivity;
import com.tellano.activity.PostFeedActivity;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.FuntionHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A RecyclerView adapter with two view types: FeedHolder rows for posts and ProgressViewHolder
 * rows for null list entries. It keeps and reads the very list it was given, so changes the caller
 * makes to that list are what getItemCount and binding see. Likes, reposts, replies, chats, pokes,
 * deletes, blocks, reports, shares and profile opening are forwarded to HastagsFeedActivity
 * methods, so mActivity has to be that type.
 */
public class HashtagsAdapter extends RecyclerView.Adapter {
    int arr[];
    private RecyclerView rvFeed;
    /**
     * Shared by the like, repost and delete sounds. Each of those paths releases the previous
     * player before creating a new one, so at most one player made here is held at a time, and a
     * new sound stops one still playing.
     */
    private MediaPlayer mp;
    /**
     * Set by showDailog, showDialog and showReportDialog to the dialog each has just created;
     * every call replaces the reference, so it points at the latest options dialog only.
     */
    private AlertDialog alertDialog;
    /**
     * The host screen and the Context for inflating, image loading, dialogs and intents; profile
     * opening, reply, chat, poke, like, dislike, repost, delete, block, report, share and unfollow
     * all call its methods.
     */
    private HastagsFeedActivity mActivity;
    private Fragment mFragment;
    private LayoutInflater mInflator;
    /**
     * The list object the caller passed in, held by reference. A null element marks the position
     * of the load-more spinner row, and every index used in binding and in the click handlers
     * reads from this list.
     */
    private ArrayList<FeedBean> mListDataReq;
    private FuntionHelper mFuntionHelper;
    private LinearLayoutManager llm;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder: 0 is a post row,
     * 1 the spinner row.
     */
    private int VIEW_ITEM = 0;
    private int VIEW_PROG = 1;
    /**
     * Refreshed by the scroll listener on each scroll callback and then compared against
     * visibleThreshold.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How close to the end a load-more request fires. With 20 items and the last visible row at
     * index 15, 20 <= 15 + 5 holds and a request fires; at index 14, 20 <= 19 is false and nothing
     * happens.
     */
    private int visibleThreshold = 5;
    /**
     * True from the moment a load-more request fires until setLoaded clears it, so one approach to
     * the end yields one request instead of one per scroll event.
     */
    private boolean loading;
    /**
     * Optional. When it is null the threshold is still crossed and loading still becomes true, so
     * no request is made now and none will be until setLoaded is called.
     */
    private OnLoadMoreListener onLoadMoreListener;



    /**
     * Stores the list, activity and recycler view and creates the helper and analytics instance.
     * The load-more listener is attached only when rvFeed already has a LinearLayoutManager or a
     * subclass such as GridLayoutManager. The layout manager therefore has to be set before this
     * adapter is built, or scrolling never asks for more items.
     */
    public HashtagsAdapter(HastagsFeedActivity context, ArrayList<FeedBean> listData, RecyclerView rvFeed) {
        this.mListDataReq = listData;
        this.mActivity = context;
        this.mInflator = LayoutInflater.from(context);
        this.mFuntionHelper = new FuntionHelper(mActivity);
        this.rvFeed = rvFeed;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        if (rvFeed.getLayoutManager() instanceof LinearLayoutManager) {
            // Captured once here, so a layout manager set on rvFeed later is not the one the
            // listener reads.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();

            rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The layout manager's item count is the adapter's row count, including a
                    // spinner row already added at the end.
                    totalItemCount = linearLayoutManager.getItemCount();
                    // Index of the last row at least partly on screen, or RecyclerView.NO_POSITION
                    // (-1) when none is laid out, which gives 0 <= 4 on an empty list.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // dy is never examined, so the check runs on upward scrolls as well as
                    // downward ones.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after onLoadMore returns, so setLoaded has to be called after that;
                        // a setLoaded call made inside onLoadMore is overwritten by this line.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Inflates a post card for VIEW_ITEM and the spinner layout for VIEW_PROG. EmojiCompat.init
     * runs on every holder creation, spinner rows included, before the layout is inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // initialize the Emoji compat.
        EmojiCompat.init(new BundledEmojiCompatConfig(mActivity));
        // Stays null for any view type other than the two constants; getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View view = mInflator.inflate(R.layout.feed_adapter_item, viewGroup, false);
            vh = new FeedHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = mInflator.inflate(R.layout.progress_bar_item, viewGroup, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    /**
     * Binds one row. Post rows are filled field by field from the FeedBean at this position, and
     * most branches set visibility explicitly because a recycled holder keeps whatever the
     * previous post left in it. Some listeners capture position, which is fixed at bind time.
     * Others read holder.getAdapterPosition when tapped, which reflects moves or inserts made
     * since binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FeedHolder) {
            // The logged user's profile is read from shared preferences and parsed from JSON on
            // every bind. Its id, as a string, decides chat versus poke, the own-profile flag and
            // which overflow dialog icDelete opens. A stored profile is required here, since mUser
            // is dereferenced directly.
            String strUserProfile = AppSharedPreference.getInstance(mActivity).getUserProfile();
            Gson gson = new Gson();
            UserBean mUser = gson.fromJson(strUserProfile, UserBean.class);
            final String currentUser = String.valueOf(mUser.getId());
            // Logs the position and the bean's string form for each post row bound.
            Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(position)));

            // isFriend "1" shows chat and hides poke. For "0", the logged user's own post also
            // shows chat, and anyone else's shows poke. Any other non-null value leaves both icons
            // as the recycled view had them.
            if (mListDataReq.get(position).getIsFriend().equalsIgnoreCase("1")) {
                ((FeedHolder) holder).ivPoke.setVisibility(View.GONE);
                ((FeedHolder) holder).ivChat.setVisibility(View.VISIBLE);
            } else if (mListDataReq.get(position).getIsFriend().equalsIgnoreCase("0")) {
                // The author id is turned into text to match currentUser; author 42 and logged
                // user "42" match, so chat is shown and poke hidden.
                if (mListDataReq.get(position).getUserId().toString().equalsIgnoreCase(currentUser)) {
                    ((FeedHolder) holder).ivChat.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).ivPoke.setVisibility(View.GONE);
                } else {
                    ((FeedHolder) holder).ivPoke.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).ivChat.setVisibility(View.GONE);
                }
            }
            // For a Re-Post the card shows the original author's user name, but the null test is
            // on the reposter's user name; when that is null, tvUserName keeps the text of a
            // recycled view.
            if (mListDataReq.get(position).getUserName() != null) {
                // Bind  user name.
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(position).getOriginalPostUserName());
                } else {
                    ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(position).getUserName());
                }
            }
            // Same choice for the display name: the original author's name for a Re-Post, the
            // poster's otherwise, gated on getName being non-null.
            if (mListDataReq.get(position).getName() != null) {
                // Bind name
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(position).getOriginalPostName());
                } else {
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(position).getName());
                }
            }
            // Only a post of exactly one space hides the message view; any other text, an empty
            // string included, shows it, so "" leaves a visible but blank message.
            if (mListDataReq.get(position).getPost() != null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getPost().equalsIgnoreCase(" ")){
                    ((FeedHolder) holder).tvPostMessage.setVisibility(View.GONE);
                }else{
                    ((FeedHolder) holder).tvPostMessage.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvPostMessage.setText(mListDataReq.get(position).getPost());
                    // Link building sits in a try, so a failure in any Linkify step is only logged
                    // and the plain text set just above still shows.
                    try{

                        // Returns the matched text unchanged, so each link's URL is the scheme
                        // followed by the match itself, such as a hashtag with its # sign kept.
                        Linkify.TransformFilter mentionFilterHashtag = new Linkify.TransformFilter() {
                            @Override
                            public String transformUrl(final Matcher match, String url) {
                                return match.group();
                            }
                        };

                        // The mask form of addLinks removes URL spans already on the text before
                        // adding email links, so it has to run first; placed after the pattern
                        // calls it would wipe out the hashtag, mention and web links.
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, Linkify.EMAIL_ADDRESSES);
                        String scheme = "content://com.tellano.activity.hastagsfeedactivity/";
                        // Matches one or more # signs followed by a run from the class A-Za-z0-9-_
                        // ending at a word boundary; the # signs are part of the match and so of
                        // the link.
                        Pattern pattern = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, pattern, scheme, null, mentionFilterHashtag);
                        // Mentions use the same shape of pattern with @ and their own scheme, so a
                        // mention link points somewhere other than a hashtag link while sharing
                        // the transform filter.
                        Pattern mentionPattern = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                        scheme = "content://com.tellano.activity.mainactivity/";
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, mentionPattern, scheme, null, mentionFilterHashtag);
                        Pattern WEB_URL = Patterns.WEB_URL;
                        String webscheme = "https://";
                        LinkifyCompat.addLinks(((FeedHolder) holder).tvPostMessage, WEB_URL, webscheme, new String[]{"http://"}, null, mentionFilterHashtag);


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // A zero like count is made INVISIBLE rather than GONE, so it keeps its space in the
            // row. The repost and comment counts are set only inside this block, so when the like
            // count is null neither is touched here.
            if (mListDataReq.get(position).getLikesCount() != null) {
                if (mListDataReq.get(position).getLikesCount().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                } else {
                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvLikeCount.setText(mListDataReq.get(position).getLikesCount());
                }
                // A zero repost count shows as empty text; a null one leaves the previous text.
                if (mListDataReq.get(position).getRePostCount() != null) {
                    if (mListDataReq.get(position).getRePostCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).ivRetweetCount.setText("");
                    } else {
                        ((FeedHolder) holder).ivRetweetCount.setText(mListDataReq.get(position).getRePostCount());
                    }
                }
                // A zero comment count is cleared, a non-zero one is left alone here, and a null
                // count is handed straight to setText. The comment count is bound again further
                // down, where non-zero counts are written.
                if (mListDataReq.get(position).getCommentsCount() != null) {
                    if (mListDataReq.get(position).getCommentsCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).ivCommentsCount.setText("");
                    }
                } else {
                    ((FeedHolder) holder).ivCommentsCount.setText(mListDataReq.get(position).getCommentsCount());
                }
            }

            // The verified badge follows the original author for a Re-Post and the poster
            // otherwise; "1" shows it, any other value hides it.
            if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostVerifiedUser().equalsIgnoreCase("1")) {
                    ((FeedHolder) holder).ivVerified.setVisibility(View.VISIBLE);
                } else {
                    ((FeedHolder) holder).ivVerified.setVisibility(View.GONE);
                }
            } else {
                if (mListDataReq.get(holder.getAdapterPosition()).getVerifiedUser().equalsIgnoreCase("1")) {
                    ((FeedHolder) holder).ivVerified.setVisibility(View.VISIBLE);
                } else {
                    ((FeedHolder) holder).ivVerified.setVisibility(View.GONE);
                }

            }
            // The bundled avatar is used only when the poster's and the original post's photos are
            // both null. That is the same in both branches, and which of the two avatar views is
            // visible is left as it was.
            if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() == null && mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() == null) {
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).mIvUserProfile.setImageResource(R.drawable.ic_avatar);
                } else {
                    ((FeedHolder) holder).mIvUserProfile.setImageResource(R.drawable.ic_avatar);
                }
            } else {
                // The role id picks the avatar view. "3" shows the circular mIvUserProfile and
                // hides ivSupplier; any other value shows ivSupplier with a
                // RoundedCornersTransform and hides the circular one. For a Re-Post the original
                // author's role and photo decide, otherwise the poster's. Any exception inside is
                // only logged, leaving the avatar views as they were.
                try {
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserRoleId().equalsIgnoreCase("3")) {
                            ((FeedHolder) holder).ivSupplier.setVisibility(View.GONE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                            // An empty original photo string loads the bundled avatar, since
                            // Picasso does not accept an empty path.
                            if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                                Picasso.with(mActivity)
                                        .load(R.drawable.ic_avatar)
                                        .into(((FeedHolder) holder).mIvUserProfile);
                            } else {
                                // Bind user profile pic in case of Re-post
                                Picasso.with(mActivity)
                                        .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FeedHolder) holder).mIvUserProfile);
                            }
                        } else {
                            ((FeedHolder) holder).ivSupplier.setVisibility(View.VISIBLE);
                            ((FeedHolder) holder).mIvUserProfile.setVisibility(View.GONE);
                            if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                                // Bind user profile pic in case of Re-post
                                Picasso.with(mActivity)
                                        .load(R.drawable.ic_avatar)
                                        .transform(new RoundedCornersTransform())
                                        .into(((FeedHolder) holder).ivSupplier);
                            } else {
                                // Bind user profile pic in case of Re-post
                                Picasso.with(mActivity)
                                        .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                        .transform(new RoundedCornersTransform())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FeedHolder) holder).ivSupplier);
                            }
                        }
                    } else if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("3")) {
                        ((FeedHolder) holder).ivSupplier.setVisibility(View.GONE);
                        ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                        // Bind user profile pic in case of normal post.
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .placeholder(R.drawable.ic_avatar)
                                .into(((FeedHolder) holder).mIvUserProfile);
                    } else {
                        ((FeedHolder) holder).ivSupplier.setVisibility(View.VISIBLE);
                        ((FeedHolder) holder).mIvUserProfile.setVisibility(View.GONE);
                        // Bind user profile pic in case of normal post
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar)
                                .into(((FeedHolder) holder).ivSupplier);
                    }
                }catch (Exception e){
                    // Nothing else is done on failure, so a recycled row may keep the previous
                    // post's avatar.
                    e.printStackTrace();
                }

            }

            // Post types other than "Re-Post", "Comment" and "Post" leave the replied-by line
            // as the recycled view had it.
            if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Re-Post")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvRepliedBy.setText(mListDataReq.get(position).getName() + " Reposted");
            } else if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Comment")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvRepliedBy.setText("In Reply to " + mListDataReq.get(position).getRepliedTo());
            } else if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Post")) {
                ((FeedHolder) holder).tvRepliedBy.setVisibility(View.GONE);
            }

            // Image or Video Container setting and handling

            if (mListDataReq.get(position).getImages() != null) {
                ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).flImageContainer.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).flVideoContainer.setVisibility(View.GONE);
                // Rebuilds the image grid from this post's images; images are checked first, so a
                // post carrying both images and videos shows only the images.
                generateLayoutForImages(((FeedHolder) holder), mListDataReq.get(position).getImages());
                ((FeedHolder) holder).mPbthumbnail.setVisibility(View.GONE);
            } else if (mListDataReq.get(position).getVideos() != null) {// Handling the video data
                ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).flImageContainer.setVisibility(View.GONE);
                ((FeedHolder) holder).flVideoContainer.setVisibility(View.VISIBLE);
                // Only the first video and its poster are used. Both are captured as finals for
                // the click handler below, so a tap plays the video bound here.
                final String videoUrl = mListDataReq.get(position).getVideos().get(0).getFile();
                final String videoPoster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                // A failure starting the poster load is logged and the thumbnail keeps whatever it
                // had; the video_thumbnail_color placeholder covers the wait.
                try {
                    // Bind video thumbnail

                    Picasso.with(mActivity)
                            .load(videoPoster)
                            .placeholder(R.color.video_thumbnail_color)
                            .into(((FeedHolder) holder).mVideoThumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((FeedHolder) holder).flVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the full-screen player with the video file under "video_data" and
                        // the poster under "thumbnail".
                        Intent callVideo = new Intent(mActivity, ExoPlayerActivity.class);
                        callVideo.putExtra("video_data", videoUrl);
                        callVideo.putExtra("thumbnail", videoPoster);
                        mActivity.startActivity(callVideo);
                    }
                });
            } else {
                ((FeedHolder) holder).rlAttachContainer.setVisibility(View.GONE);
            }

            // The like handler below flips this flag locally, so a rebind after a tap shows the
            // new icon even before any reload.
            if (mListDataReq.get(position).isLikeAllowed()) {
                // not liked yet.
                ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);
            } else {
                // already liked.
                ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like_sel);
            }

            // Runs whether or not the like count was null, so every post with a non-null comment
            // count gets it written here, and "0" clears it.
            if (mListDataReq.get(position).getCommentsCount() != null) {
                if (mListDataReq.get(position).getCommentsCount().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).ivCommentsCount.setText("");
                } else {
                    ((FeedHolder) holder).ivCommentsCount.setText(mListDataReq.get(position).getCommentsCount());
                }
            }
            // show "see more" for long posts.
            if(mListDataReq.get(position).getPost().length() >= 200){
                ((FeedHolder) holder).tvSeeMore.setVisibility(View.VISIBLE);
            }else {
                ((FeedHolder) holder).tvSeeMore.setVisibility(View.GONE);
            }


            // A null date leaves tvDate's text and visibility as the recycled view had them.
            if (mListDataReq.get(holder.getAdapterPosition()).getCreatedAt() != null) {
                ((FeedHolder) holder).tvDate.setVisibility(View.VISIBLE);
                ((FeedHolder) holder).tvDate.setText(mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
            }
            /*
             **Set onclick on feed items.*/

           /*
           user profile click handling.
            */
            ((FeedHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a Re-Post the original author's profile opens, otherwise the poster's.
                    // The boolean passed is false when that author is the logged user and true for
                    // anyone else. Re-Post ids are compared as strings ignoring case, while normal
                    // posts compare getUserId numerically with the parsed current id.
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase(currentUser)) {
                            // The id goes through String.valueOf and Integer.parseInt, so a
                            // non-numeric original author id throws NumberFormatException on the
                            // tap.
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getOriginalPostUserId())), true);
                        }
                    } else {
                        if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getUserId())), true);
                        }
                    }


                }
            });
            ((FeedHolder) holder).tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same routing as the name tap: original author for a Re-Post, the poster
                    // otherwise, with false passed only for the logged user's own profile.
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase(currentUser)) {

                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId())), true);
                        }
                    } else {
                        if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getUserId())), true);

                        }
                    }

                }
            });
            // Take to user profile in case of profile pic clicked
            ((FeedHolder) holder).mIvUserProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The circular avatar opens the same profile as the name, with the same
                    // own-profile flag.
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId())), true);
                        }
                    } else {
                        if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition()).getUserId())), true);
                        }
                    }
                }
            });
            // Take to user profile in case of profile pic clicked
            ((FeedHolder) holder).ivSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rounded ivSupplier avatar, shown instead of the circular one for role
                    // ids other than "3", routes exactly like mIvUserProfile.
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getOriginalPostUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getOriginalPostUserId())), true);
                        }
                    } else {
                        if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getUserId())), false);
                        } else {
                            mActivity.openProfileFragment(Integer.parseInt(String.valueOf(mListDataReq.get(holder.getAdapterPosition())
                                    .getUserId())), true);
                        }
                    }
                }
            });
            // Take to post details in case of see more clicked.
            ((FeedHolder) holder).tvSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Puts the whole FeedBean as a Parcelable under "parcelable_bundle" inside a
                    // Bundle stored as the "bundle" extra, the same shape the card tap below uses.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            // For Comments/reply list click
            ((FeedHolder) holder).ivReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, not the adapter position at tap
                    // time; the chat and poke handlers below do the same.
                    mActivity.goForReply(mListDataReq.get(position));
                }
            });
            ((FeedHolder) holder).ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.goForChat(mListDataReq.get(position));
                }
            });
            ((FeedHolder) holder).ivPoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.goForPoke(mListDataReq.get(position));
                }
            });
            ((FeedHolder) holder).tvRepliedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bean at the current adapter position to goToUserProfile.
                    mActivity.goToUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                }
            });
            ((FeedHolder) holder).tvLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the liker list for this post, passing the post id and the logged user
                    // id parsed to an int. It then sets the bottom_up and bottom_down animations
                    // as the transition.
                    Intent likeCountIntent = new Intent(mActivity, LikeCountActivity.class);
                    likeCountIntent.putExtra("post_id", mListDataReq.get(holder.getAdapterPosition()).getId());
                    likeCountIntent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                    mActivity.startActivity(likeCountIntent);
                    mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                }
            });
            ((FeedHolder) holder).ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network the tap does nothing at all: no icon change, no sound and no
                    // request.
                    if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                        // isLikeAllowed false means the post is already liked, so this branch
                        // unlikes it. The flag and icon change locally before goForDisLike is
                        // called. The count text is redrawn from the stored count, which this
                        // handler does not change.
                        if (!mListDataReq.get(position).isLikeAllowed()) {
                            // call Dis Like
                            FeedBean feedVo = mListDataReq.get(position);
                            feedVo.setLikeAllowed(true);
                            if (mListDataReq.get(position).getLikesCount() != null) {
                                if (mListDataReq.get(position).getLikesCount().equalsIgnoreCase("0")) {
                                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                                } else {
                                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                                    ((FeedHolder) holder).tvLikeCount.setText(feedVo.getLikesCount());
                                }
                            }
                            ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);
                            mActivity.goForDisLike(mListDataReq.get(position));
                        } else if (mListDataReq.get(position).isLikeAllowed()) {
                            // call Like
                            FeedBean feedVo = mListDataReq.get(position);
                            try {
                                // play the like sound
                                if (mp != null) mp.release();
                                // MediaPlayer.create returns a newly prepared player that is not
                                // playing, so the else branch's start is the one that runs. If
                                // create returns null, the resulting exception is caught here and
                                // the like still goes ahead.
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
                            ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like_sel);

                            // The like is logged as "JFLike" both to Firebase Analytics and
                            // through AppEventsLogger. Any failure is only printed, so analytics
                            // trouble does not stop the like.
                            try {

                                Bundle bundle = new Bundle();
                                mFirebaseAnalytics.logEvent("JFLike", bundle);
                                // Collection is enabled and the session timeout set again on every
                                // like rather than once.
                                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                AppEventsLogger.activateApp(mActivity.getApplication());
                                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                                logger.logEvent("JFLike");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mListDataReq.get(position).getLikesCount() != null) {
                                if (mListDataReq.get(position).getLikesCount().equalsIgnoreCase("0")) {
                                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                                } else {
                                    ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                                    ((FeedHolder) holder).tvLikeCount.setText(feedVo.getLikesCount());
                                }
                            }
                            // The flag is cleared after the icon and count are updated and before
                            // goForLike, so the bean handed to the activity already reads as
                            // liked.
                            feedVo.setLikeAllowed(false);
                            mActivity.goForLike(mListDataReq.get(position));
                        }
                    }
                }
            });
            // getRepostAllowed false means already reposted; this branch only sets the icon and
            // attaches no click listener.
            if (!mListDataReq.get(position).getRepostAllowed()) {
                // already reposted.
                ((FeedHolder) holder).ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
            } else {
                // call for repost
                ((FeedHolder) holder).ivRetweet.setImageResource(R.mipmap.repost_icon);
                ((FeedHolder) holder).ivRetweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // "JFRetweet" is logged before the network check, so it is sent even when
                        // the repost is then skipped for lack of connectivity.
                        try {
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent("JFRetweet", bundle);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            AppEventsLogger.activateApp(mActivity.getApplication());
                            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                            logger.logEvent("JFRetweet");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                            FeedBean feedVo = mListDataReq.get(position);
                            try {
                                // The repost flag is checked again at tap time through the adapter
                                // position. If reposting is still allowed, the flag is cleared
                                // before goForRetweet and the icon switched after. Otherwise an
                                // alert built from the alert_repost and already_like strings is
                                // shown.
                                if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                                    try {
                                        // play the repost sound
                                        if (mp != null) mp.release();
                                        // Same handling as the like sound: any earlier player is
                                        // released, then a new one plays the repost sound.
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
                                    feedVo.setRepostAllowed(false);
                                    mActivity.goForRetweet(mListDataReq.get(holder.getAdapterPosition()));
                                    ((FeedHolder) holder).ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                                } else {
                                    TellaNoHelper.showAlertDialog(mActivity,
                                            mActivity.getResources().getString(R.string.alert_repost),
                                            mActivity.getResources().getString(R.string.already_like));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

            }
            ((FeedHolder) holder).icDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logged user's own post opens showDailog with delete, share and edit;
                    // anyone else's opens showDialog with report, block and share.
                    if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                        showDailog(mListDataReq.get(holder.getAdapterPosition()));


                    } else {
                        showDialog(mListDataReq.get(holder.getAdapterPosition()));

                    }

                }
            });
            ((FeedHolder) holder).llFeedContainer.setOnClickListener(new View.OnClickListener() {
                // Tapping the outer container opens the same detail screen as see more, but with
                // the bean at the bind-time position.
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelable_bundle", mListDataReq.get(position));
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // When the ProgressBar has an indeterminate drawable, it is tinted with c_theme_red
            // using SRC_IN.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null)
                ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);

        }
    }


    /**
     * Builds the overflow menu for the logged user's own post. Index 0 asks to confirm a delete, 1
     * shares after a storage permission check and 2 opens the editor. The options array and the
     * switch cases must stay in the same order.
     */
    private void showDailog(final FeedBean feedBean) {


        String[] options = {"Delete...","Share","Edit"};
        AlertDialog.Builder dailog = new AlertDialog.Builder(mActivity);
        dailog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        deletePost(feedBean.getId());
                        break;
                    case 1:
                        // When permission is missing, hasPermission starts the system request and
                        // returns false, so this tap shares nothing and nothing here retries the
                        // share once permission is granted.
                        if (hasPermission(mActivity)) {
                            mActivity.sharePost(feedBean);
                        }
                        break;
                    case 2:
                        editPost(feedBean);
                        break;
                }
            }
        });

        // A dialog fresh from create is not yet showing, so show always runs here; the dialog is
        // also kept in alertDialog.
        alertDialog = dailog.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests it with
     * request code 1 and returns false at once, without waiting for the answer. The context has to
     * be a HastagsFeedActivity because of the cast in the request.
     */
    private boolean hasPermission(Context activity) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            ActivityCompat.requestPermissions((HastagsFeedActivity) activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return false;
        }

    }

    /**
     * Opens PostFeedActivity for editing: the bean under "parcel" and screen_type "edit_post" go
     * inside the "bundle" extra, and a separate boolean extra EditPost is set to true.
     */
    private void editPost(FeedBean beanData) {
        Intent intent = new Intent(mActivity, PostFeedActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("parcel", beanData);
        mBundle.putString("screen_type","edit_post");
        intent.putExtra("bundle",mBundle);
        intent.putExtra("EditPost",true);
        mActivity.startActivity(intent);
    }


    /**
     * Builds the overflow menu for another user's post: 0 opens the report reasons, 1 asks to
     * block the author, 2 shares after the permission check. The block label concatenates the
     * author's user name, so that name must not be null here.
     */
    private void showDialog(final FeedBean beanData) {

        String[] options = {"Report...", "Block ".concat(beanData.getUserName()), "Share"};
        AlertDialog.Builder dailog = new AlertDialog.Builder(mActivity);
        dailog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // report dialog.
                        showReportDialog(beanData);
                        break;
                    case 1:

                        // The numeric user id is passed on as a string; the user name only feeds
                        // the confirmation title.
                        blockUser(String.valueOf(beanData.getUserId()), beanData.getUserName());

                        break;
                    case 2:
                        if (hasPermission(mActivity)) {
                            mActivity.sharePost(beanData);
                        }
                        break;
                }
            }
        });

        alertDialog = dailog.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }


    }


    /**
     * Asks for confirmation before blocking: Yes calls goForBlockUser with the id, No cancels the
     * dialog. The title is the confirmBlockUSer string, a space and the user name. Any exception
     * while building or showing the dialog is only logged.
     */
    private void blockUser(final String userid, String userName) {
        try {
            AlertDialog.Builder alertDialogBuidler = new AlertDialog.Builder(mActivity);
            alertDialogBuidler.setTitle(mActivity.getResources().getString(R.string.confirmBlockUSer) + " " + userName);
            alertDialogBuidler.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.goForBlockUser(userid);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = alertDialogBuidler.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the report reasons under a custom title inflated from titlebar. The reason sent to
     * callReport is the same text as the option shown, so each case string must match the option
     * at its index.
     */
    private void showReportDialog(final FeedBean beanData) {

        String[] options = {"It's spam.", "It displays a sensitive image/video.", "It's abusive or harmful."};
        AlertDialog.Builder dailog = new AlertDialog.Builder(mActivity);
        // With a null parent, the inflater does not apply the layout_ attributes on the titlebar
        // root.
        dailog.setCustomTitle(mActivity.getLayoutInflater().inflate(R.layout.titlebar, null));
        dailog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mActivity.callReport(beanData, "It's spam.");
                        break;
                    case 1:
                        mActivity.callReport(beanData, "It displays a sensitive image/video.");
                        break;
                    case 2:
                        mActivity.callReport(beanData, "It's abusive or harmful.");
                        break;
                }
            }
        });

        alertDialog = dailog.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Confirmation dialog for unfollowing the post's author: Yes passes the author id to
     * callUnFollow, No cancels. The title is the unfollow_user string, a space and the user name.
     */
    private void unfollowUser(final FeedBean beanData) {
        try {
            AlertDialog.Builder alertDialogBuidler = new AlertDialog.Builder(mActivity);
            alertDialogBuidler.setTitle(mActivity.getResources().getString(R.string.unfollow_user) + " " + beanData.getUserName());
            alertDialogBuidler.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.callUnFollow(beanData.getUserId());
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });


            AlertDialog alert = alertDialogBuidler.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms before deleting the post with this id. Yes plays the delete sound and then calls
     * goForDelete. The sound has its own try, so a playback failure does not stop the delete.
     */
    private void deletePost(final int postId) {
        try {
            AlertDialog.Builder alertDialogBuidler = new AlertDialog.Builder(mActivity);
            alertDialogBuidler.setTitle(mActivity.getResources().getString(R.string.confirmDeleteFeedAlert));

            alertDialogBuidler.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                // play the delete sound
                                if (mp != null) mp.release();
                                // Same release-then-create handling of the shared player as the
                                // like and repost sounds.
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


                            mActivity.goForDelete(postId);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuidler.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the image container and inflates one of four fixed layouts by image count, one to
     * four. A file ending in .gif is loaded by Glide, which plays animated GIFs, and any other
     * goes through Picasso. Tapping image n opens ImageViewerActivity with every file of the post
     * and key n as the start index. Zero or more than four images inflate nothing.
     */
    private void generateLayoutForImages(FeedHolder holder, final ArrayList<MediaBean> images) {
        // Stays null unless the count matches one of the four layouts, which the addView check at
        // the end relies on.
        View childView = null;
        // Remove all the views first from Image container
        (holder).llImageContainer.removeAllViews();
        // Inflated with a null parent; the finished view is added to llImageContainer at the end
        // of this method.
        if (images.size() == 1) {
            childView = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv1 = (ImageView) childView.findViewById(R.id.iv_one);

            // The suffix test is case-sensitive, so a file ending in .GIF takes the Picasso path.
            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(0).getFile())
                        .into(iv1);
            } else {
                // NetworkPolicy.OFFLINE makes Picasso try its cache only. A cache hit shows the
                // image without a network request, while a miss lands in onError, which loads the
                // same file from the network.
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The retry passes the raw string rather than a parsed Uri, with
                                // the bg drawable as both placeholder and error image, so a second
                                // failure still leaves the slot filled.
                                Picasso.with(mActivity).load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv1);
                            }
                        });
            }
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // goto image viewer
                    ArrayList<String> mList = new ArrayList<String>();
                    // The viewer gets a one-element list under "parcel" and starts at index 0
                    // under "key", both inside a Bundle stored as the "bundle" extra.
                    mList.add(images.get(0).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("parcel", mList);
                    mBundle.putInt("key", 0);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 2) {
            // With two images both taps open the viewer with the same two-file list, iv1 starting
            // at key 0 and iv2 at key 1.
            childView = LayoutInflater.from(mActivity).inflate(R.layout.layout_two_images, null);
            final ImageView iv1 = (ImageView) childView.findViewById(R.id.iv_one);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is built fresh at tap time from images, so it holds the files as
                    // they stand when tapped.
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });
            final ImageView iv2 = (ImageView) childView.findViewById(R.id.iv_two);


            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(0).getFile())
                        .into(iv1);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv1);
                            }
                        });
            }


            // The second image loads the same way: Glide for a .gif, otherwise cache first and the
            // network on a miss.
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(1).getFile())
                        .into(iv2);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv2, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv2);
                            }
                        });
            }
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    // Key 1 makes the viewer open on the second of the two files.
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 3) {
            // Three images: each loads cache first like the others, and the three tap handlers
            // build the same three-file list, differing only in key 0, 1 or 2.
            childView = LayoutInflater.from(mActivity).inflate(R.layout.layout_three_images, null);
            final ImageView iv1 = (ImageView) childView.findViewById(R.id.iv_one);
            final ImageView iv2 = (ImageView) childView.findViewById(R.id.iv_two);
            final ImageView iv3 = (ImageView) childView.findViewById(R.id.iv_three);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(0).getFile())
                        .into(iv1);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv1);
                            }
                        });
            }


            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });

            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(1).getFile())
                        .into(iv2);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv2, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv2);
                            }
                        });
            }
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });

            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(2).getFile())
                        .into(iv3);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv3, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv3);
                            }
                        });
            }

            iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 2);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 4) {
            // Four images follow the same scheme, iv1 to iv4 opening the viewer at keys 0 to 3.
            childView = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);
            final ImageView iv1 = (ImageView) childView.findViewById(R.id.iv_one);
            final ImageView iv2 = (ImageView) childView.findViewById(R.id.iv_two);
            final ImageView iv3 = (ImageView) childView.findViewById(R.id.iv_three);
            final ImageView iv4 = (ImageView) childView.findViewById(R.id.iv_four);


            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(0).getFile())
                        .into(iv1);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv1);
                            }
                        });
            }
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    mList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 0);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });

            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(1).getFile())
                        .into(iv2);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv2, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv2);
                            }
                        });
            }

            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    mList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 1);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });

            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(2).getFile())
                        .into(iv3);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv3, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv3);
                            }
                        });
            }

            iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    mList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 2);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });

            if (images.get(3).getFile().endsWith(".gif")) {
                Glide.with(mActivity)
                        .load(images.get(3).getFile())
                        .into(iv4);
            } else {
                Picasso.with(mActivity).load(Uri.parse(images.get(3).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(iv4, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity).load(images.get(3).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(iv4);
                            }
                        });
            }

            iv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(images.get(0).getFile());
                    mList.add(images.get(1).getFile());
                    mList.add(images.get(2).getFile());
                    mList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key", 3);
                    mBundle.putStringArrayList("parcel", mList);
                    intent.putExtra("bundle", mBundle);
                    mActivity.startActivity(intent);
                }
            });
        }

        // Added only when one of the four layouts was inflated; for other counts the container
        // stays empty after removeAllViews, while the caller has already made rlAttachContainer
        // visible.
        if (childView != null) holder.llImageContainer.addView(childView);
    }

    /**
     * A null entry is the spinner row and any non-null bean is a post, so showing the spinner
     * means inserting a null element into the list.
     */
    @Override
    public int getItemViewType(int position) {
        return mListDataReq.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Clears the loading flag so the next scroll near the end can ask for another page; until it
     * is called no further load-more request is made.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Null spinner entries count as rows too.
        return mListDataReq.size();
    }

    /**
     * Can be set after construction; the scroll listener reads this field on each callback, so a
     * late assignment still takes effect.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The spinner of the progress row, found under progressBar1 in progress_bar_item and
         * tinted on each bind.
         */
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /*
    *
    * Feed Holder Item
    *
    * */
    public static class FeedHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one post card, looked up once in the constructor and reused for every post
         * bound to this holder, which is why binding resets visibility and text each time.
         */
        private LinearLayout llFeedContainer;
        private EmojiTextView tvPostMessage;
        private TextView tvDate;

        private FrameLayout flImageContainer;
        private FrameLayout flVideoContainer;
        private VideoView mVideoView;
        private ImageView mVideoThumbnail;

        private LinearLayout llImageContainer;
        private CircularImageView mIvUserProfile;
        /**
         * Rounded-corner avatar shown in place of mIvUserProfile when the role id is not "3".
         */
        private ImageView ivSupplier;

        private ImageView ivLike;
        /**
         * Comment count text, found under iv_reply_count.
         */
        private TextView ivCommentsCount;
        public ImageView ivVerified;

        private TextView tvName;

        private TextView tvUserName;

        private TextView tvLikeCount;
        /**
         * Repost count text, found under iv_retweet_count.
         */
        private TextView ivRetweetCount;

        private TextView tvRepliedBy;

        private RelativeLayout rlAttachContainer;

        /**
         * Clickable area that opens the owner or non-owner overflow dialog.
         */
        private RelativeLayout icDelete;

        private ImageView ivReply;

        private ImageView ivRetweet;
        /**
         * Chat and poke icons; for isFriend "1" or "0" the binding shows one and hides the other.
         */
        private ImageView ivChat;

        private ImageView ivPoke;
        private ProgressBar mPbthumbnail;
        private TextView tvSeeMore;


        /**
         * Finds each view by id in feed_adapter_item and casts it to the field's type, so every id
         * here has to exist in that layout with a matching view class.
         */
        public FeedHolder(View itemView) {
            super(itemView);
            llFeedContainer = (LinearLayout) itemView.findViewById(R.id.ll_outer_container);

            flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container);
            flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);

            mVideoView = (VideoView) itemView.findViewById(R.id.video_view);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);

            llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
            mIvUserProfile = (CircularImageView) itemView.findViewById(R.id.iv_user);
            ivSupplier = (ImageView) itemView.findViewById(R.id.ivUserTraveler);

            ivCommentsCount = (TextView) itemView.findViewById(R.id.iv_reply_count);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSeeMore = (TextView) itemView.findViewById(R.id.seeMore);
            ivVerified = (ImageView) itemView.findViewById(R.id.verifiedCheck);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvPostMessage = (EmojiTextView) itemView.findViewById(R.id.tv_post_mesg);

            tvLikeCount = (TextView) itemView.findViewById(R.id.iv_like_count);
            ivRetweetCount = (TextView) itemView.findViewById(R.id.iv_retweet_count);

            tvRepliedBy = (TextView) itemView.findViewById(R.id.tv_replied_by);
            rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container);
            icDelete = (RelativeLayout) itemView.findViewById(R.id.ic_delete);
            ivReply = (ImageView) itemView.findViewById(R.id.iv_reply);
            // The repost icon is looked up under the iv_comment id.
            ivRetweet = (ImageView) itemView.findViewById(R.id.iv_comment);
            ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            ivPoke = (ImageView) itemView.findViewById(R.id.iv_poke);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            // Thumbnail progress bar, hidden whenever images are bound.
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail);
        }
    }
}
