/*
 * Shows a list of users, each with a name, an "@" handle and a picture, and opens a chat screen
 * when a row is tapped. A null entry in the list is drawn as a spinner row instead of a user. The
 * scroll listener set up in the constructor calls onLoadMore when the user nears the end, then
 * blocks further calls until the caller invokes setLoaded. JauntierFilter builds a name-matching
 * subset of data into filteredData, and binding, counting, view types and click listeners all read
 * filteredData.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.beans.JauntiersBean;
import com.tellano.beans.UserBean;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class JauntierAdapter extends RecyclerView.Adapter implements Filterable {
    private Activity mContext;
    /**
     * data is the full list that the filter scans, and filteredData is the list on screen. The
     * constructor makes both refer to the caller's list, so they stay one object until the first
     * publishResults replaces filteredData with a new list.
     */
    private ArrayList<JauntiersBean> data, filteredData;
    LayoutInflater mInflater;
    private Fragment mFragment;
    private JauntierFilter mFilter = new JauntierFilter();

    /**
     * Both view types are chosen in getItemViewType: a null entry is a loading row and any other
     * entry is a user row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    /**
     * A load is requested when totalItemCount <= lastVisibleItem + 5. With 30 items, a last
     * visible position of 25 gives 30 <= 30 and requests a load, while position 24 gives 29 and
     * does not.
     */
    private int visibleThreshold = 5;
    private OnLoadMoreListener onLoadMoreListener;


    /**
     * The RecyclerView must already use a LinearLayoutManager, because the cast fails for any
     * other manager. The listener added here keeps the adapter's loading, lastVisibleItem and
     * totalItemCount fields up to date.
     */
    public JauntierAdapter(Activity context, Fragment fragment, ArrayList<JauntiersBean> data, RecyclerView rvJauntiers) {
        this.mContext = context;
        this.data = data;
        this.filteredData = data;
        mFragment = fragment;
        mInflater = LayoutInflater.from(context);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvJauntiers.getLayoutManager();
        rvJauntiers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // A list with fewer than 20 rows never requests more, and loading stays false.
                    // Any null loading rows count toward the 20.
                    if (filteredData.size() >= 20) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // loading is set when a request is triggered. Further triggers stay
                        // blocked until setLoaded is called.
                        loading = true;
                    }

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns these two values, so the final null return is not
        // reached through this adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.my_jauntier_adap_item, parent,
                    false);
            return new JauntierHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.progress_bar_item, parent,
                    false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof JauntierHolder) {
            JauntiersBean jaunt = filteredData.get(position);
            if (jaunt != null) {
                JauntierHolder jauntierholder = (JauntierHolder) holder;
                jauntierholder.mName.setText(jaunt.getName());
                // A user name of "ana" is shown as "@ana".
                jauntierholder.mUserName.setText("@" + jaunt.getUserName());


                String userImage = jaunt.getUserImage();
                // With a null userImage no picture is loaded, and the visibility of both image
                // views is left unchanged.
                if (userImage != null) {
                    try {
                        // Role id "3" shows only the circular picture. Any other role shows only
                        // the supplier image and loads the picture into it with rounded corners.
                        if (jaunt.getRoleId().equalsIgnoreCase("3")) {
                            ((JauntierHolder) holder).mPic.setVisibility(View.VISIBLE);
                            ((JauntierHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                            Picasso.with(mContext).load(userImage).into(((JauntierHolder) holder).mPic);
                        } else {
                            ((JauntierHolder) holder).mPic.setVisibility(View.GONE);
                            ((JauntierHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                            Picasso.with(mContext).load(userImage).transform(new RoundedCornersTransform()).into(((JauntierHolder) holder).ivUserSupplier);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The listener captures the current filteredData list and this position, so it
                // opens the user that was shown when the row was bound.
                jauntierholder.mContainer.setOnClickListener(new MyOnclickListener(filteredData, position));
            }
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

            progressViewHolder.progressBar.setIndeterminate(true);
            if (progressViewHolder.progressBar.getIndeterminateDrawable() != null) {
                // SRC_IN tints the spinner's drawable with the theme red while keeping the
                // drawable's shape.
                progressViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(mContext.getResources()
                        .getColor(R.color.c_theme_red), PorterDuff.Mode.SRC_IN);

            }

        }
    }

    @Override
    public int getItemCount() {
        // A null filteredData counts as an empty list.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return filteredData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    @Override
    public JauntierFilter getFilter() {
        // Every call returns the same filter instance, which is created along with the adapter.
        return mFilter;
    }

    /**
     * Following the Android Filter contract, performFiltering runs on a worker thread and
     * publishResults runs on the UI thread. The match is a case-insensitive substring test on the
     * name, so "an" matches "Dana". An empty constraint keeps every non-null entry, and null
     * (loading) entries are always dropped.
     */
    public class JauntierFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The scan always starts from the full list, so a shorter pattern can bring back rows
            // that an earlier, longer pattern removed.
            List<JauntiersBean> sourceList = data;
            int count = sourceList.size();
            ArrayList<JauntiersBean> filterList = new ArrayList<JauntiersBean>(count);
            JauntiersBean filterableObject;
            // The constraint must not be null, because toString is called on it.
            String filterPattern = constraint.toString().toLowerCase();
            for (int i = 0; i < count; i++) {
                filterableObject = sourceList.get(i);
                if (filterableObject != null && filterableObject.getName().toLowerCase().contains(filterPattern)) {
                    filterList.add(filterableObject);
                }
            }
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // From this point filteredData is a new list that is separate from data, so rows added
            // to data show up only after the filter runs again.
            filteredData = (ArrayList<JauntiersBean>) results.values;
            notifyDataSetChanged();
        }

    }

    static class JauntierHolder extends RecyclerView.ViewHolder {
        private TextView mName, mUserName;
        private CircularImageView mPic;
        private ImageView ivUserSupplier;
        private RelativeLayout mContainer;

        public JauntierHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.container);
            mName = itemView.findViewById(R.id.txtName);
            mUserName = itemView.findViewById(R.id.tvUserName);
            mPic = itemView.findViewById(R.id.contact_image);
            ivUserSupplier = itemView.findViewById(R.id.ivUserSupplier);

        }

    }

    /**
     * The list is read when the row is clicked, not when it is bound, so the position must still
     * be valid in that list at click time.
     */
    public class MyOnclickListener implements View.OnClickListener {
        ArrayList<JauntiersBean> list;
        int position;

        public MyOnclickListener(ArrayList<JauntiersBean> list, int position) {
            this.list = list;
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            JauntiersBean bean = list.get(position);
            openChatScreen(bean);

        }

        /**
         * Only id, name, user name and image are copied into the UserBean. The bean goes into a
         * Bundle under "parcel", and that Bundle goes into the intent extra "bundle".
         */
        private void openChatScreen(JauntiersBean bean) {
            UserBean obj = new UserBean();
            obj.setId(bean.getId());
            obj.setName(bean.getName());
            obj.setUserName(bean.getUserName());
            obj.setUserImage(bean.getUserImage());
            Intent chatIntent = new Intent(mContext, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcel", obj);
            chatIntent.putExtra("bundle", bundle);
            mContext.startActivity(chatIntent);
        }
    }

    /**
     * Clears the loading flag so that the next scroll near the end can request more rows again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * The listener may be null. In that case a scroll near the end still sets loading and blocks
     * later requests.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
