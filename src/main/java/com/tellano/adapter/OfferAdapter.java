/*
 * Backs a ListView of offers in which each row shows a title, an optional flag image and a check
 * mark while the offer is selected. Tapping a row flips the selected flag on the offer itself,
 * redraws, and passes a list to OfferCounterListener. Filtering matches title prefixes, ignoring
 * case, and swaps mFilterList, which is the list getCount and getView read, while mOfferList
 * remains the full source. Filtered lists hold the same offer objects, so a selection survives
 * changes of filter.
 */
package com.tellano.adapter;

import android.app.Activity;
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
import com.tellano.beans.OfferBean;
import com.tellano.helperFunction.Logger;
import com.tellano.interfaces.OfferCounterListener;

import java.util.ArrayList;
import java.util.List;

public class OfferAdapter extends BaseAdapter implements Filterable{
    private Activity mActivity;
    private int layoutResId;
    private OfferCounterListener callback;
    /**
     * mFilterList starts as the very list object passed in; selectList is replaced by the first
     * row listener created.
     */
    private ArrayList<OfferBean> mOfferList, mFilterList,selectList;
    private OfferFilter mFilter;
    /**
     * True until the first MySelectListener is built. That listener binds selectList to the list
     * it was given, and the callback then always receives that whole list, selected or not.
     */
    private boolean offerSelect=true;

    public OfferAdapter(Activity mActivity, int layoutResId, ArrayList<OfferBean> mOfferList,
                        OfferCounterListener offerCounterListener) {
        selectList = new ArrayList();
        this.mActivity = mActivity;
        this.layoutResId = layoutResId;
        this.mOfferList = mOfferList;
        this.callback = offerCounterListener;
        mFilterList = mOfferList;
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the offer, and getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        CountryHolder holder;

        // A new row is inflated only when there is no view to reuse; otherwise the holder is taken
        // from the view's tag.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adap_service_item, viewGroup, false);
            holder = new CountryHolder();
            holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
            holder.tvCountryName = (TextView)convertView.findViewById(R.id.countryName);
            holder.checkBox      = (CheckBox) convertView.findViewById(R.id.cbCheck);
            holder.ivFlag      = (ImageView) convertView.findViewById(R.id.flag);
            convertView.setTag(holder);
        } else {
            holder  =(CountryHolder)convertView.getTag();
        }

        // For a null flag, the pending Glide load is cancelled and the image cleared, so a reused
        // row does not keep the previous offer's flag.
        if (mFilterList.get(pos).getFlag()!=null){
            Glide.with(mActivity).load(mFilterList.get(pos).getFlag()).into(holder.ivFlag);
        } else {
            Glide.with(mActivity).clear(holder.ivFlag);
            holder.ivFlag.setImageDrawable(null);
        }
        OfferBean offer = mFilterList.get(pos);
        holder.tvCountryName.setText(offer.getTitle());
        // A new listener is attached on every bind so it points at this position in the list
        // currently shown.
        holder.rlContainer.setOnClickListener(new MySelectListener(mFilterList,pos));

        if (offer.isSelected())
            holder.checkBox.setVisibility(View.VISIBLE);
        else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class CountryHolder {
        RelativeLayout rlContainer;
        TextView tvCountryName;
        CheckBox checkBox;
        ImageView ivFlag;
    }

    class MySelectListener implements View.OnClickListener {
        private ArrayList<OfferBean> mList;
        private int pos;

        public MySelectListener(ArrayList<OfferBean> mOfferList, int pos) {
            if (offerSelect){
                selectList = mOfferList;
                offerSelect=false;
            }
            this.mList = mOfferList;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            CountryHolder holder = (CountryHolder) view.getTag();
            OfferBean offer = mList.get(pos);

            // Flips the selection and calls notifyDataSetChanged so getView redraws each check
            // mark from the offers' flags.
            if (offer.isSelected()){
                holder.checkBox.setVisibility(View.INVISIBLE);
                offer.setSelected(false);
                notifyDataSetChanged();
            }else {
                holder.checkBox.setVisibility(View.VISIBLE);
                offer.setSelected(true);
                notifyDataSetChanged();
            }

            if(callback != null){
                callback.onOfferSelection(selectList);
            }
            Logger.e("Size of list "+selectList.size());

        }
    }




    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new OfferFilter();
        }
        return mFilter;
    }


    private class OfferFilter extends Filter{

        /**
         * Each query gets its own FilterResults instance.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A null or empty query restores the full list.
            if (charSequence != null && charSequence.length() != 0) {
                // Temporary ArrayList
                List<OfferBean> filterResults = new ArrayList<>();
                for (OfferBean getData : mOfferList) {
                    // Prefix match ignoring case: "pi" matches "Pizza deal" but not "Spicy pie".
                    if (getData.getTitle().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        filterResults.add(getData);
                        Logger.e("FilterList++ " + mFilterList.size());
                    }
                }
                results.count = filterResults.size();
                results.values = filterResults;
            } else {
                results.count = mOfferList.size();
                results.values = mOfferList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // When nothing matches, the empty result is shown. The cast holds because values is
            // always an ArrayList on both branches above.
            mFilterList = (ArrayList<OfferBean>) filterResults.values;
            notifyDataSetChanged();

        }
    }
}
