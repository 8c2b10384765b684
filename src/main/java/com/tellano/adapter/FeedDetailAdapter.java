/*
 * Binds a list of CommentBean rows to comment_item views in a RecyclerView hosted by a
 * FeedActivity. onBindViewHolder reads the bean at the holder's current adapter position and fills
 * in the author, text, counts, avatar and an image or video attachment. It then wires click
 * listeners that hand the bean back to FeedActivity methods for reply, chat, poke, like, repost,
 * delete, report and block. Like and repost taps change the bean in place before calling the
 * activity, so they alter the list given to the constructor. The delete icon opens one of two
 * menus, chosen by comparing the row's author with the user id stored in AppSharedPreference, and
 * replies are shown by a NestedCommentAdapter.
 */
package com.tellano.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.FeedActivity;
import com.tellano.activity.HastagsFeedActivity;
import com.tellano.activity.LikeCountActivity;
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

/**
 * Has a single view type: every row is a comment_item view filled from one CommentBean.
 */
public class FeedDetailAdapter extends RecyclerView.Adapter<FeedDetailAdapter.RecyclerViewHolder> {
    private LayoutInflater mInflator;
    /**
     * The list reference passed to the constructor; getItemCount reads its size, so RecyclerView
     * must be notified whenever the caller changes it.
     */
    private ArrayList<CommentBean> mListDataReq;
    /**
     * Inflates rows, launches intents and receives every user action taken on a row.
     */
    private FeedActivity mActivity;
    private LinearLayoutManager llm;
    /**
     * Points to the most recent menu built by showDailog, showDialog or showReportDialog; each of
     * those calls replaces it.
     */
    private AlertDialog alertDialog;
    private FuntionHelper mFuntionHelper;
    int[] arr;


    /**
     * Keeps the caller's list without copying it, so later changes made through either reference
     * are visible to both.
     */
    public FeedDetailAdapter(FeedActivity feedActivity, ArrayList<CommentBean> mCommentList) {
        mListDataReq = mCommentList;
        this.mActivity = feedActivity;
        mInflator = LayoutInflater.from(feedActivity);
        mFuntionHelper = new FuntionHelper(mActivity);
    }

