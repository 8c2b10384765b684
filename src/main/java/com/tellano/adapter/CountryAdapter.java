/*
 * Supplies rows for a list of countries and narrows them by a typed prefix. Each row shows the
 * name with its code, the phone code and a flag image. The full list and the shown list start as
 * the same object. The filter builds a new shown list on a worker thread and publishes it on the
 * UI thread, and from then on getCount, getItem and getView read that new list. The full list is
 * only read, never changed, so an empty query puts it back by reference.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.beans.CountryBean;
import com.tellano.helperFunction.Logger;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter implements Filterable {

    /**
     * Holds the full, unfiltered list; the constructor replaces the empty list created here.
     */
    private ArrayList<CountryBean> mCountryList = new ArrayList<>();
    /**
     * Holds the list currently shown. Every position given to getCount, getItem and getView
     * indexes this list, not mCountryList.
     */
    private ArrayList<CountryBean> mFilterList = new ArrayList<>();
    private Activity mActivity;
    private int adap_list_item;
    private CountryFilter mFilter;

    public CountryAdapter(Activity mActivity, int adap_list_item, ArrayList<CountryBean> mCountryList) {
        this.mActivity = mActivity;
        this.adap_list_item = adap_list_item;
        this.mCountryList = mCountryList;
        // No copy is made, so both fields read the same elements until the first filter result
        // replaces mFilterList.
        this.mFilterList = mCountryList;
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the filter changes the shown
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryHolder countryHolder;
        // A recycled row already carries its CountryHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adap_list_item, parent, false);
            countryHolder = new CountryHolder();
            countryHolder.tvCountryName = (TextView) convertView.findViewById(R.id.countryName);
            countryHolder.tvCountryCode = (TextView) convertView.findViewById(R.id.countryCode);
            countryHolder.ivFlag = (ImageView) convertView.findViewById(R.id.flag);
            convertView.setTag(countryHolder);
        } else {
            countryHolder = (CountryHolder) convertView.getTag();
        }

        CountryBean bean = mFilterList.get(position);
        // For a bean named India with code IN, this shows "India (IN)".
        countryHolder.tvCountryName.setText(bean.getCountryName() + " (" + bean.getCountryCode() + ")");
        countryHolder.tvCountryCode.setText(bean.getCountryPhoneCode());
        if (bean.getFlag() != null) {
            Glide.with(mActivity).load(bean.getFlag()).into(countryHolder.ivFlag);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused after that; each run builds its
        // own FilterResults object.
        if (mFilter == null)
            mFilter = new CountryFilter();

        return mFilter;
    }

    static class CountryHolder {
        TextView tvCountryName;
        TextView tvCountryCode;
        ImageView ivFlag;
    }

    private class CountryFilter extends Filter {
        @Override
        protected CountryFilter.FilterResults performFiltering(CharSequence constraint) {
            CountryFilter.FilterResults results = new CountryFilter.FilterResults();

            // A null or empty query skips the loop and returns the full list itself.
            if (constraint != null && constraint.length() != 0) {
                List<CountryBean> tempList = new ArrayList<>();

                // Matches keep the order of mCountryList. For the query "In", India matches and
                // Iran does not. The query is lowercased but not trimmed.
                for (CountryBean country : mCountryList) {
                    // A country matches when its lowercased, trimmed name starts with the
                    // lowercased constraint text.
                    if (country.getCountryName().toLowerCase().trim().startsWith(constraint.toString().toLowerCase())) {
                        tempList.add(country);
                        Logger.e("FilterList++ " + mFilterList.size());
                    }
                }

                // count is the number of matches and may be 0.
                results.count = tempList.size();
                results.values = tempList;

            } else {
                results.count = mCountryList.size();
                results.values = mCountryList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, CountryFilter.FilterResults results) {

            // An empty result is shown too. This cast holds because performFiltering always
            // stores an ArrayList in values.
            mFilterList = (ArrayList<CountryBean>) results.values;
            notifyDataSetChanged();
        }
    }
}
