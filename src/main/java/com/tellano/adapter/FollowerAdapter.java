/*
 * Shows a paged list of followers, each with a follow or unfollow button, plus a spinner row. A
 * null element stands for the spinner, and the view type is chosen by whether the element is null.
 * A scroll listener added in the constructor asks the OnLoadMoreListener for the next page near
 * the end, then waits until setLoaded. Follow clicks change the bean's selected flag and pass the
 * id and row position to the activity's callFollow or callUnFollow. An unfollow first asks for
 * confirmation. Taps on the name area or a picture open the profile.
 */
package com.tellano.adapter;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.FollowersActivity;
import com.tellano.beans.FollowerBean;
import com.tellano.interfaces.FollowUnFollowListerner;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FollowerAdapter extends RecyclerView.Adapter {

    /**
     * These are the only two view types getItemViewType returns: a follower row or the loading
     * row.
     */
    private final int VIEW_ITEM = 0;
    private final int VIEW_PROG = 1;
    private ArrayList<FollowerBean> mFilterList;
    private FollowersActivity mActivity;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Both are refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Stays true from a load request until setLoaded is called; while it is true, scrolling
     * requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private FollowUnFollowListerner callback;
    /**
     * Time of the last accepted follow click. It is shared by all rows, so a tap on any row's
     * button within 500 ms of the previous one is ignored.
     */
    private long mLastClickTime = 0;

    public FollowerAdapter(FollowersActivity mActivity, ArrayList<FollowerBean> mFollowersList, FollowUnFollowListerner callback, RecyclerView recyclerView) {
        this.mActivity = mActivity;
        this.callback = callback;
        this.mFilterList = mFollowersList;
        // The RecyclerView must already have a LinearLayoutManager, because this cast and the
        // scroll checks rely on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 25 items and the last visible item at position 20, 25 <= 20 + 5 holds and a
                // load is requested; at position 19 it does not.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (mFilterList.size() >= 20 && onLoadMoreListener != null) {
                        // A list with fewer than 20 entries never requests another page.
                        onLoadMoreListener.onLoadMore();
                        // loading is set only when a request was made, so further scrolling does
                        // nothing until setLoaded is called.
                        loading = true;
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType produces only these two values, so the final null return is not reached
        // for them.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adap_followers_item, parent, false);
            return new FollowerHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_item, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FollowerHolder) {
            // Reads the holder's current adapter position rather than the position argument.
            final FollowerBean bean = mFilterList.get(holder.getAdapterPosition());
            if (bean != null) {
                Log.e("position", String.valueOf(position));
                if (bean.getUserImage() != null && !bean.getUserImage().isEmpty()) {
                    try {
                        // Role "3" uses the circular image view. Any other role uses the plain
                        // image view with rounded corners, and the unused view is hidden.
                        if (bean.getRoleId().equalsIgnoreCase("3")) {
                            ((FollowerHolder) holder).iv_user.setVisibility(View.VISIBLE);
                            ((FollowerHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                            bean.getUserImage().isEmpty();
                            Picasso.with(mActivity).load(bean.getUserImage()).placeholder(R.drawable.ic_avatar).into(((FollowerHolder) holder).iv_user);
                        } else {
                            ((FollowerHolder) holder).iv_user.setVisibility(View.GONE);
                            ((FollowerHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                            Picasso.with(mActivity).load(bean.getUserImage()).transform(new RoundedCornersTransform())
                                    .placeholder(R.drawable.ic_avatar).into(((FollowerHolder) holder).ivUserSupplier);
                        }
                    } catch (Exception e) {
                        // Exceptions raised while choosing or loading the picture are printed, and
                        // binding carries on with the text fields.
                        e.printStackTrace();
                    }
                } else {
                    // With no image URL, the helper gets whether the role is "3" and both image
                    // views. Putting the literal first makes a null role id give false instead of
                    // an exception.
                    TellaNoHelper.showDefaultAvatar(mActivity, "3".equalsIgnoreCase(bean.getRoleId()),
                            ((FollowerHolder) holder).iv_user, ((FollowerHolder) holder).ivUserSupplier);
                }
                if (bean.getName() != null) {
                    ((FollowerHolder) holder).tv_name.setText(bean.getName());
                }

                // The handle is shown with a leading @, so "user1" appears as "@user1".
                if (bean.getUserName() != null) {
                    ((FollowerHolder) holder).tv_user_name.setText("@" + bean.getUserName());
                }

                //Below condition is checking the user itself
                if (!bean.getId().equalsIgnoreCase(bean.getLoggedUserId())) {
                    ((FollowerHolder) holder).btn_follow.setVisibility(View.VISIBLE);
                    // A block flag of "1" hides the button; "0" or any other value leaves it
                    // visible as set just above.
                    if (bean.getIsBlock().equalsIgnoreCase("1")) {
                        ((FollowerHolder) holder).btn_follow.setVisibility(View.GONE);
                    } else if (bean.getIsBlock().equalsIgnoreCase("0")) {
                        ((FollowerHolder) holder).btn_follow.setVisibility(View.VISIBLE);
                    }
                    // A selected bean is treated as followed: its button reads unfollow, and a
                    // click on it starts an unfollow.
                    if (bean.isSelected()) {
                        ((FollowerHolder) holder).btn_follow.setText(R.string.tv_unFollow);
                    } else {
                        ((FollowerHolder) holder).btn_follow.setText(R.string.tv_follow);
                    }
                } else {
                    ((FollowerHolder) holder).btn_follow.setVisibility(View.GONE);
                }

                ((FollowerHolder) holder).btn_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks, using threshold of half a second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                            return;
                        }
                        // The time is recorded only for accepted clicks. A burst of taps passes
                        // once, and the rest are dropped until 500 ms after the accepted one.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        Log.e("FollowerActivity", "onClick: " + mLastClickTime);
                        // The bean is fetched again at click time, so the handler acts on the
                        // row's current position, which may differ from the one it was bound at.
                        final FollowerBean mBean = mFilterList.get(holder.getAdapterPosition());
                        // The id must be a decimal integer string, or Integer.parseInt throws
                        // NumberFormatException.
                        final int id = Integer.parseInt(mBean.getId());
                        if (mBean.isSelected()) {
                            // Unfollowing needs a Yes in this dialog; No cancels and leaves the
                            // flag and the button unchanged.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(mActivity.getResources().getString(R.string.confirmFollowingAlert));
                            builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The flag is cleared before the request. The button
                                            // text is not changed here; it changes when the row is
                                            // next bound.
                                            mBean.setSelected(false);
                                            callUnfollowFollower(id, holder.getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // callFollow takes an array of ids, so the single id is wrapped.
                            // Following needs no confirmation, and the flag and text flip at once.
                            int[] idArray = new int[]{id};
                            mBean.setSelected(true);
                            callfollow(idArray, holder.getAdapterPosition());
                            ((FollowerHolder) holder).btn_follow.setText(R.string.tv_unFollow);
                        }
                    }
                });

                ((FollowerHolder) holder).detail_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name area and both picture views open the same profile, using the id
                        // of the row at click time.
                        int id = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                        mActivity.openProfileFragment(id);
                    }
                });

                ((FollowerHolder) holder).iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                        mActivity.openProfileFragment(id);
                    }
                });

                ((FollowerHolder) holder).ivUserSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                        mActivity.openProfileFragment(id);
                    }
                });
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // The spinner is tinted with the theme red; SRC_IN keeps the drawable's shape and
            // replaces its colour.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null)
                ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Must be called once the requested page has been handled, or no further page is ever
     * requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is drawn as the loading row.
        return mFilterList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Exceptions from the activity's request are printed and dropped, so the click handler returns
     * normally with the bean's flag already changed.
     */
    private void callfollow(int[] id, int position) {
        try {
            mActivity.callFollow(id, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as callfollow, for a single id.
     */
    private void callUnfollowFollower(int id, int position) {
        try {
            mActivity.callUnFollow(id, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds both picture views because binding shows one or the other depending on the role.
     */
    static class FollowerHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_user_name;
        Button btn_follow;
        CircularImageView iv_user;
        RelativeLayout detail_container;
        ImageView ivUserSupplier;

        FollowerHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
            iv_user = (CircularImageView) itemView.findViewById(R.id.iv_user);
            detail_container = (RelativeLayout) itemView.findViewById(R.id.detail_container);
            ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserSupplier);
        }
    }

    /**
     * Row type for a null list element, showing only a spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
