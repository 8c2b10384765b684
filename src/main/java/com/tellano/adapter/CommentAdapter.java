/*
 * Binds each CommentBean in a list supplied by CommentListActivity to a comment_item row: author
 * name and avatar, linkified post text, like, repost and comment counts, one image or video
 * attachment, nested replies, and action icons. onBindViewHolder reads the signed-in user's id
 * from the JSON profile in AppSharedPreference to decide whether the chat, poke and delete
 * controls show. Click handlers look up the bean by the holder's adapter position at click time
 * and pass it, or its id, to activity methods such as goForLike, goForRetweet, goForReply and
 * goForDelete. The like and repost handlers also change flags on the bean itself, so a later
 * rebind draws the new state. The list is held by reference, so the item count follows whatever
 * the caller's list contains.
 */
package com.tellano.adapter;

import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.text.util.LinkifyCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.CommentListActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.ZoomVideoActivity;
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

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RecyclerViewHolder> {

    /**
     * Owning screen, used both as the Context for inflation, Picasso and dialogs and as the
     * receiver of every action callback.
     */
    private CommentListActivity mActivity;
    private LayoutInflater mInflator;
    private ArrayList<CommentBean> mListDataReq;
    private LinearLayoutManager llm;
    private FuntionHelper mFuntionHelper;
    /**
     * Used only by the like and repost click handlers to log events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the caller's list reference without copying it, so changes the activity makes to that
     * list are what getItemCount and onBindViewHolder see.
     */
    public CommentAdapter(CommentListActivity _activity, ArrayList<CommentBean> _mCommentList) {
        this.mListDataReq = _mCommentList;
        this.mActivity = _activity;
        mInflator = LayoutInflater.from(_activity);
        mFuntionHelper = new FuntionHelper(mActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Initialises EmojiCompat with the bundled font before inflating, because the row contains
        // an EmojiTextView for the post text; this runs on every holder creation.
        EmojiCompat.init(new BundledEmojiCompatConfig(mActivity));
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        View mView = mInflator.inflate(R.layout.comment_item, parent, false);
        return new CommentAdapter.RecyclerViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Every lookup in this method goes through holder.getAdapterPosition() rather than the
        // position argument; inside the click handlers this is evaluated at click time, so the
        // bean used is the one at the row's current position.
        Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(holder.getAdapterPosition())));

        // The stored profile JSON is parsed on each bind, and its id as a string is later compared
        // case-insensitively with each comment's userId.toString().
        String userProfile = AppSharedPreference.getInstance(mActivity).getUserProfile();
        Gson gson = new Gson();
        String sId = String.valueOf(gson.fromJson(userProfile, UserBean.class).getId());

        // isFriend "1" shows chat and hides poke; "0" shows chat for the user's own comment and
        // poke for anyone else's. Any other value leaves both icons as the recycled holder last
        // had them.
        if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
            holder.ivPoke.setVisibility(View.GONE);
            holder.ivChat.setVisibility(View.VISIBLE);
        } else if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
            if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(sId)) {
                holder.ivChat.setVisibility(View.VISIBLE);
                holder.ivPoke.setVisibility(View.GONE);
            } else {
                holder.ivPoke.setVisibility(View.VISIBLE);
                holder.ivChat.setVisibility(View.GONE);
            }
        }
        // The delete control shows only on comments whose author id equals the signed-in user's
        // id.
        if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(sId)) {
            holder.icDelete.setVisibility(View.VISIBLE);
        } else {
            holder.icDelete.setVisibility(View.GONE);
        }

        // A null name or user name leaves whatever text the recycled row held from its previous
        // item.
        if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
            holder.tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName());
        }
        if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
            holder.tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName());
        }
        if (mListDataReq.get(holder.getAdapterPosition()).getPost() != null) {
            holder.tvPostMessage.setText(mListDataReq.get(holder.getAdapterPosition()).getPost());
            // Links are added in this order because the mask-based email call clears existing URL
            // spans from the text, while the pattern-based calls after it only add spans.
            try {
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };

                Linkify.addLinks(holder.tvPostMessage, Linkify.EMAIL_ADDRESSES);

                // Matches one or more '#' followed by letters, digits, '-' or '_', so "##trip_1"
                // is linked as a whole.
                Pattern patternHash = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, patternHash, "content://com.tellano.activity.hastagsfeedactivity/", null, mentionFilter);

                // Mentions use the same shape as hashtags but start with '@' and point at the main
                // activity content URI.
                Pattern patternAttheRate = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, patternAttheRate, "content://com.tellano.activity.mainactivity/", null, mentionFilter);

                Pattern patternUrl = Patterns.WEB_URL;
                LinkifyCompat.addLinks(holder.tvPostMessage, patternUrl, "https://", new String[]{"http://"}, null, mentionFilter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Counts arrive as strings. A like count of "0" makes the view INVISIBLE, keeping its
        // space; any other value is shown verbatim. A null count leaves the view untouched.
        String likesCount = mListDataReq.get(holder.getAdapterPosition()).getLikesCount();

        if (likesCount != null) {
            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                holder.tvLikeCount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvLikeCount.setVisibility(View.VISIBLE);
                holder.tvLikeCount.setText(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
            }
        }

        String rePostCount = mListDataReq.get(holder.getAdapterPosition()).getRePostCount();
        if (rePostCount != null) {
            // Repost and comment counts show empty text for "0" instead of hiding the view.
            if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount().equalsIgnoreCase("0")) {
                holder.ivRetweetCount.setText("");
            } else {
                holder.ivRetweetCount.setText(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
            }
        }

        String strCommentCount = mListDataReq.get(holder.getAdapterPosition()).getCommentCount();
        if (strCommentCount != null) {
            if (mListDataReq.get(holder.getAdapterPosition()).getCommentCount().equalsIgnoreCase("0")) {
                holder.tvCommentsCount.setText("");
            } else {
                holder.tvCommentsCount.setText(mListDataReq.get(holder.getAdapterPosition()).getCommentCount());
            }
        }
        // The avatar branch runs when either the poster's photo or the original post's photo is
        // present; a reposted comment shows the original author's photo, other comments show the
        // poster's own.
        if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() != null || mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() != null
        ) {
            // Any exception here, such as from a null post type or id string, is printed and the
            // avatar views keep their previous state.
            try {


                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {

                    // For reposts, an original post user id equal to "2" selects the
                    // ivUserSupplier image with a RoundedCornersTransform; any other value uses
                    // the circular profile view.
                    if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(holder.ivUserSupplier);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto()).placeholder(R.drawable.ic_avatar).into(holder.mIvUserProfile);
                    }
                } else {

                    // For non-reposts the choice uses the feed user's role id instead, and the
                    // transform is applied to the circular view rather than the supplier view.
                    if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto()).placeholder(R.drawable.ic_avatar).into(holder.ivUserSupplier);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(mActivity).load(mListDataReq.get(holder.getAdapterPosition()).getPhoto()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(holder.mIvUserProfile);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no photo at all, the circular view shows the default avatar; both post-type
            // branches set the same drawable.
            holder.ivUserSupplier.setVisibility(View.GONE);
            holder.mIvUserProfile.setVisibility(View.VISIBLE);
            if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            } else {
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        }
        // Images take precedence: a comment with both images and videos shows only the image
        // container.
        if (mListDataReq.get(holder.getAdapterPosition()).getImages() != null && mListDataReq.get(holder.getAdapterPosition()).getImages().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.VISIBLE);
            holder.flVideoContainer.setVisibility(View.GONE);
            // Builds the image layout before wiring its click; the progress bar is hidden since no
            // thumbnail load is tracked for images.
            generateLayoutForImages(holder, mListDataReq.get(holder.getAdapterPosition()).getImages());

            holder.mPbthumbnail.setVisibility(View.GONE);
            try {
                holder.flImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collects the file URL of every image of the current item, wraps the list
                        // in a Bundle under "parcel", and sends that Bundle as the "bundle" extra
                        // to ImageViewerActivity.
                        ArrayList<String> imgPath = new ArrayList<String>();
                        for (int i = 0; i < mListDataReq.get(holder.getAdapterPosition()).getImages().size(); i++) {
                            imgPath.add(mListDataReq.get(holder.getAdapterPosition()).getImages().get(i).getFile());

                        }

                        Bundle bundle = new Bundle();

                        bundle.putStringArrayList("parcel", imgPath);

                        Intent intent = new Intent(mActivity, ImageViewerActivity.class);

                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mListDataReq.get(holder.getAdapterPosition()).getVideos() != null && mListDataReq.get(holder.getAdapterPosition()).getVideos().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.GONE);

            holder.flVideoContainer.setVisibility(View.VISIBLE);

            ////Video Thumbnil
            try {
                // Only the first video is used; its poster loads with a solid colour placeholder,
                // and a failure here is printed without hiding the container.
                String poster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                Picasso.with(mActivity).load(poster).placeholder(R.color.video_thumbnail_color).into(holder.mVideoThumbnail);

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Source and poster of the first video are read at click time and passed as
                    // the "video_data" and "thumbnail" extras.
                    String source = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
                    String poster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                    Intent intent = new Intent(mActivity, ZoomVideoActivity.class);
                    intent.putExtra("video_data", source);
                    intent.putExtra("thumbnail", poster);
                    mActivity.startActivity(intent);
                }
            });
        } else {

            // With no media the whole attachment area is removed from layout.
            holder.rlAttachContainer.setVisibility(View.GONE);
        }

        // isLikeAllowed true draws the ic_like icon and false draws ic_like_sel; the click handler
        // below flips the flag and the icon together.
        if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
            holder.ivLike.setImageResource(R.drawable.ic_like);
        } else {
            holder.ivLike.setImageResource(R.drawable.ic_like_sel);
        }
        // Reply, chat and poke each hand the full bean of the tapped row to the matching activity
        // method.
        holder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goForReply(mListDataReq.get(holder.getAdapterPosition()));
            }
        });


        holder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goForChatComment(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.ivPoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goForPoke(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing without a network connection.
                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                    // When the flag is false, the tap sets it true, draws ic_like and calls
                    // goForDisLike with the comment id; the displayed number comes from the bean
                    // unchanged, with "0" hiding the view.
                    if (!mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                        CommentBean data = mListDataReq.get(holder.getAdapterPosition());
                        data.setLikeAllowed(true);

                        if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                                holder.tvLikeCount.setVisibility(View.INVISIBLE);
                            } else {
                                holder.tvLikeCount.setVisibility(View.VISIBLE);
                                holder.tvLikeCount.setText(data.getLikesCount());
                            }
                        }

                        holder.ivLike.setImageResource(R.drawable.ic_like);
                        mActivity.goForDisLike(data.getId());

                    } else {
                        // When the flag is true, the tap logs "JFLike" to Firebase and Facebook
                        // App Events, draws ic_like_sel, keeps the count view visible but empty
                        // for "0", sets the flag false and calls goForLike.
                        if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                            CommentBean data = mListDataReq.get(holder.getAdapterPosition());
                            try {
                                Bundle params = new Bundle();
                                mFirebaseAnalytics.logEvent("JFLike", params);
                                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                AppEventsLogger.activateApp(mActivity.getApplication());
                                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                                logger.logEvent("JFLike");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            holder.tvLikeCount.setVisibility(View.VISIBLE);
                            holder.ivLike.setImageResource(R.drawable.ic_like_sel);
                            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                                holder.tvLikeCount.setText("");
                            } else {
                                holder.tvLikeCount.setText(data.getLikesCount());
                            }
                            data.setLikeAllowed(false);
                            mActivity.goForLike(data.getId());
                        }
                    }
                }
            }
        });
        // The avatar, both name views and the supplier image all open the author's profile for the
        // tapped row.
        holder.mIvUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null)
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null)
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null)
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.ivUserSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null)
                    mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        // A repost flag already false draws the selected icon and turns taps into an alert only.
        if (!mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
            holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
            holder.ivRetweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TellaNoHelper.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert_repost), mActivity.getResources().getString(R.string.already_like));
                }
            });
        } else {
            holder.ivRetweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                        // The flag is rechecked on the bean at click time, so a second tap on the
                        // same bound handler finds it false and shows the alert instead of
                        // reposting again.
                        CommentBean data = mListDataReq.get(holder.getAdapterPosition());
                        try {
                            if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                                // The flag is cleared before the analytics logging and the
                                // goForRetweet call, so the bean records the repost even if
                                // logging throws.
                                data.setRepostAllowed(false);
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
                                mActivity.goForRetweet(mListDataReq.get(holder.getAdapterPosition()));
                                holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);

                            } else {
                                TellaNoHelper.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.alert_repost), mActivity.getResources().getString(R.string.already_like));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // A fresh NestedCommentAdapter and vertical layout manager are attached on each bind when
        // replies exist.
        if (mListDataReq.get(holder.getAdapterPosition()).getComment() != null && mListDataReq.get(holder.getAdapterPosition()).getComment().size() > 0) {
            NestedCommentAdapter mAdapter = new NestedCommentAdapter(mActivity, mListDataReq.get(holder.getAdapterPosition()).getComment());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.rvNestedComments.setLayoutManager(linearLayoutManager);
            holder.rvNestedComments.setNestedScrollingEnabled(true);
            holder.rvNestedComments.setAdapter(mAdapter);
        } else {
            // Clearing the adapter stops a recycled row from showing replies that belong to
            // another comment.
            holder.rvNestedComments.setAdapter(null);
        }

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time and passed to the confirmation dialog rather than
                // deleting at once.
                deletePost(mListDataReq.get(holder.getAdapterPosition()).getId());
            }
        });

    }

    /**
     * Shows a Yes/No dialog; only Yes calls goForDelete with the captured id, and No just cancels.
     * Any exception while building or showing the dialog is printed and nothing is deleted.
     */
    private void deletePost(final int postID) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmDeleteFeedAlert));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.goForDelete(postID);
                        }
                    }
            ).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void generateLayoutForImages(RecyclerViewHolder holder, final ArrayList<MediaBean> images) {
        // Clears views left from the recycled row's previous item before building the new layout.
        holder.llImageContainer.removeAllViews();
        View viewToInflate = null;
        //Checked if number of images is 1
        if (images.size() == 1) {
            // Inflating with a null parent means the root's own layout params are not applied
            // until addView gives it the container's defaults.
            viewToInflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv1 = viewToInflate.findViewById(R.id.iv_one);
            String imageToLoad = images.get(0).getFile();

            // Try the cached copy first, then fall back to the network
            Picasso.with(mActivity)
                    .load(Uri.parse(imageToLoad))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(iv1, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(mActivity).load(images.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv1);
                        }
                    });
        }
        if (viewToInflate != null)
            holder.llImageContainer.addView(viewToInflate);
    }

    /**
     * Caches every view reference of comment_item once per row so binding does no lookups.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_outer_container;
        private RecyclerView rvNestedComments;
        private FrameLayout flImageContainer, flVideoContainer;
        private VideoView mVideoView;
        private ImageView mVideoThumbnail;
        private LinearLayout llImageContainer;
        private CircularImageView mIvUserProfile;
        private ImageView ivUserSupplier;
        private ImageView ivDelete;
        public RelativeLayout icDelete;
        private TextView tvName, tvUserName;
        private EmojiTextView tvPostMessage;
        private TextView tvLikeCount, ivRetweetCount;
        private RelativeLayout rlAttachContainer;
        private TextView tvCommentsCount;
        private ImageView ivReply;
        private ImageView ivRetweet;

        private ImageView ivChat;

        private ImageView ivPoke;

        private ImageView ivLike;
        private ProgressBar mPbthumbnail;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            this.ll_outer_container = itemView.findViewById(R.id.ll_outer_container);

            this.rvNestedComments = itemView.findViewById(R.id.rvNestedComment);

            this.flImageContainer = itemView.findViewById(R.id.fl_image_container);

            this.flVideoContainer = itemView.findViewById(R.id.fl_video_container);

            this.mVideoView = itemView.findViewById(R.id.video_view);

            this.mVideoThumbnail = itemView.findViewById(R.id.video_thumbnail);

            this.llImageContainer = itemView.findViewById(R.id.ll_image_container);

            this.mIvUserProfile =itemView.findViewById(R.id.iv_user);

            this.ivUserSupplier = itemView.findViewById(R.id.ivUserTraveler);

            this.ivDelete = itemView.findViewById(R.id.iv_delete);

            this.icDelete = itemView.findViewById(R.id.ic_delete);





            this.tvName = itemView.findViewById(R.id.tv_name);

            this.tvUserName = itemView.findViewById(R.id.tv_user_name);

            this.tvPostMessage = itemView.findViewById(R.id.tv_post_mesg);

            // The like count and the comment count views use the ids iv_like_count and
            // iv_reply_count, and the repost icon is the view with id iv_comment.
            this.tvLikeCount = itemView.findViewById(R.id.iv_like_count);

            this.ivRetweetCount = itemView.findViewById(R.id.iv_retweet_count);

            this.rlAttachContainer = itemView.findViewById(R.id.ll_attachemnt_container);

            this.tvCommentsCount = itemView.findViewById(R.id.iv_reply_count);

            this.ivReply = itemView.findViewById(R.id.iv_reply);

            this.ivRetweet = itemView.findViewById(R.id.iv_comment);


            this.ivChat = itemView.findViewById(R.id.iv_chat);

            this.ivPoke = itemView.findViewById(R.id.iv_poke);

            this.ivLike = itemView.findViewById(R.id.iv_like);

            mPbthumbnail = itemView.findViewById(R.id.mPbthumbnail);
        }
    }


    /**
     * Returns the layout id for every position, so the adapter has a single view type and
     * onCreateViewHolder ignores the viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.comment_item;
    }

    /**
     * Reads the shared list's size directly, so the caller must notify the adapter after changing
     * that list.
     */
    @Override
    public int getItemCount() {
        return mListDataReq.size();
    }

    int[] arr;

}
