/*
 * Renders one user's profile screen in a RecyclerView: a header row with that user's details and
 * actions, then their posts, with a spinner row wherever the list holds null. Rows are built from
 * a caller-owned FeedBean list and a UserBean, while the signed-in user is read back from the
 * stored profile JSON on each bind to tell own content from other people's. Taps on follow, like,
 * repost, poke, chat, block, report and delete update the bean and the row at once and then hand
 * the work to ProfileMeFragment, often after a confirmation dialog; image and video taps start
 * viewer activities directly. Paging is driven by a scroll listener set up in the constructor,
 * which calls OnLoadMoreListener once and then waits until setLoaded is called. Image attachments
 * are built per row by generateLayoutForImages into grids of one to four tiles.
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

import androidx.annotation.NonNull;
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
import com.tellano.activity.ImageCropperAvtivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.LikeCountActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.PostFeedActivity;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;
import com.tellano.beans.SucessResponse;
import com.tellano.beans.UserBean;
import com.tellano.fragment.ui.ProfileMeFragment;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.utils.StringUtility;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter position and list index are the same number throughout: getItemCount returns the list
 * size, position 0 is always drawn as the header whatever the list holds there, and every later
 * position reads mListDataReq.get(position) directly. So a caller adding posts must keep a
 * placeholder at index 0, and a null entry anywhere after it turns that row into the spinner.
 */
