/*
 * Shows countries to pick from in an AdapterView list: each row has the name with its code, an
 * optional flag, and a checkbox that is visible only for selected entries. Rows read from
 * mFilterList, which starts as the constructor's list and is replaced by ServiceFilter's result.
 * The filter always searches the full mCountryList by name prefix. Tapping a row toggles that
 * bean's selected flag, refreshes the list and passes selectList to the CountryCounterListerne
 * callback.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.beans.CountryBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.CountryCounterListerne;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter implements Filterable {
    private Activity mActivity;
    /**
     * Stored from the constructor, while getView inflates R.layout.adap_service_item directly.
     */
    private int adap_serice_item;
    private ArrayList<CountryBean> mCountryList;
    private ArrayList<CountryBean> mList;
    /**
     * True until the first MySelectListener is built; that listener binds selectList to its list
     * and then clears the flag.
     */
    private boolean countrySelect = true;
    private ServiceFilter mFilter;
    private CountryCounterListerne callback;
    private ArrayList<CountryBean> selectList = new ArrayList<>();
    private ArrayList<CountryBean> mFilterList = new ArrayList<>();


    public ServiceAdapter(Activity mActivity, int adap_serice_item, ArrayList<CountryBean> mCountryList, CountryCounterListerne cback) {

        this.mActivity = mActivity;
        this.adap_serice_item = adap_serice_item;
        this.mCountryList = mCountryList;
        // Both fields start as the same list object, so a selection flag set through one is seen
        // through the other.
        this.mFilterList = mCountryList;
        callback = cback;
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean, so callers must read the bean from the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryHolder viewHolder;
        // Views are looked up once per inflated row and kept in the tag, so a recycled row skips
        // findViewById.
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.adap_service_item, parent, false);
            viewHolder = new CountryHolder();
            viewHolder.rlContainer = convertView.findViewById(R.id.rlContainer);
            viewHolder.tvCountryName = convertView.findViewById(R.id.countryName);
            viewHolder.tvCountryCode = convertView.findViewById(R.id.countryCode);
            viewHolder.checkBox = convertView.findViewById(R.id.cbCheck);
            viewHolder.ivflag = convertView.findViewById(R.id.flag);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CountryHolder) convertView.getTag();

        }
        //sets the text for country name and country code
        CountryBean modeldata = mFilterList.get(position);
        // Shows the code in brackets after the name, as "Name (code)".
        viewHolder.tvCountryName.setText(modeldata.getCountryName() + " (" + modeldata.getCountryCode() + ")");
        // A new listener is made on each bind and captures the current filtered list and this
        // position, so a tap acts on the bean shown in this row.
        viewHolder.rlContainer.setOnClickListener(new MySelectListener(mFilterList, position));

        // A null flag hides the image view instead of loading into it.
        if (modeldata.getFlag() != null) {
            viewHolder.ivflag.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(modeldata.getFlag())
                    .into(viewHolder.ivflag);
        } else
            viewHolder.ivflag.setVisibility(View.GONE);
        // The checkbox's visibility follows the bean's selected flag, so the redraw after
        // notifyDataSetChanged shows the toggled state.
        if (modeldata.isSelected()) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new ServiceFilter();

        return mFilter;
    }

    static class CountryHolder {
        RelativeLayout rlContainer;
        TextView tvCountryName;
        TextView tvCountryCode;
        CheckBox checkBox;
        ImageView ivflag;
    }

    class MySelectListener implements View.OnClickListener {
        private int pos;

        /**
         * Only the first listener ever built sets selectList, to the list it was given then. Later
         * listeners leave it alone, so the callback keeps receiving that same list.
         */
        public MySelectListener(ArrayList<CountryBean> mCountryList, int position) {
            if (countrySelect) {
                selectList = mCountryList;
                countrySelect = false;
            }
            mList = mCountryList;
            pos = position;
        }

        @Override
        public void onClick(View v) {

            CountryHolder holder = (CountryHolder) v.getTag();
            CountryBean modelData = mList.get(pos);
            // Toggles the flag on the bean itself and refreshes the list, so getView redraws the
            // checkbox from the new flag.
            if (modelData.isSelected()) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                modelData.setSelected(false);
                notifyDataSetChanged();
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                modelData.setSelected(true);
                notifyDataSetChanged();
            }
            if (callback != null) {
                callback.onCountrySelection(selectList);
            }
            Logger.e("Size of list " + selectList.size());
        }


    }

    private class ServiceFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();

            if (constraint != null && constraint.length() != 0) {
                List<CountryBean> arrList = new ArrayList<CountryBean>();
                for (CountryBean item : mCountryList) {
                    // Keeps names whose lowercased, trimmed form starts with the lowercased
                    // constraint. For example, "in" keeps "India" and "Indonesia" but not "Spain".
                    if (item.getCountryName().toLowerCase().trim().startsWith(constraint.toString().toLowerCase())) {
                        arrList.add(item);
                        Logger.e("FilterList++ " + mFilterList.size());
                    }
                }
                results.count = arrList.size();
                results.values = arrList;
            } else {
                results.count = mCountryList.size();
                results.values = mCountryList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {

            // When nothing matches, the empty result is shown.
            mFilterList = (ArrayList<CountryBean>) filterResults.values;
            ServiceAdapter.this.notifyDataSetChanged();


        }
    }

}
