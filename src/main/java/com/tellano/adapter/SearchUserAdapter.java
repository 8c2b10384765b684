/*
 * Shows user search results in a RecyclerView: each user row gives a handle, name, avatar and a
 * follow button, and a null entry is drawn as a spinner row. The constructor attaches a scroll
 * listener to the given RecyclerView. That listener asks the OnLoadMoreListener for more rows near
 * the end of the list, then makes no further request until setLoaded() is called. Binding reads
 * filteredData, which starts as the same list as mListDataReq and is replaced when ContactFilter
 * publishes a result. Follow and unfollow taps change the bean's isFriend flag in place and pass
 * the id to the SearchUserListener, which also supplies resources and opens profiles.
 */
package com.tellano.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.interfaces.SearchUserListener;
import com.tellano.utils.TellaNoHelper;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType: a null entry in filteredData becomes a loading row,
     * and any other entry becomes a user row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * How close to the end the last visible row must come before a load starts. With 30 rows, a
     * last visible position of 25 gives 30 <= 25 + 5, so a load is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Written only by the scroll listener, each time the list scrolls.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * mListDataReq is the source that ContactFilter searches, and filteredData is what the rows
     * show. Both point to the constructor's list until a filter result replaces filteredData.
     */
    private ArrayList<UserBean> mListDataReq, filteredData;
    private LayoutInflater mInflator;
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first holder is made.
     * The image loaders, the network check and the unfollow dialog all use it.
     */
    private Context mContext;
    private SearchUserListener mListener;
    /**
     * Time of the last accepted follow-button tap in elapsedRealtime milliseconds, shared by every
     * row.
     */
    private long mLastClickTime;
    /**
     * True from a load-more request until setLoaded() is called; while it is true, scrolling
     * requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The bean whose id hides the follow button on its own row and is passed as the second id
     * whenever a profile is opened.
     */
    private UserBean mUserBean;

    public SearchUserAdapter(final SearchUserListener listener, ArrayList<UserBean> dataReq,
                             UserBean userBean, RecyclerView mRecyclerView) {
        mListDataReq = dataReq;
        filteredData = dataReq;
        mListener = listener;
        mUserBean = userBean;
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws
        // ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // More is requested only when the current list holds at least 20 entries.
                    // loading is set only then, so no further request happens until setLoaded()
                    // is called.
                    if (filteredData.size() >= 20) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder creation overwrites this context with the parent's, and binding and click
        // handling then use it.
        mContext = parent.getContext();
        {
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_adap_item, parent, false);
                return new FeedHolder(view);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_item, parent, false);
                return new ProgressViewHolder(view);
            }
        }

        // Reached only for a view type other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedHolder) {
            // The row's bean is looked up through getAdapterPosition() everywhere, including
            // inside the click handlers, so each handler reads the index when it runs rather than
            // fixing it at bind time.
            Logger.e("POSIITON +" + holder.getAdapterPosition() + String.valueOf(filteredData.get(holder.getAdapterPosition())));
            // Handle and name are set only when they are non-null, so a null value leaves whatever
            // text the recycled view showed before.
            if (filteredData.get(holder.getAdapterPosition()).getUserName() != null) {
                ((FeedHolder) holder).tvUserName.setText("@" + (filteredData.get(holder.getAdapterPosition()).getUserName().toString()));
            }
            if (filteredData.get(holder.getAdapterPosition()).getName() != null) {
                ((FeedHolder) holder).tvName.setText((filteredData.get(holder.getAdapterPosition()).getName()).toString());
            }

            // The follow button is hidden only on the row whose id equals mUserBean's id, and it
            // is shown on every other row.
            if (filteredData.get(holder.getAdapterPosition()).getId() == mUserBean.getId()) {
                ((FeedHolder) holder).btnFollow.setVisibility(View.GONE);
            } else {
                ((FeedHolder) holder).btnFollow.setVisibility(View.VISIBLE);
            }


            // Role id 2 shows the rectangular view through Picasso, and role id 3 shows the
            // circular view through Glide. Other role ids leave both views as they were. A null or
            // empty URL shows the avatar in the circular view.
            if (filteredData.get(holder.getAdapterPosition()).getUserImage() != null &&
                    !filteredData.get(holder.getAdapterPosition()).getUserImage().equalsIgnoreCase("")) {
                String imageUrl = filteredData.get(holder.getAdapterPosition()).getUserImage();
                if (filteredData.get(holder.getAdapterPosition()).getRoleId() == 2) {
                    ((FeedHolder) holder).mIvUser.setVisibility(View.VISIBLE);
                    ((FeedHolder) holder).mIvUserProfile.setVisibility(View.GONE);
                    if (imageUrl == null) {
                        Picasso.with(mContext).load(R.drawable.ic_avatar).transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar).skipMemoryCache().into(((FeedHolder) holder).mIvUser);
                    } else {
                        Picasso.with(mContext).load(imageUrl).transform(new RoundedCornersTransform())
                                .placeholder(R.drawable.ic_avatar).skipMemoryCache().into(((FeedHolder) holder).mIvUser);
                    }
                } else if (filteredData.get(holder.getAdapterPosition()).getRoleId() == 3) {
                    ((FeedHolder) holder).mIvUser.setVisibility(View.GONE);
                    ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                    if (imageUrl == null) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_avatar)
                                .into(((FeedHolder) holder).mIvUserProfile);
                    } else {
                        Glide.with(mContext)
                                .load(imageUrl)
                                .into(((FeedHolder) holder).mIvUserProfile);
                    }
                }
            } else {
                ((FeedHolder) holder).mIvUser.setVisibility(View.GONE);
                ((FeedHolder) holder).mIvUserProfile.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .into(((FeedHolder) holder).mIvUserProfile);
            }

            // isFriend is a string: "0" shows the follow label and "1" shows the unfollow label.
            // Any other value leaves the label as it was.
            if (filteredData.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
                ((FeedHolder) holder).btnFollow.setText(mListener.getResources().getString(R.string.tv_follow));
            } else if (filteredData.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
                ((FeedHolder) holder).btnFollow.setText(mListener.getResources().getString(R.string.tv_unFollow));
            }
            ((FeedHolder) holder).btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps that come within 500 ms of the last accepted tap on any row are
                    // dropped. For example, after an accepted tap at 1000 ms, a tap at 1200 ms is
                    // ignored and a tap at 1600 ms goes through.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (filteredData.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("0")) {
                        // Without a network the tap changes nothing: the label, the flag and the
                        // listener are all left untouched.
                        if (TellaNoHelper.isNetworkAvailable(mContext)) {
                            ((FeedHolder) holder).btnFollow.setText(mListener.getResources().getString(R.string.tv_unFollow));
                            // The flag is set before the listener call, so a rebind shows the
                            // unfollow label without waiting for the follow request to finish.
                            filteredData.get(holder.getAdapterPosition()).setIsFriend("1");
                            // callFollow takes an array; here the array always holds one id.
                            int[] id = {filteredData.get(holder.getAdapterPosition()).getId()};
                            mListener.callFollow(id);
                        }
                    } else if (filteredData.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
                        if (TellaNoHelper.isNetworkAvailable(mContext)) {
                            // The bean and id are captured now because the Yes handler runs later,
                            // when the row's adapter position may have changed.
                            final UserBean beanToUnFollow = filteredData.get(holder.getAdapterPosition());
                            final int idToUnFollow = filteredData.get(holder.getAdapterPosition()).getId();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            // The flag and the label change only when Yes is chosen.
                            builder.setTitle(mListener.getResources().getString(R.string.confirmFollowingAlert));
                            builder.setMessage(mListener.getResources().getString(R.string.confirmFollow))
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog,
                                                            final int which) {
                                            beanToUnFollow.setIsFriend("0");
                                            mListener.callUnFollow(idToUnFollow);
                                            ((FeedHolder) holder).btnFollow.setText(mListener.getResources().getString(R.string.tv_follow));
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.cancel();
                                        }
                                    });

                            builder.create().show();
                        }
                    }
                }
            });


            ((FeedHolder) holder).rlContainer.
                    setOnClickListener(new View.
                            OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The info container and the detail container both open the same
                            // profile, passing the tapped user's id and mUserBean's id.
                            mListener.openProfileFragment(filteredData.get(holder.getAdapterPosition()).getId(), mUserBean.getId());
                        }
                    });
            ((FeedHolder) holder).detailContainer.
                    setOnClickListener(new View.
                            OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.openProfileFragment(filteredData.get(holder.getAdapterPosition()).getId(), mUserBean.getId());
                        }
                    });


        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // Tints the spinner with the theme colour from the listener's resources, but only when
            // an indeterminate drawable exists.
            if (((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable() != null)
                ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable()
                        .setColorFilter(mListener.getResources().getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in filteredData produces the spinner row, and any other entry produces a
        // user row.
        return filteredData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null filteredData is reported as zero rows.
        return filteredData == null ? 0 : filteredData.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Must be called after each load finishes; until then loading stays true and scrolling never
     * asks for more rows.
     */
    public void setLoaded() {
        loading = false;
    }


    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Looks up the spinner that onBindViewHolder tints and sets to indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Caches each row's views once per inflation. iv_user is the circular image and iv_user_rect
     * the rectangular one, and binding shows at most one of them.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlContainer, detailContainer;

        private CircularImageView mIvUserProfile;

        private ImageView mIvUser;

        private TextView tvName, tvUserName;

        private Button btnFollow;


        public FeedHolder(View itemView) {

            super(itemView);

            mIvUserProfile = itemView.findViewById(R.id.iv_user);
            mIvUser = itemView.findViewById(R.id.iv_user_rect);
            rlContainer = itemView.findViewById(R.id.info_container);
            detailContainer = itemView.findViewById(R.id.detail_container);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            btnFollow = itemView.findViewById(R.id.btn_follow);
        }
    }


    /**
     * Keeps each bean whose lowercased name contains the lowercased constraint; for example, "an"
     * keeps "Anna" and "Dan". It always searches mListDataReq, so each query starts from the full
     * list rather than from the last result.
     */
    class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<UserBean> filteredArrayNames = mListDataReq;
            int count = filteredArrayNames.size();
            // Sized to the full list, since every bean may match.
            final ArrayList<UserBean> nlist = new ArrayList<>(count);
            String filterableString;
            String filterString = constraint.toString().toLowerCase();
            for (UserBean bean : filteredArrayNames) {
                filterableString = bean.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(bean);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }


        public boolean isNumeric(final String str) {
            // match a number with optional '-' and decimal.
            return str.matches("-?\\d+(\\.\\d+)?");
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only filteredData, so mListDataReq keeps the full list. Every later bind
            // and the scroll listener's 20-entry check read the filtered list.
            filteredData = (ArrayList<UserBean>) results.values;
            notifyDataSetChanged();
        }
    }

}