public class ProfileMeAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;  // The first item is the profile header
    private static final int TYPE_ITEM = 1;    // Data view item or row item
    /**
     * Chosen by getItemViewType for any null entry past position 0, not only for the last row.
     */
    private static final int TYPE_FOOTER = 2;  // Loading indicator for null entries
    /**
     * Snapshot of the header view taken just before the fragment's shareProfile runs. Being
     * static, it holds the last snapshot beyond this adapter's lifetime until the next share
     * overwrites it.
     */
    public static Bitmap bitmap;
    /**
     * The caller's list, stored by reference and not copied here, so appends or removals made by
     * the fragment show up once it notifies the adapter. Index 0 belongs to the header and null
     * entries mark spinner rows.
     */
    private ArrayList<FeedBean> mListDataReq;
    /**
     * Used as the Context for inflation, image loading, dialogs, resources and every startActivity
     * call made from this adapter.
     */
    private Activity mActivity;
    private LayoutInflater mInflator;
    /**
     * Declared as ProfileMeFragment, so the many instanceof checks on it below are true exactly
     * when it is non-null.
     */
    private ProfileMeFragment mFragment;
    /**
     * Set through setOnLoadMoreListener; while it is null the scroll listener never asks for more.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore is requested until setLoaded clears it, which stops repeat
     * requests while one page is being fetched.
     */
    private boolean loading;
    /**
     * How many rows short of the end the last visible row may still be when the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed on every scroll event by the listener in the constructor and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * The profile being displayed; its follow and block flags are rewritten by the click handlers
     * and dialogs so that the next tap sees the new state.
     */
    private UserBean mUserData = null;
    /**
     * Last header view inflated, kept so the share action can draw it into a bitmap.
     */
    private View profileview;
    /**
     * The signed-in user, parsed from stored JSON at each header bind; its id decides whether the
     * header shows own-profile or visitor controls.
     */
    private UserBean mUserBean = null;
    /**
     * Holds whichever option or report dialog was built last; each new one replaces the reference.
     */
    private AlertDialog alertDialog;
    /**
     * One player shared by the like, repost and delete sounds; each sound releases the previous
     * player before creating a new one, so at most one is held at a time.
     */
    private MediaPlayer mp;
    private SucessResponse sucessResponse;
    /**
     * Obtained once from the activity and reused for the follow and repost events.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The fragment argument is cast to ProfileMeFragment straight away, so passing any other
     * fragment type throws ClassCastException. The scroll listener added to rvFeed reads this
     * adapter's fields, so rvFeed should be the RecyclerView that shows this adapter.
     */
    public ProfileMeAdapter(Activity activity, UserBean userData, ArrayList<FeedBean> mListDataReq, Fragment mFragment, final RecyclerView rvFeed) {
        this.mFragment = (ProfileMeFragment) mFragment;
        System.out.println("@@@@11" + mListDataReq);
        this.mListDataReq = mListDataReq;
        this.mActivity = activity;
        mUserData = userData;
        this.mInflator = LayoutInflater.from(mActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        // Paging only works with a LinearLayoutManager; with any other layout manager no scroll
        // listener is added and onLoadMore is never called.
        if (rvFeed.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvFeed.getLayoutManager();
            rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both values are read fresh on every scroll callback, even for tiny moves, so
                    // the test below runs very often and relies on the loading flag to fire only
                    // once per page.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    try {
                        // Worked example: with 30 rows and the last visible position at 25, 30 <=
                        // 25 + 5 holds and a page is requested; with the last visible position at
                        // 24 it does not, since 30 > 29.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null && mListDataReq.size() >= 10) {
                                // Reached only when a listener is set and the list holds at least
                                // ten entries, header slot included, so a profile whose first load
                                // gives, say, six entries never asks for more.
                                onLoadMoreListener.onLoadMore();
                                // The flag is set only when onLoadMore is called. After that,
                                // nothing triggers again until setLoaded() runs.
                                loading = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the listener is printed and swallowed; loading then
                        // stays false and the next scroll event tries again.
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Inflates one of three layouts by view type; the header layout is also remembered for
     * sharing.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // EmojiCompat is initialised with the bundled font config on every holder creation, before
        // EmojiTextView rows are inflated, so emoji in posts and the bio render from fonts shipped
        // with the app.
        EmojiCompat.init(new BundledEmojiCompatConfig(mActivity));
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View profileLayout = mInflator.inflate(R.layout.test_profile_layout, parent, false);
            viewHolder = new ProfileMeAdapter.UserProfileViewHolder(profileLayout);
            // Each new header replaces the stored view, so sharing captures the most recently
            // created header.
            profileview = profileLayout;
        } else if (viewType == TYPE_ITEM) {
            View feedLayout = mInflator.inflate(R.layout.feed_adapter_item, parent, false);
            viewHolder = new ProfileMeAdapter.FeedHolder(feedLayout);
        } else if (viewType == TYPE_FOOTER) {
            View progressBarLayout = mInflator.inflate(R.layout.progress_bar_item, parent, false);
            viewHolder = new ProfileMeAdapter.ProgressViewHolder(progressBarLayout);
        }
        // A view type other than the three constants would leave this null; getItemViewType
        // returns only those three.
        return viewHolder;
    }

    /**
     * Returns true at once when storage write access is held. Otherwise it asks for it with
     * request code 1 and returns false, so the calling share action is skipped on this tap and
     * nothing in this adapter repeats it after the user answers.
     */
    private boolean hasPermission(Context context) {
        boolean hasPermission = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            // The context must be a MainActivity, otherwise this cast throws ClassCastException
            // before any request is made.
            ActivityCompat.requestPermissions((MainActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        return hasPermission;
    }

    /**
     * Binds one of the three holder kinds. Click listeners are attached again on every bind,
     * replacing those from the row's previous use, and most of them read
     * holder.getAdapterPosition() at click time so they act on the row's current entry rather than
     * the position it was bound at.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Header path; it reads only mUserData and the stored profile, never the list entry at
        // position 0.
        if (holder instanceof UserProfileViewHolder) {
            // With no profile data the header keeps whatever its views showed before, and no
            // listeners are set.
            if (null != mUserData) {
                // The signed-in user is re-parsed from shared preferences on every header bind;
                // the stored JSON must parse to a UserBean or the id comparison further down
                // throws NullPointerException.
                String jsonString = AppSharedPreference.getInstance(mActivity).getUserProfile();
                Gson gson = new Gson();
                mUserBean = gson.fromJson(jsonString, UserBean.class);

                // A value containing "http" is loaded as a remote image; anything else shows the
                // static bitmap held by ImageCropperAvtivity, which must already be set for a
                // cover to appear.
                if (mUserData.getWallImage().contains("http")) {
                    Picasso.with(mActivity)
                            .load(mUserData.getWallImage())
                            .placeholder(R.drawable.cover_bg)
                            .into(((UserProfileViewHolder) holder).ivCover);
                } else {
                    ((UserProfileViewHolder) holder).ivCover.setImageBitmap(ImageCropperAvtivity.mCroppedBitmap);
                }
                // Role 2 uses the square view with rounded corners, every other role the circular
                // view; the unused one is hidden so only one avatar shows. Both paths load the URL
                // returned by getLargeImageFilePath.
                if (mUserData.getRoleId() == 2) {
                    ((UserProfileViewHolder) holder).ivUserProfile.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).mIvUserProfileTraveller.setVisibility(View.GONE);
                    Picasso.with(mActivity)
                            .load(new StringUtility().getLargeImageFilePath(mUserData.getUserImage()))
                            .transform(new RoundedCornersTransform())
                            .placeholder(R.drawable.ic_avatar)
                            .into(((UserProfileViewHolder) holder).ivUserProfile);
                } else {
                    ((UserProfileViewHolder) holder).ivUserProfile.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).mIvUserProfileTraveller.setVisibility(View.VISIBLE);
                    Picasso.with(mActivity)
                            .load(new StringUtility().getLargeImageFilePath(mUserData.getUserImage()))
                            .placeholder(R.drawable.ic_avatar)
                            .into(((UserProfileViewHolder) holder).mIvUserProfileTraveller);
                }
                ((UserProfileViewHolder) holder).tvFollower.setText("" + mUserData.getFollower());
                ((UserProfileViewHolder) holder).tvFollowing.setText("" + mUserData.getFollowing());
                ((UserProfileViewHolder) holder).tvName.setText(mUserData.getName());
                ((UserProfileViewHolder) holder).tvUserName.setText("@" + mUserData.getUserName());
                // getVerifiedUser, like the other string flags used in this header, must be
                // non-null; "1" shows the badge and any other value hides it.
                if (mUserData.getVerifiedUser().equalsIgnoreCase("1")) {
                    ((UserProfileViewHolder) holder).ivVerified.setVisibility(View.VISIBLE);
                } else {
                    ((UserProfileViewHolder) holder).ivVerified.setVisibility(View.GONE);
                }
                // A null bio leaves the bio and About views as they were; the literal text "null"
                // hides both.
                if (mUserData.getBioData() != null) {
                    // The else branch trims and squeezes whitespace before linking. Example: " Hi
                    // there \n\n friends " becomes "Hi there friends", since every run of two or
                    // more whitespace characters, line breaks included, turns into one space.
                    if (mUserData.getBioData().equalsIgnoreCase("null")) {
                        ((UserProfileViewHolder) holder).tvBioData.setText("");
                        ((UserProfileViewHolder) holder).tvBioData.setVisibility(View.GONE);
                        ((UserProfileViewHolder) holder).mTvAboutTxt.setVisibility(View.GONE);
                    } else {
                        ((UserProfileViewHolder) holder).tvBioData.setText(mUserData.getBioData().trim().replaceAll("\\s{2,}", " ").trim().replaceAll("[\n]{2,}","\n"));

                        try {
                            // Returning the whole match means each link's target is the scheme
                            // prefix followed by the matched text exactly as shown, for example
                            // the hashtag prefix plus "#beach".
                            Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
                                public final String transformUrl(final Matcher match, String url) {
                                    return match.group();
                                }
                            };
                            // Matches one or more '#' then letters, digits, '-' or '_' up to a
                            // word boundary, e.g. "#beach_day", but not a lone "#". Each match is
                            // linked under the hashtag content URI prefix.
                            Pattern hashTagMatcher = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                            String hasTagName = "content://com.tellano.activity.hastagsfeedactivity/";
                            Linkify.addLinks(((UserProfileViewHolder) holder).tvBioData, hashTagMatcher, hasTagName, null, transformFilter);
                            // Same shape for '@' mentions, e.g. "@trip_team" in "thanks
                            // @trip_team!", linked under a separate content URI prefix.
                            Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                            String userName = "content://com.tellano.activity.mainactivity/";
                            Linkify.addLinks(((UserProfileViewHolder) holder).tvBioData, mentionMatcher, userName, null, transformFilter);
                            Pattern webUrlMatcher = Patterns.WEB_URL;
                            String webUrlName = "https://";
                            LinkifyCompat.addLinks(((UserProfileViewHolder) holder).tvBioData, webUrlMatcher, webUrlName, new String[]{"http://"}, null, transformFilter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Role 3 and role 2 get their labels; any other role leaves the label as it was.
                if (mUserData.getRoleId() == 3) {
                    ((UserProfileViewHolder) holder).mTvUserType.setText(mActivity.getResources().getString(R.string.reg_traveller));
                } else if (mUserData.getRoleId() == 2) {
                    ((UserProfileViewHolder) holder).mTvUserType.setText(mActivity.getResources().getString(R.string.reg_supplier));
                }
                // Compares the displayed profile with the signed-in user. An own profile shows
                // settings and share and hides follow, view-profile and the list icon; a visitor
                // sees follow, view-profile and the list icon instead. Edit is hidden only in the
                // visitor branch, so on an own profile its visibility comes from the layout.
                if (mUserData.getId() == mUserBean.getId()) {
                    ((UserProfileViewHolder) holder).mTvSetting.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).mTvFollow.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).mTvProfile.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).mTvShareProfile.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).ivList.setVisibility(View.GONE);
                } else {
                    ((UserProfileViewHolder) holder).mTvEditProfile.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).mTvFollow.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).mTvProfile.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).ivList.setVisibility(View.VISIBLE);
                    ((UserProfileViewHolder) holder).mTvSetting.setVisibility(View.GONE);
                    ((UserProfileViewHolder) holder).mTvShareProfile.setVisibility(View.GONE);
                    // isFriend "0" offers poke, "1" offers chat; any other value leaves both as
                    // they were.
                    if (mUserData.getIsFriend().equalsIgnoreCase("0")) {
                        ((UserProfileViewHolder) holder).mTvPoke.setVisibility(View.VISIBLE);
                        ((UserProfileViewHolder) holder).mTvChat.setVisibility(View.GONE);
                    } else if (mUserData.getIsFriend().equalsIgnoreCase("1")) {
                        ((UserProfileViewHolder) holder).mTvPoke.setVisibility(View.GONE);
                        ((UserProfileViewHolder) holder).mTvChat.setVisibility(View.VISIBLE);
                    }
                    // The button text mirrors the flag: "0" shows the follow label, "1" the
                    // unfollow label.
                    if (mUserData.getIsFollowing().equalsIgnoreCase("0")) {
                        ((UserProfileViewHolder) holder).mTvFollow.setText(mActivity.getResources().getString(R.string.tv_follow));
                    } else if (mUserData.getIsFollowing().equalsIgnoreCase("1")) {
                        ((UserProfileViewHolder) holder).mTvFollow.setText(mActivity.getResources().getString(R.string.tv_unFollow));
                    }
                    // This runs after follow was made visible above, so for a blocked user ("1")
                    // it hides follow again; the list icon stays, to unblock.
                    if (mUserData.getIsBlock().equalsIgnoreCase("1")) {
                        ((UserProfileViewHolder) holder).mTvFollow.setVisibility(View.GONE);
                    } else if (mUserData.getIsBlock().equalsIgnoreCase("0")) {
                        ((UserProfileViewHolder) holder).ivList.setVisibility(View.VISIBLE);
                        ((UserProfileViewHolder) holder).mTvFollow.setVisibility(View.VISIBLE);
                    }
                    ((UserProfileViewHolder) holder).ivList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A user not blocked yet is offered blocking, a blocked one unblocking.
                            if (mUserData.getIsBlock().equalsIgnoreCase("0")) {
                                // The block flag is read at tap time, so after a confirmed block
                                // or unblock, which rewrites mUserData's flag, the next tap offers
                                // the opposite action even though the header has not been redrawn.
                                blockUser(Integer.toString(mUserData.getId()), mUserData.getUserName());
                            } else {
                                unBlockUser(Integer.toString(mUserData.getId()));
                            }
                        }
                    });
                    ((UserProfileViewHolder) holder).mTvFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Following needs no confirmation; unfollowing goes through a dialog
                            // below. Values other than "0" and "1" do nothing.
                            if (mUserData.getIsFollowing().equalsIgnoreCase("0")) {
                                // Offline, the tap is ignored with no feedback and the flag stays
                                // "0".
                                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                    ((UserProfileViewHolder) holder).mTvFollow.setText(mActivity.getResources().getString(R.string.tv_unFollow));
                                    // The button and flag change before the fragment request, so
                                    // the header shows the new state at once and the next tap goes
                                    // to the unfollow branch; nothing here reverts it if the
                                    // request fails.
                                    mUserData.setIsFollowing("1");
                                    try {
                                        // Analytics failures are caught so they never stop the
                                        // follow call below.
                                        Bundle params = new Bundle();
                                        mFirebaseAnalytics.logEvent("JFFollow", params);
                                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                        // Firebase takes this value in milliseconds, so a session
                                        // ends after about 16.7 minutes of inactivity.
                                        mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
                                        // Records an app activation with AppEventsLogger and then
                                        // logs the same event name that was sent to Firebase.
                                        AppEventsLogger.activateApp(mActivity.getApplication());
                                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity.getApplication());
                                        logger.logEvent("JFFollow");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Called only after the label and flag already show the
                                    // followed state.
                                    mFragment.callFollow(mUserData.getId());
                                }

                            } else if (mUserData.getIsFollowing().equalsIgnoreCase("1")) {
                                // Only when online does the confirmation dialog open; Yes flips
                                // the label and flag back to "0" and asks the fragment to
                                // unfollow, No just cancels.
                                if (TellaNoHelper.isNetworkAvailable(mActivity)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setTitle(mActivity.getResources().getString(R.string.confirmFollowingAlert));
                                    builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ((UserProfileViewHolder) holder).mTvFollow.setText(mActivity.getResources().getString(R.string.tv_follow));
                                                    // The flag is reset before the request so that a
                                                    // further tap offers follow again.
                                                    mUserData.setIsFollowing("0");
                                                    mFragment.callUnFollow(mUserData.getId());
                                                    dialog.dismiss();
                                                }

                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    builder.create().show();
                                }
                            }

                        }
                    });
                }

                ((UserProfileViewHolder) holder).mTvSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Since mFragment is typed as ProfileMeFragment, this instanceof only
                        // guards against null. Settings opens and the overflow menu closes.
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.openSetting();
                            ((ProfileMeAdapter.UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mTvShareProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only with storage permission: the menu is hidden first so it is not
                        // drawn into the snapshot, then the header view is captured into the
                        // static bitmap, then the fragment shares. Without permission the tap just
                        // closes the menu.
                        if (hasPermission(mActivity)) {
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                            // Uses the last inflated header view, which is this header unless
                            // another header was created since.
                            bitmap = mFragment.createBitmapFromView(profileview);
                            if (mFragment != null) {
                                mFragment.shareProfile();
                            }
                        }
                        ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                    }
                });
                ((UserProfileViewHolder) holder).mTvPoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // Passes the displayed profile's id; the bottom menu is closed
                            // afterwards.
                            mFragment.goForPoke(mUserData.getId());
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mTvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // Hands the whole displayed UserBean to the fragment.
                            mFragment.goToChat(mUserData);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mTvAddList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {

                        }
                    }
                });
                ((UserProfileViewHolder) holder).mTvEditProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // true comes from the edit entry; the view-profile button below passes
                            // false.
                            mFragment.openEditProfile(true);
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mTvProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.openEditProfile(false);
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).tvFollowerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // Both the displayed user's id and the signed-in user's id are passed,
                            // so the fragment can tell its own lists from someone else's.
                            mFragment.openFollower(mUserData.getId(), mUserBean.getId());
                        }
                    }
                });
                ((UserProfileViewHolder) holder).tvFollowingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.openFollowing(mUserData.getId(), mUserBean.getId());
                        }
                    }
                });
                ((UserProfileViewHolder) holder).ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // The boolean tells the viewer whether the image is the profile
                            // picture (true) or the cover (false).
                            mFragment.openImageView(mUserData.getWallImage(), false);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).ivUserProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.openImageView(mUserData.getUserImage(), true);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mIvUserProfileTraveller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.openImageView(mUserData.getUserImage(), true);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).mIvMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu icon toggles the bottom menu open and shut; a tap elsewhere on
                        // the header container only closes it.
                        if (((UserProfileViewHolder) holder).mllBottom.getVisibility() == View.VISIBLE) {
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                        } else {
                            ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
                ((UserProfileViewHolder) holder).rlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UserProfileViewHolder) holder).mllBottom.setVisibility(View.GONE);
                    }
                });
            }
        } else if (holder instanceof FeedHolder) {
            // Post rows. The signed-in user is re-parsed from preferences per bind and must not be
            // null, since its id is compared with each post's author below.
            String jsonString = AppSharedPreference.getInstance(mActivity).getUserProfile();
            Gson gson = new Gson();
            UserBean bean = gson.fromJson(jsonString, UserBean.class);
            // Kept as a string for the text comparison below and parsed back to int in the delete
            // and like-count handlers.
            String currentUser = String.valueOf(bean.getId());
            Logger.e("POSIITON +" + position + String.valueOf(mListDataReq.get(holder.getAdapterPosition())));
            // Entries may have changed since the view type was chosen; a null one leaves the row
            // untouched.
            if (mListDataReq.get(holder.getAdapterPosition()) != null) {
                // isFriend "1" shows chat; for "0", chat shows only on the signed-in user's own
                // posts and poke on everyone else's. Example: with current user 42, a post whose
                // user id is 42 shows chat even when isFriend is "0".
                if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
                    ((FeedHolder) holder).mTvPoke.setVisibility(View.GONE);
                    ((FeedHolder) holder).mTvChat.setVisibility(View.VISIBLE);
                } else if (mListDataReq.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
                    // getUserId is turned into text and compared with the current id as text,
                    // ignoring case.
                    if (mListDataReq.get(holder.getAdapterPosition()).getUserId().toString().equalsIgnoreCase(currentUser)) {
                        ((FeedHolder) holder).mTvChat.setVisibility(View.VISIBLE);
                        ((FeedHolder) holder).mTvPoke.setVisibility(View.GONE);
                    } else {
                        ((FeedHolder) holder).mTvPoke.setVisibility(View.VISIBLE);
                        ((FeedHolder) holder).mTvChat.setVisibility(View.GONE);
                    }
                }
                System.out.println("@@##@@" + mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
                // A missing date leaves the date view as the recycled row had it; a present one
                // makes it visible.
                if (mListDataReq.get(holder.getAdapterPosition()).getCreatedAt() != null) {
                    ((FeedHolder) holder).tvDate.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvDate.setText(mListDataReq.get(holder.getAdapterPosition()).getCreatedAt());
                }
                // For reposts the badge follows the original author's verified flag, otherwise the
                // post author's; the flag used must be non-null.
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
                // These first assignments are overwritten further down, where reposts switch to
                // the original author's names.
                if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
                    ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName());
                }
                if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
                    ((FeedHolder) holder).tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName().toString());
                }
                // A post consisting of exactly one space hides the message view; any other text,
                // even an empty one, is shown and linked.
                if (mListDataReq.get(holder.getAdapterPosition()).getPost() != null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getPost().equalsIgnoreCase(" ")) {
                        ((FeedHolder) holder).tvPostMessage.setVisibility(View.GONE);
                    } else {
                        ((FeedHolder) holder).tvPostMessage.setVisibility(View.VISIBLE);
                        ((FeedHolder) holder).tvPostMessage.setText(mListDataReq.get(holder.getAdapterPosition()).getPost());
                        try {
                            // Keeps each link target as the scheme prefix plus the full matched
                            // text.
                            Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
                                public final String transformUrl(final Matcher match, String url) {
                                    return match.group();
                                }
                            };

                            // Link e-mail addresses in the post text
                            Linkify.addLinks(((FeedHolder) holder).tvPostMessage, Linkify.EMAIL_ADDRESSES);
                            // The hashtag, mention and URL passes follow the e-mail pass because
                            // the mask-based Linkify call clears URL spans already on the text; in
                            // the other order the earlier links would be lost.
                            Pattern hashTagMatcher = Pattern.compile("[#]+[A-Za-z0-9-_]+\\b");
                            String hasTagName = "content://com.tellano.activity.hastagsfeedactivity/";
                            Linkify.addLinks(((FeedHolder) holder).tvPostMessage, hashTagMatcher, hasTagName, null, transformFilter);
                            Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
                            String userName = "content://com.tellano.activity.mainactivity/";
                            Linkify.addLinks(((FeedHolder) holder).tvPostMessage, mentionMatcher, userName, null, transformFilter);
                            Pattern webUrlMatcher = Patterns.WEB_URL;
                            String webUrlName = "https://";
                            LinkifyCompat.addLinks(((FeedHolder) holder).tvPostMessage, webUrlMatcher, webUrlName, new String[]{"http://"}, null, transformFilter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A count of "0" makes the view INVISIBLE, keeping its space in the layout; any
                // other value is shown as text; null leaves it as it was.
                if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                    } else if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).tvLikeCount.setVisibility(View.INVISIBLE);
                    } else {
                        ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                        ((FeedHolder) holder).tvLikeCount.setText(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
                    }
                }

                // The see-more link appears for posts of 200 characters or more, e.g. a
                // 250-character post shows it and a 199-character one does not. getPost must be
                // non-null by this point.
                if (mListDataReq.get(holder.getAdapterPosition()).getPost().length() >= 200) {
                    ((FeedHolder) holder).tvSeeMore.setVisibility(View.VISIBLE);
                } else {
                    ((FeedHolder) holder).tvSeeMore.setVisibility(View.GONE);
                }
                // A zero repost count shows as empty text rather than "0"; null leaves the
                // previous text.
                if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount() != null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getRePostCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).ivRetweetCount.setText("");
                    } else {
                        ((FeedHolder) holder).ivRetweetCount.setText(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
                    }
                }
                // Same rule for the comment count: "0" shows nothing, null keeps the old text.
                if (mListDataReq.get(holder.getAdapterPosition()).getCommentsCount() != null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getCommentsCount().equalsIgnoreCase("0")) {
                        ((FeedHolder) holder).ivCommentCount.setText("");
                    } else {
                        ((FeedHolder) holder).ivCommentCount.setText(mListDataReq.get(holder.getAdapterPosition()).getCommentsCount());
                    }
                }


                // With neither the post photo nor the original post photo present, the circular
                // view gets the default avatar in both branches.
                if (mListDataReq.get(holder.getAdapterPosition()).getPhoto() == null && mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto() == null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                        ((FeedHolder) holder).mIvUserProfileCircle.setImageResource(R.drawable.ic_avatar);
                    } else {
                        ((FeedHolder) holder).mIvUserProfileCircle.setImageResource(R.drawable.ic_avatar);
                    }

                } else {
                    try {
                        // Reposts show the original author's avatar and role style; plain posts
                        // use the post author's. Role "3" gets the circular view, any other role
                        // the rounded-corner square, and the other view is hidden.
                        if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                            if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserRoleId().equalsIgnoreCase("3")) {
                                ((FeedHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                                ((FeedHolder) holder).mIvUserProfileCircle.setVisibility(View.VISIBLE);
                                // An empty original photo string loads the bundled avatar through
                                // Picasso instead of a URL.
                                if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                                    Picasso.with(mActivity)
                                            .load(R.drawable.ic_avatar)
                                            .into(((FeedHolder) holder).mIvUserProfileCircle);
                                } else {
                                    Picasso.with(mActivity)
                                            .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                            .placeholder(R.drawable.ic_avatar)
                                            .into(((FeedHolder) holder).mIvUserProfileCircle);
                                }
                            } else {
                                ((FeedHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                                ((FeedHolder) holder).mIvUserProfileCircle.setVisibility(View.GONE);
                                if (mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto().equalsIgnoreCase("")) {
                                    Picasso.with(mActivity)
                                            .load(R.drawable.ic_avatar)
                                            .transform(new RoundedCornersTransform())
                                            .into(((FeedHolder) holder).ivUserSupplier);
                                } else {
                                    Picasso.with(mActivity)
                                            .load(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostPhoto())
                                            .transform(new RoundedCornersTransform())
                                            .placeholder(R.drawable.ic_avatar)
                                            .into(((FeedHolder) holder).ivUserSupplier);
                                }
                            }


                        } else {
                            // Plain posts load getPhoto directly, with the avatar drawable as
                            // placeholder.
                            if (mListDataReq.get(holder.getAdapterPosition()).getFeedUserRoleId().equalsIgnoreCase("3")) {
                                ((FeedHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                                ((FeedHolder) holder).mIvUserProfileCircle.setVisibility(View.VISIBLE);
                                Picasso.with(mActivity)
                                        .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FeedHolder) holder).mIvUserProfileCircle);
                            } else {
                                ((FeedHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                                ((FeedHolder) holder).mIvUserProfileCircle.setVisibility(View.GONE);
                                Picasso.with(mActivity)
                                        .load(mListDataReq.get(holder.getAdapterPosition()).getPhoto())
                                        .transform(new RoundedCornersTransform())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FeedHolder) holder).ivUserSupplier);

                            }
                        }
                    } catch (Exception e) {
                        // Any failure while choosing or loading the avatar, such as a null role
                        // id, is printed and the row keeps whatever avatar it had.
                        e.printStackTrace();
                    }

                }
                // The banner text depends on the post type: "Re-Post" names the reposter,
                // "CommentBean" names the replied-to user, "Post" hides it, and any other type
                // leaves it unchanged.
                if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvRepliedBy.setText(mListDataReq.get(holder.getAdapterPosition()).getName() + " Reposted");
                } else if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("CommentBean")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).tvRepliedBy.setText("In Reply to " + mListDataReq.get(holder.getAdapterPosition()).getRepliedTo());
                } else if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Post")) {
                    ((FeedHolder) holder).tvRepliedBy.setVisibility(View.GONE);
                }

                if (mListDataReq.get(holder.getAdapterPosition()).getUserName() != null) {
                    // For reposts with a non-empty original user name, the row shows the original
                    // author as "@name" plus the original display name; otherwise the post's own
                    // values. The original user name must be non-null for reposts.
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post") && !mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName().isEmpty()) {
                        ((FeedHolder) holder).tvUserName.setText("@" + mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName().toString());
                    } else {
                        ((FeedHolder) holder).tvUserName.setText(mListDataReq.get(holder.getAdapterPosition()).getUserName().toString());
                    }
                }
                if (mListDataReq.get(holder.getAdapterPosition()).getName() != null) {
                    if (mListDataReq.get(holder.getAdapterPosition()).getPostType().equalsIgnoreCase("Re-Post") && !mListDataReq.get(holder.getAdapterPosition()).getOriginalPostUserName().isEmpty()) {
                        ((FeedHolder) holder).tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getOriginalPostName().toString());
                    } else {
                        ((FeedHolder) holder).tvName.setText(mListDataReq.get(holder.getAdapterPosition()).getName().toString());
                    }
                }

                // Images win over videos: when both lists are present only the images are shown.
                // When neither is present the whole attachment area is hidden.
                if (mListDataReq.get(holder.getAdapterPosition()).getImages() != null) {
                    System.out.println("@@@@11" + mListDataReq.get(holder.getAdapterPosition()).getImages());
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.GONE);
                    try {
                        // Failures while building the grid, such as an empty image list, are
                        // printed and the container is left as it was built so far.
                        generateLayoutForImages(((FeedHolder) holder), mListDataReq.get(holder.getAdapterPosition()).getImages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((FeedHolder) holder).mPbthumbnail.setVisibility(View.GONE);
                } else if (mListDataReq.get(holder.getAdapterPosition()).getVideos() != null) {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).flImageContainer.setVisibility(View.GONE);
                    ((FeedHolder) holder).flVideoContainer.setVisibility(View.VISIBLE);
                    // Only the first video of the list is used, for both the player URL and the
                    // thumbnail.
                    final String videoUrl = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getFile();
                    final String videoPoster = mListDataReq.get(holder.getAdapterPosition()).getVideos().get(0).getPoster();
                    try {
                        // The poster is shown as a still image; the video itself plays only in
                        // ExoPlayerActivity after a tap.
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
                            // Passes the video URL under "video_data" and the poster URL under
                            // "thumbnail".
                            Intent intent = new Intent(mActivity, ExoPlayerActivity.class);
                            intent.putExtra("video_data", videoUrl);
                            intent.putExtra("thumbnail",videoPoster);
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    ((FeedHolder) holder).rlAttachContainer.setVisibility(View.GONE);
                }
                // isLikeAllowed true means the user has not liked the post yet, so the plain icon
                // shows; false shows the selected icon.
                if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                    ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);
                } else {
                    ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like_sel);
                }

                ((FeedHolder) holder).tvSeeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the whole post to CommentListActivity as a Parcelable inside a
                        // nested Bundle stored under "bundle"; the row container below does the
                        // same.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                        Intent intent = new Intent(mActivity, CommentListActivity.class);
                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    }
                });

                ((FeedHolder) holder).tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            // The name, user name and both avatar views all open the author's
                            // profile through the fragment with the row's current post.
                            mFragment.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                        }
                    }
                });
                ((FeedHolder) holder).icDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The signed-in user's own posts get the delete/share/edit menu via
                        // showDailog; other posts get the report/block/share/unfollow menu via
                        // showDialog.
                        int userId = Integer.parseInt(currentUser);
                        if (mListDataReq.get(holder.getAdapterPosition()).getUserId() == userId) {
                            showDailog(mListDataReq.get(holder.getAdapterPosition()));
                        } else {
                            showDialog(mListDataReq.get(holder.getAdapterPosition()));
                        }

                    }
                });

                ((FeedHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                        }
                    }
                });
                ((FeedHolder) holder).ivUserSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment instanceof ProfileMeFragment) {
                            mFragment.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                        }
                    }
                });
                ((FeedHolder) holder).mIvUserProfileCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment != null) {
                            if (mFragment instanceof ProfileMeFragment) {
                                mFragment.goForUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                            }
                        }
                    }
                });
                ((FeedHolder) holder).ivReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment != null) {
                            if (mFragment instanceof ProfileMeFragment) {
                                mFragment.goForReply(mListDataReq.get(holder.getAdapterPosition()));
                            }
                        }

                    }
                });
                ((FeedHolder) holder).mTvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment != null) {
                            if (mFragment instanceof ProfileMeFragment) {
                                mFragment.goForChat(mListDataReq.get(holder.getAdapterPosition()));
                            }
                        }

                    }
                });
                ((FeedHolder) holder).mTvPoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFragment != null) {
                            if (mFragment instanceof ProfileMeFragment) {
                                mFragment.goForPoke(mListDataReq.get(holder.getAdapterPosition()).getUserId());
                            }
                        }

                    }
                });
                ((FeedHolder) holder).tvLikeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, LikeCountActivity.class);
                        // Opens the list of likers with the post id and the signed-in user id,
                        // sliding up from the bottom.
                        intent.putExtra("post_id", mListDataReq.get(holder.getAdapterPosition()).getId());
                        intent.putExtra("loggedUserID", Integer.parseInt(currentUser));
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                    }
                });
                ((FeedHolder) holder).ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens offline or without the fragment.
                        if (mFragment != null && mFragment instanceof ProfileMeFragment && TellaNoHelper.isNetworkAvailable(mActivity)) {
                            // Unlike path, taken when the post is already liked: the flag goes
                            // back to true and the count drops by one, e.g. "5" becomes "4"; when
                            // it reaches "0" the count text is cleared. The fragment is told after
                            // the row already shows the change.
                            if (!mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                                FeedBean feedBean = mListDataReq.get(holder.getAdapterPosition());
                                feedBean.setLikeAllowed(true);
                                // The count must be a decimal string; parseInt throws
                                // NumberFormatException otherwise, and nothing in this handler
                                // catches it.
                                int likeCount = Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
                                likeCount = likeCount - 1;
                                feedBean.setLikesCount("" + likeCount);
                                if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount() != null) {
                                    if (mListDataReq.get(holder.getAdapterPosition()).getLikesCount().equalsIgnoreCase("0")) {
                                        ((FeedHolder) holder).tvLikeCount.setText("");
                                    } else {
                                        ((FeedHolder) holder).tvLikeCount.setText(feedBean.getLikesCount());
                                    }
                                }

                                ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like);
                                mFragment.goForDisLike(mListDataReq.get(holder.getAdapterPosition()));
                            } else if (mListDataReq.get(holder.getAdapterPosition()).isLikeAllowed()) {
                                // Like path: plays the like sound, shows the selected icon and
                                // raises the count, e.g. "0" becomes "1" and the count becomes
                                // visible, then marks the bean liked and notifies the fragment.
                                try {
                                    if (mp != null) {
                                        mp.release();
                                    }
                                    // MediaPlayer.create returns null when the sound cannot be
                                    // prepared; the resulting NullPointerException is caught below
                                    // and the like still goes through.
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
                                FeedBean feedBean = mListDataReq.get(holder.getAdapterPosition());
                                ((FeedHolder) holder).tvLikeCount.setVisibility(View.VISIBLE);
                                ((FeedHolder) holder).ivLike.setImageResource(R.drawable.ic_like_sel);
                                int likeCount = Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getLikesCount());
                                likeCount = likeCount + 1;
                                feedBean.setLikesCount("" + likeCount);

                                ((FeedHolder) holder).tvLikeCount.setText(feedBean.getLikesCount());
                                feedBean.setLikeAllowed(false);
                                // The fragment receives the bean already carrying the new count
                                // and the liked flag.
                                mFragment.goForLike(mListDataReq.get(holder.getAdapterPosition()));
                            }
                        }
                    }
                });
                // A post that can no longer be reposted shows the selected icon and gets no new
                // click listener in this bind.
                if (!mListDataReq.get(holder.getAdapterPosition()).getRepostAllowed()) {
                    ((FeedHolder) holder).ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                } else {
                    ((FeedHolder) holder).ivRetweet.setImageResource(R.mipmap.repost_icon);
                    ((FeedHolder) holder).ivRetweet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Analytics are logged on every tap, before the network check, and any
                            // error there is swallowed.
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
                            // Offline, the tap does nothing beyond the analytics event.
                            if (mFragment instanceof ProfileMeFragment && TellaNoHelper.isNetworkAvailable(mActivity)) {
                                FeedBean feedBeanLike = mListDataReq.get(holder.getAdapterPosition());
                                int rePost;
                                try {
                                    // The flag is checked again at tap time; if it has turned
                                    // false since binding, the user only sees the already-done
                                    // message.
                                    if (feedBeanLike.getRepostAllowed()) {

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
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The flag is cleared before the fragment call, so the
                                        // bean passed to goForRetweet is already marked, but the
                                        // count is raised only afterwards, so the fragment sees
                                        // the old count. Example: a count of "2" shows "3" on
                                        // screen after the call.
                                        feedBeanLike.setRepostAllowed(false);
                                        mFragment.goForRetweet(feedBeanLike);
                                        // If the count is not a number, parseInt throws, the outer
                                        // catch prints it, and the icon and count text stay as
                                        // they were although the fragment call has been made.
                                        rePost = Integer.parseInt(mListDataReq.get(holder.getAdapterPosition()).getRePostCount());
                                        rePost = rePost + 1;
                                        feedBeanLike.setRePostCount("" + rePost);
                                        ((FeedHolder) holder).ivRetweet.setImageResource(R.drawable.ic_retweet_sel);
                                        ((FeedHolder) holder).ivRetweetCount.setText(feedBeanLike.getRePostCount());
                                    } else {
                                        TellaNoHelper.showToastSnackbar(mActivity, mActivity.getResources().getString(R.string.already_like));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }

                ((FeedHolder) holder).tvRepliedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (mFragment != null) {
                                if (mFragment instanceof ProfileMeFragment) {
                                    // The banner uses goToUserProfile, while the name and avatar
                                    // taps use goForUserProfile.
                                    mFragment.goToUserProfile(mListDataReq.get(holder.getAdapterPosition()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                ((FeedHolder) holder).llFeedContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere else on the post opens its comment screen.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("parcelable_bundle", mListDataReq.get(holder.getAdapterPosition()));
                        Intent intent = new Intent(mActivity, CommentListActivity.class);
                        intent.putExtra("bundle", bundle);
                        mActivity.startActivity(intent);
                    }
                });
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // The spinner runs indeterminately and, when it has an indeterminate drawable, is
            // tinted with the theme red; SRC_IN keeps the drawable's shape and replaces its
            // colour.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null) {
                (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable())
                        .setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    /**
     * Options for the signed-in user's own post; the index of the tapped item picks the action, so
     * the order of the array and the switch cases must match.
     */
    private void showDailog(final FeedBean feedBean) {
        String options[] = new String[]{"Delete...", "Share", "Edit"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        deletePost(feedBean.getId());
                        break;
                    case 1:
                        // Share needs storage permission; without it the first tap only triggers
                        // the request.
                        if (hasPermission(mActivity)) {
                            mFragment.sharePost(feedBean);
                        }
                        break;
                    case 2:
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
     * Opens the post editor with the post as a Parcelable under "parcel" and screen_type
     * "edit_post", both inside the "bundle" extra, plus an EditPost extra set to true on the
     * intent itself.
     */
    private void editPost(FeedBean feedBean) {
        Intent intent = new Intent(mActivity, PostFeedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("parcel", feedBean);
        bundle.putString("screen_type", "edit_post");
        intent.putExtra("bundle", bundle);
        intent.putExtra("EditPost", true);
        mActivity.startActivity(intent);
    }

    /**
     * Options for another user's post. The author's user name is concatenated into two labels, so
     * it must be non-null or concat throws NullPointerException.
     */
    private void showDialog(final FeedBean feedBean) {
        String options[];
        final String userName = feedBean.getUserName();
        options = new String[]{"Report...", "Block ".concat(userName)
                , "Share",
                "Unfollow ".concat(userName)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showReportDialog(feedBean);
                        break;
                    case 1:
                        // Blocks the post's author by id; through blockUser this also sets the
                        // header profile's block flag.
                        String postUserId = String.valueOf(feedBean.getUserId());
                        blockUser(postUserId, feedBean.getUserName());
                        break;
                    case 2:
                        if (hasPermission(mActivity)) {
                            mFragment.sharePost(feedBean);
                        }
                        break;
                    case 3:
                        // Unfollowing is confirmed in its own dialog.
                        unfollowUser(feedBean);
                        break;
                    default:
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
     * Asks for confirmation and, on Yes, calls the fragment with the post author's id; no local
     * flag is changed, so the header keeps its follow label until it is bound with new data.
     */
    private void unfollowUser(final FeedBean bean) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.unfollow_user).concat(" " + bean.getUserName()));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mFragment.callUnFollow(bean.getUserId());
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three fixed reasons; the chosen label is sent word for word to callReport, so each case must
     * keep its text equal to the matching option.
     */
    private void showReportDialog(final FeedBean feedBean) {
        String options[] = new String[]{"It's spam.", "It displays a sensitive image/video.", "It's abusive or harmful."};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The title comes from a separate layout inflated without a parent.
        builder.setCustomTitle(mActivity.getLayoutInflater().inflate(R.layout.titlebar, null));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        mFragment.callReport(feedBean, "It's spam.");
                        break;
                    case 1:
                        mFragment.callReport(feedBean, "It displays a sensitive image/video.");
                        break;
                    case 2:
                        mFragment.callReport(feedBean, "It's abusive or harmful.");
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
     * Confirmation for blocking. On Yes the fragment blocks postUserId and mUserData is marked
     * "1", whichever caller supplied the id; the header is not rebound here, so only the next
     * ivList tap reflects it.
     */
    private void blockUser(final String postUserId, String userName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmBlockUSer).concat(" " + userName));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mFragment.goForBlockUser(postUserId);
                            mUserData.setIsBlock("1");
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation for deleting a post; Yes plays the delete sound and then asks the fragment to
     * delete by id, No only cancels.
     */
    private void deletePost(final int id) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmDeleteFeedAlert));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // The click parameter is named id1 so the post id captured from the method
                        // parameter stays reachable inside the listener.
                        public void onClick(DialogInterface dialog, int id1) {
                            try {
                                if (mp != null) {
                                    mp.release();
                                }
                                // Sound failures are caught so they never block the delete request
                                // below.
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

                            mFragment.goForDelete(id);
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id1) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of blockUser: on Yes the fragment unblocks the user and mUserData is marked "0", so
     * the next ivList tap offers blocking again.
     */
    private void unBlockUser(final String postUserId) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mActivity.getResources().getString(R.string.confirmunBlockUSer));
            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mFragment.unBlockUser(postUserId);
                            mUserData.setIsBlock("0");
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the image grid for one post. The container is cleared first because holders are
     * reused, so tiles from another post never remain. One, two, three and four images each get
     * their own layout; five or more reuse the four-tile layout with the first four images. Every
     * tile opens ImageViewerActivity with the list of shown URLs under "parcel" and the tapped
     * index under "key".
     */
    private void generateLayoutForImages(final FeedHolder holder, final ArrayList<MediaBean> images) {
        holder.llImageContainer.removeAllViews();
        // An empty list throws IndexOutOfBoundsException here, after the container was cleared, so
        // the row shows no images; the caller catches it.
        System.out.println("@@@@11" + images.size());
        System.out.println("@@@@22" + images.get(0).getFile());
        LinearLayout llContainer;
        View view;
        if (images.size() == 1) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_one_image, null);
            final ImageView ivOne = (ImageView) view.findViewById(R.id.iv_one);
            // Paths ending exactly in ".gif" go to Glide; any other ending, including ".GIF", goes
            // to Picasso.
            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(0).getFile()).into(ivOne);
            } else {
                // The single image is fetched normally, with the bg drawable as placeholder and as
                // the error image.
                Picasso.with(mActivity)
                        .load(images.get(0).getFile())
                        .placeholder(R.drawable.bg)
                        .error(R.drawable.bg)
                        .into(ivOne);
            }

            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("parcel", stringArrayList);
                    // With one image the viewer gets a one-item list and index 0.
                    bundle.putInt("key", 0);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 2) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_two_images, null);
            llContainer = (LinearLayout) view;
            // Orientation is forced horizontal so the two images sit side by side whatever the
            // layout file says.
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView ivOne = (ImageView) llContainer.findViewById(R.id.iv_one);
            ImageView ivTwo = (ImageView) llContainer.findViewById(R.id.iv_two);
            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(0).getFile()).into(ivOne);
            } else {
                // First tries Picasso's cache only; on a cache miss onError repeats the load with
                // network access and the bg placeholder and error drawable. Example: an image seen
                // earlier appears with no request, while a new one costs one failed cache lookup
                // and then a download.
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivOne, new Callback() {
                            // Nothing more is needed when the cached image was found.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivOne);
                            }
                        });
            }
            // Each tile starts the viewer at its own index, here 0, with both URLs so the user can
            // move between them.
            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            // The second image follows the same GIF and cache-first rules as the first.
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(1).getFile()).into(ivTwo);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivTwo, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivTwo);
                            }
                        });

            }
            ivTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    // Second tile, so the viewer opens at index 1.
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 3) {
            // Three tiles; indices 0, 1 and 2 map to iv_one, iv_two and iv_three, and each tap
            // passes all three URLs.
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_three_images, null);
            final ImageView ivOne = (ImageView) view.findViewById(R.id.iv_one);
            ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_two);
            ImageView ivThree = (ImageView) view.findViewById(R.id.iv_three);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(0).getFile()).into(ivOne);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivOne, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivOne);
                            }
                        });
            }
            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(1).getFile()).into(ivTwo);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivTwo, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivTwo);
                            }
                        });
            }
            ivTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            // The third image is loaded the same way: Glide for GIFs, otherwise cache first with a
            // network retry.
            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(2).getFile()).into(ivThree);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivThree, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivThree);
                            }
                        });
            }
            // Third tile, so the viewer opens at index 2.
            ivThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (images.size() == 4) {
            // Four tiles; each tap passes all four URLs and its own index from 0 to 3.
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);
            final ImageView ivOne = (ImageView) view.findViewById(R.id.iv_one);
            ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_two);
            ImageView ivThree = (ImageView) view.findViewById(R.id.iv_three);
            ImageView ivFour = (ImageView) view.findViewById(R.id.iv_four);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(0).getFile()).into(ivOne);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivOne, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivOne);
                            }
                        });
            }
            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(1).getFile()).into(ivTwo);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivTwo, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivTwo);
                            }
                        });
            }
            ivTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(2).getFile()).into(ivThree);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivThree, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivThree);
                            }
                        });

            }
            ivThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(3).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(3).getFile()).into(ivFour);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(3).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivFour, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(3).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivFour);
                            }
                        });
            }
            // Fourth tile, so the viewer opens at index 3.
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 3);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            // For 5 images and above
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_four_images, null);
            // Five or more images: only the first four are drawn and only those four are passed to
            // the viewer, so the rest cannot be reached from here. Example: with six images,
            // tapping the fourth tile opens index 3 of a four-item list.
            ImageView ivOne = (ImageView) view.findViewById(R.id.iv_one);
            ImageView ivTwo = (ImageView) view.findViewById(R.id.iv_two);
            ImageView ivThree = (ImageView) view.findViewById(R.id.iv_three);
            ImageView ivFour = (ImageView) view.findViewById(R.id.iv_four);

            if (images.get(0).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(0).getFile()).into(ivOne);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(0).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivOne, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(0).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivOne);
                            }
                        });
            }
            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(1).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(1).getFile()).into(ivTwo);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(1).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivTwo, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(1).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivTwo);
                            }
                        });
            }
            ivTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 1);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(2).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(2).getFile()).into(ivThree);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(2).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivThree, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(2).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivThree);
                            }
                        });
            }
            ivThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(images.get(0).getFile());
                    stringArrayList.add(images.get(1).getFile());
                    stringArrayList.add(images.get(2).getFile());
                    stringArrayList.add(images.get(3).getFile());
                    Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 2);
                    bundle.putStringArrayList("parcel", stringArrayList);
                    intent.putExtra("bundle", bundle);
                    mActivity.startActivity(intent);
                }
            });
            if (images.get(3).getFile().endsWith(".gif")) {
                Glide.with(mActivity).load(images.get(3).getFile()).into(ivFour);
            } else {
                Picasso.with(mActivity)
                        .load(Uri.parse(images.get(3).getFile()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivFour, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mActivity)
                                        .load(images.get(3).getFile())
                                        .placeholder(R.drawable.bg)
                                        .error(R.drawable.bg)
                                        .into(ivFour);
                            }
                        });
            }
            // Same behaviour as the other fourth-tile listeners, written as a lambda.
            ivFour.setOnClickListener((view1) -> {
                ArrayList<String> stringArrayList = new ArrayList<>();
                stringArrayList.add(images.get(0).getFile());
                stringArrayList.add(images.get(1).getFile());
                stringArrayList.add(images.get(2).getFile());
                stringArrayList.add(images.get(3).getFile());
                Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 3);
                bundle.putStringArrayList("parcel", stringArrayList);
                intent.putExtra("bundle", bundle);
                mActivity.startActivity(intent);
            });
        }
        System.out.println("@@@@" + view);
       // The built view is added without the root layout params from its file, since it was
       // inflated without a parent.
       holder.llImageContainer.addView(view);
    }

    /**
     * Position 0 is always the header; after that a null entry gives the spinner and anything else
     * a post row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return mListDataReq.get(position) != null ? TYPE_ITEM : TYPE_FOOTER;
    }

    private boolean isPositionFooter(int position) {
        return position == mListDataReq.size() + 1;
    }

    /**
     * Must be called by the owner after each page has arrived, or the scroll listener never
     * requests another page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * The header has no extra slot: it occupies index 0 of the list, so the count is just the list
     * size.
     */
    @Override
    public int getItemCount() {
        return mListDataReq.size();
    }

    /**
     * Can be set or replaced at any time; the scroll listener reads the current value on each
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the spinner used for rows whose entry is null.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up every view of a post row once at creation; the constructor is private, so only code
     * inside this adapter can create it.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {
        private LinearLayout llFeedContainer;
        private FrameLayout flImageContainer, flVideoContainer;
        private VideoView mVideoView;
        private LinearLayout llImageContainer;
        private ImageView ivUserSupplier, ivDelete, ivList;
        private RelativeLayout icDelete;
        private TextView tvName, tvUserName,tvBioData, tvLikeCount, ivRetweetCount, ivCommentCount, tvRepliedBy, tvSeeMore;
        public TextView tvDate;
        private EmojiTextView tvPostMessage;
        private ImageView ivLike, ivReply, ivRetweet, mTvPoke, mTvChat, ivVerified;
        private RelativeLayout rlAttachContainer;
        private CircularImageView mIvUserProfileCircle;
        private ImageView mVideoThumbnail;
        private ProgressBar mPbthumbnail;

        private FeedHolder(View itemView) {
            super(itemView);
            llFeedContainer = (LinearLayout) itemView.findViewById(R.id.ll_outer_container);
            flImageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_container);
            flVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
            mVideoView = (VideoView) itemView.findViewById(R.id.video_view);
            mVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            llImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_container);
            mIvUserProfileCircle = (CircularImageView) itemView.findViewById(R.id.iv_user);
            ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserTraveler);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivList = (ImageView) itemView.findViewById(R.id.iv_list);
            ivVerified = (ImageView) itemView.findViewById(R.id.verifiedCheck);
            icDelete = (RelativeLayout) itemView.findViewById(R.id.ic_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvPostMessage = (EmojiTextView) itemView.findViewById(R.id.tv_post_mesg);
            tvBioData = (TextView) itemView.findViewById(R.id.tv_bio_data);
            tvLikeCount = (TextView) itemView.findViewById(R.id.iv_like_count);
            ivRetweetCount = (TextView) itemView.findViewById(R.id.iv_retweet_count);
            ivCommentCount = (TextView) itemView.findViewById(R.id.iv_reply_count);
            tvRepliedBy = (TextView) itemView.findViewById(R.id.tv_replied_by);
            rlAttachContainer = (RelativeLayout) itemView.findViewById(R.id.ll_attachemnt_container);
            tvSeeMore = (TextView) itemView.findViewById(R.id.seeMore);
            ivReply = (ImageView) itemView.findViewById(R.id.iv_reply);
            ivRetweet = (ImageView) itemView.findViewById(R.id.iv_comment);
            mTvChat = (ImageView) itemView.findViewById(R.id.iv_chat);
            mTvPoke = (ImageView) itemView.findViewById(R.id.iv_poke);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            mPbthumbnail = (ProgressBar) itemView.findViewById(R.id.mPbthumbnail);
        }
    }

    /**
     * Looks up the header's views once at creation; onBindViewHolder fills them and attaches their
     * listeners.
     */
    public static class UserProfileViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlContainer;
        private ImageView ivCover, ivUserProfile;
        private CircularImageView mIvUserProfileTraveller;
        private TextView tvName, tvUserName, tvFollower, tvFollowing, tvFollowerText, tvFollowingText, tvRetweet, tvLikes;
        private final EmojiTextView tvBioData;
        private ImageView ivList, ivVerified;
        TextView mTvSetting, mTvShareProfile;
        TextView mTvAddList, mTvEditProfile;
        TextView mTvUserType, mTvPoke, mTvChat, mTvFollow, mTvProfile;
        TextView mTvAboutTxt;
        private LinearLayout mllBottom;
        private ImageView mIvMenu;

        /**
         * Called from onCreateViewHolder for the header type with the inflated header layout.
         */
        UserProfileViewHolder(View headerView) {
            super(headerView);
            rlContainer = (RelativeLayout) headerView.findViewById(R.id.header_container);
            ivCover = (ImageView) headerView.findViewById(R.id.iv_wall_cover);
            ivUserProfile = (ImageView) headerView.findViewById(R.id.iv_user_profile);
            mIvUserProfileTraveller = (CircularImageView) headerView.findViewById(R.id.mIvUserProfileTraveller);
            mTvSetting = (TextView) headerView.findViewById(R.id.iv_settings);
            mTvAddList = (TextView) headerView.findViewById(R.id.iv_add_list);
            mTvEditProfile = (TextView) headerView.findViewById(R.id.iv_edit_profile);
            mTvPoke = (TextView) headerView.findViewById(R.id.iv_poke);
            mTvChat = (TextView) headerView.findViewById(R.id.iv_chat);
            ivVerified = (ImageView) headerView.findViewById(R.id.verifiedCheck);
            tvName = (TextView) headerView.findViewById(R.id.tv_name);
            tvUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
            tvBioData = (EmojiTextView) headerView.findViewById(R.id.tv_bio_data);
            tvFollower = (TextView) headerView.findViewById(R.id.tv_followers);
            tvFollowing = (TextView) headerView.findViewById(R.id.tv_following);
            tvFollowerText = (TextView) headerView.findViewById(R.id.tv_follower_text);
            tvFollowingText = (TextView) headerView.findViewById(R.id.tv_following_text);
            tvRetweet = (TextView) headerView.findViewById(R.id.tv_total_retweet);
            tvLikes = (TextView) headerView.findViewById(R.id.tv_total_likes);
            mTvFollow = (TextView) headerView.findViewById(R.id.btn_follow);
            mTvProfile = (TextView) headerView.findViewById(R.id.btn_view_profile);
            ivList = (ImageView) headerView.findViewById(R.id.iv_list);
            mTvUserType = (TextView) headerView.findViewById(R.id.tvUserType);
            mTvAboutTxt = (TextView) headerView.findViewById(R.id.tvAboutTxt);
            mIvMenu = (ImageView) headerView.findViewById(R.id.ivMenu);
            mllBottom = (LinearLayout) headerView.findViewById(R.id.llBottom);
            mTvShareProfile = (TextView) headerView.findViewById(R.id.iv_shareprofile);
        }
    }

}
