/*
 * Binds a list of recent chat entries to RecyclerView rows and narrows that list by a search term.
 * Two lists are kept: `data` holds every entry and `filteredData` holds what is shown. All
 * positions used for binding, counting, clicks and removal index `filteredData`. `RecentFilter`
 * copies `data` under a lock on it, keeps entries whose name contains the term ignoring case, and
 * swaps the result into `filteredData`. Tapping a row hands its entry to the owning fragment's
 * `openChatWindow`, and private helpers turn timestamp strings into dates and a time gap into a
 * short label such as "3h".
 */
package com.tellano.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.beans.RecentChatBean;
import com.tellano.fragment.ui.RecantChatFragment;
import com.tellano.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.RecentChatViewHolder> implements Filterable {

    private LayoutInflater mInflator;
    private Activity mActivity;
    private RecantChatFragment mFragment;
    private ArrayList<RecentChatBean> data, filteredData;
    /**
     * One filter instance is returned by every `getFilter` call, so all searches write into the
     * same adapter state.
     */
    private RecentFilter mFilter = new RecentFilter();

    public RecentChatAdapter(Activity mActivity, RecantChatFragment mFragment, ArrayList<RecentChatBean> data) {
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        // Until a filter runs, this is the same list object as `data`, so `removeItem` also
        // removes from the full list. After filtering, removal drops the row from both the
        // filtered copy and the full list.
        this.filteredData = data;
        this.data = data;
        this.mInflator = LayoutInflater.from(mActivity);
    }

    @Override
    public RecentChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View getView = mInflator.inflate(R.layout.recent_chat_adap_item, parent, false);
        RecentChatViewHolder recentChatViewHolder = new RecentChatViewHolder(getView);
        return recentChatViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecentChatViewHolder holder, final int position) {

        if (holder != null) {
            // Reads the entry by the holder's current adapter position rather than the `position`
            // argument; both index `filteredData`.
            final RecentChatBean bean = filteredData.get(holder.getAdapterPosition());
            if (bean != null) {
                try {
                    // Each row shows the round profile picture and hides the supplier icon, and
                    // Picasso shows ic_avatar while the picture loads. An exception here is
                    // printed and binding goes on with the text fields.
                    holder.cvUserProfile.setVisibility(View.VISIBLE);
                    holder.ivUserSupplier.setVisibility(View.GONE);
                    Picasso.with(mActivity).load(bean.getRecentUserPic()).placeholder(R.drawable.ic_avatar).into(holder.cvUserProfile);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Each text field is reset to an empty string when its value is missing, because a
                // recycled row would otherwise keep text from an earlier entry.
                if (bean.getLastMesg() != null && !bean.getLastMesg().isEmpty()) {
                    holder.tvRecentMesg.setText(bean.getLastMesg());
                } else {
                    holder.tvRecentMesg.setText("");
                }
                // The name is shown only when `getRecentUser` is non-null, but the text comes from
                // `getRecentUserFullName`.
                if (bean.getRecentUser() != null) {
                    holder.tvUserName.setText(bean.getRecentUserFullName());
                } else {
                    holder.tvUserName.setText("");
                }
                if (bean.getLasstTime() != null && !bean.getLasstTime().isEmpty()) {
                    holder.tvChatTime.setText(bean.getLasstTime());
                } else {
                    holder.tvChatTime.setText("");
                }

                // The unread badge appears only for a non-zero counter, e.g. 4 shows "4"; zero
                // hides it.
                if (bean.getRecentChatCounter() != 0) {
                    holder.tvChatCounter.setVisibility(View.VISIBLE);
                    holder.tvChatCounter.setText(bean.getRecentChatCounter() + "");
                } else {
                    holder.tvChatCounter.setVisibility(View.GONE);
                }


                holder.rlRecentChatContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is read again at tap time because rows may have shifted since
                        // binding; NO_POSITION means the row was removed or is mid-update, so the
                        // tap is ignored.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        RecentChatBean bean = filteredData.get(adapterPosition);
                        mFragment.openChatWindow(bean);
                    }
                });
            }
        }
    }

    /**
     * `position` indexes `filteredData`. Locking on `data` keeps this removal from overlapping the
     * list copy made in `performFiltering`. Once a filter has replaced `filteredData`, the same
     * entry is also removed from `data` by equality, so it does not come back on the next search.
     */
    public void removeItem(int position) {
        synchronized (data) {
            RecentChatBean removed = filteredData.remove(position);
            if (filteredData != data) {
                data.remove(removed);
            }
        }
        notifyItemRemoved(position);
        // Rebinds rows from `position` onward so the rows after the removed one are redrawn at
        // their new positions.
        notifyItemRangeChanged(position, filteredData.size());
    }

    /**
     * Returns the current moment at whole-second precision by formatting it with the pattern and
     * parsing it back, which drops milliseconds; returns null if parsing throws.
     */
    private Date getCurrentTime() {
        Date endDate = null;
        final Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone("UTC"));
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateInString = sdf.format(instance.getTime());

        try {
            endDate = sdf.parse(dateInString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return endDate;
    }

    /**
     * Subtracts `endDate` from `date`, splits the gap into days, hours, minutes and seconds, and
     * labels only the largest non-zero unit. For a gap of 3,700,000 ms there are 0 days, then 1
     * hour with 100,000 ms left, then 1 minute and 40 seconds, giving "1h". A gap under one
     * second, or a negative gap, gives an empty string because no unit is above zero. Both dates
     * must be non-null.
     */
    private String calculateTime(Date date, Date endDate) {

        //milliseconds
        long different = date.getTime() - endDate.getTime();

        System.out.println("startDate : " + date);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
        if (elapsedDays > 0)
            return elapsedDays + "d";
        else if (elapsedHours > 0)
            return elapsedHours + "h";
        else if (elapsedMinutes > 0)
            return elapsedMinutes + "m";
        else if (elapsedSeconds > 0)
            return elapsedSeconds + "s";


        return "";
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone; a string that does
     * not match yields null after the stack trace is printed.
     */
    private Date getDate(String sDate) {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        try {
            endDate = sdf.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }


    @Override
    public int getItemCount() {
        // The count follows the shown list, so it shrinks after a narrowing search.
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Holds the row's views, looked up once at creation so binding does not search the view tree
     * again.
     */
    public static class RecentChatViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlRecentChatContainer;
        private TextView tvRecentMesg, tvChatTime, tvUserName, tvChatCounter;
        private CircularImageView cvUserProfile;
        private ImageView ivUserSupplier;

        private RecentChatViewHolder(View view) {
            super(view);
            rlRecentChatContainer = (RelativeLayout) view.findViewById(R.id.rl_recent_chat_container);
            tvRecentMesg = (TextView) view.findViewById(R.id.tv_recent_chat);
            tvChatTime = (TextView) view.findViewById(R.id.tv_chat_time);
            cvUserProfile = (CircularImageView) view.findViewById(R.id.iv_user_profile);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvChatCounter = (TextView) view.findViewById(R.id.tv_chat_counter);
            ivUserSupplier = (ImageView) view.findViewById(R.id.ivUserSupplier);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id as the view type, so every row shares this single type.
        return R.layout.recent_chat_adap_item;
    }

    public class RecentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread, as android.widget.Filter does. The full list is copied
            // while holding the lock on `data` and then scanned outside the lock, so removals
            // during the scan do not disturb it.
            FilterResults filterResults = new FilterResults();
            final List<RecentChatBean> list;
            synchronized (data) {
                list = new ArrayList<RecentChatBean>(data);
            }
            int count = list.size();

            final ArrayList<RecentChatBean> nlist = new ArrayList<RecentChatBean>(count);
            String filterableString;
            // Matching is a case-insensitive substring test on `getName`; an empty term keeps
            // every entry, since every string contains the empty string.
            constraint = constraint.toString().toLowerCase();

            for (int i = 0; i < count; i++) {

                RecentChatBean filterableItem = list.get(i);
                filterableString = filterableItem.getName();
                if (filterableString.toLowerCase().contains(constraint)) {
                    nlist.add(filterableItem);
                }

            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. From here `filteredData` is a separate list from `data`, so
            // `removeItem` must update both.
            filteredData = (ArrayList<RecentChatBean>) results.values;
            notifyDataSetChanged();
        }
    }
}
