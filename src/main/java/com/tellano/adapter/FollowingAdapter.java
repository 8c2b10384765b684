/*
 * Binds a list of FollowerBean rows into a RecyclerView, giving each row a name, an avatar and a
 * follow/unfollow button, and drawing any null entry as a progress-spinner row. The constructor
 * hooks a scroll listener onto the passed RecyclerView. Once the last visible row comes within
 * five rows of the end and the list holds at least 20 entries, the listener calls the
 * OnLoadMoreListener and sets the loading flag. Only setLoaded() clears that flag again. Button
 * taps go to FollowingActivity's follow or unfollow calls, an unfollow only after a Yes in a
 * dialog. Taps on the name area or avatar open that user's profile through the same activity.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.FollowingActivity;
import com.tellano.beans.FollowerBean;
import com.tellano.interfaces.FollowUnFollowListerner;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Keeps the caller's list reference rather than a copy, so rows the caller adds show up once the
 * adapter is notified.
 */
public class FollowingAdapter extends RecyclerView.Adapter {

        private FollowerBean mFollowerBean;
        private ArrayList<FollowerBean> mFilterList;
        private String listType = "";
        private FollowingActivity mActivity;
        private FollowUnFollowListerner callback;
        /**
         * Holds the elapsedRealtime of the last accepted follow-button tap. It is one field for
         * the whole adapter, so a tap on any row within 500 ms of an accepted tap on another row
         * is ignored as well.
         */
        private long mLastClickTime;
        /**
         * Only the scroll listener reads this and lastVisibleItem, and it refreshes both on each
         * scroll event.
         */
        private int totalItemCount;
        private int lastVisibleItem;
        private RecyclerView followingList;
        /**
         * getItemViewType returns VIEW_TYPE_ITEM for a bean and VIEW_TYPE_LOADING for a null
         * entry; onCreateViewHolder picks the layout from these values.
         */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener onLoadMoreListener;
        /**
         * Starts false and turns true once a page is requested; while it is true the scroll
         * listener asks for nothing more.
         */
        private boolean loading;
        /**
         * Sets how close to the end the last visible row must get. With 40 rows, a last visible
         * index of 35 gives 40 <= 40 and triggers a load; index 34 gives 40 <= 39 and does not.
         */
        private int visibleThreshold = 5;