    /**
     * Looks up each view of one comment_item row once, so binding does not search the hierarchy
     * again; ivRetweetCount holds a TextView and ivRetweet is found by R.id.iv_comment.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout flImageContainer, flVideoContainer;
        private ImageView mVideoThumbnail;
        private ProgressBar mPbthumbnail;
        private VideoView mVideoView;
        private LinearLayout llImageContainer;
        private ImageView ivLike, ivReply, ivRetweet;
        private ImageView ivChat, ivPoke, ivUserSupplier;
        private TextView tvLikeCount, tvCommentCount, ivRetweetCount;
        private TextView tvName, tvUserName, tvPostMessage, tvDate;
        private RelativeLayout rlAttachContainer;
        public RelativeLayout icDelete;
        private RecyclerView rvNestedComments;
        private CircularImageView mIvUserProfile;

        public RecyclerViewHolder(View view) {
            super(view);
            rvNestedComments = (RecyclerView) view.findViewById(R.id.rvNestedComment);
            flImageContainer = (FrameLayout) view.findViewById(R.id.fl_image_container);
            flVideoContainer = (FrameLayout) view.findViewById(R.id.fl_video_container);
            mVideoView = (VideoView) view.findViewById(R.id.video_view);
            mVideoThumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            llImageContainer = (LinearLayout) view.findViewById(R.id.ll_image_container);
            mIvUserProfile = view.findViewById(R.id.iv_user);
            ivUserSupplier = view.findViewById(R.id.ivUserTraveler);
            icDelete = view.findViewById(R.id.ic_delete);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvPostMessage = (TextView) view.findViewById(R.id.tv_post_mesg);
            tvLikeCount = (TextView) view.findViewById(R.id.iv_like_count);
            ivRetweetCount = (TextView) view.findViewById(R.id.iv_retweet_count);
            rlAttachContainer = (RelativeLayout) view.findViewById(R.id.ll_attachemnt_container);
            tvCommentCount = (TextView) view.findViewById(R.id.iv_reply_count);
            ivReply = (ImageView) view.findViewById(R.id.iv_reply);
            ivRetweet = (ImageView) view.findViewById(R.id.iv_comment);
            ivChat = (ImageView) view.findViewById(R.id.iv_chat);
            ivPoke = view.findViewById(R.id.iv_poke);
            ivLike = view.findViewById(R.id.iv_like);
            mPbthumbnail = view.findViewById(R.id.mPbthumbnail);

        }
    }

    @Override
    public FeedDetailAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Initializes EmojiCompat with the bundled emoji font before the row is inflated, on every
        // holder creation.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(mActivity);
        EmojiCompat.init(config);
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // supplies its layout params.
        View view = mInflator.inflate(R.layout.comment_item, parent, false);
        FeedDetailAdapter.RecyclerViewHolder recyclerViewHolder = new FeedDetailAdapter.RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    /**
     * Every read goes through holder.getAdapterPosition() rather than the position argument,
     * including inside the click listeners, so a tap acts on the item at the row's current
     * position after inserts or removals.
     */
    @Override
    public void onBindViewHolder(final FeedDetailAdapter.RecyclerViewHolder holder, final int position) {

        Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(holder.getAdapterPosition())));

        // Parses the logged-in user's JSON profile from shared preferences on each bind;
        // currentUser is that id as a string and is compared with each row's author id.
        String savedString = AppSharedPreference.getInstance(mActivity).getUserProfile();
        final String currentUser = String.valueOf(new Gson().fromJson(savedString, UserBean.class).getId());

        // isFriend "1" shows chat and hides poke. For "0", the user's own rows show chat and other
        // rows show poke. Any other value leaves both icons as the recycled view last had them.
        if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
            holder.ivPoke.setVisibility(View.GONE);
            holder.ivChat.setVisibility(View.VISIBLE);
        } else if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
            if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(currentUser)) {
                holder.ivChat.setVisibility(View.VISIBLE);
                holder.ivPoke.setVisibility(View.GONE);
            } else {
                holder.ivPoke.setVisibility(View.VISIBLE);
                holder.ivChat.setVisibility(View.GONE);
            }
        }
        // There is no else branch, so a null user name or name leaves the text from the item this
        // view showed before.
        if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
            holder.tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName());
        }

        if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
            holder.tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName());
        }

        if (mListDataReq.get(holder.getAdapterPosition()).getPost() != null) {
            holder.tvPostMessage.setText(mListDataReq.get(holder.getAdapterPosition()).getPost());

            try {
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };

                // The mask-based email call runs first, and the pattern-based calls below then add
                // their own spans to the same text.
                Linkify.addLinks(holder.tvPostMessage, Linkify.EMAIL_ADDRESSES);
                // Matches one or more '#' followed by a run of the listed letters, digits and
                // symbols, ending at a word boundary; "##trip_2!" links "##trip_2".
                Pattern hastagPattern = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                // The MatchFilter is null, so every hashtag match becomes a link.
                Linkify.addLinks(holder.tvPostMessage, hastagPattern, "content://com.tellano.activity.hastagsfeedactivity/", null, mentionFilter);
                // Mentions use the same character rule with '@' and a separate content URI prefix.
                Pattern pattern = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, pattern, "content://com.tellano.activity.mainactivity/", null, mentionFilter);

                Pattern mWeburl = Patterns.WEB_URL;
                LinkifyCompat.addLinks(holder.tvPostMessage, mWeburl, "https://", new String[]{"http://"}, null, mentionFilter);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        // A like count of "0" makes the label INVISIBLE, so it keeps its space in the layout; any
        // other value is shown as it is.
        if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {

            if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                holder.tvLikeCount.setVisibility(View.INVISIBLE);


            } else {
                holder.tvLikeCount.setVisibility(View.VISIBLE);
                holder.tvLikeCount.setText(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());

            }
        }

        // Repost and reply counts of "0" are blanked with empty text instead of being hidden.
        if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount() != null) {

            if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount().equalsIgnoreCase("0")) {
                holder.ivRetweetCount.setText("");
            } else {
                holder.ivRetweetCount.setText(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
            }

        }

        if (mListDataReq.get(holder.getAdapterPosition()).getCommentCount() != null) {

            if (mListDataReq.get(holder.getAdapterPosition()).getCommentCount().equalsIgnoreCase("0")) {
                holder.tvCommentCount.setText("");
            } else {
                holder.tvCommentCount.setText(mListDataReq.get(holder.getAdapterPosition()).getCommentCount());
            }
        }

        if (mListDataReq.get(holder.getAdapterPosition()).getCreatedAt() != null) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
        }
        // Reposts use the original post's photo and user id, while other posts use getPhoto and
        // the feed user's role id. When the compared id equals "2", the image goes into
        // ivUserSupplier with rounded corners and the circular view is hidden; otherwise the
        // reverse happens.
        if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() != null || mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() != null) {
            try {
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);

                        // An empty original-photo string loads the bundled ic_avatar drawable
                        // instead of a URL.
                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                            Picasso.with(mActivity)
                                    .load(R.drawable.ic_avatar)
                                    .transform(new RoundedCornersTransform())
                                    .into(holder.ivUserSupplier);

                        } else {
                            Picasso.with(mActivity)
                                    .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                    .transform(new RoundedCornersTransform())
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(holder.ivUserSupplier);
                        }
                    } else {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);

                        if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                            Picasso.with(mActivity)
                                    .load(R.drawable.ic_avatar)
                                    .into(holder.mIvUserProfile);

                        } else {
                            Picasso.with(mActivity)
                                    .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(holder.mIvUserProfile);
                        }
                    }

                } else {
                    if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);

                        // Non-repost avatars load getPhoto, with ic_avatar shown until the
                        // download finishes.
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.ivUserSupplier);
                    } else {

                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);

                        Picasso.with(mActivity)
                                .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.mIvUserProfile);
                    }

                }
            } catch (Exception e1) {
                // Any exception in the avatar block, such as a null field hit during the string
                // comparisons, is only logged, and the avatar views keep their previous state.
                e1.printStackTrace();
            }

        } else {
            // With no photo at all the circular view is shown with the default avatar; both
            // post-type branches set the same image.
            holder.ivUserSupplier.setVisibility(View.GONE);
            holder.mIvUserProfile.setVisibility(View.VISIBLE);
            if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);

            } else {
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            }
        }
        // Images take precedence over videos, and only the first video is used. If there are
        // neither, the whole attachment container is hidden.
        if (mListDataReq.get(holder.getAdapterPosition()).getImages() != null && mListDataReq.get(holder.getAdapterPosition()).getImages().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.VISIBLE);
            holder.flVideoContainer.setVisibility(View.GONE);
            // generateLayoutForImages clears the container before adding anything, so a recycled
            // row does not keep the previous item's images.
            generateLayoutForImages(holder, mListDataReq.get(holder.getAdapterPosition()).getImages());
            holder.mPbthumbnail.setVisibility(View.GONE);
        } else if (mListDataReq.get(holder.getAdapterPosition()).getVideos() != null && mListDataReq.get(holder.getAdapterPosition()).getVideos().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.GONE);
            holder.flVideoContainer.setVisibility(View.VISIBLE);
            try {
                // The first video's poster is the thumbnail, with a solid colour shown while it
                // loads; an exception here is logged and does not stop the bind.
                final String thumnail = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                Picasso.with(mActivity)
                        .load(thumnail)
                        .placeholder(R.color.video_thumbnail_color)
                        .into(holder.mVideoThumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On tap the item is read again and its file URL and poster are passed to
            // ZoomVideoActivity as "video_data" and "thumbnail".
            holder.flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoUrl = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
                    String thumnail = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                    Intent intentVideo = new Intent(mActivity, ZoomVideoActivity.class);
                    intentVideo.putExtra("video_data", videoUrl);
                    intentVideo.putExtra("thumbnail", thumnail);
                    mActivity.startActivity(intentVideo);
                }
            });
        } else {
            holder.rlAttachContainer.setVisibility(View.GONE);
        }

        // isLikeAllowed true means the user has not liked the item yet, so the plain icon shows;
        // false shows the selected icon.
        if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
            holder.ivLike.setImageResource(R.drawable.ic_like);

        } else {
            holder.ivLike.setImageResource(R.drawable.ic_like_sel);
        }

        // The repost icon is set again further down, where its listener is chosen too.
        if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
            holder.ivRetweet.setImageResource(R.mipmap.repost_icon);
        } else {
            holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);

        }
        // The taps below only pass the current bean to FeedActivity; the adapter sends no requests
        // itself.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        holder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goForReply(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        holder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.goForChatComment(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        holder.ivPoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.goForPoke(mListDataReq.get(holder.getAdapterPosition()));
            }
        });
        // Rows whose author id equals currentUser get the delete menu; every other row gets report
        // and block.
        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The author id is compared as an int, so currentUser must parse as an integer or
                // parseInt throws on the tap.
                if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == Integer.parseInt(currentUser)) {
                    showDailog(mListDataReq.get(holder.getAdapterPosition()));
                } else {

                    showDialog(mListDataReq.get(holder.getAdapterPosition()));
                }
            }
        });
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of likers with the item id and the logged-in id as extras, using
                // a bottom-up slide animation.
                Intent intent = new Intent(mActivity, LikeCountActivity.class);
                intent.putExtra("post_id", mListDataReq.get(holder.getAdapterPosition()).getId());
                intent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
            }
        });
        // The bean's flag and count change and the row updates before FeedActivity is told; with
        // no network the tap does nothing. A count of "3" becomes "4" with the selected icon, and
        // a second tap brings it back to "3".
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                    // Like not allowed means the post is already liked: undo it
                    if (!mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                        CommentBean commentBean = mListDataReq.get(holder.getAdapterPosition());

                        commentBean.setLikeAllowed(true);
                        // The count must be a numeric string; "1" drops to "0", which then hides
                        // the label below.
                        commentBean.setLikesCount("" + (Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount()) - 1));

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
                    } else {
                        if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                            CommentBean commentBean = mListDataReq.get(holder.getAdapterPosition());
                            holder.tvLikeCount.setVisibility(View.VISIBLE);
                            commentBean.setLikesCount("" + (Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount()) + 1));
                            holder.ivLike.setImageResource(R.drawable.ic_like_sel);
                            holder.tvLikeCount.setText(commentBean.getLikesCount());

                            // The flag flips after the count and icon update, so the next tap
                            // takes the undo branch.
                            commentBean.setLikeAllowed(false);
                            mActivity.goForLike(commentBean.getId());
                        }
                    }
                }

            }
        });
        // A repost is one-way here: once getRepostAllowed is false the icon stays selected and the
        // listener is removed, so a recycled row does not keep an old listener.
        if (!mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {

            holder.ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
            holder.ivRetweet.setOnClickListener(null);

        } else {
            holder.ivRetweet.setImageResource(R.mipmap.repost_icon);

            holder.ivRetweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TellaNoHelper.isNetworkAvailable(mActivity)) {

                        CommentBean post = mListDataReq.get(holder.getAdapterPosition());

                        try {
                            // The flag is cleared before goForRetweet, so any later tap on this
                            // row finds it false and shows the alert instead of reposting again.
                            if (mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                                post.setRepostAllowed(false);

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

        // Replies get a new NestedCommentAdapter and vertical LinearLayoutManager on each bind.
        // Rows without replies set the adapter to null, so a recycled view does not show another
        // item's replies.
        if (mListDataReq.get(holder.getAdapterPosition()).getComment() != null && mListDataReq.get(holder.getAdapterPosition()).getComment().size() > 0) {

            NestedCommentAdapter nestedCommentAdapter = new NestedCommentAdapter(mActivity, mListDataReq.get(holder.getAdapterPosition()).getComment());
            LinearLayoutManager llm = new LinearLayoutManager(mActivity);
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            holder.rvNestedComments.setLayoutManager(llm);
            holder.rvNestedComments.setNestedScrollingEnabled(true);
            holder.rvNestedComments.setAdapter(nestedCommentAdapter);
        } else {
            holder.rvNestedComments.setAdapter(null);
        }

    }

    /**
     * Menu for the logged-in user's own post; choosing the first item asks FeedActivity to delete
     * the bean given here.
     */
    private void showDailog(final CommentBean feedBean) {
        String[] items = {"Delete..."};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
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
        alertDialog = alertDialogBuilder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Returns true when write-external-storage is granted (0 is
     * PackageManager.PERMISSION_GRANTED). Otherwise it requests the permission with request code 1
     * and returns false, so the caller acts only when it is already granted.
     */
    private boolean hasPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        ActivityCompat.requestPermissions((HastagsFeedActivity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    /**
     * Menu for someone else's post: index 0 opens the report reasons and index 1 starts the block
     * confirmation, whose label ends with the author's username.
     */
    private void showDialog(final CommentBean feedBean) {
        String[] items = {"Report...", "Block ".concat(feedBean.getUserName())};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        showReportDialog(feedBean);
                        break;
                    case 1:
                        blockUser(String.valueOf(feedBean.getUserId()), feedBean.getUserName());
                        break;
                }
            }
        });
        alertDialog = alertDialogBuilder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Offers three fixed reasons under the titlebar layout used as a custom title. The chosen text
     * is sent to callReport, so the item order must stay in step with the switch cases.
     */
    private void showReportDialog(final CommentBean feedBean) {
        String[] items = new String[]{"It's spam.",
                "It displays a sensitive image/video.",
                "It's abusive or harmful."};
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);


        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.titlebar, null);
        alertDialogBuilder.setCustomTitle(dialogView);
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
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
        alertDialog = alertDialogBuilder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation first; only "Yes" calls goForBlockUser with the id string, and "No"
     * just cancels the dialog. An exception while building it is logged.
     */
    private void blockUser(final String id, String userName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmBlockUSer) + " " + userName);
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.goForBlockUser(id);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills llImageContainer for the image case. Only a list of exactly one image adds a row; any
     * other size leaves the container empty after removeAllViews.
     */
    private void generateLayoutForImages(final FeedDetailAdapter.RecyclerViewHolder holder, final ArrayList<MediaBean> images) {
        holder.llImageContainer.removeAllViews();

        View rowView = null;


        if (images.size() == 1) {
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv1 = (ImageView) rowView.findViewById(R.id.iv_one);

            final String imgUrl = images.get(0).getFile();
            // Try the cached copy first, fall back to the network on a miss
            Picasso.with(mActivity)
                    .load(Uri.parse(imgUrl))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(iv1, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On a cache miss the same URL is loaded again with the default
                            // network policy, with bg used as both the placeholder and the error
                            // image.
                            Picasso.with(mActivity)
                                    .load(images.get(0).getFile())
                                    .placeholder(R.drawable.bg)
                                    .error(R.drawable.bg)
                                    .into(iv1);
                        }
                    });
        }
        if (rowView != null) {
            holder.llImageContainer.addView(rowView);
        }
    }


    /**
     * One row per top-level comment; replies are counted by their own nested adapter.
     */
    @Override
    public int getItemCount() {
        return mListDataReq.size();
    }

    /**
     * Returns the same layout id for every position, and onCreateViewHolder ignores viewType and
     * inflates comment_item.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.comment_item;
    }


}
