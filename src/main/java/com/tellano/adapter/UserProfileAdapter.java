/*
 * Shows a user's profile as a scrolling list: position 0 is a header with the profile's cover,
 * avatar, counts and follow or owner controls, non-null feed entries become post rows, and null
 * entries become a loading spinner. The caller's feed list backs every position, so the list's
 * first slot is drawn as the header and never as a post. A scroll listener registered in the
 * constructor asks the OnLoadMoreListener for more data near the end and stays blocked until
 * setLoaded is called. Row clicks either open other activities directly or hand the FeedBean or
 * user id to UsersProfileActviity methods, often after first updating the bean and the visible
 * text.
 */
package com.tellano.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.util.LinkifyCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.activity.CommentListActivity;
import com.tellano.activity.UsersProfileActviity;
import com.tellano.activity.ZoomVideoActivity;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks one of three holders per position through getItemViewType, and binds each by checking the
 * holder's class rather than the view type.
 */
public class UserProfileAdapter extends RecyclerView.Adapter {

    /**
     * Owning screen, used as Context for inflation and image loading and as the target of every
     * follow, like, chat and navigation callback.
     */
    private UsersProfileActviity mActivity;
    /**
     * Shared with the caller, not copied here; index 0 is shown as the header, and a null entry at
     * any later index is drawn as the loading footer.
     */
    private ArrayList<FeedBean> mListDataReq;
    private LayoutInflater mInflator;
    /**
     * Profile being viewed; the whole header stays unbound when this is null, and the follow
     * button writes its new isFriend value back into it.
     */
    private UserBean mUserData = null;
    /**
     * Logged-in user, decoded again from the stored JSON on every header bind and compared by id
     * with mUserData to decide which header controls to show.
     */
    private UserBean mUserBean = null;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Written only by the scroll listener on each scroll event and read right after in the same
     * callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true once a load-more request fires and cleared only by setLoaded, so at most one
     * request is outstanding at a time.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How many rows before the end may still be unseen when a load is requested.
     */
    private int visibleThreshold = 5;
    private LinearLayoutManager llm;

    /**
     * headerUserData feeds the header and feedData backs all rows; if rvFeed has no
     * LinearLayoutManager, no scroll listener is added and load-more never fires.
     */
    public UserProfileAdapter(UsersProfileActviity activity, UserBean headerUserData, ArrayList<FeedBean> feedData, RecyclerView rvFeed) {

        mListDataReq = feedData;
        mActivity = activity;
        mUserData = headerUserData;
        mInflator = LayoutInflater.from(activity);
        // The manager must already be set on rvFeed before this constructor runs, since it is read
        // here once.
        if (rvFeed.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();

            rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                    // holds, so a load is requested; at position 14 it is not.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so loading stays blocked until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });

        }
    }