        public FollowingAdapter(final FollowingActivity activity,
                                ArrayList<FollowerBean> followerList,
                                FollowUnFollowListerner listerner, RecyclerView followingList) {
            mActivity = activity;
            callback = listerner;
            mFilterList = followerList;
            this.followingList = followingList;


            // The RecyclerView must already carry a LinearLayoutManager when the adapter is built,
            // because the cast happens here and the listener uses this instance on every scroll.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) followingList
                    .getLayoutManager();

            followingList
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires only when no request is pending and the end is near. Both
                            // counts come from the layout manager, so a null spinner entry counts
                            // as a row.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                                // A list of fewer than 20 entries never pages, whatever the scroll
                                // position.
                                if (mFilterList.size() >= 20) {

                                    if (onLoadMoreListener != null)
                                        onLoadMoreListener.onLoadMore();
                                    // Set only when a page was asked for, so nothing more fires
                                    // until the owner calls setLoaded().
                                    loading = true;
                                }
                            }
                        }
                    });
        }


        /**
         * Inflates the follower row or the spinner row according to the type from getItemViewType;
         * any other type gets no holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = null;
            if (viewType == VIEW_TYPE_ITEM) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.adap_followers_item,
                        parent, false);
                return new FollowerHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                view = LayoutInflater.from(mActivity).inflate(
                        R.layout.progress_bar_item, parent, false);
                return new ProgressViewHolder(view);
            }
            return null;

        }

        /**
         * Reads the bean through holder.getAdapterPosition() and not through the position
         * argument, and the click listeners do the same when tapped. This keeps taps pointing at
         * the row's current entry after items move.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof FollowerHolder){
                final FollowerBean mFollowerBean = mFilterList.get(holder.getAdapterPosition());
                if (mFollowerBean != null) {
                    Log.e("position",String.valueOf(holder.getAdapterPosition()));
                    if (mFollowerBean.getName() != null) {
                        ((FollowerHolder) holder).tv_name.setText(mFollowerBean.getName());
                    }
                    if (mFollowerBean.getUserName() != null) {
                        ((FollowerHolder) holder).tv_user_name.setText("@" +mFollowerBean.getUserName());
                    }
                    // Hides the button on the logged-in user's own row by comparing ids without
                    // regard to case; getId() must not be null here.
                    if (!mFollowerBean.getId().equalsIgnoreCase(mFollowerBean.getLoggedUserId())) {
                        ((FollowerHolder) holder).btn_follow.setVisibility(View.VISIBLE);
                        // isSelected() marks a user who is already followed, so the button offers
                        // Unfollow; otherwise it offers Follow.
                        if (mFollowerBean.isSelected()) {
                            ((FollowerHolder) holder).btn_follow.setText(R.string.tv_unFollow);
                        } else {
                            ((FollowerHolder) holder).btn_follow.setText(R.string.tv_follow);
                        }
                    } else {
                        ((FollowerHolder) holder).btn_follow.setVisibility(View.GONE);
                    }
                    FollowerBean mBean = mFilterList.get(holder.getAdapterPosition());


                    if (mBean.getUserImage() != null && !mBean.getUserImage().isEmpty()) {
                        try {
                            // Role id "3" shows the circular image, and any other role uses the
                            // rounded-corner view, as does a null role id. Exceptions are printed
                            // and leave both image views as they were.
                            if ("3".equalsIgnoreCase(mBean.getRoleId()) ) {
                                ((FollowerHolder) holder).iv_user.setVisibility(View.VISIBLE);
                                ((FollowerHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                                Picasso.with(mActivity)
                                        .load(mBean.getUserImage())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FollowerHolder) holder).iv_user);
                            }else {
                                ((FollowerHolder) holder).iv_user.setVisibility(View.GONE);
                                ((FollowerHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                                Picasso.with(mActivity)
                                        .load(mBean.getUserImage())
                                        .transform(new RoundedCornersTransform())
                                        .placeholder(R.drawable.ic_avatar)
                                        .into(((FollowerHolder) holder).ivUserSupplier);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no image URL, or an empty one, the helper draws the default avatar
                        // and gets the same role-id "3" test to choose between the two image
                        // views.
                        TellaNoHelper.showDefaultAvatar(mActivity, "3".equalsIgnoreCase(mBean.getRoleId()),
                                ((FollowerHolder) holder).iv_user, ((FollowerHolder) holder).ivUserSupplier);
                    }

                    ((FollowerHolder) holder).btn_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Debounces taps: an accepted tap at 1000 ms blocks a tap at 1300 ms
                            // (a gap of 300) but lets one through at 1600 ms (a gap of 600).
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // The bean id is a string parsed as an int, so a non-numeric id throws
                            // NumberFormatException here.
                            final int id = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                            // An already followed user gets a confirmation dialog first. The
                            // position is read again when Yes is tapped, so it reflects the row's
                            // place at that moment.
                            if (mFilterList.get(holder.getAdapterPosition()).isSelected()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle(mActivity.getResources().getString(R.string.confirmFollowingAlert));
                                builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int which) {
                                                callUnfollowFollowing(id, holder.getAdapterPosition());
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog dialog = builder.create();
                                dialog.show();

                            } else {
                                // Follow goes through at once, with the id wrapped in a
                                // one-element array. The button switches to Unfollow straight
                                // away, while the bean's isSelected flag is left unchanged here.
                                int[] id1 = {id};
                                callFollowFollowing(id1, holder.getAdapterPosition());
                                ((FollowerHolder) holder).btn_follow.setText(R.string.tv_unFollow);
                            }

                        }
                    });
                    ((FollowerHolder)holder).detail_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name area and both image views all open the same profile,
                            // parsing the id the same way as the follow button.
                            int userId = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                            mActivity.openProfileFragment(userId);

                        }
                    });
                    ((FollowerHolder)holder).iv_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int userId = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                            mActivity.openProfileFragment(userId);

                        }
                    });

                    ((FollowerHolder)holder).ivUserSupplier.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int userId = Integer.parseInt(mFilterList.get(holder.getAdapterPosition()).getId());
                            mActivity.openProfileFragment(userId);

                        }
                    });
                }
            }else if(holder instanceof ProgressViewHolder){
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
                // Tints the spinner in the theme red, and only when the ProgressBar has an
                // indeterminate drawable.
                if(((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable()!=null)
                    ((ProgressViewHolder) holder).progressBar
                            .getIndeterminateDrawable()
                            .setColorFilter(mActivity
                                            .getResources()
                                            .getColor(
                                                    R.color.c_theme_red),
                                    PorterDuff.Mode.SRC_IN);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows instead of throwing.
            return mFilterList == null ? 0 : mFilterList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry marks the loading row; any non-null bean is a normal follower row.
            return mFilterList.get(position) == null ? VIEW_TYPE_LOADING
                    : VIEW_TYPE_ITEM;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * The owner must call this after each load-more request finishes; until then the scroll
         * listener will not fire onLoadMore again.
         */
        public void setLoaded() {
            loading = false;
        }

        private class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

            }
        }

        /**
         * Looks up the row's views once by id from adap_followers_item, so that binding only sets
         * their content.
         */
        static class FollowerHolder extends RecyclerView.ViewHolder {
            TextView tv_name,tv_user_name;
            Button btn_follow;
            RelativeLayout detail_container;
            CircularImageView iv_user;
            RelativeLayout rlContainer;
            ImageView ivUserSupplier;
            public FollowerHolder(View itemView) {
                super(itemView);

                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                btn_follow = (Button) itemView.findViewById(R.id.btn_follow);
                iv_user = (CircularImageView) itemView.findViewById(R.id.iv_user);
                ivUserSupplier = (ImageView) itemView.findViewById(R.id.ivUserSupplier);
                detail_container =(RelativeLayout)itemView.findViewById(R.id.detail_container);
            }
        }

        class MySelectListener implements View.OnClickListener {
            private ArrayList<FollowerBean> mList;
            private int pos;

            public MySelectListener(ArrayList<FollowerBean> list,
                                    int position) {
                mList = list;
                pos = position;
            }

            @Override
            public void onClick(View v) {

            }
        }

    /**
     * Hands the unfollow to the activity. Any exception is printed and swallowed, so a failure
     * leaves the row's button text as it was.
     */
    private void callUnfollowFollowing(int userId, int position) {
        try {
            mActivity.callUnFollow(userId, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the follow to the activity with the same print-and-swallow handling. The button text
     * has already been switched to Unfollow by then, whatever the outcome.
     */
    private void callFollowFollowing(int[] userId, int position) {
        try {
            mActivity.callFollow(userId, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
