/*
 * Shows a list of contacts as rows with a name, an "@"-prefixed handle, an avatar and a tick mark,
 * and reports selection changes through a callback. The constructor keeps the given list as both
 * data and filteredData and reports it to the callback at once. Binding and the item count read
 * only filteredData. Rows whose default flag is "1" are locked, and rows flagged "0" flip the
 * bean's selected flag on tap, redraw every row and pass the whole list to the callback.
 */
package com.tellano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.UserSuggestionActivity;
import com.tellano.beans.ContactBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.SmsCounterListenerCallBack;
import com.tellano.views.CircleTransform;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserSuggestionAdapter extends RecyclerView.Adapter<UserSuggestionAdapter.RecyclerViewHolder> {

    private UserSuggestionActivity mContext;
    /**
     * Both fields start as the same list reference, so changes made to the caller's list change
     * what the adapter shows and counts.
     */
    private ArrayList<ContactBean> data, filteredData;
    private SmsCounterListenerCallBack callBack;

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mContainer;
        private TextView mName, mNumber;
        private ImageView ivCheck, ivUserSupplier;
        private CircularImageView mPic;

        public RecyclerViewHolder(View view) {

            super(view);
            this.mContainer = (RelativeLayout) view.findViewById(R.id.container);
            this.mName = (TextView) view.findViewById(R.id.txtName);
            this.mNumber = (TextView) view.findViewById(R.id.txtPhone);
            this.ivCheck = (ImageView) view.findViewById(R.id.checkBox);
            this.mPic = (CircularImageView) view.findViewById(R.id.contact_image);
            this.ivUserSupplier = (ImageView) view.findViewById(R.id.ivUserSupplier);
        }

    }

    /**
     * @param context  context of activity from where this adapter is called.
     * @param data     arraylist of contacts.
     * @param callBack callback given to the adapter
     */
    public UserSuggestionAdapter(UserSuggestionActivity context, ArrayList<ContactBean> data,
                                 SmsCounterListenerCallBack callBack) {
        this.mContext = context;
        this.data = data;
        this.filteredData = data;
        this.callBack = callBack;
        // The listener gets the initial list once at construction, so it sees preselected contacts
        // before any tap.
        if (callBack != null)
            callBack.onContactSelection(data);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.sample_layout, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Every lookup in this method uses holder.getAdapterPosition() instead of the position
        // argument.
        Logger.e("POSIITON +" + position + filteredData.get(holder.getAdapterPosition()));
        if (filteredData.get(holder.getAdapterPosition()).getFullName() != null)
            holder.mName.setText(filteredData.get(holder.getAdapterPosition()).getFullName());

        if (filteredData.get(holder.getAdapterPosition()).getContactName() != null)
            holder.mNumber.setText("@".concat(filteredData.get(holder.getAdapterPosition()).getContactName()));

        // Both image views are reset to the placeholder first because holders are recycled and
        // would otherwise keep the previous row's picture.
        holder.mPic.setImageResource(R.drawable.ic_avatar);
        holder.ivUserSupplier.setImageResource(R.drawable.ic_avatar);
        if (filteredData.get(holder.getAdapterPosition()).getContactPic() != null) {
            // Any exception while loading the picture is printed, and the row keeps its
            // placeholder images.
            try {
                String pic_url = filteredData.get(holder.getAdapterPosition()).getContactPic();
                if (pic_url != null && !pic_url.isEmpty()) {
                    // Role type 3 shows the picture in the circular view, and any other role shows
                    // it with rounded corners in the other view. Visibility changes only when a
                    // non-empty URL is present, so otherwise it stays as the recycled holder left
                    // it.
                    if (filteredData.get(holder.getAdapterPosition()).getRoleType() == 3) {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mPic.setVisibility(View.VISIBLE);
                        Picasso.with(mContext).load(pic_url).transform(new CircleTransform()).into(holder.mPic);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mPic.setVisibility(View.GONE);
                        Picasso.with(mContext).load(pic_url).transform(new RoundedCornersTransform()).into(holder.ivUserSupplier);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // "1": preselected contact that cannot be toggled, "0": selectable contact
        if (filteredData.get(holder.getAdapterPosition()).getDefaultSelected() != null) {
            // A null flag, or a value other than "1" or "0", leaves the listeners and tick exactly
            // as the recycled holder had them.
            try {
                if (filteredData.get(holder.getAdapterPosition()).getDefaultSelected().equalsIgnoreCase("1")) {
                    // Listeners are cleared because a recycled holder may still carry the toggle
                    // listener from a "0" row.
                    holder.ivCheck.setOnClickListener(null);
                    holder.mContainer.setOnClickListener(null);
                    if (filteredData.get(holder.getAdapterPosition()).isSelected()) {
                        holder.ivCheck.setImageResource(R.drawable.ic_red_tick);
                        holder.ivCheck.setVisibility(View.VISIBLE);

                    } else
                        holder.ivCheck.setVisibility(View.INVISIBLE);
                } else if (filteredData.get(holder.getAdapterPosition()).getDefaultSelected().equalsIgnoreCase("0")) {
                    // The position is read again at click time so the tap acts on the row's
                    // current index. The handler returns early when the holder is no longer bound.
                    holder.mContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION)
                                return;
                            ContactBean bean = filteredData.get(adapterPosition);
                            if (bean.isSelected()) {
                                holder.ivCheck.setImageResource(0);
                                bean.setIsSelected(false);
                                // notifyDataSetChanged rebinds all rows, so the tick drawn on the
                                // line before is redrawn from isSelected during the rebind.
                                notifyDataSetChanged();
                            } else {
                                holder.ivCheck.setImageResource(R.drawable.ic_tick);
                                bean.setIsSelected(true);
                                notifyDataSetChanged();
                            }
                            // The callback receives the full filteredData list, not just the bean
                            // that changed.
                            if (callBack != null)
                                callBack.onContactSelection(filteredData);
                        }
                    });
                    if (filteredData.get(holder.getAdapterPosition()).isSelected()) {
                        holder.ivCheck.setVisibility(View.VISIBLE);
                        holder.ivCheck.setImageResource(R.drawable.ic_tick);
                    } else
                        holder.ivCheck.setVisibility(View.INVISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike the constructor, this replaces the listener without reporting the current list to it.
     */
    public void setCallBack(SmsCounterListenerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }


    /**
     * Toggles selection of the contact at the given position; the clicked view's tag must hold its holder.
     */
    public class MyOnclickListener implements View.OnClickListener {
        ArrayList<ContactBean> list;
        int position;

        /**
         * The position is fixed at construction and always refers to that index of list, even if
         * the list changes later.
         */
        public MyOnclickListener(ArrayList<ContactBean> list, int position) {

            this.list = list;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // If the tag is not a RecyclerViewHolder, the cast throws.
            RecyclerViewHolder holder = (RecyclerViewHolder) v.getTag();
            ContactBean bean = list.get(position);
            if (bean.isSelected()) {
                holder.ivCheck.setImageResource(0);
                bean.setIsSelected(false);
                notifyDataSetChanged();
            } else {
                holder.ivCheck.setImageResource(R.drawable.ic_tick);
                bean.setIsSelected(true);
                notifyDataSetChanged();
            }
            if (callBack != null)
                callBack.onContactSelection(list);
            // Logs the list size after each toggle.
            Logger.e("Size of list " + list.size());
        }
    }
}
