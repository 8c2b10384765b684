/*
 * Shows contacts in list rows with a name, an "@"-prefixed contact name, a photo and a check mark,
 * and keeps which contacts are selected on the beans themselves. Selection starts from each bean's
 * default flag and changes by tapping a row or by select-all or deselect-all. Every change is
 * reported to the optional SmsCounterListenerCallBack with the whole list. data and filteredData
 * start as the same list, so counts, row lookups and bulk selection all act on that one list.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.beans.ContactBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.SmsCounterListenerCallBack;
import com.tellano.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ContactBean> data;
    private ArrayList<ContactBean> filteredData;
    private SmsCounterListenerCallBack callBack;
    public ContactAdapter(Activity context, ArrayList<ContactBean> contactList, SmsCounterListenerCallBack callBack) {
        this.mContext = context;
        this.data = contactList;
        // Both fields point to the caller's list, not copies, so selection flags set here are
        // visible to the caller.
        this.filteredData = contactList;
        this.callBack = callBack;
        for (ContactBean bean : contactList) {
            // Only beans whose default flag is "1" (any case) become selected. Others keep the
            // isSelected value they arrived with, and the callback then gets the initial
            // selection.
            if (bean != null && "1".equalsIgnoreCase(bean.getDefaultSelected()))
                bean.setIsSelected(true);
        }
        if (callBack != null)
            callBack.onContactSelection(data);

    }

    public void setCallBack(SmsCounterListenerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears the flag on every row in filteredData, redraws, then reports data. Because both
     * fields hold the same list, the callback sees the full list with nothing selected.
     */
    public void deselectAllContacts() {
        for (int i = 0; i < filteredData.size(); i++) {
            filteredData.get(i).setIsSelected(false);
        }
        notifyDataSetChanged();
        if(callBack != null)
            callBack.onContactSelection(data);
    }

    /**
     * Marks every row selected the same way deselectAllContacts clears them, then redraws and
     * reports.
     */
    public void selectAllContact() {
        for (int i = 0; i < filteredData.size(); i++) {
            filteredData.get(i).setIsSelected(true);
        }
        notifyDataSetChanged();
        if(callBack != null)
            callBack.onContactSelection(data);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ContactBean, so callers needing the
        // bean must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryHolder holder;
        LayoutInflater inflater;
        // New rows are inflated and their child views cached in a CountryHolder, while recycled
        // rows reuse the holder stored in the view's tag.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_friends_item, parent,
                    false);
            holder = new CountryHolder();
            holder.mContainer = (RelativeLayout)convertView.findViewById(R.id.container);
            holder.mName = (TextView) convertView.findViewById(R.id.txtName);
            holder.mNumber = (TextView) convertView.findViewById(R.id.txtPhone);
            holder.ivCheck = (ImageView)convertView.findViewById(R.id.checkBox);
            holder.mPic = (CircularImageView) convertView.findViewById(R.id.contact_image);
            holder.ivUserSupplier = (ImageView)convertView.findViewById(R.id.ivUserSupplier);
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();

        }

        final ContactBean bean = filteredData.get(position);
        holder.mName.setText(bean.getFullName());
        // The second line shows the contact name with an "@" prefix, e.g. "@user".
        String answer = "@" + bean.getContactName();
        holder.mNumber.setText(answer);

        if (bean != null) {
            // Each bind sets a new listener for the current position, so a recycled view always
            // toggles the bean it now shows.
            holder.mContainer.setOnClickListener(new MyOnclickListener(filteredData,position));
            /**
             * To fetch user image
             */
            final String mPic = bean.getContactPic();
            try {
                // With no picture URL, both image views are cleared and shown by role type.
                if (mPic != null && !mPic.isEmpty()) {

                    // Role type 3 uses the circular image view, every other role uses
                    // ivUserSupplier, and the view not used is hidden.
                    if (bean.getRoleType() == 3) {
                        holder.ivUserSupplier.setVisibility(View.GONE);
                        holder.mPic.setVisibility(View.VISIBLE);
                        Picasso.with(mContext).load(mPic).into(holder.mPic);
                    } else {
                        holder.ivUserSupplier.setVisibility(View.VISIBLE);
                        holder.mPic.setVisibility(View.GONE);
                        Picasso.with(mContext).load(mPic).into(holder.ivUserSupplier);
                    }
                } else {
                    Picasso.with(mContext).cancelRequest(holder.mPic);
                    Picasso.with(mContext).cancelRequest(holder.ivUserSupplier);
                    holder.mPic.setImageDrawable(null);
                    holder.ivUserSupplier.setImageDrawable(null);
                    holder.ivUserSupplier.setVisibility(bean.getRoleType() == 3 ? View.GONE : View.VISIBLE);
                    holder.mPic.setVisibility(bean.getRoleType() == 3 ? View.VISIBLE : View.GONE);
                }
                // The default flag is applied once in the constructor; the check mark follows isSelected().
                if(bean.isSelected()) {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                    bean.setIsSelected(true);
                } else if(bean.isSelected() &&
                              !bean.getDefaultSelected().equalsIgnoreCase("0")) {
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                    bean.setIsSelected(false);
                } else {
                    holder.ivCheck.setVisibility(View.INVISIBLE);
                    bean.setIsSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    public class MyOnclickListener implements View.OnClickListener {
        ArrayList<ContactBean> list;
        int position ;

        public MyOnclickListener(ArrayList<ContactBean> list, int position) {
            this.list = list;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            CountryHolder holder = (CountryHolder)v.getTag();
            ContactBean bean  = list.get(position);
            if(bean.isSelected()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
                bean.setIsSelected(false);
                notifyDataSetChanged();
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
                bean.setIsSelected(true);
                notifyDataSetChanged();
            }

            if(callBack != null)
                callBack.onContactSelection(list);
            Logger.e("Size of list "  + filteredData.size());

        }
    }

    /**
     * Caches a row's child views and is stored as the row view's tag.
     */
    static class CountryHolder {
        private RelativeLayout mContainer;
        private TextView mName;
        private TextView mNumber;
        private CircularImageView mPic;
        private ImageView ivCheck;
        private ImageView ivUserSupplier;

    }


}
