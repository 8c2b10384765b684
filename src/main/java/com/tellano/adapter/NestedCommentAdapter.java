/*
 * Binds a list of CommentBean replies to RecyclerView rows. Each row shows names, post text with
 * clickable emails, hashtags, mentions and web URLs, and an avatar chosen by post type and a role
 * id. It also shows at most one attachment kind: images (a layout is built only for a single
 * image) or the first video's thumbnail. Clicks open an image viewer, a video screen, the author's
 * profile through MainActivity, or a delete confirmation dialog. Click handlers look up their item
 * by holder.getAdapterPosition() when the click happens, not by the position captured at bind
 * time.
 */
package com.tellano.adapter;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.ZoomVideoActivity;
import com.tellano.beans.CommentBean;
import com.tellano.beans.MediaBean;
import com.tellano.helperFunction.FuntionHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NestedCommentAdapter extends RecyclerView.Adapter<NestedCommentAdapter.RecyclerViewHolder> {

    int[] arr;
    private Activity mActivity;
    private LayoutInflater mInflator;
    private ArrayList<CommentBean> mListDataReq;
    private FuntionHelper mFuntionHelper;
    private LinearLayoutManager llm;

    /**
     * Keeps a reference to the caller's list, so getItemCount and every bind read that list as it
     * currently is.
     */
    public NestedCommentAdapter(Activity activity, ArrayList<CommentBean> mCommentList) {
        mListDataReq = mCommentList;
        mActivity = activity;
        mInflator = LayoutInflater.from(activity);
        mFuntionHelper = new FuntionHelper(mActivity);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // EmojiCompat is set up with the bundled config before inflating, because the row's
        // message view is an EmojiTextView. This runs for every new holder, not once per adapter.
        EmojiCompat.init(new BundledEmojiCompatConfig(mActivity));
        View view = mInflator.inflate(R.layout.nested_comment_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        Logger.e("POSIITON +" + position + mListDataReq.get(position));

        // Each name text is set to its value, or cleared when the value is null.
        if (mListDataReq.get(position).getUserName() != null)
            holder.tvUserName.setText(mListDataReq.get(position).getUserName());
        else
            holder.tvUserName.setText("");

        if (mListDataReq.get(position).getName() != null)
            holder.tvName.setText(mListDataReq.get(position).getName());
        else
            holder.tvName.setText("");

        // When the post is null the message view is not touched, so it keeps whatever text it
        // already had.
        if (mListDataReq.get(position).getPost() != null) {
            holder.tvPostMessage.setText(mListDataReq.get(position).getPost());
            try {
                Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                    @Override
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                // Email addresses are linked first. The hashtag, mention and web URL passes below
                // then add their own spans on top.
                Linkify.addLinks(holder.tvPostMessage, Linkify.EMAIL_ADDRESSES);
                // Matches one or more '#' followed by letters, digits and the listed punctuation,
                // ending at a word boundary.
                Pattern hashtaghttp = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, hashtaghttp, ("content://" + "com.tellano.activity.hastagsfeedactivity/"), null, mentionFilter);
                // The same shape with '@' for mentions, linked under the mainactivity content
                // prefix.
                Pattern hashtaghttps = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                Linkify.addLinks(holder.tvPostMessage, hashtaghttps, ("content://" + "com.tellano.activity.mainactivity/"), null, mentionFilter);
                Pattern webUrl = Patterns.WEB_URL;
                LinkifyCompat.addLinks(holder.tvPostMessage, webUrl, ("https://"), new String[]{"http://"}, null, mentionFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With neither a photo nor an original-post photo, the circular profile view is shown with
        // the default avatar and the supplier view is hidden.
        if (mListDataReq.get(position).getPhoto() == null && mListDataReq.get(position).getOriginalPostPhoto() == null) {
            holder.ivUserSupplier.setVisibility(View.GONE);
            holder.mIvUserProfile.setVisibility(View.VISIBLE);
            if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Re-Post"))
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
            else
                holder.mIvUserProfile.setImageResource(R.drawable.ic_avatar);
        } else {
            try {
                // For a "Re-Post" (compared case-insensitively), the original poster's photo and
                // user id decide the avatar. Otherwise the comment's own photo and feed role id
                // decide it. In both cases an id equal to "2" selects the square supplier view
                // with a rounded-corners transform, and any other id selects the circular view.
                // Only one of the two views is left visible.
                if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Re-Post")) {
                    if (mListDataReq.get(position).getOriginalPostUserId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(position).getOriginalPostPhoto())
                                .transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.ivUserSupplier);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(position).getOriginalPostPhoto())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.mIvUserProfile);
                    }
                } else {
                    if (mListDataReq.get(position).getFeedUserRoleId().equalsIgnoreCase("2")) {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mIvUserProfile.setVisibility(View.GONE);
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(position).getPhoto())
                                .transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.ivUserSupplier);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mIvUserProfile.setVisibility(View.VISIBLE);
                        Picasso.with(mActivity)
                                .load(mListDataReq.get(position).getPhoto())
                                .placeholder(R.drawable.ic_avatar)
                                .into(holder.mIvUserProfile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Images take precedence over videos: when both lists are non-empty, only the image frame
        // is shown.
        if (mListDataReq.get(position).getImages() != null &&
                mListDataReq.get(position).getImages().size() > 0) {

            holder.rlAttachContainer.setVisibility(View.VISIBLE);
            holder.flImageContainer.setVisibility(View.VISIBLE);
            holder.flVideoContainer.setVisibility(View.GONE);

            generateLayoutForImages(holder, mListDataReq.get(position).getImages());

            // The thumbnail progress bar is hidden right away for image attachments.
            holder.mPbthumbnail.setVisibility(View.GONE);

            try {
                // On click, the file of every image of the item at the current adapter position is
                // collected. The list goes into a Bundle under "parcel", which is passed as the
                // "bundle" extra to ImageViewerActivity.
                holder.flImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle;
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < mListDataReq.get(holder.getAdapterPosition()).getImages().size(); i++) {
                            images.add(mListDataReq.get(holder.getAdapterPosition()).getImages().get(i).getFile());
                        }
                        bundle = new Bundle();
                        bundle.putStringArrayList("parcel", images);
                        Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mListDataReq.get(position).getVideos() != null &&
                mListDataReq.get(position).getVideos().size() > 0) {
            holder.rlAttachContainer.setVisibility(View.VISIBLE);

            holder.flImageContainer.setVisibility(View.GONE);
            holder.flVideoContainer.setVisibility(View.VISIBLE);

            Glide.get(mActivity).getBitmapPool();
            Glide.with(mActivity)
                    .load(Uri.parse(mListDataReq.get(position).getVideos().get(0).toString()))
                    .into(holder.mVideoThumbnail);

            holder.flVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoName = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
                    Intent intent = new Intent(mActivity, ZoomVideoActivity.class);
                    intent.putExtra("video_data", videoName);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            // With no images and no videos the whole attachment area is hidden.
            holder.rlAttachContainer.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed.
        holder.ll_outer_container_nested.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // The profile picture, both name views and the supplier picture all open the same profile,
        // resolved from the item at the holder's current adapter position.
        holder.mIvUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        holder.ivUserSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
            }
        });

        // Passes the item's id to deletePost, which asks for confirmation.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePost(mListDataReq.get(holder.getAdapterPosition()).getId());
            }
        });
    }

    /**
     * Builds and shows a confirmation dialog whose title and message come from string resources.
     * Any exception while building or showing it is caught and printed.
     */
    private void deletePost(final int postId){
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

            alertDialog.setTitle(mActivity.getResources().getString(R.string.confirmDeleteFeedAlert));
            alertDialog.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    // Yes
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    // No
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // No only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = alertDialog.create();

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the container first so a recycled row never keeps earlier image views. A one-image
     * layout is inflated only when the list holds exactly one image. For any other size the view
     * stays null and the container is left empty.
     */
    private void generateLayoutForImages(final RecyclerViewHolder holder,
                                         final ArrayList<MediaBean> images) {
        holder.llImageContainer.removeAllViews();
        View view = null;
        if (images.size() == 1) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv_one = view.findViewById(R.id.iv_one);
            String s = images.get(0).getFile();
            // The first attempt is restricted to Picasso's offline cache, so a cached image
            // appears without a network request.
            Picasso.with(mActivity)
                    .load(Uri.parse(s))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(iv_one, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // Not in the offline cache: load from the network
                            Picasso.with(mActivity)
                                    .load(images.get(0).getFile())
                                    .placeholder(R.drawable.bg)
                                    .error(R.drawable.bg)
                                    .into(iv_one);
                        }
                    });
        }
        // Adds the inflated layout only when one was built above.
        if (view != null) {
            holder.llImageContainer.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return mListDataReq.size();
    }

    /*Go for user profile*/

    public void goForUserProfile(CommentBean feedBean) {
        try {
            int userIDRole = Integer.valueOf(feedBean.getUserId());
            MainActivity.getInstance().openProfileFragment(userIDRole);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the comment_item layout id for every position, so all rows share one view type.
     * onCreateViewHolder ignores this value and always inflates nested_comment_item.
     */
    @Override
    public int getItemViewType(int position) {
        int Layoutid = 0;
        Layoutid = R.layout.comment_item;
        return Layoutid;
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse the cached references
     * instead of searching the layout again.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout flImageContainer;
        private FrameLayout flVideoContainer;
        private VideoView mVideoView;
        private ImageView mVideoThumbnail;
        private LinearLayout llImageContainer;
        private LinearLayout ll_outer_container_nested;
        private CircularImageView mIvUserProfile;
        private TextView tvUserName, tvName;
        private LinearLayout ll_outer_container;
        private ImageView ivUserSupplier, ivDelete;
        private ProgressBar mPbthumbnail;
        private RelativeLayout rlAttachContainer;
        private EmojiTextView tvPostMessage;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container_nested);
            flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container_nested);
            mVideoView = (VideoView) itemView.findViewById(R.id.video_view_nested);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail_nested);
            llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container_nested);
            ll_outer_container_nested = (LinearLayout) itemView.findViewById(R.id.ll_outer_container_nested);
            // Uses the same id as the line above, so both container fields refer to one view.
            ll_outer_container = (LinearLayout) itemView.findViewById(R.id.ll_outer_container_nested);
            mIvUserProfile = (CircularImageView) itemView.findViewById(R.id.iv_user_nested);
            ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserTraveler);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_nested);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name_nested);
            tvPostMessage = (EmojiTextView) itemView.findViewById(R.id.tv_post_mesg_nested);
            rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container_nested);
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail_nested);
        }
    }

}
