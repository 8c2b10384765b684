/*
 * Binds a list of comment records to the `comment_item` row layout and turns taps on each row into
 * calls back into `ReplyScreenActivity`. On each bind, the row is filled from the `CommentBean` at
 * the holder's current adapter position: names, linkified text, counts, avatar, and at most one
 * image or video attachment. The logged-in user's id is read from the stored profile and decides
 * three things: whether chat or poke shows, which menu the more button opens, and the like-list
 * extra. Like and repost taps change the bean's flags in place, update the icons at once, play a
 * sound, log analytics events and then ask the activity to make the network call. The private
 * dialog methods chain from the more button into delete, report, block or unfollow confirmations.
 */
package com.tellano.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.ExoPlayerActivity;
import com.tellano.activity.HastagsFeedActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.LikeCountActivity;
import com.tellano.activity.ReplyScreenActivity;
import com.tellano.beans.CommentBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.FuntionHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyScreenAdapter extends RecyclerView.Adapter<ReplyScreenAdapter.RecyclerViewHolder> {

    /**
     * Holds the list passed in by the activity itself, not a copy, so beans changed here by like
     * and repost taps are the same objects the activity sees.
     */
    private ArrayList<CommentBean> mListDataReq;
    private ReplyScreenActivity mActivity;
    private LayoutInflater mInflator;
    private LinearLayoutManager llm;
    /**
     * Holds at most one sound player at a time; each like or repost tap releases the previous
     * player before creating a new one.
     */
    private MediaPlayer mp;
    /**
     * Set by the item menus and the report dialog; the block and unfollow confirmations use their
     * own local dialog variable instead.
     */
    private AlertDialog alertDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FuntionHelper mFuntionHelper;
     int[] arr;

    /**
     * Caches the inflater and the Firebase instance once, so binding rows does not look them up
     * again.
     */
    public ReplyScreenAdapter(ReplyScreenActivity activity, ArrayList<CommentBean> listDataReq) {
        this.mListDataReq = listDataReq;
        this.mActivity = activity;
        mInflator = LayoutInflater.from(activity);
        mFuntionHelper = new FuntionHelper(mActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs before inflation so the `EmojiTextView` in the row layout finds `EmojiCompat` set
        // up with the bundled font.
        EmojiCompat.init(new BundledEmojiCompatConfig(mActivity));
        View view = mInflator.inflate(R.layout.comment_item, parent, false);
        RecyclerViewHolder myViewHolder = new RecyclerViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // The whole bean is logged through `String.valueOf`, so its `toString` output appears next
        // to the position.
        Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(holder.getAdapterPosition())));
        String profileStr = AppSharedPreference.getInstance(mActivity).getUserProfile();
        UserBean userBean = new Gson().fromJson(profileStr, UserBean.class);
        // The profile JSON is parsed again on every bind; this id string is captured by the
        // like-count and delete handlers and parsed back to an int there, so a profile without a
        // numeric id makes those taps fail.
        final String currentUser=String.valueOf(userBean.getId());

        // A friend always gets the chat button instead of poke. Values other than "1" or "0" leave
        // both buttons as the recycled row last set them.
        if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {

            holder.ivPoke.setVisibility(View.GONE);
            holder.ivChat.setVisibility(View.VISIBLE);

        } else if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {

            // For a non-friend, the user's own comment still shows chat, because poking yourself
            // is not offered; for anyone else, poke replaces chat.
            if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(currentUser)) {
                holder.ivChat.setVisibility(View.VISIBLE);
                holder.ivPoke.setVisibility(View.GONE);
            } else {
                holder.ivPoke.setVisibility(View.VISIBLE);
                holder.ivChat.setVisibility(View.GONE);
            }


        }
        // Null fields are skipped, not cleared, so a recycled row keeps the previous item's name
        // or user name in that case.
        if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
            holder.tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName());
        }
        if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
            holder.tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName());
        }
        if (mListDataReq.get(holder.getAdapterPosition()).getPost() != null) {
            holder.tvPostMessage.setText(mListDataReq.get(holder.getAdapterPosition()).getPost());
            try {
                // Returns the whole matched text, so Linkify builds each link as the scheme prefix
                // plus the raw token, hash or at sign included.
                Linkify.TransformFilter mentionsMatchFilter = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                // The mask-based call clears existing URL spans before adding email links, so it
                // has to run before the pattern calls below or it would wipe out the hashtag,
                // mention and web links.
                Linkify.addLinks(holder.tvPostMessage, Linkify.EMAIL_ADDRESSES);
                Pattern patternHashtags = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, patternHashtags, "content://com.tellano.activity.hastagsfeedactivity/",
                        null, mentionsMatchFilter);
                Pattern patternMention = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                // Mentions work the same way as hashtags: "@sam" turns into a link under the
                // mainactivity content scheme.
                Linkify.addLinks(holder.tvPostMessage, patternMention, "content://com.tellano.activity.mainactivity/",
                        null, mentionsMatchFilter);
                Pattern patternUrl = Patterns.WEB_URL;
                LinkifyCompat.addLinks(holder.tvPostMessage, patternUrl, "https://", new String[]{"http://"},
                        null, mentionsMatchFilter);
            } catch (Exception ex) {
                // Any failure while linkifying is only printed, and the plain text set above stays
                // visible.
                ex.printStackTrace();
            }
        }
        if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
            // INVISIBLE, not GONE, so the count's space is kept and the like icon beside it does
            // not shift when a comment has no likes.
            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                holder.tvLikeCount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvLikeCount.setVisibility(View.VISIBLE);
                holder.tvLikeCount.setText(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
            }

        }
        if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount() != null) {
            if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount().equalsIgnoreCase("0")) {
                // Zero reposts or replies show as empty text rather than "0"; a null count leaves
                // whatever the recycled row showed.
                holder.ivRetweetCount.setText("");
            } else {
                holder.ivRetweetCount.setText(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
            }

        }

        if (mListDataReq.get(holder.getAdapterPosition()).getCommentCount() != null) {
            if (mListDataReq.get(holder.getAdapterPosition()).getCommentCount().equalsIgnoreCase("0")) {
                holder.tvCommentsCount.setText("");
            } else {
                holder.tvCommentsCount.setText(mListDataReq.get(holder.getAdapterPosition()).getCommentCount());
            }

        }
        if (mListDataReq.get(holder.getAdapterPosition()).getCreatedAt() != null) {
            // The server's `createdAt` string is shown exactly as received, with no date
            // formatting.
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
        }

        // Only when both the poster's photo and the original post's photo are null does the row
        // fall back to the circular view with the default avatar.
        if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() == null &&
                mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() == null) {
            holder.ivUserSupplier.setVisibility(View.GONE);
            holder.mIvUserProfile.setVisibility(View.VISIBLE);

            // Both branches set the same default avatar, so the post type makes no visible
            // difference here.
            if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {

                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            } else {
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        } else {
            //Loading Normal User Picture

            try {
                // For reposts, the avatar comes from the original post's fields; for plain posts,
                // from the comment's own photo and role.
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {

                    //Check roles
                    if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase("2")) {


                        // When the original post's user id is "2", the square view with rounded
                        // corners is shown and the circular view is hidden; the two views are
                        // never visible together.
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);

                        // An empty photo string loads the bundled avatar directly instead of
                        // asking Picasso to fetch an empty path.
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                            Picasso.with(mActivity).load(R.drawable.ic_avatar)
                                    .transform(new RoundedCornersTransform())
                                    .into(holder.ivUserSupplier);

                        } else {
                            Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                    .transform(new RoundedCornersTransform())
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(holder.ivUserSupplier);
                        }

                    } else {

                        // All other original-post users get the circular view, with the avatar as
                        // placeholder while the network image loads.
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {

                            Picasso.with(mActivity).load(R.drawable.ic_avatar)
                                    .into(holder.mIvUserProfile);

                        } else {

                            Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(holder.mIvUserProfile);

                        }
                    }
                }
                // These are simple posts not Re-post
                else {

                    //Check Roles
                    if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("2")) {

                        // A role id of "2" selects the rounded square view for plain posts, which
                        // mirrors the repost rule above but reads the role field rather than a
                        // user id.
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);

                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.ivUserSupplier);

                    } else {

                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.mIvUserProfile);

                    }


                }


            } catch (Exception ex) {
                // An exception here, for example from a null post type or role, is printed, and
                // the avatar views keep the visibility already set in this bind.
                ex.printStackTrace();
            }
        }

        //Check for Image List and video list...Mutually exclusive
        if (mListDataReq.get(holder.getAdapterPosition()).getImages() != null &&
                mListDataReq.get(holder.getAdapterPosition()).getImages().size() > 0) {

            // Images take priority: when a comment has images, the video branch is skipped even if
            // videos are also present.
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.VISIBLE);
            holder.flVideoContainer.setVisibility(View.GONE);

            // Only a single image is laid out; see the switch in `generateLayoutForImages`.
            generateLayoutForImages(holder, mListDataReq.get(holder.getAdapterPosition()).getImages());
            holder.mPbthumbnail.setVisibility(View.GONE);
            try {

                // Rebuilds the URL list at tap time from the bean's current images, so the viewer
                // gets every image file, not just the one shown in the row.
                holder.flImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> imagesList = new ArrayList<>();
                        for (int i=0;i<mListDataReq.get(holder.getAdapterPosition()).getImages().size();i++) {
                            imagesList.add(mListDataReq.get(holder.getAdapterPosition()).getImages().get(i).getFile());
                        }
                        Bundle bundle = new Bundle();
                        // The image viewer expects a string list under "parcel", inside a bundle
                        // stored under the "bundle" extra.
                        bundle.putStringArrayList("parcel",imagesList);
                        Intent intent=new Intent(mActivity,ImageViewerActivity.class);
                        intent.putExtra("bundle",bundle);
                        mActivity.startActivity(intent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (mListDataReq.get(holder.getAdapterPosition()).getVideos() != null &&
                mListDataReq.get(holder.getAdapterPosition()).getVideos().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.GONE);
            holder.flVideoContainer.setVisibility(View.VISIBLE);

            final String videoUrl, videoPoster;
            // Only the first video is used, and its file and poster are captured as finals when
            // the row is bound, for the click handler below.
            videoUrl = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
            videoPoster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();

            try {
                // The poster frame loads with a solid colour placeholder; a load failure is only
                // printed.
                Picasso.with(mActivity).load(videoPoster)
                        .placeholder(R.color.video_thumbnail_color)
                        .into(holder.mVideoThumbnail);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The player activity receives the video URL as "video_data" and the
                        // poster as "thumbnail".
                        Intent intent_video=new Intent(mActivity,ExoPlayerActivity.class);
                        intent_video.putExtra("video_data",videoUrl);
                        intent_video.putExtra("thumbnail",videoPoster);
                        mActivity.startActivity(intent_video);
                }
            });
        }
          //No Video or Image
          else {
            // With neither images nor videos, the whole attachment area is hidden.
            holder.rlAttachContainer.setVisibility(View.GONE);
        }
        //Check Like Allowed here
        if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
            // A true like-allowed flag means the user has not liked the comment yet, so the plain
            // icon shows; false shows the selected icon.
            holder.ivLike.setImageResource(R.drawable.ic_like);
        } else {
            holder.ivLike.setImageResource(R.drawable.ic_like_sel);
        }

        //Reply to comments...
        holder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position check guards against a tap that arrives after the item was removed
                // but before the list re-laid out, when `getAdapterPosition` returns
                // `NO_POSITION`.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    mActivity.goForReply(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        //Chat Button
        holder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mActivity.goForChatComment(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        //PokeButton
        holder.ivPoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mActivity.goForPoke(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Opens the list of users who liked this comment, passing the comment id and the
                // viewer's id as an int, and slides it up from the bottom.
                Intent intent = new Intent(mActivity, LikeCountActivity.class);
                intent.putExtra("post_id", mListDataReq.get(holder.getAdapterPosition()).getId());
                int logged_id=Integer.parseInt(currentUser);
                intent.putExtra("loggedUserID",logged_id);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
            }
        });

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Own comments open the delete menu, and everyone else's open the report and block
                // menu; `getUserId` is unboxed for this numeric comparison.
                if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                    showDailog(mListDataReq.get(holder.getAdapterPosition()));
                } else {
                    showDialog(mListDataReq.get(holder.getAdapterPosition()));
                }
            }
        });

        //Like On Click
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Without a network connection the tap does nothing, and neither the icon nor the
                // flag changes.
                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                    // Already liked (flag false): the unlike path flips the flag back to true,
                    // restores the plain icon and asks the activity to send the dislike.
                    if (!mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                        final CommentBean commentBean = mListDataReq.get(holder.getAdapterPosition());
                        commentBean.setLikeAllowed(true);


                        // The count shown is the bean's stored value; it is not changed here, so
                        // the activity's response must update the count.
                        if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {

                                holder.tvLikeCount.setVisibility(View.INVISIBLE);
                            } else {
                                holder.tvLikeCount.setVisibility(View.VISIBLE);
                                holder.tvLikeCount.setText(commentBean.getLikesCount());
                            }

                        }
                        holder.ivLike.setImageResource(R.drawable.ic_like);
                        mActivity.goForDisLike(commentBean.getId());
                    } else if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                        // Not yet liked (flag true): the like path plays the sound, shows the
                        // selected icon, logs the event, clears the flag and then asks the
                        // activity to send the like.
                        final CommentBean commentBean = mListDataReq.get(holder.getAdapterPosition());
                        try {
                            if (mp != null) {
                                mp.release();
                            }
                            // `MediaPlayer.create` can return null on failure; the resulting
                            // exception is caught here, so the like still goes through without
                            // sound.
                            mp = MediaPlayer.create(mActivity, R.raw.like);
                            if (mp.isPlaying()) {
                                mp.stop();
                                mp.start();
                            } else {
                                mp.start();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        holder.ivLike.setImageResource(R.drawable.ic_like_sel);

                        try {
                            Bundle params = new Bundle();
                            // Sends the same "JFLike" event to Firebase and to the Facebook
                            // app-events logger; the session timeout of 1,000,000 ms is about 16.7
                            // minutes.
                            mFirebaseAnalytics.logEvent("JFLike", params);
                            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                            AppEventsLogger.activateApp(mActivity.getApplication());
                            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                            logger.logEvent("JFLike");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // This call has no null check, unlike the one at bind time, so a null
                        // likes count throws an exception here.
                        if (commentBean.getLikesCount().equalsIgnoreCase("0")) {

                            holder.tvLikeCount.setVisibility(View.INVISIBLE);
                        } else {
                            holder.tvLikeCount.setVisibility(View.VISIBLE);
                            holder.tvLikeCount.setText(commentBean.getLikesCount());
                        }
                        // The flag is cleared before the activity call, so a second quick tap
                        // takes the unlike path rather than sending the like twice.
                        commentBean.setLikeAllowed(false);
                        mActivity.goForLike(commentBean.getId());

                    }
                }
            }
        });


        /**
         * When use click on the profile pic, ready him to his profile
         */
        holder.mIvUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the avatar, full name, user name and the square avatar all lead to the
                // same profile call, using the bean at the current position.
                if (mActivity != null && mActivity instanceof ReplyScreenActivity) {
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                }
            }
        });


        /**
         * When use click on the user name, ready him to his profile
         */
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ReplyScreenActivity) {
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                }
            }
        });

        /**
         * When use click on the user name, ready him to his profile
         */
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ReplyScreenActivity) {
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                }
            }
        });


        holder.ivUserSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && mActivity instanceof ReplyScreenActivity) {
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));

                }

            }
        });


        //Repost Allowed Here
        if (!mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {

            // When reposting is not allowed, only the selected icon is set and no listener is
            // attached in this branch.
            holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
        } else {

            // The repost events are logged before the network check, so they are recorded even
            // when the tap ends up doing nothing offline.
            holder.ivRetweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Bundle params = new Bundle();
                        mFirebaseAnalytics.logEvent("JFRetweet", params);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        mFirebaseAnalytics.setSessionTimeoutDuration(1000000);

                        AppEventsLogger.activateApp(mActivity.getApplication());
                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                        logger.logEvent("JFRetweet");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                        CommentBean messageBean = mListDataReq.get(holder.getAdapterPosition());
                        try {
                            // The flag is checked again at tap time because an earlier tap on this
                            // row may already have cleared it.
                            if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                                try {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    mp = MediaPlayer.create(mActivity, R.raw.retweetnew);
                                    if (mp.isPlaying()) {
                                        mp.stop();
                                        mp.start();
                                    } else {
                                        mp.start();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Clearing the flag before calling the activity means a second tap
                                // shows the "already reposted" alert instead of reposting again.
                                messageBean.setRepostAllowed(false);
                                mActivity.goForRetweet(mListDataReq.get(holder.getAdapterPosition()));
                                holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                            } else {
                                // The message shown comes from the `already_like` string resource.
                                TellaNoHelper.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert_repost), mActivity.getResources().getString(R.string.already_like));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            });
        }

    }

    /**
     * Builds the item menu for the viewer's own comment. The options array decides which indexes a
     * tap can produce.
     */
    private void showDailog(final CommentBean feedBean) {

        final String[] color = {"Delete..."};


        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(color, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the index into the options array, so with the single "Delete..."
                // entry only case 0 can be chosen.
                switch (which) {
                    case 0:

                        mActivity.deletePost(feedBean);
                        break;
                    case 1:

                        if (hasPermission(mActivity))
                            mActivity.sharePost(feedBean);
                        break;



                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    /**
     * Returns true only when write-external-storage is already granted; otherwise it asks for it
     * with request code 1 and returns false, so the caller must try again after the user answers.
     */
    private boolean hasPermission(Context context) {

        int readExternalPermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED) {
            // The context is cast to `HastagsFeedActivity` so it can be passed to
            // `requestPermissions`, which needs an Activity.
            ActivityCompat.requestPermissions((HastagsFeedActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                    1);
            return false;
        }
        return true;
    }

    /**
     * Report and block options for another user's comment.
     *
     * @param feedBean
     */
    private void showDialog(final CommentBean feedBean) {

        // The second option's label is built from the comment author's user name, so a null user
        // name makes `concat` throw before the menu appears.
        final String[] color = {"Report...", "Block ".concat(feedBean.getUserName())};


        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(color, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the report reasons and index 1 asks to confirm the block; the
                // array has two entries, so those are the only indexes the menu can return.
                switch (which) {

                    case 0:
                        showReportDialog(feedBean);
                        break;
                    case 1:
                        // The numeric user id is turned into a string, which is the form
                        // `goForBlockUser` takes.
                        blockUser(String.valueOf(feedBean.getUserId()), feedBean.getUserName());
                        break;

                    case 2:
                        unfollowUser(feedBean);
                        break;
                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    /**
     * Block user
     *
     * @param userId
     */
    private void blockUser(final String userId, String name) {

        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            // The title joins the block-confirmation text and the user's name with a single space.
            alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.confirmBlockUSer) + " " + name);

             alertDialogBuilder
                    .setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The block is sent only when "Yes" is pressed; "No" just cancels the
                            // dialog.
                            mActivity.goForBlockUser(userId);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });


            // A local variable is used here, so the `alertDialog` field still points to the menu
            // dialog.
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Common Dialog to show Report Dialog options
     *
     * @param feedBean
     */
    private void showReportDialog(final CommentBean feedBean) {
        // Each reason label is passed word for word to `callReport`, so the text the user picks is
        // exactly what gets reported.
        final String[] color = {"It's spam.", "It displays a sensitive image/video.", "It's abusive or harmful."};

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Uses the titlebar layout as a custom title instead of a plain title string; it is
        // inflated with no parent.
        builder.setCustomTitle(mActivity.getLayoutInflater().inflate(R.layout.titlebar, null));
        builder.setItems(color, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mActivity.callReport(feedBean, "It's spam.");
                        break;
                    case 1:
                        mActivity.callReport(feedBean, "It displays a sensitive image/video.");
                        break;
                    case 2:
                        mActivity.callReport(feedBean, "It's abusive or harmful.");
                        break;

                }
            }
        });
        alertDialog = builder.create();
        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    /**
     * UnFollow user
     *
     * @param feedBean
     */
    private void unfollowUser(final CommentBean feedBean) {
        // Asks to confirm before unfollowing, and only "Yes" passes the comment author's id to
        // `callUnFollow`.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.unfollow_user) + " " + feedBean.getUserName());
              alertDialogBuilder
                    .setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.callUnFollow(feedBean.getUserId());
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });


            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // One row per comment in the shared list, so the activity must notify this adapter after
        // changing that list.
        return mListDataReq.size();
    }


    /**
     * Looks up each row's views once when the holder is created, so binding only sets values and
     * listeners. Fields named `iv...` are not all images; the retweet and reply counts are text
     * views.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llImageContainer, ll_outer_container;
        private TextView tvDate, tvName, tvUserName, tvLikeCount, tvCommentsCount, ivRetweetCount;
        private EmojiTextView tvPostMessage;
        private RelativeLayout rlAttachContainer,icDelete;
        private FrameLayout flVideoContainer;
        private FrameLayout flImageContainer;
        private ImageView ivLike, ivReply, ivRetweet, ivDelete, ivUserSupplier, ivChat, ivPoke, mVideoThumbnail;
        private CircularImageView mIvUserProfile;
        private ProgressBar mPbthumbnail;
        private RecyclerView rvNestedComments;
        private VideoView mVideoView;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            ll_outer_container = (LinearLayout) itemView.findViewById(R.id.ll_outer_container);
            rvNestedComments = (RecyclerView) itemView.findViewById(R.id.rvNestedComment);
            flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container);
            flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
            mVideoView = (VideoView) itemView.findViewById(R.id.video_view);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
            mIvUserProfile = (CircularImageView) itemView.findViewById(R.id.iv_user);
            ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserTraveler);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            // The more-options target is a `RelativeLayout`; the generic `findViewById` infers its
            // type, so no cast is needed.
            icDelete= itemView.findViewById(R.id.ic_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvPostMessage = (EmojiTextView) itemView.findViewById(R.id.tv_post_mesg);
            tvLikeCount = (TextView) itemView.findViewById(R.id.iv_like_count);
            ivRetweetCount = (TextView) itemView.findViewById(R.id.iv_retweet_count);
            rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container);
            tvCommentsCount = (TextView) itemView.findViewById(R.id.iv_reply_count);
            ivReply = (ImageView) itemView.findViewById(R.id.iv_reply);
            // The view with id `iv_comment` is kept as the retweet button and is wired to repost
            // in the bind method.
            ivRetweet = (ImageView) itemView.findViewById(R.id.iv_comment);
            ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            ivPoke = (ImageView) itemView.findViewById(R.id.iv_poke);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail);
        }
    }

    /**
     * Loads a single attached image into the image container.
     *
     * @param holder
     * @param images
     */
    private void generateLayoutForImages(final RecyclerViewHolder holder, final ArrayList<MediaBean> images) {
        // Clears any image left in the container from an earlier bind before adding the new one.
        holder.llImageContainer.removeAllViews();
        View view = null;
        final ImageView iv1;
        // Only a count of exactly one inflates a layout; for any other count `view` stays null,
        // and the container is left empty.
        switch (images.size()) {
            case 1:
                view = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
                iv1 = (ImageView) view.findViewById(R.id.iv_one);
                final String file = images.get(0).getFile();
                // Files ending in ".gif" are loaded through Glide, which can animate them;
                // everything else goes through Picasso.
                if (images.get(0).getFile().endsWith(".gif")) {
                    Glide.with(mActivity).load(images.get(0).getFile()).into(iv1);
                } else {
                    // The first attempt reads only from Picasso's local cache; if that fails,
                    // `onError` fetches the image from the network.
                    Picasso.with(mActivity).load(Uri.parse(file)).networkPolicy(NetworkPolicy.OFFLINE).into(iv1, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            // The network fallback adds the rounded-corner transform and uses the
                            // same background drawable as both placeholder and error image.
                            Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg)
                                    .transform(new RoundedCornersTransform()).error(R.drawable.bg).into(iv1);
                        }
                    });
                }
                break;
         }
        // Skipped when no layout was inflated, which leaves the container empty.
        if (view != null)
            holder.llImageContainer.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout resource id as the view type, so every row shares one type and one
        // holder layout.
        return R.layout.comment_item;
    }

}