    /**
     * Inflates the layout for the type from getItemViewType; any other type would return null,
     * though getItemViewType only produces these three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_HEADER) {
            View view = mInflator.inflate(R.layout.include_layout_header, parent, false);
            viewHolder = new UserProfileViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = mInflator.inflate(R.layout.feed_adap_item, parent, false);
            viewHolder = new FeedHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflator.inflate(R.layout.progress_bar_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Binds the header, a post row or the spinner; every click listener set here reads position,
     * holder and the list as they were at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header branch: the list entry at position 0 is ignored and all data comes from mUserData
        // and the stored profile.
        if (holder instanceof UserProfileViewHolder) {

            if (mUserData != null) {

                // Profile Header

                String strBaen = AppSharedPreference.getInstance(mActivity).getUserProfile();
                // The stored profile JSON must decode to a non-null UserBean, because its id is
                // read below with no null check.
                mUserBean = new Gson().fromJson(strBaen, UserBean.class);

                // A wall image containing "http" is loaded from the network; any other value is
                // treated as a local file path and decoded into a Bitmap.
                if (mUserData.getWallImage().contains("http")) {
                    Picasso.with(mActivity).load(mUserData.getWallImage()).placeholder(R.drawable.ic_text_logo).into(((UserProfileViewHolder) holder).ivCover);
                } else {
                    Bitmap bitmapCoverImage = BitmapFactory.decodeFile(mUserData.getWallImage());
                    ((UserProfileViewHolder) holder).ivCover.setImageBitmap(bitmapCoverImage);
                }
                Picasso.with(mActivity).load(mUserData.getUserImage()).placeholder(R.drawable.ic_text_logo).into(((UserProfileViewHolder) holder).ivUserProfile);

                ((UserProfileViewHolder) holder).tvFollower.setText("" + mUserData.getFollower());
                ((UserProfileViewHolder) holder).tvFollowing.setText("" + mUserData.getFollowing());
                ((UserProfileViewHolder) holder).tvName.setText(mUserData.getName());
                ((UserProfileViewHolder) holder).tvUserName.setText("@" + mUserData.getUserName());

                // Own profile shows the wall camera, edit and settings icons and hides follow; any
                // other profile shows only the follow button.
                if (mUserData.getId() == mUserBean.getId()) {
                    ((UserProfileViewHolder) holder).ivWallCamera.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).ivEditProfile.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).btnFollow.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).ivSetting.setVisibility(View.VISIBLE);
                } else {
                    ((UserProfileViewHolder) holder).ivWallCamera.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).ivEditProfile.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).btnFollow.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).ivSetting.setVisibility(View.GONE);
                    // isFriend "0" means not followed and shows the follow label, "1" shows
                    // unfollow; any other value leaves the button text as it was.
                    if (mUserData.getIsFriend().equalsIgnoreCase("0")) {
                        ((UserProfileViewHolder) holder).btnFollow.setText(mActivity.getResources().getString(R.string.tv_follow));
                    } else if (mUserData.getIsFriend().equalsIgnoreCase("1")) {
                        ((UserProfileViewHolder) holder).btnFollow.setText(mActivity.getResources().getString(R.string.tv_unFollow));
                    }

                    ((UserProfileViewHolder) holder).btnFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Following happens at once, with the label and isFriend updated
                            // before the request; unfollowing first asks for confirmation.
                            // Offline, a click does nothing.
                            if (mUserData.getIsFriend().equalsIgnoreCase("0")) {
                                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                    ((UserProfileViewHolder) holder).btnFollow.setText(mActivity.getResources().getString(R.string.tv_unFollow));
                                    // Updating the bean keeps the next click and any rebind
                                    // consistent with the label just shown.
                                    mUserData.setIsFriend("1");
                                    mActivity.callFollow(mUserData.getId());
                                }
                            } else if (mUserData.getIsFriend().equalsIgnoreCase("1")) {
                                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                    // The Yes button changes the label and isFriend and calls
                                    // callUnFollow; No only cancels, so both stay at "1".
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                                    builder1.setTitle(mActivity.getResources().getString(R.string.confirmFollowingAlert));
                                    builder1.setMessage(mActivity.getResources().getString(R.string.confirmFollow));
                                    builder1.setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ((UserProfileViewHolder) holder).btnFollow.setText(mActivity.getResources().getString(R.string.tv_follow));
                                                    mUserData.setIsFriend("0");
                                                    mActivity.callUnFollow(mUserData.getId());
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder1.setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            }
                        }
                    });
                }

                ((UserProfileViewHolder) holder).ivWallCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.openDialogForImagePicker();
                    }
                });

                ((UserProfileViewHolder) holder).ivUserProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Avatar taps open profile editing only when viewing one's own profile;
                        // otherwise the tap does nothing.
                        if (mUserData.getId() == mUserBean.getId())
                            mActivity.openEditProfile();
                    }
                });

                ((UserProfileViewHolder) holder).ivSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.openSetting();
                    }
                });

                ((UserProfileViewHolder) holder).ivAddList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                ((UserProfileViewHolder) holder).ivEditProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mActivity.openEditProfile();
                    }
                });

                ((UserProfileViewHolder) holder).tvFollower.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mActivity.goForFollowers(mUserData.getId());
                    }
                });
                ((UserProfileViewHolder) holder).tvFollowing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mActivity.goForFollowing(mUserData.getId() );
                    }
                });
                ((UserProfileViewHolder) holder).tvFollowerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.goForFollowers(mUserData.getId());
                    }
                });
                ((UserProfileViewHolder) holder).tvFollowingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.goForFollowing(mUserData.getId() );
                    }
                });
            }
        } else if (holder instanceof FeedHolder) {
            // Feed branch: the entry is read by adapter position directly, since the header
            // occupies list slot 0.
            Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(position)));
            // Never false here in practice, since getItemViewType already sends null entries to
            // the footer holder.
            if (mListDataReq.get(position) != null) {

                // Friends get the chat icon and others the poke icon; an isFriend other than "0"
                // or "1" keeps the recycled view's visibility.
                if (mListDataReq.get(position).getIsFriend().equalsIgnoreCase("1")) {
                    ((FeedHolder) holder).ivPoke.setVisibility(View.GONE);
                    ((FeedHolder) holder).ivChat.setVisibility(View.VISIBLE);
                } else if (mListDataReq.get(position).getIsFriend().equalsIgnoreCase("0")) {
                    ((FeedHolder) holder).ivPoke.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).ivChat.setVisibility(View.GONE);
                }
                // Null name fields leave whatever text a recycled row last showed.
                if (mListDataReq.get(position).getUserName() != null) {
                    ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(position).getUserName().toString());
                }

                if (mListDataReq.get(position).getName() != null) {
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(position).getName().toString());
                }

                if (mListDataReq.get(position).getPost() != null) {
                    ((FeedHolder) holder).tvPostMessage.setText(mListDataReq.get(position).getPost().toString());

                    // Linkify runs three passes on the same TextView: hashtags, then @mentions,
                    // then web URLs, each adding spans to the text set above.
                    try {
                        Pattern patternHashTag = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                        // Returning the matched text makes each link the scheme plus the match,
                        // e.g. "#news" becomes the hashtag content URI followed by "#news".
                        Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
                            public final String transformUrl(final Matcher match, String url) {
                                return match.group();
                            }
                        };
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, patternHashTag, "content://com.tellano.activity.hastagsfeedactivity/", null, transformFilter);

                        Pattern patternTag = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                        Linkify.addLinks(((FeedHolder) holder).tvPostMessage, patternTag, "content://com.tellano.activity.mainactivity/", null, transformFilter);

                        Pattern patternWebs = Patterns.WEB_URL;
                        LinkifyCompat.addLinks(((FeedHolder) holder).tvPostMessage, patternWebs, "https://", new String[]{"http://"}, null, transformFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // A count of "0" is shown as blank text rather than a zero; a null count keeps the
                // previous row's text.
                if (mListDataReq.get(position).getLikesCount() != null) {
                    if (mListDataReq.get(position).getLikesCount().equalsIgnoreCase("0"))
                        ((FeedHolder) holder).tvLikeCount.setText("");
                    else
                        ((FeedHolder) holder).tvLikeCount.setText(mListDataReq.get(position).getLikesCount().toString());
                }
                if (mListDataReq.get(position).getRePostCount() != null) {
                    if (mListDataReq.get(position).getRePostCount().equalsIgnoreCase("0"))
                        ((FeedHolder) holder).ivRetweetCount.setText("");
                    else
                        ((FeedHolder) holder).ivRetweetCount.setText(mListDataReq.get(position).getRePostCount().toString());
                }

                if (mListDataReq.get(position).getCommentsCount() != null) {
                    if (mListDataReq.get(position).getCommentsCount().equalsIgnoreCase("0"))
                        ((FeedHolder) holder).tvCommentCount.setText("");
                    else
                        ((FeedHolder) holder).tvCommentCount.setText(mListDataReq.get(position).getCommentsCount().toString());
                }

                // An empty or null photo shows the app logo; otherwise the logo is a placeholder
                // while the photo loads.
                if (mListDataReq.get(position).getPhoto() != null && !mListDataReq.get(position).getPhoto().equalsIgnoreCase("")) {
                    Picasso.with(mActivity).load(mListDataReq.get(position).getPhoto()).placeholder(R.drawable.ic_text_logo).into(((FeedHolder) holder).mIvUserProfile);
                } else {
                    ((FeedHolder) holder).mIvUserProfile.setImageResource(R.drawable.ic_text_logo);
                }

                // "Re-Post" shows who reposted, "CommentBean" shows who was replied to, and "Post"
                // hides the line; getPostType must not be null.
                if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvRepliedBy.setText(mListDataReq.get(position).getName() + " Reposted");
                } else if (mListDataReq.get(position).getPostType().equalsIgnoreCase("CommentBean")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvRepliedBy.setText("In Reply to " + mListDataReq.get(position).getRepliedTo());
                } else if (mListDataReq.get(position).getPostType().equalsIgnoreCase("Post")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.GONE);
                }

                // Image
                if (mListDataReq.get(position).getImages() != null) {

                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.GONE);
                    // Image layout failures are caught and logged so the rest of the row still
                    // binds.
                    try {

                        generateLayoutForImages((FeedHolder) holder, mListDataReq.get(position).getImages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((FeedHolder) holder).mPbthumbnail.setVisibility(View.GONE);
                    ((FeedHolder) holder).flImageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else if (mListDataReq.get(position).getVideos() != null) {

                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.GONE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.VISIBLE);

                    ((FeedHolder) holder).flVideoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the first video and its poster are passed on, under the keys
                            // "video_data" and "thumbnail".
                            String strVideoUrl = mListDataReq.get(position).getVideos().get(0).getFile();
                            String strVideoThumbUrl = mListDataReq.get(position).getVideos().get(0).getPoster();

                            Intent intent = new Intent(mActivity, ZoomVideoActivity.class);
                            intent.putExtra("video_data", strVideoUrl);
                            intent.putExtra("thumbnail", strVideoThumbUrl);
                            mActivity.startActivity(intent);
                        }
                    });

                } else {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.GONE);
                }

                ((FeedHolder) holder).ivReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reply, chat and poke each pass the whole FeedBean at this position to
                        // the activity.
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

                ((FeedHolder) holder).ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // isLikeAllowed false means the post is already liked. The count is
                        // changed and shown before the request, e.g. "5" becomes "4" on unlike or
                        // "6" on like. Offline, nothing changes.
                        if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                            if (!mListDataReq.get(position).isLikeAllowed()) {
                                FeedBean object = mListDataReq.get(position);
                                object.setLikeAllowed(true);
                                // Integer.parseInt throws on a null or non-numeric likes count,
                                // which this listener does not catch.
                                object.setLikesCount("" + (Integer.parseInt(mListDataReq.get(position).getLikesCount()) - 1));
                                ((FeedHolder) holder).tvLikeCount.setText(object.getLikesCount());
                                mActivity.goForDisLike(mListDataReq.get(position));
                            } else if (mListDataReq.get(position).isLikeAllowed()) {
                                FeedBean object = mListDataReq.get(position);
                                object.setLikesCount("" + (Integer.parseInt(mListDataReq.get(position).getLikesCount()) + 1));
                                ((FeedHolder) holder).tvLikeCount.setText(object.getLikesCount());
                                object.setLikeAllowed(false);

                                mActivity.goForLike(mListDataReq.get(position));
                            }
                        }
                    }
                });

                // Clearing the listener matters for recycled rows, which may still hold a listener
                // from a repostable post.
                if (!mListDataReq.get(position).getRepostAllowed()) {
                    ((FeedHolder) holder).ivRetweet.setOnClickListener(null);
                } else {
                    ((FeedHolder) holder).ivRetweet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                // Flagging the bean stops a new listener on the next bind, but
                                // this listener stays attached until then.
                                mListDataReq.get(position).setRepostAllowed(false);
                                ((FeedHolder) holder).ivRetweetCount.setText("" + (Integer.parseInt(mListDataReq.get(position).getRePostCount()) + 1));

                                mActivity.goForRetweet(mListDataReq.get(position));
                            }
                        }
                    });

                }

                ((FeedHolder) holder).llFeedContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The post is passed as a Parcelable inside a nested Bundle, under
                        // "parcelable_bundle" within the extra "bundle".
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("parcelable_bundle", mListDataReq.get(position));
                        Intent intent = new Intent(mActivity, CommentListActivity.class);
                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    }
                });


            }

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // The spinner's indeterminate drawable is tinted with the theme color when present;
            // the tint is applied again on every footer bind.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null) {
                ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Rebuilds the image area from scratch. One to four images each get their own layout, and each
     * image is loaded from Picasso's cache first and from the network if that fails.
     */
    private void generateLayoutForImages(FeedHolder holder, final ArrayList<MediaBean> strImgData) {

        // Clearing first stops a recycled row from stacking the previous post's image layout.
        holder.llImageContainer.removeAllViews();
        View vw = null;

        // Counts outside 1 to 4 inflate nothing, so vw reaches addView as null; the caller wraps
        // this method in a try/catch.
        if (strImgData.size() == 1) {

            vw = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView iv1 = (ImageView) vw.findViewById(R.id.iv_one);

            // Uri.parse is used for the cache-only attempt, while the fallback in onError loads
            // the raw string.
            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(0).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv1, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // Network fallback with a background drawable as both placeholder and error
                    // image.
                    Picasso.with(mActivity).
                            load(strImgData.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv1);
                }
            });
        } else if (strImgData.size() == 2) {

            // Same cache-first, then network pattern as the single-image case, applied to each
            // image in order.
            vw = LayoutInflater.from(mActivity).inflate(R.layout.layout_two_images, null);
            final ImageView iv1 = (ImageView) vw.findViewById(R.id.iv_one);
            final ImageView iv2 = (ImageView) vw.findViewById(R.id.iv_two);

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(0).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv1, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv1);
                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(1).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv2, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv2);

                }
            });

        } else if (strImgData.size() == 3) {

            // Three-image layout; each slot loads independently, so one failed image does not
            // affect the others.
            vw = LayoutInflater.from(mActivity).inflate(R.layout.layout_three_images, null);
            final ImageView iv1 = (ImageView) vw.findViewById(R.id.iv_one);
            final ImageView iv2 = (ImageView) vw.findViewById(R.id.iv_two);
            final ImageView iv3 = (ImageView) vw.findViewById(R.id.iv_three);
            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(0).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv1, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv1);
                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(1).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv2, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv2);

                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(2).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv3, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv3);

                }
            });

        } else if (strImgData.size() == 4) {

            // Four-image layout; the list must hold at least four entries, and only the first four
            // are shown.
            vw = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);

            final ImageView iv1 = (ImageView) vw.findViewById(R.id.iv_one);
            final ImageView iv2 = (ImageView) vw.findViewById(R.id.iv_two);
            final ImageView iv3 = (ImageView) vw.findViewById(R.id.iv_three);
            final ImageView iv4 = (ImageView) vw.findViewById(R.id.iv_four);
            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(0).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv1, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(0).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv1);
                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(1).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv2, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(1).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv2);

                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(2).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv3, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(2).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv3);

                }
            });

            Picasso.with(mActivity).
                    load(Uri.parse(strImgData.get(3).getFile())).networkPolicy(NetworkPolicy.OFFLINE).into(iv4, new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).
                            load(strImgData.get(3).getFile()).placeholder(R.drawable.bg).error(R.drawable.bg).into(iv4);

                }
            });
        }
        // Attaches the inflated layout as the container's only child.
        holder.llImageContainer.addView(vw);
    }

    /**
     * Position 0 is always the header, even if its list entry is null; later positions map null to
     * footer and non-null to item.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return mListDataReq.get(position) != null ? TYPE_ITEM : TYPE_FOOTER;
        }
    }

    private boolean isPositionFooter(int position) {
        return position == mListDataReq.size() + 1;
    }


    /**
     * Must be called once a load-more request finishes, or the scroll listener never fires again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * No extra slots are added for the header or footer; both come from entries already in the
     * list.
     */
    @Override
    public int getItemCount() {
        return mListDataReq.size();
    }

    /**
     * May be set after construction, since the scroll listener reads the field each time it fires.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the views of one post row, looked up once per inflated layout.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {

        private LinearLayout llFeedContainer, llImageContainer;
        private FrameLayout flImageContainer, flVideoContainer;
        private RelativeLayout rlAttachContainer;
        private VideoView mVideoView;
        private ImageView ivReply, ivRetweet, ivChat, ivPoke, ivLike, mVideoThumbnail;
        /**
         * ivRetweetCount is a TextView and holds the repost count; the count fields are found by
         * the iv_*_count ids.
         */
        private TextView tvName, tvUserName, tvPostMessage, tvLikeCount, ivRetweetCount, tvCommentCount, tvRepliedBy;
        private CircularImageView mIvUserProfile;
        private ProgressBar mPbthumbnail;

        public FeedHolder(View itemView) {
            super(itemView);

            llFeedContainer = (LinearLayout) itemView.findViewById(R.id.ll_outer_container);
            flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container);
            flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
            mVideoView = (VideoView) itemView.findViewById(R.id.video_view);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
            mIvUserProfile = (CircularImageView) itemView.findViewById(R.id.iv_user);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvPostMessage = (TextView) itemView.findViewById(R.id.tv_post_mesg);
            tvLikeCount = (TextView) itemView.findViewById(R.id.iv_like_count);
            ivRetweetCount = (TextView) itemView.findViewById(R.id.iv_retweet_count);
            tvCommentCount = (TextView) itemView.findViewById(R.id.iv_reply_count);
            tvRepliedBy = (TextView) itemView.findViewById(R.id.tv_replied_by);
            rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container);
            ivReply = (ImageView) itemView.findViewById(R.id.iv_reply);
            // The repost control is looked up by the iv_comment id, so use that id when changing
            // the layout.
            ivRetweet = (ImageView) itemView.findViewById(R.id.iv_comment);
            ivChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            ivPoke = (ImageView) itemView.findViewById(R.id.iv_poke);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail);

        }
    }

    /**
     * Holds the profile header's views; tvRetweet, tvLikes and rlContainer are looked up but not
     * bound in this adapter.
     */
    public static class UserProfileViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover, ivUserProfile, ivWallCamera, ivSetting, ivAddList, ivEditProfile;
        private TextView tvName, tvUserName, tvFollower,tvFollowerText, tvFollowing,tvFollowingText, tvRetweet, tvLikes;
        private Button btnFollow;
        private RelativeLayout rlContainer;

        public UserProfileViewHolder(View rootView) {
            super(rootView);

            rlContainer = (RelativeLayout) rootView.findViewById(R.id.header_container);
            ivWallCamera = (ImageView) rootView.findViewById(R.id.iv_camera);
            ivCover = (ImageView) rootView.findViewById(R.id.iv_wall_cover);
            ivUserProfile = (ImageView) rootView.findViewById(R.id.iv_user_profile);
            ivSetting = (ImageView) rootView.findViewById(R.id.iv_settings);
            ivAddList = (ImageView) rootView.findViewById(R.id.iv_add_list);
            ivEditProfile = (ImageView) rootView.findViewById(R.id.iv_edit_profile);
            tvName = (TextView) rootView.findViewById(R.id.tv_name);
            tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
            tvFollower = (TextView) rootView.findViewById(R.id.tv_followers);
            tvFollowing = (TextView) rootView.findViewById(R.id.tv_following);
            tvRetweet = (TextView) rootView.findViewById(R.id.tv_total_retweet);
            tvLikes = (TextView) rootView.findViewById(R.id.tv_total_likes);
            btnFollow = (Button) rootView.findViewById(R.id.btn_follow);
            tvFollowerText = (TextView) rootView.findViewById(R.id.tv_follower_text);
            tvFollowingText = (TextView) rootView.findViewById(R.id.tv_following_text);
        }
    }

    /**
     * Holds the spinner row shown for null list entries while more data loads.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The layout must contain a ProgressBar with id progressBar1, or the bind step would
            // fail on a null progressBar.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
