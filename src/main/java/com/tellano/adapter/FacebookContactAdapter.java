/*
 * Shows a list of Facebook contacts, each with a name, a picture and a check mark, and lets the
 * user toggle them one at a time or all at once. The selected flag on each FbContact is the only
 * selection state. getView reads it to show the mark, while row clicks and the select-all methods
 * write it. Each change is followed by notifyDataSetChanged and a report of the list to the
 * callback. The callback also gets one report from the constructor.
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
import com.tellano.beans.FbContact;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.FbCounterListernerCallback;
import com.tellano.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FacebookContactAdapter extends BaseAdapter {

    /**
     * filteredData is set to the same list object as data, so a loop over one changes the contacts
     * seen through the other.
     */
    private ArrayList<FbContact> data, filteredData;
    private Context mContext;
    private FbCounterListernerCallback callBack;

    public FacebookContactAdapter(Activity context, ArrayList<FbContact> data, FbCounterListernerCallback cback) {
        mContext = context;
        this.data = data;
        this.filteredData = data;
        this.callBack = cback;
        // The callback learns the initial selection at once, before any row is drawn.
        if (callBack != null)
            callBack.onContactSelection(data);
    }

    /**
     * Replacing the callback does not report the current selection; only the next change does.
     */
    public void setCallBack(FbCounterListernerCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears every flag, redraws the rows and reports the list. selectAllContact below does the
     * same with true.
     */
    public void deselectAllContacts() {
        for (int i = 0; i < filteredData.size(); i++) {
            filteredData.get(i).setSelected(false);
        }
        notifyDataSetChanged();

        if (callBack != null)
            callBack.onContactSelection(data);
    }

    public void selectAllContact() {
        for (int i = 0; i < filteredData.size(); i++) {
            filteredData.get(i).setSelected(true);
        }
        notifyDataSetChanged();

        if (callBack != null)
            callBack.onContactSelection(data);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the contact.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryHolder countryHolder;

        // Inflation and view lookups happen only for a new row; a recycled row brings its holder
        // in its tag.
        if (convertView == null) {

            LayoutInflater inflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.fb_adap_item, parent,
                    false);

            countryHolder = new CountryHolder();
            countryHolder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
            countryHolder.mName = (TextView) convertView.findViewById(R.id.txtName);
            countryHolder.ivCheck = (ImageView) convertView.findViewById(R.id.checkBox);
            countryHolder.mPic = (CircularImageView) convertView.findViewById(R.id.contact_image);
            convertView.setTag(countryHolder);
        } else {
            countryHolder = (CountryHolder) convertView.getTag();
        }

        FbContact mContact = filteredData.get(position);
        countryHolder.mName.setText(mContact.getFbName());

        if (mContact != null) {

            String pic = mContact.getFbPic();
            try {
                if (pic != null) {
                    Picasso.with(mContext).load(pic).into(countryHolder.mPic);
                }

                if (mContact.isSelected()) {
                    countryHolder.ivCheck.setVisibility(View.VISIBLE);
                    mContact.setSelected(true);
                } else if (!mContact.isSelected()) {
                    // INVISIBLE keeps the space of the mark, so names stay aligned whether or not
                    // a row is selected.
                    countryHolder.ivCheck.setVisibility(View.INVISIBLE);
                    mContact.setSelected(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener is attached on every bind, so a recycled container always acts on the
            // position it now shows.
            countryHolder.mContainer.setOnClickListener(new MyOnclickListener(filteredData, position));
        }

        return convertView;
    }

    /**
     * Toggles one contact's flag; the list and the position are fixed when getView attaches the
     * listener.
     */
    public class MyOnclickListener implements View.OnClickListener {
        ArrayList<FbContact> list;
        int position;

        public MyOnclickListener(ArrayList<FbContact> filteredData, int position) {
            list = filteredData;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CountryHolder holder = (CountryHolder) v.getTag();
            final FbContact fbCotacts = list.get(position);

            if (fbCotacts.isSelected()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
                fbCotacts.setSelected(false);
                // notifyDataSetChanged makes getView rebind the rows, so the mark ends up matching
                // the new flag whatever visibility was set just above.
                notifyDataSetChanged();
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
                fbCotacts.setSelected(true);
                notifyDataSetChanged();
            }

            // The callback gets the whole list, not just the contact that changed.
            if (callBack != null)
                callBack.onContactSelection(list);

            Logger.e("Size of list " + filteredData.size());
        }

    }

    /**
     * Caches a row's child views so getView can skip findViewById on recycled rows.
     */
    static class CountryHolder {
        private CircularImageView mPic;
        private TextView mName;
        private RelativeLayout mContainer;
        private ImageView ivCheck;
    }
}
